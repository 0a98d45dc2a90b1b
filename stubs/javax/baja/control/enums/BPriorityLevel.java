/* Stand-in for the host's priority level: a frozen enum of the write levels 1..16 plus the fallback 17. */
package javax.baja.control.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPriorityLevel
  extends BFrozenEnum
{
  public static final BPriorityLevel level_1 = new BPriorityLevel(1);
  public static final BPriorityLevel level_2 = new BPriorityLevel(2);
  public static final BPriorityLevel level_3 = new BPriorityLevel(3);
  public static final BPriorityLevel level_4 = new BPriorityLevel(4);
  public static final BPriorityLevel level_5 = new BPriorityLevel(5);
  public static final BPriorityLevel level_6 = new BPriorityLevel(6);
  public static final BPriorityLevel level_7 = new BPriorityLevel(7);
  public static final BPriorityLevel level_8 = new BPriorityLevel(8);
  public static final BPriorityLevel level_9 = new BPriorityLevel(9);
  public static final BPriorityLevel level_10 = new BPriorityLevel(10);
  public static final BPriorityLevel level_11 = new BPriorityLevel(11);
  public static final BPriorityLevel level_12 = new BPriorityLevel(12);
  public static final BPriorityLevel level_13 = new BPriorityLevel(13);
  public static final BPriorityLevel level_14 = new BPriorityLevel(14);
  public static final BPriorityLevel level_15 = new BPriorityLevel(15);
  public static final BPriorityLevel level_16 = new BPriorityLevel(16);
  public static final BPriorityLevel fallback = new BPriorityLevel(17);

  private static final BPriorityLevel[] LEVELS = {
    level_1, level_2, level_3, level_4, level_5, level_6, level_7, level_8,
    level_9, level_10, level_11, level_12, level_13, level_14, level_15, level_16, fallback };

  public static final Type TYPE = Sys.loadType(BPriorityLevel.class);
  public Type getType() { return TYPE; }

  private BPriorityLevel(int ordinal) { super(ordinal); }

  /** The level of the ordinal 1..17; any other ordinal is refused. */
  public static BPriorityLevel make(int ordinal)
  {
    if (ordinal < 1 || ordinal > LEVELS.length)
      throw new IllegalArgumentException("priority level " + ordinal);
    return LEVELS[ordinal - 1];
  }
}
