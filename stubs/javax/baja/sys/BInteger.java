/* Stand-in for the host's integer value. */
package javax.baja.sys;

import java.io.IOException;

public final class BInteger
  extends BSimple
{
  public static BInteger make(int v) { return new BInteger(v); }

  public int getInt() { return v; }

  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Integer.parseInt(s.trim())); }
    catch (NumberFormatException e) { throw new IOException("Invalid integer: " + s); }
  }

  public static final BInteger DEFAULT = new BInteger(0);
  public static final Type TYPE = Sys.loadType(BInteger.class);
  public Type getType() { return TYPE; }

  private BInteger(int v) { this.v = v; }
  private final int v;
}
