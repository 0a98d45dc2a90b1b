package com.tridium.nv;

import com.tridium.nv.cache.BNiagaraVirtualCache;
import com.tridium.sys.schema.ComponentSlotMap;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualGateway;
import javax.baja.virtual.VirtualPath;

/**
 * NiagaraVirtualGateway overrides BVirtualGateway to manage
 * the root BNiagaraVirtualComponent for a virtual component
 * space, and acts as a facade that routes virtual component
 * calls {@link BNiagaraVirtualComponent}.
 *
 * @see BNiagaraVirtualComponent
 */
public abstract class BNiagaraVirtualGateway extends BVirtualGateway
{
  /**
   * Slot for the <code>doRefresh()</code> callback.
   */
  public static final Action refresh = newAction(256, null);
  
  /**
   * Invokes the virtual gateway's <code>refresh</code> action.
   */
  public void refresh() { invoke(refresh, null, null); }
  
  public Type getType() { return TYPE; }

  /**
   * Gateway overrides for fw callback.
   */
  public final Object fw(int id, Object a, Object b, Object c, Object d)
  {
    // 11 is the station started callback
    if (id == 11)
      fwNvStarted();
    return super.fw(id, a, b, c, d);
  }

  /**
   * Refresh the license state once the station has started.
   */
  private final void fwNvStarted()
  {
    // The license state is false from construction until the station-started callback sets it;
    // until then every virtual operation is refused.
    licensed = getNiagaraVirtualPolicies().isLicensed();
  }

  /**
   * Get this gateway's icon.
   */  
  public final BIcon getIcon()
  {
    // With no icon set, the superclass default is used.
    if (icon == null)
      return super.getIcon();
    return icon;
  }
  
  /**
   * Set this gateway's icon.
   */  
  public final void setIcon(BIcon iconArg)
  {
    this.icon = iconArg;
  }
  
  /**
   * doClientClosed callback.
   * 
   * This is called by the framework when the Niagara station client is closed
   * for what ever reason. Try to close our channel comm properly.
   * 
   */  
  public final void doClientClosed()
  {
    BNiagaraVirtualComponent rt = getRootComponent();
    if (rt == null)
      return;

    Array nva = new Array(BNiagaraVirtualComponent.class);
    NiagaraVirtualUtil.findVirtualComponents(nva, rt);
    
    // The list is taken before locking, so the tree walk runs outside the state lock.
    final BNiagaraVirtualComponent[] nv = (BNiagaraVirtualComponent[])nva.trim();
    
    // All components are closed under the adapter's state lock, so no state change can interleave
    // with a partly closed tree.
    synchronized (adapter.getStateLock())
    {
      for (int i = 0; i < nv.length; ++i)
        nv[i].close();
    }    
  }
  
