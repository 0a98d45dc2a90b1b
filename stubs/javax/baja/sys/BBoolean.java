/* Stand-in for the host's boolean value: an enum of false (0) and true (1). */
package javax.baja.sys;

public final class BBoolean
  extends BEnum
  implements BIBoolean
{
  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  public boolean getBoolean() { return value; }
  public BFacets getBooleanFacets() { return BFacets.NULL; }

  public int getOrdinal() { return value ? 1 : 0; }
  public String getTag() { return value ? "true" : "false"; }
  public BEnumRange getRange() { return RANGE; }

  public BObject decodeFromString(String s) { return make(s.equals("true")); }

  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean DEFAULT = FALSE;
  private static final BEnumRange RANGE = BEnumRange.make(new int[] { 0, 1 }, new String[] { "false", "true" });
  public static final Type TYPE = Sys.loadType(BBoolean.class);
  public Type getType() { return TYPE; }

  private BBoolean(boolean value) { this.value = value; }
  private final boolean value;
}
