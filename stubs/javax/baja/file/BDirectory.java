/* Stand-in for the host's folder object: a folder of a file space over its store. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory
  extends BObject
  implements BIDirectory
{
  public static final Type TYPE = Sys.loadType(BDirectory.class);
  public Type getType() { return TYPE; }

  public BDirectory() {}

  public BDirectory(BIFileStore store) { this.store = store; }

  public BIFileStore getStore()
  {
    if (store == null) throw new IllegalStateException("Directory has no store");
    return store;
  }

  public String getFileName() { return getStore().getFileName(); }

  public String getExtension() { return getStore().getExtension(); }

  public boolean isDirectory() { return true; }

  public FilePath getFilePath() { return getStore().getFilePath(); }

  public BIFile[] listFiles()
  {
    BIFileStore[] kids = getStore().listFiles();
    BIFile[] files = new BIFile[kids.length];
    for (int i = 0; i < kids.length; i++)
      files[i] = BFileSpace.toFile(kids[i]);
    return files;
  }

  /** Deletes the folder with everything in it. */
  public void delete() throws IOException { getStore().delete(); }

  public InputStream getInputStream() throws IOException { throw new IOException("Is a directory: " + this); }

  public OutputStream getOutputStream() throws IOException { throw new IOException("Is a directory: " + this); }

  public String toString(Context cx) { return store == null ? getType().toString() : getFilePath().toString(); }

  private BIFileStore store;
}