  /**
   * Create a Property for this virtual slot if Virtuals are enabled on both stations.
   */
  protected final Property addVirtualSlot(BVirtualComponent vc, String slotName)
  {
    if (!isLicensed())
      return null;
    
    // environment specific checks to abort virtual callbacks
    if (!adapter.isVirtualsEnabled())
      return null;  

    if (adapter.getStationStatus().getStatus().isDisabled())
      return null;  
    
    if (disableAddVirtualSlot)
    {
      adapter.getLog().message("addVirtualSlot disabled via System.properties setting");
      return null;
    }
  
    // look in the cache first, then fall back to partial discovery
  
    BNiagaraVirtualComponent nvc = (BNiagaraVirtualComponent)vc;
    // The ord is built from the unescaped slot name; the Property itself is created below under
    // the escaped name.
    BOrd virtualPath = nvc.formVirtualOrd(slotName);
    BSlotInfo si = null;
    
    try 
    { 
      // A cache error is only logged; the lookup then falls through to partial discovery as if the
      // slot were not cached.
      si = getNiagaraVirtualPolicies().getCache().lookup(adapter.getStationName(), virtualPath);
    } 
    catch (Exception e) 
    {
      adapter.getLog().error("Add Virtual Slot: Error looking up from Cache", e);
    }
    
    if (si == null)
    {
      try 
      {
        if (commsAdapter.isTraceOn())
          commsAdapter.trace("Add Virtual Slot: Running Partial Discovery");
          
        // Partial discovery runs on the root's slot ord with just this one path; only the first
        // result is used and cached.
        PartialSlotInfo[] psi = getComms().loadPartial(getRootComponent().getNiagaraVirtualCompInfo().getSlotOrd(), new BOrd[] { virtualPath }, "addVirtualSlot");
        if (psi.length > 0)
        {
          si = psi[0].getSlotInfo();
          getNiagaraVirtualPolicies().getCache().update(adapter.getStationName(), virtualPath, si);
        }
      }
      catch (Exception e)
      {
        commsAdapter.error("Add Virtual Slot: Opening connection for partially loading virtual information", e);
      }
    }
    
    Property p = null;
    if (si != null)
    {
      // A null result means the slot could not be added; it is traced and returned as null.
      p = NiagaraVirtualAddOp.make(si, SlotPath.escape(slotName)).run(nvc);
      if (p != null)
      {
        if (adapter.getLog().isTraceOn())
          adapter.getLog().trace(new StringBuffer("Add Virtual Slot: ").append(virtualPath).toString());
      }
      else
      {
        if (adapter.getLog().isTraceOn())
          adapter.getLog().trace(new StringBuffer("Add Virtual Slot: Could not add new Property: ").append(virtualPath).toString());
      }
    }
    else
    {
      if (adapter.getLog().isTraceOn())
        adapter.getLog().trace(new StringBuffer("Add Virtual Slot: Could not find Slot Information: ").append(virtualPath).toString());
    }    
    return p;
  }
  
  /**
   * Load child BNiagaraVirtualComponents instances for the specified vc
   * using the specified path ord.
   */
  public final void loadVirtualSlots(BVirtualComponent vc)
  {
    BNiagaraVirtualComponent nvc = (BNiagaraVirtualComponent)vc;
    BOrd fullSlotOrd = nvc.getNiagaraVirtualCompInfo().getSlotOrd();
    
    loadVirtualSlots(fullSlotOrd, vc);
  }
  
