/* Stand-in for the host's file path: the "file:" ord query; "^name/sub" is relative to the station's home folder. */
package javax.baja.file;

import java.util.ArrayList;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;

public class FilePath
  implements OrdQuery
{
  public FilePath(String body)
  {
    // Only ^ paths are taken here, while the real FilePath also takes absolute ones.
    if (!body.startsWith("^"))
      throw new IllegalArgumentException("Only paths in the home folder (^name) are supported: " + body);
    ArrayList list = new ArrayList();
    String[] parts = body.substring(1).split("/");
    for (int i = 0; i < parts.length; i++)
    {
      if (parts[i].equals("..")) throw new IllegalArgumentException("Illegal file path: " + body);
      if (parts[i].length() > 0 && !parts[i].equals(".")) list.add(parts[i]);
    }
    this.names = (String[])list.toArray(new String[list.size()]);
    this.body = body;
  }

  public String getScheme() { return "file"; }

  public String getBody() { return body; }

  /** The names below the home folder, outermost first. */
  public String[] getNames() { return (String[])names.clone(); }

  /** The path of the child with the given name. */
  public FilePath merge(String name)
  {
    StringBuilder sb = new StringBuilder("^");
    for (int i = 0; i < names.length; i++)
      sb.append(names[i]).append('/');
    return new FilePath(sb.append(name).toString());
  }

  /** The file or folder at this path in BFileSystem.INSTANCE. */
  public OrdTarget resolve(OrdTarget base)
  {
    BIFile file = BFileSystem.INSTANCE.findFile(this);
    if (file == null) throw new UnresolvedException(toString());
    return new OrdTarget(base, (BObject)file);
  }

  public String toString() { return "file:" + body; }

  private final String body;
  private final String[] names;
}
