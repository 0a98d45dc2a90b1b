/* Stand-in for the host's relative time value (milliseconds), with its text such as 1.500s or 2h 3m 4s. */
package javax.baja.sys;

import java.io.IOException;

public final class BRelTime
  extends BSimple
{
  public static BRelTime make(long millis) { return new BRelTime(millis); }

  public long getMillis() { return millis; }

  public static String toString(long millis)
  {
    if (millis < 1000) return millis + "ms";
    if (millis < 60000) return String.format("%d.%03ds", millis / 1000, millis % 1000);
    long s = millis / 1000;
    return (s >= 3600 ? (s / 3600) + "h " : "") + ((s / 60) % 60) + "m " + (s % 60) + "s";
  }

  public String encodeToString() { return String.valueOf(millis); }

  public BObject decodeFromString(String s) throws IOException
  {
    try { return make(Long.parseLong(s)); }
    catch (NumberFormatException e) { throw new IOException("Invalid time: " + s); }
  }

  public String toString(Context cx) { return toString(millis); }

  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  public Type getType() { return TYPE; }

  private BRelTime(long millis) { this.millis = millis; }
  private final long millis;
}
