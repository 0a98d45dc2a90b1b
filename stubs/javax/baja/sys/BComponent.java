/* Stand-in for the host's component: a complex with dynamic slots, a running state (started and stopped
   with its parent), subscription, actions, topics and links, ords, nav children and a spy page. Events call
   `fw` (2 changed, 3 added, 4 removed, 11 started, 12 stopped, 17 subscribed, 18 unsubscribed; 1 returns the
   slot map); changes, starts and stops then call their callbacks. Async actions go through `post`, which
   runs them at once. */
package javax.baja.sys;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.SpyWriter;
import javax.baja.util.IFuture;

import com.tridium.sys.schema.ComponentSlotMap;

public class BComponent
  extends BComplex
  implements BINavNode
{
  public static final Type TYPE = Sys.loadType(BComponent.class);
  public Type getType() { return TYPE; }

  public BComponent()
  {
    synchronized (handles)
    {
      handle = ++nextHandle;
      handles.put(Integer.valueOf(handle), new WeakReference(this));
    }
  }

  public final boolean isComponent() { return true; }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, BFacets.NULL, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, BFacets.NULL, null); }
  public Property add(String name, BValue value, int flags, BFacets facets) { return add(name, value, flags, facets, null); }

  /** Adds a dynamic property; a name ending in `?` (or no name) gets a unique suffix. */
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (name == null) name = "?";
    if (name.endsWith("?"))
    {
      String base = name.substring(0, name.length() - 1);
      if (base.length() == 0) base = value.getType().getTypeName().toLowerCase();
      java.util.HashSet taken = new java.util.HashSet();
      for (int i = 0; i < dynamics.size(); i++) taken.add(((Property)dynamics.get(i)).getName());
      name = base;
      for (int i = 1; taken.contains(name) || getType().getFrozenSlot(name) != null; i++) name = base + i;
    }
    if (getSlot(name) != null) throw new IllegalArgumentException("Duplicate slot name: " + name);
    checkChild(value);
    Property p = new Property(name, value, flags, facets);
    dynamics.add(p);
    if (value instanceof BComplex) attach((BComplex)value, p);
    fw(3, p, cx, null, null);
    return p;
  }

  public void remove(String name)
  {
    Property p = getProperty(name);
    if (p == null) throw new IllegalArgumentException("No slot " + name);
    remove(p);
  }

  public void remove(Property p)
  {
    if (p.frozen) throw new IllegalArgumentException("Cannot remove frozen slot " + p.getName());
    if (!dynamics.remove(p)) return;
    BValue old = p.value;
    if (old instanceof BComplex) detach((BComplex)old);
    fw(4, p, old, null, null);
  }

  public void removeAll()
  {
    Property[] props = getDynamicPropertiesArray();
    for (int i = 0; i < props.length; i++) remove(props[i]);
  }

  /** Puts the dynamic properties in the given order; those not listed follow in their current order. */
  public void reorder(Property[] order)
  {
    // Unlike the host, no reordered event or callback fires here.
    ArrayList list = new ArrayList();
    for (int i = 0; i < order.length; i++)
      if (dynamics.contains(order[i]) && !list.contains(order[i])) list.add(order[i]);
    for (int i = 0; i < dynamics.size(); i++)
      if (!list.contains(dynamics.get(i))) list.add(dynamics.get(i));
    dynamics.clear();
    dynamics.addAll(list);
  }

  /**
   * Unlike the host, where a flag change is a component event, no flags-changed event or callback
   * fires here.
   */
  public void setFlags(Slot s, int flags)
  {
    if (s instanceof Action && ((Action)s).getProperty() != null) s = ((Action)s).getProperty();
    if (s.frozen) setFrozenFlags(s, flags);
    else ((Property)s).dynFlags = flags;
  }

  /** The child components that are instances of the class, as an array of that class. */
  public BComponent[] getChildren(Class cls)
  {
    ArrayList list = new ArrayList();
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      BValue v = get(props[i]);
      if (v instanceof BComponent && cls.isInstance(v)) list.add(v);
    }
    return (BComponent[])list.toArray((Object[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public boolean isParentLegal(BComponent parent) { return true; }

////////////////////////////////////////////////////////////////
// Callbacks
////////////////////////////////////////////////////////////////

  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    if (id == 1)
    {
      if (slotMap == null) slotMap = new ComponentSlotMap(this);
      return slotMap;
    }
    return null;
  }

  public final Object fw(int id) { return fw(id, null, null, null, null); }

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property p, Context cx) {}

////////////////////////////////////////////////////////////////
// Running
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  /** Starts this component and then its child components. */
  public final void start()
  {
    if (running) return;
    running = true;
    fw(11, null, null, null, null);
    try { started(); }
    catch (Exception e) { error("started", e); }
    BComponent[] kids = getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) kids[i].start();
  }

  /** Stops the child components and then this one. */
  public final void stop()
  {
    if (!running) return;
    BComponent[] kids = getChildren(BComponent.class);
    for (int i = kids.length - 1; i >= 0; i--) kids[i].stop();
    fw(12, null, null, null, null);
    try { stopped(); }
    catch (Exception e) { error("stopped", e); }
    running = false;
  }

  final void steadyState()
  {
    try { atSteadyState(); }
    catch (Exception e) { error("atSteadyState", e); }
    BComponent[] kids = getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) kids[i].steadyState();
  }

  private void error(String callback, Exception e)
  {
    System.err.println("Error in " + callback + " of " + getType() + " " + toPathString() + ": " + e);
    e.printStackTrace();
  }

