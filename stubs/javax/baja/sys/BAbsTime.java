/* Stand-in for the host's absolute time value (milliseconds since the epoch; 0 is null). */
package javax.baja.sys;

import java.io.IOException;
import java.time.Instant;

public final class BAbsTime
  extends BSimple
{
  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }

  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }

  public long getMillis() { return millis; }
  public boolean isNull() { return millis == 0; }

  /**
   * The host writes a time with its zone offset; this stub writes UTC in Instant's form, e.g. 1000
   * ms gives 1970-01-01T00:00:01Z.
   */
  public String encodeToString() { return millis == 0 ? "null" : Instant.ofEpochMilli(millis).toString(); }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s.equals("null")) return NULL;
    try { return make(Instant.parse(s).toEpochMilli()); }
    catch (RuntimeException e) { throw new IOException("Invalid time: " + s); }
  }

  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  public Type getType() { return TYPE; }

  private BAbsTime(long millis) { this.millis = millis; }
  private final long millis;
}
