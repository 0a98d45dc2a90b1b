/* Stand-in for the host's status: immutable status bits plus facets, text such as {down,stale}, encoded as "hexbits[;facets]". */
package javax.baja.status;

import java.io.IOException;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus
  extends BSimple
  implements BIStatus
{
  public static final int DISABLED   = 0x01;
  public static final int FAULT      = 0x02;
  public static final int DOWN       = 0x04;
  public static final int STALE      = 0x10;
  public static final int OVERRIDDEN = 0x20;
  public static final int NULL       = 0x40;

  private static final int[] BITS = { DISABLED, FAULT, DOWN, STALE, OVERRIDDEN, NULL };
  /**
   * The host's status also has an alarm bit (0x08) and an unacked-alarm bit (0x80); this stub
   * names neither, so toString writes them as hex, e.g. bits 0x88 give {0x88}.
   */
  private static final String[] NAMES = { "disabled", "fault", "down", "stale", "overridden", "null" };
  // Background colors, in the same order as BITS (null: no color of its own).
  private static final String[] COLORS = { "#c0c0c0", "#ffa500", "#ffff00", "#f0e68c", "#add8e6", null };

  public static final BStatus ok = new BStatus(0, BFacets.NULL);
  public static final BStatus fault = new BStatus(FAULT, BFacets.NULL);
  public static final BStatus stale = new BStatus(STALE, BFacets.NULL);
  public static final BStatus nullStatus = new BStatus(NULL, BFacets.NULL);
  public static final BStatus DEFAULT = ok;

  public static final Type TYPE = Sys.loadType(BStatus.class);
  public Type getType() { return TYPE; }

  private final int bits;
  private final BFacets facets;

  private BStatus(int bits, BFacets facets)
  {
    this.bits = bits;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  public static BStatus make(int bits) { return make(bits, BFacets.NULL); }

  public static BStatus make(int bits, BFacets facets)
  {
    if (bits == 0 && isEmpty(facets)) return ok;
    return new BStatus(bits, facets);
  }

  public static BStatus makeDisabled(BStatus s, boolean on) { return makeBit(s, DISABLED, on); }
  public static BStatus makeFault(BStatus s, boolean on) { return makeBit(s, FAULT, on); }
  public static BStatus makeDown(BStatus s, boolean on) { return makeBit(s, DOWN, on); }
  public static BStatus makeStale(BStatus s, boolean on) { return makeBit(s, STALE, on); }
  public static BStatus makeOverridden(BStatus s, boolean on) { return makeBit(s, OVERRIDDEN, on); }

  private static BStatus makeBit(BStatus s, int bit, boolean on)
  {
    int bits = on ? (s.bits | bit) : (s.bits & ~bit);
    return bits == s.bits ? s : make(bits, s.facets);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }
  public int geti(String key, int def) { return facets.geti(key, def); }
  public BStatus getStatus() { return this; }

  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  /** No bit set (facets do not count). */
  public boolean isOk() { return bits == 0; }

  /** The gx:Color for the first set bit among disabled, fault, down, stale, overridden; else def. */
  public BSimple getBackgroundColor(BSimple def)
  {
    for (int i = 0; i < BITS.length; i++)
    {
      if ((bits & BITS[i]) == 0 || COLORS[i] == null) continue;
      try
      {
        return (BSimple)((BSimple)Sys.getType("gx:Color").getInstance()).decodeFromString(COLORS[i]);
      }
      catch (IOException e)
      {
        throw new IllegalStateException("cannot make color " + COLORS[i] + ": " + e);
      }
    }
    return def;
  }

////////////////////////////////////////////////////////////////
// Text and encoding
////////////////////////////////////////////////////////////////

  public String toString(Context cx)
  {
    StringBuffer sb = new StringBuffer("{");
    int rest = bits;
    for (int i = 0; i < BITS.length; i++)
    {
      if ((bits & BITS[i]) == 0) continue;
      if (sb.length() > 1) sb.append(',');
      sb.append(NAMES[i]);
      rest &= ~BITS[i];
    }
    if (rest != 0)
    {
      if (sb.length() > 1) sb.append(',');
      sb.append("0x").append(Integer.toHexString(rest));
    }
    if (sb.length() == 1) sb.append("ok");
    return sb.append('}').toString();
  }

  public String encodeToString()
  {
    String s = Integer.toHexString(bits);
    return isEmpty(facets) ? s : s + ";" + facets.encodeToString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    int semi = s.indexOf(';');
    String hex = semi < 0 ? s : s.substring(0, semi);
    int b;
    try
    {
      b = (int)Long.parseLong(hex.trim(), 16);
    }
    catch (NumberFormatException e)
    {
      throw new IOException("invalid status: " + s);
    }
    BFacets f = semi < 0 ? BFacets.NULL : (BFacets)BFacets.NULL.decodeFromString(s.substring(semi + 1));
    return make(b, f);
  }

  private static boolean isEmpty(BFacets f)
  {
    return f == null || f.list().length == 0;
  }
}
