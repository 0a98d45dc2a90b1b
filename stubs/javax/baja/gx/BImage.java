/* Stand-in for the host's image: made from an icon, whose text it shares; nothing is loaded or drawn. */
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage
  extends BSimple
{
  public static final BImage DEFAULT = new BImage(BIcon.DEFAULT);

  public static final Type TYPE = Sys.loadType(BImage.class);
  public Type getType() { return TYPE; }

  public static BImage make(BIcon icon) { return new BImage(icon); }

  private BImage(BIcon icon)
  {
    if (icon == null) throw new NullPointerException("icon");
    this.icon = icon;
  }

  public BIcon getIcon() { return icon; }

  public String encodeToString() { return icon.encodeToString(); }

  public BObject decodeFromString(String s)
    throws IOException
  {
    return new BImage((BIcon)BIcon.DEFAULT.decodeFromString(s));
  }

  private final BIcon icon;
}