  private final void loadVirtualSlots(BOrd fullSlotOrd, BVirtualComponent vc)
  {
    if (commsAdapter.isTraceOn())
      commsAdapter.trace(new StringBuffer("Load Virtual Slots: ").append(fullSlotOrd).append(" -> ").append(vc.getName()).toString());    
    
    BSlotInfo[] infos = new BSlotInfo[0];
    BNiagaraVirtualComponent nvc = (BNiagaraVirtualComponent)vc;
    
    if (adapter.getStationStatus().isDisabled())
    {
      // The first two failure modes pass false to discoveryFail and the licence and comms failures
      // pass true.
      nvc.discoveryFail(new StringBuffer("Niagara Station is disabled (").append(Sys.getStation().getStationName()).append(") -> ").append(adapter.getStationName()).toString(), false); 
      return;
    }
    
    if (!adapter.isVirtualsEnabled())
    {
      nvc.discoveryFail(new StringBuffer("Niagara Virtual Components are disabled (").append(Sys.getStation().getStationName()).append(") -> ").append(adapter.getStationName()).toString(), false); 
      return;
    }
    
    if (!isLicensed())
    {
      nvc.discoveryFail(new StringBuffer("Niagara Virtual Components are not licensed! (").append(Sys.getStation().getStationName()).append(')').toString(), true); 
      return;
    }
    
    // need to lookup through our client station the remote station virtual device
    try
    {
      infos = getComms().loadSlots(fullSlotOrd, new StringBuffer("loadVirtualSlots: ").append(nvc.getVirtualOrd().toString()).toString());
      // Actions are checked before discoveryOk, and only after the remote load has succeeded.
      nvc.niagaraVirtualCompCheckActions();

      nvc.discoveryOk();
    }
    catch (Exception e)
    {
      // Some exceptions carry a null message, so an empty string stands in for it.
      String m = e.getMessage();
      if (m == null)
        m = "";
      
      nvc.discoveryFail(m, true); 
      commsAdapter.error(new StringBuffer("Load Virtual Slots: Opening Connection for loadSlots: ").append(m).toString(), e);
      return;
    }
    
    // Collects slot names in the order the remote station returned them; used only when some slot
    // fails to be added.
    Array dynProps = new Array(String.class);
    boolean failProps = false;
    
    BNiagaraVirtualCache cache = getNiagaraVirtualPolicies().getCache();
    
    for (int i = 0; i < infos.length; ++i)
    {
      String slotName = infos[i].getSlotName();
      
      try
      {
        // The cache is keyed by the unescaped slot name, while the add operation below uses the
        // escaped name as returned.
        cache.update(adapter.getStationName(), nvc.formVirtualOrd(SlotPath.unescape(slotName)), infos[i]);
      }
      catch (Exception e)
      {
        adapter.getLog().error(new StringBuffer("Load Virtual Slots: Updating Cache with Slot Information ").append(infos[i].getName()).toString(), e);
      }
              
      Property p = NiagaraVirtualAddOp.make(infos[i], slotName).run(nvc);
      if (p == null)
        failProps = true;
      
      dynProps.add(slotName);
    }
    
    // if any slot could not be added, reorder the dynamic slots
    // to follow the loaded slot order, with actions last
    if (failProps)
    {
      // Actions are appended after the loaded slot names, so in the new order actions always
      // follow the data slots from this load.
      Array props = new Array(Property.class);

      Property[] existingDyn = nvc.getDynamicPropertiesArray();
      for (int i = 0; i < existingDyn.length; ++i)
      {
        if (existingDyn[i].isAction())
          dynProps.add(existingDyn[i].getName());
      }

      // something is wrong with this component so
      // reorder dynamic properties
      final String[] sortedDyn = (String[])dynProps.trim();
  
      props.addAll(nvc.getDynamicPropertiesArray());
      Property[] sorted = (Property[])props.sort(new Comparator() { public final int compare(Object a, Object b)
      {
          Property p1 = (Property)a;
          Property p2 = (Property)b;
          int i1 = -1;
          int i2 = -1;
          // Finds each property's position in the loaded slot order; the scan stops early once
          // both positions are known.
          for (int i = 0; i < sortedDyn.length; ++i)
          {
            if (sortedDyn[i].equals(p1.getName()))
              i1 = i;
            if (sortedDyn[i].equals(p2.getName()))
              i2 = i;
            if (i1 > -1 && i2 > -1)
              break;
          }
          
          // A name missing from the list gets -1 and sorts ahead of every listed name; such names
          // tie, so they keep their order.
          return i1 > i2 ? 1 : (i1 < i2 ? -1 : 0);
      }}).trim();
      
      nvc.reorder(sorted);
    }
  }

  /**
   * Construct and return the root-level component for this
   * virtual space.
   */
  protected final BVirtualComponent makeVirtualRoot()
  {
    return rootFactory.makeVirtualRoot();
  }
  
