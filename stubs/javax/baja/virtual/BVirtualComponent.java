/* Stand-in for the host's virtual component: a component in a gateway's virtual space; its slots load from
   the space's callbacks, and its nav ord is the gateway's ord with a virtual: path. */
package javax.baja.virtual;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.sys.schema.ComponentSlotMap;

public class BVirtualComponent
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVirtualComponent.class);
  public Type getType() { return TYPE; }

  public BVirtualGateway getVirtualGateway()
  {
    BComponentSpace space = getComponentSpace();
    return space instanceof BVirtualComponentSpace ? ((BVirtualComponentSpace)space).getGateway() : null;
  }

  public BOrd getNavOrd()
  {
    BVirtualGateway gw = getVirtualGateway();
    if (gw == null || gw.getNavOrd() == null) return null;
    return BOrd.make(gw.getNavOrd(), virtualPath().toString());
  }

  public BOrd getOrdInSession()
  {
    BVirtualGateway gw = getVirtualGateway();
    if (gw == null) return BOrd.NULL;
    return BOrd.make(gw.getOrdInSession(), virtualPath().toString());
  }

  public boolean hasNavChildren()
  {
    return !((ComponentSlotMap)fw(1)).isBrokerPropsLoaded() || super.hasNavChildren();
  }

  public BINavNode[] getNavChildren()
  {
    loadSlots();
    return super.getNavChildren();
  }

  private VirtualPath virtualPath()
  {
    return VirtualPath.convertFromSlotPath(new SlotPath(toPathString()));
  }
}
