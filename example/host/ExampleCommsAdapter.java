/*
 * Answers the gateway's requests for one remote station by working directly on an in-process
 * station tree. Each request first turns its ord into a remote component through component(),
 * where a null ord means the station itself. slotInfo() builds slot descriptions by copying the
 * name, flags, facets, type and current value of a real property. Writes and action calls go
 * straight to that component, so their effects show at once in the remote tree. The request names
 * passed in are not used, and all trace and log calls go to one shared log.
 */
package host;

import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BNiagaraVirtualGateway.PartialSlotInfo;
import com.tridium.nv.BSlotInfo;
import com.tridium.nv.BSlotType;
import com.tridium.nv.INiagaraVirtualCommsAdapter;
import com.tridium.nv.NiagaraVirtualUtil;
import com.tridium.nv.point.BVirtualAction;
import com.tridium.nv.point.IProxyActionParent;

import java.util.ArrayList;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.virtual.VirtualPath;

/**
 * The host's comms with one remote station, which here is a station tree in
 * the same process: slot descriptions are built from its real slots, writes
 * set its values, and actions run its actions.
 */
public class ExampleCommsAdapter
  implements INiagaraVirtualCommsAdapter
{
  public ExampleCommsAdapter(BStation remote)
  {
    this.remote = remote;
  }

  public BSlotInfo[] loadSlots(BOrd ord, String requestName)
    throws Exception
  {
    // Every property of the component is described with slotInfo, except those that report
    // isAction; loadActions serves actions separately.
    BComponent c = component(ord);
    Property[] props = c.getPropertiesArray();
    ArrayList infos = new ArrayList();
    for (int i = 0; i < props.length; i++)
      if (!props[i].isAction()) infos.add(slotInfo(c, props[i]));
    return (BSlotInfo[])infos.toArray(new BSlotInfo[infos.size()]);
  }

  /**
   * Describes the slot at the end of each child path that leads to one.
   */
  public PartialSlotInfo[] loadPartial(BOrd ord, BOrd[] childOrds, String requestName)
    throws Exception
  {
    // Each child ord is walked name by name from this base. For example, /Building/temp/out takes
    // three steps, and only the last step adds an entry. A path stops with no entry if a name is
    // missing, names an action, or sits under a value that is not a component. The result can
    // therefore be shorter than childOrds and is not index-aligned with it.
    BComponent base = component(ord);
    ArrayList found = new ArrayList();
    for (int i = 0; i < childOrds.length; i++)
    {
      VirtualPath path = NiagaraVirtualUtil.toVirtualPath(childOrds[i]);
      BValue cur = base;
      for (int j = 0; path != null && j < path.depth() && cur instanceof BComponent; j++)
      {
        BComponent c = (BComponent)cur;
        // Names in a virtual path are unescaped, so each one is escaped again to match the remote
        // slot name.
        Property p = c.getProperty(SlotPath.escape(path.nameAt(j)));
        if (p == null || p.isAction()) break;
        cur = c.get(p);
        if (j == path.depth() - 1)
        {
          // The server ord is the parent's remote slot path with the slot name appended, so
          // /Building with temp gives /Building/temp.
          BOrd serverOrd = BOrd.make(c.getSlotPath().merge(new SlotPath(p.getName())));
          found.add(new PartialSlotInfo(serverOrd, slotInfo(c, p)));
        }
      }
    }
    return (PartialSlotInfo[])found.toArray(new PartialSlotInfo[found.size()]);
  }

  public void write(BOrd ord, String slotName, BValue value, String requestName)
    throws Exception
  {
    BComponent c = component(ord);
    Property p = c.getProperty(slotName);
    // A missing or read-only slot throws instead of being skipped, so the caller sees the write
    // fail and the remote value is left as it was.
    if (p == null) throw new Exception("No slot " + slotName + " in " + ord);
    if (Flags.isReadonly(c, p)) throw new Exception("Slot " + slotName + " is read-only in " + ord);
    // A copy of the value is set, so the remote tree does not hold the caller's object.
    c.set(p, value.newCopy(true));
  }

  public BValue getActionDefault(IProxyActionParent ipap, BVirtualAction action, String requestName)
    throws Exception
  {
    // The default comes from the real remote action, looked up by the proxy action name; if that
    // action is missing, an exception is thrown.
    return action(ipap, action).getParameterDefault();
  }

  public BVirtualAction[] loadActions(IProxyActionParent ipap, String requestName)
    throws Exception
  {
    BComponent c = component(ipap);
    Action[] actions = c.getActionsArray();
    BVirtualAction[] result = new BVirtualAction[actions.length];
    for (int i = 0; i < actions.length; i++)
    {
      // The facets are the remote action's slot facets plus a frozen marker (true for frozen
      // actions), since the constructor below has no separate frozen argument.
      BFacets facets = BFacets.make(c.getSlotFacets(actions[i]), BNiagaraVirtualComponent.NIAGARA_VIRTUAL_FROZEN, BBoolean.make(actions[i].isFrozen()));
      result[i] = new BVirtualAction(actions[i].getName(), displayName(c, actions[i]), actions[i].getReturnType(),
                                     actions[i].getParameterType(), c.getFlags(actions[i]), facets);
    }
    return result;
  }

  public BValue invokeAction(IProxyActionParent ipap, BVirtualAction action, BValue arg, String requestName)
    throws Exception
  {
    // The action is resolved before the call, so a missing remote action throws instead of
    // invoking anything.
    return component(ipap).invoke(action(ipap, action), arg);
  }

  public boolean isTraceOn() { return log.isTraceOn(); }
  public void trace(String msg) { log.trace(msg); }
  public void message(String msg) { log.message(msg); }
  public void error(String msg, Exception e) { log.error(msg, e); }

////////////////////////////////////////////////////////////////
// Remote station
////////////////////////////////////////////////////////////////

  private BComponent component(BOrd ord)
  {
    // Non-null ords are resolved against the remote station, and the cast throws if the ord names
    // something other than a component.
    return (BComponent)(ord.isNull() ? remote : ord.get(remote));
  }

  private BComponent component(IProxyActionParent ipap)
  {
    // Action requests carry a virtual component, and its slot ord locates the matching remote
    // component.
    return component(((BNiagaraVirtualComponent)ipap).getNiagaraVirtualCompInfo().getSlotOrd());
  }

  private Action action(IProxyActionParent ipap, BVirtualAction action)
    throws Exception
  {
    Action a = component(ipap).getAction(action.getProxyActionName());
    if (a == null) throw new Exception("No action " + action.getProxyActionName());
    return a;
  }

  /**
   * The description of one remote property, with its current value as the default.
   */
  private static BSlotInfo slotInfo(BComponent c, Property p)
  {
    BValue v = c.get(p);
    BSlotInfo info = new BSlotInfo();
    info.setSlotName(p.getName());
    info.setSlotDisplayName(BFormat.make(displayName(c, p)));
    info.setIsFrozen(p.isFrozen());
    info.setIsComponent(v.isComponent());
    info.setIsWritable(!Flags.isReadonly(c, p));
    info.setSlotType(BSlotType.property);
    // The type spec is the value's type, for example control:NumericWritable for the remote temp
    // point.
    info.setTypeSpec(v.getType().toString());
    info.setFacets(c.getSlotFacets(p));
    // The remote flags are kept, and the virtual slot flag is added on top of them.
    info.setSlotFlags(c.getFlags(p) | BNiagaraVirtualComponent.NIAGARA_VIRTUAL_SLOT_FLAG);
    info.setIsNiagaraVirtual(v instanceof BNiagaraVirtualComponent);
    // Only simple values get a default value, as a copy; components get none.
    if (!v.isComponent()) info.setDefaultValue(v.newCopy(true));
    return info;
  }

  /**
   * A display name that the remote component sets for the slot, else none.
   */
  private static String displayName(BComponent c, Slot slot)
  {
    // The empty string is returned when there is no displayNames slot, when that slot is not a
    // name map, or when the map has no entry for the slot.
    BValue names = c.get("displayNames");
    BFormat name = names instanceof BNameMap ? ((BNameMap)names).get(slot.getName()) : null;
    return name == null ? "" : name.getFormat();
  }

  private final BStation remote;
  /**
   * A single log named exampleHost.comms is used, whatever the station; the station adapter
   * instead uses a log per station.
   */
  private final Log log = Log.getLog("exampleHost.comms");
}
