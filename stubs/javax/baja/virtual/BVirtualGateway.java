/* Stand-in for the host's virtual gateway: a component that owns a virtual space, made at first need with
   the root from makeVirtualRoot; the root runs while the gateway runs. */
package javax.baja.virtual;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BVirtualGateway
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
  public Type getType() { return TYPE; }

  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    if (space != null && id == 11) space.getRootComponent().start();
    if (space != null && id == 12) space.getRootComponent().stop();
    return super.fw(id, a, b, c, d);
  }

  public synchronized BComponentSpace getVirtualSpace()
  {
    if (space == null)
    {
      space = new BVirtualComponentSpace(this, makeVirtualRoot());
      if (isRunning()) space.getRootComponent().start();
    }
    return space;
  }

  protected abstract BVirtualComponent makeVirtualRoot();

  /** Loads all of a virtual component's slots. */
  public void loadVirtualSlots(BVirtualComponent vc) {}

  /** Makes the one named slot of a virtual component, or gives null. */
  protected Property addVirtualSlot(BVirtualComponent vc, String slotName) { return null; }

  /** Makes sure that the virtual components these ords name are in the space. */
  public void ensureVirtualsLoaded(BOrd[] ords) {}

  private BVirtualComponentSpace space;
}