  /**
   * Ensure this list of ords are virtually loaded.
   * This method will look in the cache for each ord listed.  If found in the CACHE, 
   * then we will add the slot (or slots) to the virtual hierarchy from that slot info.
   * If the slot info in the cache has virtual children, then the full ord will probably 
   * not resolve after the add.  
   * For any items not found in the CACHE or for virtual children not resolved, we will 
   * proceed to further partially resolve the list of ords from the parental hierarchy 
   * of each ord.
   */
  public final void ensureVirtualsLoaded(BOrd[] ords)
  {
    if (!isLicensed())
      return;
    
    // environment specific checks to abort virtual callbacks
    if (!adapter.isVirtualsEnabled())
      return;  

    if (adapter.getStationStatus().isDisabled())
      return;  

    if (disableEnsureVirtualsLoaded)
    {
      adapter.getLog().message("ensureVirtualsLoaded disabled via System.properties setting");
      return;
    }

    // use the CACHE and partial loading rather than a full discovery
    
    Map opMap = new LinkedHashMap();
    // A LinkedHashMap keeps the caller's ord order and drops duplicates; a null value means no add
    // operation has been prepared yet for that ord.
    for (int i = 0; i < ords.length; ++i)
      opMap.put(BOrd.make(NiagaraVirtualUtil.toVirtualPath(ords[i])), null);

    if (adapter.getLog().isTraceOn())
      for (Iterator it = opMap.keySet().iterator(); it.hasNext();)
        adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Loading ORD: ").append(it.next().toString()).toString());
    
    String stationName = adapter.getStationName();
    BNiagaraVirtualCache cache = getNiagaraVirtualPolicies().getCache();
    
    Array partial = new Array(BOrd.class);
    boolean doneBatch = false;
    for (Iterator it = opMap.keySet().iterator(); it.hasNext();)
    {
      BOrd ord = (BOrd)it.next();
      BSlotInfo si = null;
      
      try
      {
        si = cache.lookup(stationName, ord);
      }
      catch (Exception e)
      {
        adapter.getLog().error(new StringBuffer("Ensure Virtuals Loaded: Error looking up from Cache: ").append(ord).toString(), e);
      }
      
      if (si == null)
      {
        partial.add(ord);
        if (adapter.getLog().isTraceOn())
          adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Could not find in Niagara Virtual Cache: ").append(ord).toString());
      }
      else
      {
        VirtualPath fullVirtualPath = NiagaraVirtualUtil.toVirtualPath(ord);
        
        BValue v = NiagaraVirtualUtil.resolvePath(getRootComponent(), fullVirtualPath.getParent());
        NiagaraVirtualAddOp op = NiagaraVirtualAddOp.make(si, NiagaraVirtualUtil.getSlotNameFromVirtualPath(fullVirtualPath));
        // The entry is deferred if its parent is not loaded yet or it is itself a Niagara virtual.
        // A Niagara virtual entry also needs a partial load, because its children will not resolve
        // from the cache alone.
        if (v == null || !(v instanceof BNiagaraVirtualComponent) || si.getIsNiagaraVirtual())
        {
          if (si.getIsNiagaraVirtual())
            partial.add(ord);
          opMap.put(ord, op);
          
          if (adapter.getLog().isTraceOn())
          {
            if (si.getIsNiagaraVirtual())
              adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Loading Niagara Virtual to Niagara Virtual through Batch network call: ").append(ord).toString());
            else
              adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Found in Cache but could not find parent: ").append(ord).toString());
          }
        }
        else
        {
          // Records that at least one ord was added straight from the cache, so later entries in
          // the partial list may already resolve.
          doneBatch = true;
          op.run((BNiagaraVirtualComponent)v);
          // Removing through the iterator is the only safe way to change opMap while looping over
          // its keys.
          it.remove();
          
          if (adapter.getLog().isTraceOn())
          {
            if (NiagaraVirtualUtil.resolvePath(getRootComponent(), NiagaraVirtualUtil.toVirtualPath(ord)) == null)
              adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Unable to Add from Cache: ").append(ord).toString());
            else
              adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Added from Cache: ").append(ord).toString());
          }            
        }
      }
    }
    
    if (partial.size() > 0)
    {
      // Each partial ord that now resolves is dropped, and its op is removed from opMap so the
      // final pass does not add it twice.
      if (doneBatch)
        partial = partial.filter(new IFilter() { public final boolean accept(Object o)
        {
          BOrd ord = (BOrd)o;
          
          boolean resolved = false;
          
          BValue v = NiagaraVirtualUtil.resolvePath(getRootComponent(), NiagaraVirtualUtil.toVirtualPath(ord));
          if (v != null)
            resolved = true;
          
          if (resolved)
          {
            opMap.remove(ord);
            if (adapter.getLog().isTraceOn())
              adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Now resolves (from prior Add): ").append(ord).toString());
          }
          
          return !resolved;
        }});
      
      if (partial.size() > 0)
      {
        PartialSlotInfo[] psi = null;

        try 
        {
          // This is a single batched network call for every ord still unresolved. On failure psi
          // stays null and only the ops already in opMap run.
          psi = getComms().loadPartial(getRootComponent().getNiagaraVirtualCompInfo().getSlotOrd(), (BOrd[])partial.trim(), "ensureVirtualsLoaded");
        } 
        catch (Exception e) 
        {
          commsAdapter.error("Opening Connection for partially loading virtual information", e);
        }
        
        if (psi != null)
        {
          for (int i = 0; i < psi.length; ++i)
          {
            // The server returns ords relative to its own slot space; they are turned back into
            // client virtual paths under the root's slot ord.
            VirtualPath vp = NiagaraVirtualUtil.fromServerOrdToClientVirtual(getRootComponent().getNiagaraVirtualCompInfo().getSlotOrd(), psi[i].getOrd());
            BOrd ord = BOrd.make(vp);
            // This may add keys that were not in the request, such as parents of a requested ord.
            // New keys go to the end of the LinkedHashMap, so they run after the requested ords.
            opMap.put(ord, NiagaraVirtualAddOp.make(psi[i].getSlotInfo(), NiagaraVirtualUtil.getSlotNameFromVirtualPath(vp)));
            
            cache.update(adapter.getStationName(), ord, psi[i].getSlotInfo());
          }
        }
      }
    }
    
    // Ops run in map order, so a parent added earlier in this pass can be resolved for a later
    // child.
    for (Iterator it = opMap.keySet().iterator(); it.hasNext();)
    {
      BOrd ord = (BOrd)it.next();
      
      NiagaraVirtualAddOp op = (NiagaraVirtualAddOp)opMap.get(ord);
      if (op != null)
      {
        // The parent is resolved again now, because earlier ops in this loop may have created it.
        BValue v = NiagaraVirtualUtil.resolvePath(getRootComponent(), NiagaraVirtualUtil.toVirtualPath(ord).getParent());
        if (v != null && v instanceof BNiagaraVirtualComponent)
          op.run((BNiagaraVirtualComponent)v);
      }
      
      if (adapter.getLog().isTraceOn())
      {
        if (NiagaraVirtualUtil.resolvePath(getRootComponent(), NiagaraVirtualUtil.toVirtualPath(ord)) == null)
          adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Unable to Add: ").append(ord).toString());
        else
          adapter.getLog().trace(new StringBuffer("Ensure Virtuals Loaded: Added: ").append(ord).toString());
      }
    }
  }
  
