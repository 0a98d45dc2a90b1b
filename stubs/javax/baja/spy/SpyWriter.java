/* Stand-in for the host's spy page writer: diagnostic pages written as plain HTML to a Writer. Strings are
   written as given (they may hold markup); other values as their escaped text. */
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

import javax.baja.sys.BObject;

public class SpyWriter
  extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }

  public SpyWriter w(String s)
  {
    write(s);
    return this;
  }

  public void startProps(String title) { w("<table border='1'><tr><th colspan='2'>").w(title).w("</th></tr>\n"); }

  public void prop(String name, Object value) { w("<tr><td>").w(name).w("</td><td>").w(text(value)).w("</td></tr>\n"); }

  public void endProps() { w("</table>\n"); }

  public void startTable(boolean border) { w(border ? "<table border='1'>\n" : "<table>\n"); }

  public void trTitle(String title, int span) { w("<tr><th colspan='" + span + "'>").w(title).w("</th></tr>\n"); }

  public void th(String s) { w("<th>").w(s).w("</th>"); }

  public void td(Object value) { w("<td>").w(text(value)).w("</td>"); }

  public void endTable() { w("</table>\n"); }

  public static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static String text(Object value)
  {
    if (value instanceof String) return (String)value;
    if (value instanceof BObject) return escape(((BObject)value).toString(null));
    return escape(String.valueOf(value));
  }
}
