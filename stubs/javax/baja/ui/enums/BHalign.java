/* Stand-in for the host's horizontal alignment: a frozen enum; nothing is laid out by it. */
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHalign
  extends BFrozenEnum
{
  public static final BHalign left = new BHalign(0);
  public static final BHalign center = new BHalign(1);
  public static final BHalign right = new BHalign(2);

  public static final BHalign DEFAULT = left;

  public static final Type TYPE = Sys.loadType(BHalign.class);
  public Type getType() { return TYPE; }

  private BHalign(int ordinal) { super(ordinal); }
}