  /**
   * This gateway's BNiagaraVirtualPolicies.
   */
  public final BNiagaraVirtualPolicies getNiagaraVirtualPolicies() 
  {
    return adapter.getNiagaraVirtualPolicies();
  }

  /**
   * doRefresh callback.
   * Refreshes embedded gateways and reloads the loaded components.
   */
  public final void doRefresh()
  {
    // When virtuals are unavailable, the root is cleared and reloaded, and loadVirtualSlots
    // records the reason through discoveryFail.
    if (adapter.getStationStatus().isDisabled() 
        || !adapter.isVirtualsEnabled()
        || !isLicensed())
    {
      BNiagaraVirtualComponent nvc = getRootComponent();
      
      nvc.removeAll();
      loadVirtualSlots(nvc.getNiagaraVirtualCompInfo().getSlotOrd(), nvc);
    }
    else
    {
      Set ng = new HashSet();
      
      // Only the first gateway on each branch is collected. Nested gateways below it are refreshed
      // by that gateway's own refresh action.
      findFirstNiagaraVirtualGateways(ng, getRootComponent());
      
      final BNiagaraVirtualComponent[] gateways = 
        (BNiagaraVirtualComponent[])ng.toArray(new BNiagaraVirtualComponent[ng.size()]);
      
      // Since Niagara Virtual Gateway can be embedded in
      // a Niagara Virtual Gateway of a gateway (and so on),
      // invoke every found child's refresh action (embeded).
      for (int i = 0; i < gateways.length; ++i)
      {
        // Actions are checked first so that the "refresh" action exists before it is looked up by
        // name.
        gateways[i].niagaraVirtualCompCheckActions();
        
        Action refresh = gateways[i].getAction("refresh");
        if (refresh != null)
        {
          try
          {
            // Invoke failures are ignored so that one gateway cannot stop the others from
            // refreshing.
            gateways[i].invoke(refresh, null);
          }
          catch (ActionInvokeException e) {}
        }
      }
      
      // Only components whose broker properties are already loaded are reloaded, so the walk never
      // forces discovery of unloaded branches.
      reloadAllLoadedComponents(getRootComponent());        
    }    
  }
  
