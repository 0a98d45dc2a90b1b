/* Stand-in for the host's color: an RGB value written as "#rrggbb"; nothing is painted with it. */
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BColor
  extends BSimple
{
  public static final BColor DEFAULT = new BColor(0x000000);

  public static final Type TYPE = Sys.loadType(BColor.class);
  public Type getType() { return TYPE; }

  private BColor(int rgb) { this.rgb = rgb & 0xFFFFFF; }

  /** The color as HTML writes it: "#rrggbb". */
  public String toHtmlString() { return String.format("#%06x", rgb); }

  public String encodeToString() { return toHtmlString(); }

  /** Decodes "#rrggbb" (six hex digits). */
  public BObject decodeFromString(String s)
    throws IOException
  {
    String t = s.trim();
    // Only #rrggbb is read here, while the real BColor also takes color names.
    if (!t.matches("#[0-9a-fA-F]{6}")) throw new IOException("not a #rrggbb color: " + s);
    return new BColor(Integer.parseInt(t.substring(1), 16));
  }

  private final int rgb;
}
