/* Stand-in for the host's float value. */
package javax.baja.sys;

import java.io.IOException;

public final class BFloat
  extends BSimple
{
  public static BFloat make(float v) { return new BFloat(v); }

  public float getFloat() { return v; }

  /**
   * NaN and the infinities encode as Java's NaN and Infinity text in this stub, unlike the host's
   * BFloat, which writes nan, +inf and -inf.
   */
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Float.parseFloat(s.trim())); }
    catch (NumberFormatException e) { throw new IOException("Invalid float: " + s); }
  }

  public static final BFloat DEFAULT = new BFloat(0);
  public static final Type TYPE = Sys.loadType(BFloat.class);
  public Type getType() { return TYPE; }

  private BFloat(float v) { this.v = v; }
  private final float v;
}
