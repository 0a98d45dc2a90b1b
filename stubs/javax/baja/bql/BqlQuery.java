/* Stand-in for the host's query scheme (`bql:`), reduced to what is used here: a call of a public static
   method of a type, `bql:module:Type.method('literal', ...)`, which is given the ord target of the base and
   the literals as BStrings; its result is the target. */
package javax.baja.bql;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;

public class BqlQuery
  implements OrdQuery
{
  public BqlQuery(String body) { this.body = body; }

  /** A quoted literal: `'text'`, with `\` before each quote or backslash in the text. */
  public static String toBqlLiteral(BString s)
  {
    return "'" + s.getString().replace("\\", "\\\\").replace("'", "\\'") + "'";
  }

  public String getScheme() { return "bql"; }
  public String getBody() { return body; }
  public String toString() { return "bql:" + body; }

  public OrdTarget resolve(OrdTarget base) throws Exception
  {
    int open = body.indexOf('(');
    int dot = open < 0 ? -1 : body.lastIndexOf('.', open);
    if (dot < 0 || !body.endsWith(")")) throw new UnresolvedException("Unsupported query: " + this);
    Class cls = Sys.getType(body.substring(0, dot)).getTypeClass();
    String name = body.substring(dot + 1, open);
    ArrayList args = new ArrayList();
    args.add(base);
    String text = body.substring(open + 1, body.length() - 1).trim();
    int i = 0;
    while (i < text.length())
    {
      if (text.charAt(i) != '\'') throw new UnresolvedException("Invalid literal in " + this);
      StringBuilder sb = new StringBuilder();
      for (i++; i < text.length() && text.charAt(i) != '\''; i++)
        sb.append(text.charAt(i) == '\\' && i + 1 < text.length() ? text.charAt(++i) : text.charAt(i));
      args.add(BString.make(sb.toString()));
      i++;
      while (i < text.length() && (text.charAt(i) == ',' || text.charAt(i) == ' ')) i++;
    }
    Method[] ms = cls.getMethods();
    for (int m = 0; m < ms.length; m++)
    {
      if (!ms[m].getName().equals(name) || ms[m].getParameterCount() != args.size()) continue;
      return new OrdTarget(base, (BObject)ms[m].invoke(null, args.toArray()));
    }
    throw new UnresolvedException("No method " + name + " in " + cls.getName());
  }

  private final String body;
}