  /**
   * Reload any loaded slots
   */
  private final void reloadAllLoadedComponents(BNiagaraVirtualComponent component)
  {
    // 1 is the slot map callback
    ComponentSlotMap slotMap = (ComponentSlotMap)component.fw(1);
    
    // This stops the walk here; children of an unloaded component are never visited.
    if (!slotMap.isBrokerPropsLoaded())
      return;

    loadVirtualSlots(component.getNiagaraVirtualCompInfo().getSlotOrd(), component);
    component.unsubscribeHandlers();
    component.reloadActionsIfLoaded();
    
    BNiagaraVirtualComponent[] children = (BNiagaraVirtualComponent[])component.getChildren(BNiagaraVirtualComponent.class);
    for (int i = 0; i < children.length; ++i)
      reloadAllLoadedComponents(children[i]);
  }

  /**
   * Find the first child NiagaraVirtualGateways for the given component.
   */
  private final void findFirstNiagaraVirtualGateways(Set components, BNiagaraVirtualComponent component)
  {
    Type t = null;
    
    // A type spec that cannot be resolved is treated as "not a gateway" and the search goes on
    // into its children.
    try { t = Sys.getType(component.getTypeSpec()); } 
    catch (Exception e) {}
    
    if (t != null && t.is(TYPE))
    {
      components.add(component); 
      return;
    }
    
    BNiagaraVirtualComponent[] children = (BNiagaraVirtualComponent[])component.getChildren(BNiagaraVirtualComponent.class);
    for (int i = 0; i < children.length; ++i)
      findFirstNiagaraVirtualGateways(components, children[i]);
  }
  
  /**
   * doDeviceStatusChanged callback.
   * Notifies every virtual component of the device status change.
   */
  public final void doDeviceStatusChanged()
  {
    BNiagaraVirtualComponent rt = getRootComponent();
    
    Array nva = new Array(BNiagaraVirtualComponent.class);
    NiagaraVirtualUtil.findVirtualComponents(nva, rt);
    
    final BNiagaraVirtualComponent[] nv = (BNiagaraVirtualComponent[])nva.trim();
    
    for (int i = 0; i < nv.length; ++i)
      nv[i].niagaraVirtualCompDeviceStatusChanged();
  }
  
  /**
   * Are Niagara Virtual Components licensed to run?
   */
  public final boolean isLicensed()
  {
    // Each unlicensed check logs an error, so callers that check often log repeatedly.
    if (!licensed)
      adapter.getLog().error("*** Niagara Virtual Components not licensed! ***");
    return licensed;
  }
  
  /**
   * Get the BNiagaraVirtualComponent instances.
   */
  public final BNiagaraVirtualComponent[] getNiagaraVirtualComponents()
  {
    Array nva = new Array(BNiagaraVirtualComponent.class);
    NiagaraVirtualUtil.findVirtualComponents(nva, getRootComponent());
    
    return (BNiagaraVirtualComponent[])nva.trim();
  }
  
  /**
   * Get the virtual root component.
   */
  public final BNiagaraVirtualComponent getRootComponent()
  {
    BComponentSpace vs = getVirtualSpace();
    // Returns null while no virtual space exists; doClientClosed handles that case, but the other
    // callers use the result without checking.
    return vs == null ? null : (BNiagaraVirtualComponent)vs.getRootComponent();
  }

  /**
   * Provides access to the station information for this gateway.
   */
  public final INiagaraVirtualStationAdapter getStationAdapter() { return adapter; }

  /**
   * Adapter for station-level.
   */
  public final void setStationAdapter(INiagaraVirtualStationAdapter a) { adapter = a; }

