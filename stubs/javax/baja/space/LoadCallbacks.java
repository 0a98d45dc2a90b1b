/* Stand-in for the host's load callbacks: how a lazily loaded space fills in a component's slots. */
package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;

public interface LoadCallbacks
{
  /** Loads all of the component's slots. */
  public void loadSlots(BComponent c);

  /** Loads one slot of the component by its (unescaped) name; null when there is none. */
  public Slot loadSlot(BComponent c, String name);
}
