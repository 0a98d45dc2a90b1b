/* Stand-in for the host's frozen enum: its values are the public static final fields of its own class, each
   tagged with its field's name. */
package javax.baja.sys;

public abstract class BFrozenEnum
  extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public final int getOrdinal() { return ordinal; }

  public final String getTag() { return getRange().getTag(ordinal); }

  public final BEnumRange getRange() { return BEnumRange.frozen(getClass()); }

  private final int ordinal;
}
