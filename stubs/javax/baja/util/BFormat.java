/* Stand-in for the host's format value: text in which each `%name%` is replaced by that value of the object
   formatted (through BIFormatPropertyHandler where the object is one), and `%%` by `%`. */
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This stub looks up only one plain name between percent signs; the host's BFormat also follows
 * dotted paths such as %parent.displayName% and calls such as lexicon().
 */
public final class BFormat
  extends BSimple
{
  public static BFormat make(String format) { return format.length() == 0 ? DEFAULT : new BFormat(format); }

  public String getFormat() { return format; }

  public String format(Object obj, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < format.length())
    {
      int start = format.indexOf('%', i);
      int end = start < 0 ? -1 : format.indexOf('%', start + 1);
      if (end < 0)
      {
        sb.append(format.substring(i));
        break;
      }
      sb.append(format, i, start);
      String name = format.substring(start + 1, end);
      if (name.length() == 0) sb.append('%');
      else
      {
        BValue v = null;
        if (obj instanceof BIFormatPropertyHandler) v = ((BIFormatPropertyHandler)obj).getFormatValue(name);
        else if (obj instanceof BComplex) v = ((BComplex)obj).get(name);
        sb.append(v == null ? format.substring(start, end + 1) : v.toString(cx));
      }
      i = end + 1;
    }
    return sb.toString();
  }

  public String encodeToString() { return format; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BFormat DEFAULT = new BFormat("");
  public static final Type TYPE = Sys.loadType(BFormat.class);
  public Type getType() { return TYPE; }

  private BFormat(String format) { this.format = format; }
  private final String format;
}
