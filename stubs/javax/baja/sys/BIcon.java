/* Stand-in for the host's icon value: a list of image ords, the first the image and the rest its badges. */
package javax.baja.sys;

import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;

public final class BIcon
  extends BSimple
{
  public static BIcon std(String name) { return new BIcon(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/" + name) })); }

  /** The icon with the badge's images laid over it. */
  public static BIcon make(BIcon icon, BIcon badge)
  {
    BOrd[] a = icon.ords.toArray();
    BOrd[] b = badge.ords.toArray();
    BOrd[] all = new BOrd[a.length + b.length];
    System.arraycopy(a, 0, all, 0, a.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return new BIcon(BOrdList.make(all));
  }

  public BOrdList getOrdList() { return ords; }

  public String encodeToString() { return ords.encodeToString(); }

  public BObject decodeFromString(String s) throws IOException { return new BIcon((BOrdList)BOrdList.DEFAULT.decodeFromString(s)); }

  public static final BIcon DEFAULT = new BIcon(BOrdList.DEFAULT);
  public static final Type TYPE = Sys.loadType(BIcon.class);
  public Type getType() { return TYPE; }

  private BIcon(BOrdList ords) { this.ords = ords; }
  private final BOrdList ords;
}
