/* Stand-in for the host's double value. */
package javax.baja.sys;

import java.io.IOException;

public final class BDouble
  extends BSimple
{
  public static BDouble make(double v) { return new BDouble(v); }

  public double getDouble() { return v; }

  /**
   * Gives Java's Infinity and NaN text, unlike the host's +inf, -inf and nan.
   */
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Double.parseDouble(s.trim())); }
    catch (NumberFormatException e) { throw new IOException("Invalid double: " + s); }
  }

  public static final BDouble DEFAULT = new BDouble(0);
  public static final Type TYPE = Sys.loadType(BDouble.class);
  public Type getType() { return TYPE; }

  private BDouble(double v) { this.v = v; }
  private final double v;
}
