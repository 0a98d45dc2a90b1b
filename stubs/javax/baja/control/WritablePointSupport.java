/* Stand-in for the host's writable point logic: out follows the highest-priority non-null input (activeLevel in its status facets). */
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;

final class WritablePointSupport
{
  static final String ACTIVE_LEVEL = "activeLevel";
  static final int FALLBACK = 17;

  private WritablePointSupport() {}

  static boolean isInput(Property p)
  {
    return p != null && p.getName().matches("in([1-9]|1[0-6])");
  }

  static BPriorityLevel getActiveLevel(BControlPoint p)
  {
    return BPriorityLevel.make(p.getStatus().geti(ACTIVE_LEVEL, FALLBACK));
  }

  static Property getInProperty(BControlPoint p, BPriorityLevel level)
  {
    int n = level.getOrdinal();
    if (n < 1 || n > 16) throw new IllegalArgumentException("no input for priority level " + n);
    return p.getProperty("in" + n);
  }

  static BStatusValue getInStatusValue(BControlPoint p, BPriorityLevel level)
  {
    return (BStatusValue)p.get(getInProperty(p, level));
  }

  /** Sets out from the first input (in1 first) whose status is not null, else marks out null at level 17. */
  static void update(BControlPoint p)
  {
    Property out = p.getProperty("out");
    BStatusValue cur = (BStatusValue)p.get(out);
    BStatusValue src = null;
    int level = FALLBACK;
    for (int i = 1; i <= 16 && src == null; i++)
    {
      BStatusValue in = (BStatusValue)p.get("in" + i);
      if (!in.getStatus().isNull()) { src = in; level = i; }
    }

    BStatusValue next = (BStatusValue)(src == null ? cur : src).newCopy();
    // With every input null this stub keeps the old value, while the real point takes its fallback
    // property.
    if (src == null)
      next.setStatus(BStatus.make(BStatus.NULL, BFacets.make(ACTIVE_LEVEL, FALLBACK)));
    else
      next.setStatus(BStatus.make(src.getStatus().getBits(),
        BFacets.make(src.getStatus().getFacets(), ACTIVE_LEVEL, BInteger.make(level))));

    if (next.getStatus().equals(cur.getStatus()) && next.get("value").equals(cur.get("value"))) return;
    p.set(out, next);
  }
}
