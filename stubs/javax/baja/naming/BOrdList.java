/* Stand-in for the host's ord list value: ords in order, one per line in its text. */
package javax.baja.naming;

import java.util.ArrayList;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList
  extends BSimple
{
  public static BOrdList make(BOrd[] ords) { return new BOrdList((BOrd[])ords.clone()); }

  public BOrd[] toArray() { return (BOrd[])ords.clone(); }
  public int size() { return ords.length; }
  public BOrd get(int i) { return ords[i]; }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ords.length; i++) sb.append(i > 0 ? "\n" : "").append(ords[i].encodeToString());
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    ArrayList list = new ArrayList();
    String[] lines = s.split("\n");
    for (int i = 0; i < lines.length; i++)
      if (lines[i].trim().length() > 0) list.add(BOrd.make(lines[i]));
    return new BOrdList((BOrd[])list.toArray(new BOrd[list.size()]));
  }

  public static final BOrdList DEFAULT = new BOrdList(new BOrd[0]);
  public static final Type TYPE = Sys.loadType(BOrdList.class);
  public Type getType() { return TYPE; }

  private BOrdList(BOrd[] ords) { this.ords = ords; }
  private final BOrd[] ords;
}
