/* Stand-in for the host's writable point interface: a point with priority inputs in1..in16. */
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWritablePoint
{
  Type TYPE = Sys.loadType(BIWritablePoint.class);

  /** The level whose input is in effect, or the fallback (17) when every input is null. */
  BPriorityLevel getActiveLevel();

  /** The input property of the level (1..16). */
  Property getInProperty(BPriorityLevel level);

  /** The input value of the level (1..16). */
  BStatusValue getInStatusValue(BPriorityLevel level);
}
