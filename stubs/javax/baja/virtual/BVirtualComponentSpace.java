/* Stand-in for the host's virtual space of a gateway: its root comes from the gateway, and its callbacks load
   a component's slots once through loadVirtualSlots and a missing slot through addVirtualSlot. */
package javax.baja.virtual;

import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.space.LoadCallbacks;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.sys.schema.ComponentSlotMap;

public class BVirtualComponentSpace
  extends BComponentSpace
{
  BVirtualComponentSpace(final BVirtualGateway gateway, BVirtualComponent root)
  {
    super(root, new LoadCallbacks()
    {
      public void loadSlots(BComponent c)
      {
        ComponentSlotMap map = (ComponentSlotMap)c.fw(1);
        if (map.isBrokerPropsLoaded()) return;
        map.setBrokerPropsLoaded(true);
        gateway.loadVirtualSlots((BVirtualComponent)c);
      }

      public Slot loadSlot(BComponent c, String name)
      {
        Slot s = c.getSlot(SlotPath.escape(name));
        return s != null ? s : gateway.addVirtualSlot((BVirtualComponent)c, name);
      }
    });
    this.gateway = gateway;
  }

  public BVirtualGateway getGateway() { return gateway; }

  public static final Type TYPE = Sys.loadType(BVirtualComponentSpace.class);
  public Type getType() { return TYPE; }

  private final BVirtualGateway gateway;
}