////////////////////////////////////////////////////////////////
// Subscription
////////////////////////////////////////////////////////////////

  public boolean isSubscribed() { return subscribers > 0; }

  /** A host's subscriber takes this component; the first one subscribes it. */
  public final void subscribe()
  {
    if (++subscribers != 1) return;
    fw(17, null, null, null, null);
  }

  /** A host's subscriber lets go of this component; the last one unsubscribes it. */
  public final void unsubscribe()
  {
    if (subscribers == 0 || --subscribers != 0) return;
    fw(18, null, null, null, null);
  }

////////////////////////////////////////////////////////////////
// Actions, topics and links
////////////////////////////////////////////////////////////////

  public final BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Async actions are posted, the others run now and give their result. */
  public final BValue invoke(Action action, BValue arg, Context cx)
  {
    if ((getFlags(action) & Flags.ASYNC) != 0)
    {
      post(action, arg, cx);
      return null;
    }
    return invokeNow(action, arg, cx);
  }

  /** Runs an async action; here at once. */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    try { invokeNow(action, arg, cx); }
    catch (RuntimeException e) { error("action " + action.getName(), e); }
    return null;
  }

  /** Runs the action now: a dynamic action's BAction, or the `do` method of a frozen one. */
  public final BValue invokeNow(Action action, BValue arg, Context cx)
  {
    try
    {
      if (action.getProperty() != null)
        return ((BAction)get(action.getProperty())).invoke(this, arg);
      Method m = action.method(getClass());
      if (m == null) throw new IllegalStateException("No method for action " + action.getName() + " in " + getClass().getName());
      Object result = m.getParameterCount() == 0 ? m.invoke(this) : m.invoke(this, new Object[] { arg });
      return result instanceof BValue ? (BValue)result : null;
    }
    catch (InvocationTargetException e)
    {
      throw new ActionInvokeException(e.getCause());
    }
    catch (ActionInvokeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ActionInvokeException(e);
    }
  }

  /** Links the source's topic to an action of this component. */
  public void linkTo(BComponent source, Slot topic, Action action)
  {
    source.links.add(new Object[] { topic, this, action });
  }

  /** Fires a topic: each linked action runs, with the event when it takes an argument. */
  public void fire(Topic topic, BValue event, Context cx)
  {
    Object[][] ls = (Object[][])links.toArray(new Object[links.size()][]);
    for (int i = 0; i < ls.length; i++)
    {
      if (ls[i][0] != topic) continue;
      Action action = (Action)ls[i][2];
      ((BComponent)ls[i][1]).invoke(action, action.getParameterType() == null ? null : event, cx);
    }
  }