  /**
   * INiagaraVirtualCommsAdapter
   */
  public final INiagaraVirtualCommsAdapter getComms() { return commsAdapter; }
  
  /**
   * Adapter for virtual client comms.
   */
  public final void setCommsAdapter(INiagaraVirtualCommsAdapter a) { commsAdapter = a; }
    
  /**
   * Adapter for root component.
   */
  public final void setVirtualRootFactory(IVirtualRootFactory a) { rootFactory = a; }

///////////////////////////////////////////////////////////////////////////
// State
///////////////////////////////////////////////////////////////////////////

  private boolean licensed;
  private INiagaraVirtualStationAdapter adapter;
  private IVirtualRootFactory rootFactory;
  private BIcon icon;
  private INiagaraVirtualCommsAdapter commsAdapter;
  
  // cached class resolved for TYPE
  static Class gatewayClass;

  /**
   * The array class name is resolved and reduced to its element type, which gives this class
   * itself; the result is kept in gatewayClass.
   */
  public static final Type TYPE = Sys.loadType(gatewayClass != null ? gatewayClass : (gatewayClass = resolveClass("[Lcom.tridium.nv.BNiagaraVirtualGateway;", false)));  

  private static boolean disableAddVirtualSlot = false;
  private static boolean disableEnsureVirtualsLoaded = false;
  
///////////////////////////////////////////////////////////////////////////
// Inner Classes
///////////////////////////////////////////////////////////////////////////

  /**
   * IVirtualRootFactory
   */
  public static interface IVirtualRootFactory
  {
    public BNiagaraVirtualComponent makeVirtualRoot();
  }

  /**
   * DefaultVirtualRootFactory
   */
  private final static class DefaultVirtualRootFactory implements IVirtualRootFactory
  {
    public final BNiagaraVirtualComponent makeVirtualRoot()
    {
      BNiagaraVirtualComponent root = new BNiagaraVirtualComponent();
      // The default root maps to the remote station's slot root, "slot:/".
      root.getNiagaraVirtualCompInfo().setSlotOrd(BOrd.make("slot:/"));
      root.setIcon(BIcon.std("database.png"));
    
      return root;
    }
  }
  
  /**
   * Pairs a server-side ord with the slot info returned for it by a partial load.
   */
  public static final class PartialSlotInfo
  {
    private BOrd    ord;
    private BSlotInfo   info;
    
    final BOrd getOrd() { return ord; }
    final BSlotInfo getSlotInfo() { return info; }
    
    public PartialSlotInfo(BOrd ord, BSlotInfo info)
    {
      this.ord = ord;
      this.info = info;
    }
    
  }
  
////////////////////////////////////////////////////////////////////////
// Constructors / Initializers
////////////////////////////////////////////////////////////////////////
  
  public BNiagaraVirtualGateway() { initialize(); }

  private void initialize()
  {
    this.licensed = false;
    this.rootFactory = new DefaultVirtualRootFactory();
    this.icon = null;
  }

/////////////////////////////////////////////////////////////////////////////
// Runtime Class Resolution
/////////////////////////////////////////////////////////////////////////////
  
  static
  {
    // Any value other than exactly "false" disables the feature, so "FALSE" or "no" also disable
    // it.
    disableAddVirtualSlot = !System.getProperty("niagara.niagaraVirtuals.disableAddVirtualSlot", "false").equals("false");
    disableEnsureVirtualsLoaded = !System.getProperty("niagara.niagaraVirtuals.disableEnsureVirtualsLoaded", "false").equals("false");
  }
  
  /**
   * Resolve a class by name, returning its component type
   * unless the array class itself is wanted.
   */
  static Class resolveClass(String name, boolean wantsArrayClass)
  {
    try
    {
      Class c = Class.forName(name);
      // A ClassNotFoundException is rethrown as NoClassDefFoundError; during static initialisation
      // this fails loading of the class.
      return wantsArrayClass ? c : c.getComponentType();
    }
    catch (ClassNotFoundException e) 
    { 
      throw new NoClassDefFoundError(e.getMessage()); 
    }
  }
}
