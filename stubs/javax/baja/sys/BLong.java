/* Stand-in for the host's long value. */
package javax.baja.sys;

import java.io.IOException;

public final class BLong
  extends BSimple
{
  public static BLong make(long v) { return new BLong(v); }

  public long getLong() { return v; }

  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Long.parseLong(s.trim())); }
    catch (NumberFormatException e) { throw new IOException("Invalid long: " + s); }
  }

  public static final BLong DEFAULT = new BLong(0);
  public static final Type TYPE = Sys.loadType(BLong.class);
  public Type getType() { return TYPE; }

  private BLong(long v) { this.v = v; }
  private final long v;
}