////////////////////////////////////////////////////////////////
// Space, ords and nav
////////////////////////////////////////////////////////////////

  public BComponentSpace getComponentSpace() { return space; }

  /** Puts this component and its child components in a space (null takes them out). */
  public final void mount(BComponentSpace space)
  {
    this.space = space;
    BComponent[] kids = getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) kids[i].mount(space);
  }

  /** Asks the space to load this component's slots, where the space loads them on demand. */
  public void loadSlots()
  {
    if (space != null && space.getLoadCallbacks() != null)
      space.getLoadCallbacks().loadSlots(this);
  }

  /** The escaped names from the root of this component's tree, e.g. "/a/b"; the root is "/". */
  public String toPathString()
  {
    ArrayList names = new ArrayList();
    for (BComplex c = this; c.getParent() != null; c = c.getParent()) names.add(0, c.getName());
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < names.size(); i++) sb.append('/').append(names.get(i));
    return sb.length() == 0 ? "/" : sb.toString();
  }

  public SlotPath getSlotPath() { return space == null ? null : new SlotPath(toPathString()); }

  public BOrd getSlotPathOrd() { return space == null ? BOrd.NULL : BOrd.make(getSlotPath().toString()); }

  public BOrd getHandleOrd() { return BOrd.make("station:|h:" + Integer.toHexString(handle)); }

  public BOrd getOrdInSession() { return space == null ? BOrd.NULL : BOrd.make("station:|" + getSlotPath()); }

  public BOrd getNavOrd() { return space == null ? null : BOrd.make("local:|station:|" + getSlotPath()); }

  /** The host that session ords resolve from: here the running station. */
  public BObject getHost() { return Sys.getStation(); }

  /** The component with this handle, while it is in use. */
  public static BComponent forHandle(int handle)
  {
    synchronized (handles)
    {
      WeakReference ref = (WeakReference)handles.get(Integer.valueOf(handle));
      return ref == null ? null : (BComponent)ref.get();
    }
  }

  public boolean hasNavChildren() { return getChildren(BComponent.class).length > 0; }

  public BINavNode getNavChild(String name)
  {
    BValue v = get(name);
    return v instanceof BComponent ? (BComponent)v : null;
  }

  public BINavNode resolveNavChild(String name)
  {
    BINavNode n = getNavChild(name);
    if (n == null) throw new UnresolvedException(name);
    return n;
  }

  public BINavNode[] getNavChildren() { return getChildren(BComponent.class); }

////////////////////////////////////////////////////////////////
// Spy
////////////////////////////////////////////////////////////////

  public void spy(SpyWriter out) throws Exception
  {
    out.startProps("Component");
    out.prop("Type", getType());
    out.prop("Handle", getHandleOrd());
    out.prop("Path", toPathString());
    out.prop("Running", isRunning());
    out.prop("Subscribed", isSubscribed());
    out.endProps();
    out.startTable(true);
    out.trTitle("Slots", 4);
    out.w("<tr>");
    out.th("Name");
    out.th("Type");
    out.th("Flags");
    out.th("Value");
    out.w("</tr>");
    Property[] props = getPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      out.w("<tr>");
      out.td(props[i].getName());
      out.td(get(props[i]).getType());
      out.td(Flags.encodeToString(getFlags(props[i])));
      out.td(SpyWriter.escape(get(props[i]).toString(null)));
      out.w("</tr>");
    }
    out.endTable();
  }

////////////////////////////////////////////////////////////////
// Internals
////////////////////////////////////////////////////////////////

  void fireChanged(Property p, Context cx)
  {
    fw(2, p, cx, null, null);
    changed(p, cx);
  }

  void attach(BComplex child, Property p)
  {
    super.attach(child, p);
    if (!(child instanceof BComponent)) return;
    BComponent c = (BComponent)child;
    if (space != null) c.mount(space);
    if (running) c.start();
  }

  void detach(BComplex child)
  {
    if (child instanceof BComponent && child.getParent() == this)
    {
      ((BComponent)child).stop();
      ((BComponent)child).mount(null);
    }
    super.detach(child);
  }

  private final int handle;
  private volatile boolean running;
  private int subscribers;
  private BComponentSpace space;
  private ComponentSlotMap slotMap;
  private final ArrayList links = new ArrayList();

  private static int nextHandle;
  private static final HashMap handles = new HashMap();
}
