package com.tridium.nv;

import com.tridium.nv.cache.BNiagaraVirtualCache;
import com.tridium.nv.point.BVirtualAction;
import com.tridium.nv.point.IProxyActionParent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.BIAgent;
import javax.baja.agent.BPxView;
import javax.baja.agent.NoSuchAgentException;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.space.BComponentSpace;
import javax.baja.space.LoadCallbacks;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BFormat;
import javax.baja.util.BIFormatPropertyHandler;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.util.ICoalesceable;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.VirtualPath;

public class BNiagaraVirtualComponent extends BVirtualComponent implements IProxyActionParent, BIStatus, BIFormatPropertyHandler, BIAgent {
    /**
     * Badge that makeVirtualIcon merges into an icon to mark it as virtual; its first ORD is what
     * the ghost check compares against.
     */
    private static final BIcon GHOST_ICON = BIcon.std("badges/ghost.png");
    /**
     * Built by makeVirtualIcon during class initialisation. This only works because GHOST_ICON is
     * declared above it and so is already set when makeVirtualIcon reads it. makeIcon uses
     * equality with this value to tell whether the icon is still the untouched default.
     */
    private static final BIcon DEFAULT_ICON = makeVirtualIcon(BIcon.std("object.png"));

    public static final Property icon = newProperty(5, DEFAULT_ICON, null);
    /**
     * Holds the status, type spec, slot ORD, gateway ORD and last failure cause that the rest of
     * this class reads and updates; getStatus and toString both delegate to it.
     */
    public static final Property niagaraVirtualCompInfo = newProperty(257, new BNiagaraVirtualComponentInfo(), null);
    /**
     * Posted asynchronously from fwSubscribed; its handler only fetches actions while
     * actionFetchRequired is still set.
     */
    public static final Action niagaraVirtualCompCheckActions = newAction(260, null);
    /**
     * The string parameter is the name of a BVirtualAction slot on this component; the returned
     * value comes from doGetProxyActionDefault.
     */
    public static final Action getProxyActionDefault = newAction(260, BString.DEFAULT, null);
    public static final Action niagaraVirtualCompUpdateStatus = newAction(20, null);
    public static final Action niagaraVirtualCompDeviceStatusChanged = newAction(20, null);

    /**
     * Facet key that getSlotFacets adds, with value TRUE, to the facets of every user-defined-1
     * slot.
     */
    public static final String NIAGARA_VIRTUAL = "nVirtual";
    public static final String NIAGARA_VIRTUAL_WRITABLE = "nVirtualW";
    /**
     * Facet key holding the proxied slot name. It is read by getDisplayName, findPropertyByName
     * and getCategorizableOrd, each falling back to the local slot name when the key is absent.
     */
    public static final String NIAGARA_VIRTUAL_SLOT_NAME = "nVirtualSN";
    /**
     * Boolean facet key. When true, getDisplayName treats the slot as frozen and skips the mix-in
     * lookups; updateActions strips it from the facets it caches.
     */
    public static final String NIAGARA_VIRTUAL_FROZEN = "nVirtualFroz";
    /**
     * Facet key naming the type of a nested virtual child. getDisplayName instantiates that type
     * to ask a mix-in for its display name.
     */
    public static final String NIAGARA_VIRTUAL_COMP_TYPE_SPEC = "nVirtualTS";
    /**
     * Bit that marks a slot as virtual. Checks mask the flags with it and compare for equality, so
     * only this one bit matters.
     */
    public static final int NIAGARA_VIRTUAL_SLOT_FLAG = 0x10000000;
    public static final char POST_ID_SEP = ';';
    public static final char PROP_FROZEN = 'f';
    public static final char PROP_DYNAMIC = 'd';

    public BIcon getIcon() {
        return (BIcon) get(icon);
    }

    public void setIcon(BIcon v) {
        set(icon, v, null);
    }

    public BNiagaraVirtualComponentInfo getNiagaraVirtualCompInfo() {
        return (BNiagaraVirtualComponentInfo) get(niagaraVirtualCompInfo);
    }

    public void setNiagaraVirtualCompInfo(BNiagaraVirtualComponentInfo v) {
        set(niagaraVirtualCompInfo, v, null);
    }

    /**
     * Routes through the action so the framework's invocation reaches
     * doNiagaraVirtualCompCheckActions; the same pattern holds for the other action wrappers
     * below.
     */
    public void niagaraVirtualCompCheckActions() {
        invoke(niagaraVirtualCompCheckActions, null, null);
    }

    public BValue getProxyActionDefault(BString parameter) {
        return invoke(getProxyActionDefault, parameter, null);
    }

    public void niagaraVirtualCompUpdateStatus() {
        invoke(niagaraVirtualCompUpdateStatus, null, null);
    }

    public void niagaraVirtualCompDeviceStatusChanged() {
        invoke(niagaraVirtualCompDeviceStatusChanged, null, null);
    }

    //region Type
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE;

    static {
        // The class is cached in componentClass so the lookup runs once. classForName with false
        // loads the named array class and returns its component type, which is this class.
        Class cls = BNiagaraVirtualComponent.componentClass;
        if (cls == null)
            cls = componentClass = classForName("[Lcom.tridium.nv.BNiagaraVirtualComponent;", false);
        // Registers the class with the type system; TYPE is what make's agent filter and getType
        // rely on.
        TYPE = Sys.loadType(cls);
    }

    //endregion Type
    //region BIAgent

    public static final BNiagaraVirtualComponent make(BTypeSpec type) {
        // Starts null so that any of the three caught lookup failures falls through to a plain
        // instance below.
        BNiagaraVirtualComponent virtualComponent = null;
        try {
            //Attempt to return the Niagara Virtual Agent for the type spec
            Type t = type.getResolvedType();
            // Resolves the type spec, asks the registry for agents on that type, keeps only those
            // that are this component type, and instantiates the default one. ModuleException,
            // TypeException and NoSuchAgentException are the only exceptions swallowed here. For
            // example, a spec whose type has no matching agent raises NoSuchAgentException, and
            // the caller gets a base BNiagaraVirtualComponent.
            virtualComponent = (BNiagaraVirtualComponent) Sys.getRegistry().getAgents(t.getTypeInfo()).filter(AgentFilter.is(BNiagaraVirtualComponent.TYPE)).getDefault().getInstance();
        } //If anything goes wrong, just return a base Virtual Component
        catch (ModuleException e) {
        } catch (TypeException e) {
        } catch (NoSuchAgentException e) {
        }
        if (virtualComponent == null)
            virtualComponent = new BNiagaraVirtualComponent();

        return virtualComponent;
    }

    //endregion BIAgent
    //region Framework
    public final Object fw(int id, Object a, Object b, Object c, Object d) {
        // Routes each recognised framework callback id to its private handler before the base
        // class sees it.
        switch (id) {
            case 2:
                fwChanged((Property) a, (Context) b);
                break;
            case 3:
                fwAdded((Property) a, (Context) b);
                break;
            case 4:
                fwRemoved((Property) a, (BValue) b, (Context) c);
                break;
            case 11:
                fwStarted();
                break;
            case 12:
                fwStopped();
                break;
            case 17:
                fwSubscribed();
                break;
            case 18:
                fwUnsubscribed();
                break;
        }
        // Every id, recognised or not, still reaches the superclass, so the base virtual-component
        // behaviour runs after the local handling.
        return super.fw(id, a, b, c, d);
    }

    /**
     * Every property is offered to addToPropHandler, which does all the filtering: running,
     * virtual flag, not an action or topic, not a component, not hidden.
     */
    private final void fwStarted() {
        //Scan all Properties and create Property Handlers for the Virtual ones
        Property[] props = getPropertiesArray();
        for (int i = 0; i < props.length; i++)
            addToPropHandler(props[i]);
    }

    private final void fwStopped() {
        //Stop and remove all Property Handlers.
        NiagaraVirtualPropertyHandler[] nvphClone = propertyHandlerArray.toArray();
        for (int i = 0; i < nvphClone.length; i++)
            nvphClone[i].stop();
        // Clears the array only after every handler has been stopped, so nothing is left holding a
        // subscription.
        propertyHandlerArray.clear();
    }

    /**
     * Nothing happens unless the component is running; handlers exist only then.
     */
    private final void fwSubscribed() {
        if (!isRunning()) {
            return;
        }

        //Submit a check for Actions
        getNiagaraVirtualGateway().getNiagaraVirtualPolicies().postAsync(new Invocation(this, niagaraVirtualCompCheckActions, null, null));

        //Subscribe the Property Handlers to their respective Remote Channel
        if (propertyHandlerArray.hasPropertyHandlers()) {
            // Works on a snapshot so that handlers added or removed meanwhile do not affect this
            // pass.
            NiagaraVirtualPropertyHandler[] nvphClone = propertyHandlerArray.toArray();
            for (int i = 0; i < nvphClone.length; i++)
                nvphClone[i].subscribed();

        } else {
            //If there are no property handlers, then clear the stale flag.
            getNiagaraVirtualCompInfo().setStatus(BStatus.makeStale(getNiagaraVirtualCompInfo().getStatus(), false));
        }

        //Update the Status
        niagaraVirtualCompUpdateStatus();
    }

    private final void fwUnsubscribed() {
        if (!isRunning()) {
            return;
        }

        //If there are no Property Handlers, mark as Stale
        if (!propertyHandlerArray.hasPropertyHandlers())
            getNiagaraVirtualCompInfo().setStatus(BStatus.makeStale(getNiagaraVirtualCompInfo().getStatus(), true));

        //Unsubscribe the Property Handlers of their respective Remote Channel
        unsubscribeHandlers();
    }

    /**
     * When running, a new property may get a handler. A proxied action named "set" also gets a
     * hidden companion slot named "set". When not running, only the virtual flags of a plain value
     * property are worked out.
     */
    private final void fwAdded(Property property, Context cx) {
        if (isRunning()) {
            //Create a Property Handler for the Property
            addToPropHandler(property);

            //If this property is a proxied "set" Action and there is no "set" slot yet, add one.
            if (property.isAction()) {
                BAction proxyAct = (BAction) get(property);
                if (proxyAct instanceof BVirtualAction) {
                    // The companion is added only when the proxied name is exactly "set" and no
                    // slot called "set" exists yet, so a repeated add does not duplicate it.
                    if (((BVirtualAction) proxyAct).getProxyActionName().equals("set") && get("set") == null) {
                        BTypeSpec tsOut = ((BVirtualAction) proxyAct).getReturnTypeSpec();
                        // A null type spec yields a null return type, and the same applies to the
                        // parameter type below; any other spec must resolve or this add throws.
                        Type retType = (tsOut.isNull()) ? null : tsOut.getResolvedType();

                        BTypeSpec tsIn = ((BVirtualAction) proxyAct).getParamTypeSpec();
                        Type parType = (tsIn.isNull()) ? null : tsIn.getResolvedType();

                        // The copy keeps the proxied name, display name, types, proxy flags and
                        // facets. Its slot flags are the source's flags with HIDDEN added and the
                        // virtual bit cleared. For example, flags of virtual|READONLY become
                        // READONLY|HIDDEN, so addToPropHandler never makes a handler for it.
                        add("set", new BVirtualAction(((BVirtualAction) proxyAct).getProxyActionName(),
                                        ((BVirtualAction) proxyAct).getProxyActionDisplayName(), retType, parType,
                                        ((BVirtualAction) proxyAct).getProxyActionFlags(),
                                        ((BVirtualAction) proxyAct).getFacets()),
                                (getFlags(property) | Flags.HIDDEN) & ~NIAGARA_VIRTUAL_SLOT_FLAG,
                                (getSlotFacets(property)), cx);
                    }
                }
            }
        } else {
            /* *
             * When a property is added while the Virtual Component is not running, its virtual flags are resolved here.
             * */
            // Skip over topics and actions
            if (property.isTopic() || property.isAction()) {
                // Topics and actions keep their flags unchanged.
                return;
            }

            // Determine if component property...
            BValue val = get(property);
            if (val.isComponent()) {
                // Component values are not handled as virtual properties, so their flags are left
                // alone.
                return;
            }

            // Else, resolve Virtual Property
            BFacets slotFacets = getSlotFacets(property);
            int originalFlags = getFlags(property);
            // NiagaraVirtualUtil derives the flags from the value, the current flags and the slot
            // facets, which already include the nVirtual marker from getSlotFacets.
            int newFlags = NiagaraVirtualUtil.getVirtualFlags(val, originalFlags, slotFacets);
            // setFlags runs only when the result differs, so an unchanged property causes no flag
            // update.
            if (newFlags != originalFlags) {
                setFlags(property, newFlags);
            }
        }
    }

    private final void fwRemoved(Property property, BValue oldValue, Context cx) {
        if (!isRunning()) {
            return;
        }

        //Stop the Property Handler
        NiagaraVirtualPropertyHandler nvph = propertyHandlerArray.findAndRemove(property);
        if (nvph != null)
            nvph.stop();
    }

    private final void fwChanged(Property property, Context cx) {
        //If the changed slot was from a read update, do not write back.
        //ALSO, if the slot is readonly, do not write back
        if (isRunning() && cx != NiagaraVirtualPropertyHandler.readUpdateContext && !property.isAction() && !property.isTopic() && Flags.isUserDefined1(this, property) && !Flags.isReadonly(this, property)) {
            // Ignore components
            BValue val = get(property);
            if (val.isComponent())
                return;

            if (property == niagaraVirtualCompInfo)
                getLog().error("Invalid State -> Attempting to write Virtual Comp Info!");

            //Prepare a Niagara Virtual Write
            NiagaraVirtualPropertyHandler handler = propertyHandlerArray.find(property);
            if (handler == null) {
                getLog().error("Could not perform Niagara Virtual Component write. Could not find Property Handler");
                return;
            }

            // A substitute value decides what is actually sent through nvWrite. A null result
            // stops the write, and that is recorded only at trace level.
            if (val instanceof BINiagaraVirtualPropertySubstitute) {
                val = ((BINiagaraVirtualPropertySubstitute) val).nvWrite(this);
                if (val == null) {
                    if (getLog().isTraceOn())
                        getLog().trace("Could not perform Niagara Virtual Component write. Could not get valid Property to write for INiagaraVirtualPropertySubstitute");
                    return;
                }
            }

            // Post the write
            getNiagaraVirtualGateway().getNiagaraVirtualPolicies().postAsync(new WriteRequest(this, handler, val));
        }
    }
    //endregion Framework

    //region Properties and Actions
    public final String getDisplayName(Slot slot, Context cx) {
        // Lookup order for virtual slots: the displayNames map, then a mix-in name for dynamic
        // slots, then the lexicon of the proxied type's module, then the proxied slot name itself.
        // Anything else, or any exception, falls back to the superclass.
        if (slot.isProperty() || slot.isAction()) {
            // niagaraVirtualCompInfo is excluded even though setMappedToNiagaraVirtual can give it
            // the virtual flag.
            if (slot != niagaraVirtualCompInfo && (getFlags(slot) & NIAGARA_VIRTUAL_SLOT_FLAG) == NIAGARA_VIRTUAL_SLOT_FLAG) {

                // A display name in the displayNames name map takes precedence
                Property displayNamesProp = getProperty("displayNames");
                // The type check guards the cast, so a property named displayNames that is not a
                // name map is ignored.
                if (displayNamesProp != null && displayNamesProp.getType().is(BNameMap.TYPE)) {
                    BNameMap nMap = (BNameMap) get(displayNamesProp);
                    BFormat result = nMap.get(slot.getName());
                    if (result != null)
                        return result.format(null, cx);
                }

                try {
                    //Attempt to fetch the proxied slot facet and proxied original value and use to populate display name
                    BFacets facets = getSlotFacets(slot);
                    // Slots without the frozen facet are treated as dynamic.
                    boolean isFrozen = facets.getb(NIAGARA_VIRTUAL_FROZEN, false);

                    //Fetch the proxied slot name for both frozen and dynamic
                    String pSn = facets.gets(NIAGARA_VIRTUAL_SLOT_NAME, slot.getName());
                    try {
                        // If parsing fails, pSn keeps the raw facet value, or the local slot name
                        // when the facet is absent.
                        pSn = VirtualSlotNameParser.make(SlotPath.unescape(pSn)).parsePartial().getSlotName();
                    } catch (Exception e) {
                    }

                    //Dynamic Limitations
                    if (!isFrozen) {
                        //Fetch the Input value
                        BValue slotV = get((Property) slot);
                        // For a nested virtual child the local value is only a proxy, so the
                        // mix-in is built from the child type recorded in the facets; an empty or
                        // unloadable spec skips this step.
                        if (slotV instanceof BNiagaraVirtualComponent) {
                            String sVType = facets.gets(NIAGARA_VIRTUAL_COMP_TYPE_SPEC, "");
                            if (sVType.length() > 0) {
                                try {
                                    Type ts = Sys.getType(sVType);
                                    BObject v = ts.getInstance();
                                    if (v instanceof BIMixIn)
                                        return ((BIMixIn) v).getDisplayNameInParent(cx);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // A dynamic slot whose local value is a mix-in names itself.
                            if (slotV instanceof BIMixIn)
                                return ((BIMixIn) slotV).getDisplayNameInParent(cx);
                        }
                    }

                    //Attempt to get a Lexicon universal proxy point name translation
                    try {
                        // The lexicon belongs to the module of the proxied component's type and is
                        // keyed by the proxied slot name. Any Throwable, including an unknown
                        // type, skips this step.
                        Type ts = Sys.getType(getNiagaraVirtualCompInfo().getTypeSpec());
                        Lexicon lex = Lexicon.make(ts.getModule().getModuleName(), cx);

                        String v = lex.get(pSn);
                        if (v != null)
                            return v;
                    } catch (Throwable t) {
                    }

                    //The last resort (whether frozen or dynamic), use the proxied slot name if the above attempts did not succeed
                    if (isFrozen)
                        return TextUtil.toFriendly(pSn);
                    else
                        return SlotPath.unescape(pSn);
                } catch (Exception e) {
                }
            }
        }
        return super.getDisplayName(slot, cx);
    }

    /**
     * Every facet read in this class goes through this override, so user-defined-1 slots always
     * report nVirtual=true alongside their stored facets.
     */
    public final BFacets getSlotFacets(Slot slot) {
        //Override to place a boolean in the returned facets of virtual slots
        BFacets facets = super.getSlotFacets(slot);
        if (Flags.isUserDefined1(this, slot))
            return BFacets.make(facets, NIAGARA_VIRTUAL, BBoolean.TRUE);
        else
            return facets;
    }
    //endregion

    //region Parent Rules
    public boolean isParentLegal(BComponent parent) {
        // Any parent is accepted.
        return true;
    }
    //endregion

    //region Niagara Virtual Handling

    private final void addToPropHandler(Property property) {
        // Handlers are created only while running, only for value properties carrying the virtual
        // bit, and only when the value is not a component and the slot is not hidden.
        if (isRunning()) {
            //Task should only perform on virtual-able facets
            if (!property.isAction() && !property.isTopic() && (getFlags(property) & NIAGARA_VIRTUAL_SLOT_FLAG) == NIAGARA_VIRTUAL_SLOT_FLAG) {
                //If the Virtual Property Value is not a Component (not supported in Niagara Virtual) and not
                // hidden from view, then create a Property Handler for it.
                if (!get(property).isComponent() && !Flags.isHidden(this, property)) {
                    try {
                        //If this is the first addition of a Property Handler, set Status
                        if (!propertyHandlerArray.hasPropertyHandlers()) {
                            // The first handler marks the component stale, and handler reads are
                            // then expected to clear it. The check and the add are separate locked
                            // calls on the handler array.
                            getNiagaraVirtualCompInfo().setStatus(BStatus.makeStale(getNiagaraVirtualCompInfo().getStatus(), true));
                        }

                        //Construct and add the Property Handler
                        propertyHandlerArray.add(NiagaraVirtualPropertyHandler.make(getStationAdapter(), this, property));
                    } catch (Exception e) {
                        getLog().error("Could not parse virtual slot path information", e);
                    }
                }
            }
        }
    }

    /**
     * Resolves the gateway at most once, under monitor, and caches it in gw. It tries the parent
     * virtual gateway first, and while running records that gateway's ORD in the info. Otherwise
     * it resolves the stored gateway ORD against the host. If both fail, gw stays null and the
     * next call tries again.
     */
    public final BNiagaraVirtualGateway getNiagaraVirtualGateway() {
        synchronized (monitor) {
            if (gw == null) {
                //If the Virtual Component has no parent Virtual Gateway, check if the Component Info Property is resolved
                // to a Gateway.
                gw = (BNiagaraVirtualGateway) getVirtualGateway();
                if (gw != null) {
                    if (isRunning())
                        getNiagaraVirtualCompInfo().setGateway(gw.getOrdInSession());
                } else if (!getNiagaraVirtualCompInfo().getGateway().isNull()) {
                    try {
                        // Resolution failures are only printed. The method then returns null, and
                        // helpers such as getStationAdapter and getComms dereference that result.
                        gw = (BNiagaraVirtualGateway) getNiagaraVirtualCompInfo().getGateway().get(getHost());
                    } catch (Exception e) {
                        System.out.println("Error attempting to resolve Niagara Virtual Gateway: " + getNiagaraVirtualCompInfo().getGateway() + "...");
                        e.printStackTrace();
                    }
                } else {
                    if (isRunning()) {
                        System.out.println("Could not resolve Niagara Virtual Gateway (ORD reference is NULL)");
                    }
                }
            }

            return gw;
        }
    }

    /**
     * One handler per virtual property; all access goes through its synchronized methods or
     * through snapshots.
     */
    private HandlerArray propertyHandlerArray;
    /**
     * Starts true and is cleared after the first fetch attempt that passes the licence and adapter
     * checks, whether or not that fetch succeeded.
     */
    private boolean actionFetchRequired;
    /**
     * Lock for gateway resolution and for both action-fetch paths.
     */
    private Object monitor;
    private boolean mappedToNiagaraVirtual;
    /**
     * Status read from a mapped virtual. It is guarded by the handler array's own lock, the same
     * one its synchronized methods use, and is null until the first mapped read.
     */
    private BStatus mappedStatus;

    private BNiagaraVirtualGateway gw;

    public final Log getLog() {
        // Needs the gateway to resolve, because the log comes from its station adapter.
        return getStationAdapter().getLog();
    }

    final void close() {
        // Closes each handler from a snapshot; the handlers remain in the array afterwards.
        NiagaraVirtualPropertyHandler[] handlers = propertyHandlerArray.toArray();
        for (int i = 0; i < handlers.length; i++)
            handlers[i].close();
    }

    /**
     * A locked list of property handlers. Every method synchronizes on the instance, and toArray
     * hands out typed copies so callers can loop without holding the lock.
     */
    private final static class HandlerArray {
        private final synchronized void add(NiagaraVirtualPropertyHandler nvph) {
            array.add(nvph);
        }

        private final synchronized NiagaraVirtualPropertyHandler findAndRemove(Property property) {
            // find is re-entered under the same lock, so the search and removal are atomic.
            NiagaraVirtualPropertyHandler nvph = find(property);
            if (nvph != null)
                array.remove(nvph);
            return nvph;
        }

        private final synchronized NiagaraVirtualPropertyHandler[] toArray() {
            // trim sizes the copy to its contents with the element class chosen in initFields,
            // which is what makes the cast to a handler array valid.
            return (NiagaraVirtualPropertyHandler[]) array.copy().trim();
        }

        private final synchronized void clear() {
            array.clear();
        }

        private final synchronized boolean hasPropertyHandlers() {
            boolean result = false;
            if (array.size() > 0)
                result = true;
            return result;
        }

        private final synchronized int size() {
            return array.size();
        }

        /**
         * A linear scan that matches on the identity of the Property, not its name.
         */
        private final synchronized NiagaraVirtualPropertyHandler find(Property property) {
            Iterator it = array.iterator();
            while (it.hasNext()) {
                NiagaraVirtualPropertyHandler nvph = (NiagaraVirtualPropertyHandler) it.next();
                if (nvph.getProperty() == property)
                    return nvph;
            }
            return null;
        }

        private Array array;

        private final void initFields() {
            Class cls = handlerClass;
            if (cls == null)
                cls = handlerClass = classForName("[Lcom.tridium.nv.NiagaraVirtualPropertyHandler;", false);
            array = new Array(cls);
        }

        static Class handlerClass;

        /**
         * Loads className and, when array is false, returns its component type. For example, an
         * array class name with false gives the element class. A missing class becomes
         * NoClassDefFoundError.
         */
        static Class classForName(String className, boolean array) {
            try {
                Class cls = Class.forName(className);
                if (array == false) cls = cls.getComponentType();
                return cls;
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

        private HandlerArray() {
            initFields();
        }
    }

    public final String getPointId() {
        // The remote slot ORD in string form identifies this component as a proxy-action parent.
        return getNiagaraVirtualCompInfo().getSlotOrd().toString();
    }

    public final BValue invokeAction(BVirtualAction action, BValue value) throws Exception {
        // The comms adapter carries out the remote invocation, and the label names the request for
        // its tracing.
        return getComms().invokeAction(this, action, value, "ProxyActionInvoke");
    }

    public final BValue doGetProxyActionDefault(BString data) throws Exception {
        if (getComms().isTraceOn())
            getComms().trace("getProxyActionDefault " + data);
        // data must name a slot on this component holding a BVirtualAction; the cast assumes it.
        BVirtualAction action = (BVirtualAction) get(data.toString());
        return getComms().getActionDefault(this,
                action,
                getDisplayName(null) + ": Niagara Virtual Proxy Action Default");
    }

    /**
     * A queued write of one property value. The coalesce key is the request itself, so two
     * requests match when they name the same component and handler name.
     */
    private final class WriteRequest implements Runnable, ICoalesceable {
        public final void run() {
            try {
                // The write targets the remote slot ORD plus the handler's name. On success the
                // handler records writeOk, so its write status and timing reflect the latest
                // result.
                getComms().write(getNiagaraVirtualCompInfo().getSlotOrd(),
                        handler.getName(), val,
                        getDisplayName(null) + ": Niagara Virtual Write");
                //Write was OK!
                handler.writeOk();
            } catch (Exception e) {
                // On failure the handler gets the exception message and the comms log gets the
                // full error.
                String handlerName = "";
                if (handler != null) {
                    handlerName = handler.getName();
                    handler.writeFail(e.getMessage());
                }
                getComms().error("Writing to Niagara Virtual Property: " + handlerName, e);
            }
        }

        public final boolean equals(Object obj) {
            if (obj == null)
                return false;
            else if (!(obj instanceof WriteRequest))
                return false;
            WriteRequest wr = (WriteRequest) obj;
            boolean result = false;
            // Equality ignores the value, so a newer edit of the same property equals an older
            // pending one.
            if (wr.handler.getName().equals(handler.getName()) && wr.vComp.equals(this.vComp))
                result = true;
            return result;
        }

        public final int hashCode() {
            // Computed once in the constructor from the same two inputs equals uses, so equal
            // requests hash alike.
            return hashCode;
        }

        public final ICoalesceable coalesce(ICoalesceable next) {
            // Keeps the newer request when two equal requests are merged.
            return next;
        }

        public final Object getCoalesceKey() {
            return this;
        }

        private WriteRequest(BNiagaraVirtualComponent vComp, NiagaraVirtualPropertyHandler handler, BValue val) {
            this.vComp = vComp;
            this.handler = handler;
            // A deep copy, so later local changes cannot alter a write that is already queued.
            this.val = val.newCopy(true);
            // XOR of the component hash and the handler name hash, matching the fields equals
            // compares.
            this.hashCode = vComp.hashCode() ^ handler.getName().hashCode();
        }

        private BNiagaraVirtualComponent vComp;
        private NiagaraVirtualPropertyHandler handler;
        private BValue val;
        private int hashCode;
    }

    public final void doNiagaraVirtualCompCheckActions() throws Exception {
        //Don't perform action discovery while not running!
        if (!isRunning()) {
            return;
        }

        synchronized (monitor) {
            if (actionFetchRequired) {
                //Only continue if licensed and the station adapter is enabled
                INiagaraVirtualStationAdapter adapter = getStationAdapter();
                // An unlicensed gateway, a disabled station or disabled virtuals return early and
                // leave actionFetchRequired set, so the fetch is retried on the next subscription.
                if (!getNiagaraVirtualGateway().isLicensed()) {
                    return;
                } else if (adapter.getStationStatus().isDisabled()) {
                    return;
                } else if (!adapter.isVirtualsEnabled()) {
                    return;
                }


                try {
                    BVirtualAction[] actions = getComms().loadActions(this, getDisplayName(null) + ": Niagara Virtual Get Actions");
                    //Update the Slots and the Cache
                    updateActions(actions);
                } catch (Exception e) {
                    getComms().error("Could not get Actions back from component", e);
                }
                // Cleared even when loadActions threw, so a failed fetch is not repeated by later
                // subscriptions; reloadActionsIfLoaded is the path that fetches again.
                actionFetchRequired = false;
            }
        }
    }

    final void reloadActionsIfLoaded() {
        synchronized (monitor) {
            // Runs only after a first fetch has been done, and leaves actionFetchRequired
            // unchanged, so it refreshes without replacing the first-fetch path.
            if (!actionFetchRequired) {
                //Only continue if licensed and the station adapter is enabled
                INiagaraVirtualStationAdapter adapter = getStationAdapter();
                if (!getNiagaraVirtualGateway().isLicensed()) {
                    return;
                } else if (adapter.getStationStatus().isDisabled()) {
                    return;
                } else if (!adapter.isVirtualsEnabled()) {
                    return;
                }

                try {
                    BVirtualAction[] actions = getComms().loadActions(this, getDisplayName(null) + ": Niagara Virtual Get Actions");
                    //Update the Slots and the Cache
                    updateActions(actions);
                } catch (Exception e) {
                    getComms().error("Could not get Actions back from component", e);
                }
            }
        }
    }

    /**
     * Brings the action slots in line with the fetched list and then writes a cache entry for
     * every fetched action.
     */
    private final void updateActions(final BVirtualAction[] actions) {
        if (getLog().isTraceOn()) {
            getLog().trace("updateActions - Virtuals - " + getSlotPathOrd());
        }

        // Display names are collected into this map and written back in one step after the loop.
        HashMap displayMap = NiagaraVirtualUtil.getDisplayNamesHashMap(this);
        boolean didSetAction = false;

        //Collects the Action slots, followed by the dynamic non-action slots, to define the new slot order
        Class cls = propertyClass;
        if (cls == null)
            cls = propertyClass = classForName("[Ljavax.baja.sys.Property;", false);
        // Holds the slots of this batch in the order received; existing and newly added action
        // slots both end up here.
        Array propertyArray = new Array(cls);

        for (int i = 0; i < actions.length; i++) {
            try {
                //If this is an Action, check the slot for existance first
                //If it is not there, add it to the Component, if it is there, then set it.
                Property slot = getProperty(actions[i].getProxyActionName());
                if (slot == null) {
                    //Add the slot
                    BSlotInfo info = new BSlotInfo();
                    info.setSlotName(actions[i].getProxyActionName());
                    info.setSlotDisplayName(BFormat.make(actions[i].getProxyActionDisplayName()));
                    info.setSlotFlags(actions[i].getProxyActionFlags());
                    info.setSlotType(BSlotType.action);
                    info.setReturnTypeSpec(actions[i].getReturnTypeSpec().toString());
                    BFacets facets = actions[i].getFacets();

                    //Determine if the Virtual Action should be added to the component
                    int flags = actions[i].getProxyActionFlags() | NIAGARA_VIRTUAL_SLOT_FLAG;
                    // If checkVirtualAdd refuses, slot stays null: no slot, no display name and no
                    // place in the ordering, although the cache entry is still written below.
                    if (checkVirtualAdd(info, actions[i], facets, flags))
                        slot = add(actions[i].getProxyActionName(), actions[i], flags, facets, null);
                } else {
                    set(actions[i].getProxyActionName(), actions[i]);
                    didSetAction = true;
                }

                //If the slot was added...
                if (slot != null) {
                    propertyArray.add(slot);

                    //Place the Display Name back into the Display Map
                    String displayName = actions[i].getProxyActionDisplayName();
                    // Empty display names are not stored, so an existing map entry for that slot
                    // stays as it was.
                    if (displayName.length() > 0)
                        displayMap.put(actions[i].getProxyActionName(), BFormat.make(displayName));
                }
            } catch (Exception e) {
                getLog().error("Could not add Proxy Action to Virtual", e);
            }
        }

        //Write the Niagara Virtual Display Names Table back to the component
        NiagaraVirtualUtil.setDisplayNames(this, displayMap);

        // Slots are reordered only when an existing action was replaced. The order is the fetched
        // actions first, in fetched order, then the dynamic non-action slots in their current
        // order.
        if (didSetAction) {
            //Append all dynamic non-action slots to the order list
            Property[] compProps = getDynamicPropertiesArray();
            for (int i = 0; i < compProps.length; i++) {
                if (!compProps[i].isAction())
                    propertyArray.add(compProps[i]);
            }

            final Property[] props = (Property[]) propertyArray.trim();

            //Sort the dynamic slots by their position in the order list
            Array ordArr = new Array(cls);
            ordArr.addAll(getDynamicPropertiesArray());
            // Each slot's rank is its index in props, or -1 when absent. For example, with props
            // [a1, a2, p1], comparing p1 with a1 gives i=2 and j=0, so the result is 1 and p1
            // sorts after a1.
            Array sorted = ordArr.sort((o1, o2) -> {
                int i = -1;
                int j = -1;

                for (int k = 0; k < props.length; k++) {
                    if (props[k] == o1)
                        i = k;
                    else if (props[k] == o2)
                        j = k;

                    if (i > -1 && j > -1)
                        break;
                }

                return (i > j) ? 1 : -1;
            });

            //Tell the component to reorder the slots
            reorder((Property[]) sorted.trim());
        }

        //Update the Cache for each Action
        BNiagaraVirtualCache cache = getNiagaraVirtualGateway().getNiagaraVirtualPolicies().getCache();
        for (int i = 0; i < actions.length; i++) {
            BSlotInfo info = new BSlotInfo();
            info.setSlotName(actions[i].getProxyActionName());
            info.setSlotDisplayName(BFormat.make(actions[i].getProxyActionDisplayName()));
            info.setSlotOrd(getNiagaraVirtualCompInfo().formSlotOrd(actions[i].getProxyActionName()));
            // The frozen marker becomes the isFrozen field and is stripped from the cached facets
            // below.
            info.setIsFrozen(actions[i].getFacets().getb(NIAGARA_VIRTUAL_FROZEN, false));
            info.setIsComponent(false);
            info.setSlotType(BSlotType.action);
            info.setIsNiagaraVirtual(false);
            Type pType = actions[i].getParameterType();
            if (pType != null)
                info.setTypeSpec(pType.toString());
            info.setFacets(BFacets.makeRemove(actions[i].getFacets(), NIAGARA_VIRTUAL_FROZEN));

            //Update the Flags so they are accurate
            info.setSlotFlags(info.getSlotFlags() | actions[i].getProxyActionFlags());
            Type pReturnType = actions[i].getReturnType();
            if (pReturnType != null)
                info.setReturnTypeSpec(pReturnType.toString());

            //Update the Cache
            BOrd ord = formVirtualOrd(SlotPath.unescape(actions[i].getProxyActionName()));
            cache.update(getStationAdapter().getStationName(), ord, info);
        }
    }

    /**
     * Merges the ghost badge into icon unless one of its ORDs already equals the badge's first
     * ORD. Calling it again on its own output therefore changes nothing.
     */
    private static final BIcon makeVirtualIcon(BIcon icon) {
        //Check if the Virtual Ghost Icon is contained in the Icon already
        //If not, return a new Icon with the Ghost Icon merged in.
        BOrd[] arr = icon.getOrdList().toArray();
        boolean hasGhost = false;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(GHOST_ICON.getOrdList().get(0))) {
                hasGhost = true;
                break;
            }
        }

        if (hasGhost == false)
            icon = BIcon.make(icon, GHOST_ICON);
        return icon;
    }

    final void makeIcon() {
        try {
            // Only the untouched default icon is replaced, by the proxied type's icon with the
            // ghost badge. Any failure, such as an unknown type spec, puts the default back.
            if (getIcon().equals(DEFAULT_ICON))
                setIcon(makeVirtualIcon(Sys.getType(getNiagaraVirtualCompInfo().getTypeSpec()).getInstance().getIcon()));
        } catch (Exception e) {
            setIcon(DEFAULT_ICON);
        }
    }
    //endregion

    //region SpyPage
    public void spy(SpyWriter writer) throws Exception {
        // The virtual information is written before the base spy output.
        spyInfo(writer);
        super.spy(writer);
    }

    public final void spyInfo(SpyWriter writer) throws Exception {
        writer.startProps("Niagara Virtual Component Information");
        BNiagaraVirtualComponentInfo info = getNiagaraVirtualCompInfo();
        writer.prop("Virtual Status", info.getStatus());
        writer.prop("Type Specification", info.getTypeSpec());
        writer.prop("Slot ORD", info.getSlotOrd());
        writer.prop("Last Failure Cause", info.getLastFailureCause());
        writer.endProps();

        writer.startTable(true);
        // The title spans 9 columns, one for each header below.
        writer.trTitle("Fox Point Channel Subscriptions", 9);
        writer.w("<tr>");
        writer.th("Name");
        writer.th("Type");
        writer.th("Message Id");
        writer.th("Last Read");
        writer.th("Last Write");
        writer.th("Subscription State");
        writer.th("Subscription Status");
        writer.th("Read Status");
        writer.th("Write Status");
        writer.w("</tr>");
        NiagaraVirtualPropertyHandler[] nvphArr = propertyHandlerArray.toArray();
        for (int i = 0; i < nvphArr.length; i++) {

            StringBuffer sb = new StringBuffer();
            sb.append("<tr");
            //Add the Background Color based off the Status if present
            try {
                // The colour type is looked up by name and its toHtmlString is called through
                // reflection, so this class references no colour class directly. The decoded
                // colour is the fallback handed to getBackgroundColor. Any failure leaves the row
                // without a bgcolor.
                BSimple color = (BSimple) ((BSimple) Sys.getType("gx:Color").getInstance()).decodeFromString("#90ee90");
                color = nvphArr[i].getOverallStatus().getBackgroundColor(color);
                Method m = color.getClass().getMethod("toHtmlString", new Class[]{});
                String res = m.invoke(color).toString();
                if (res != null)
                    sb.append(" bgcolor='").append(res).append("'");
            } catch (Exception e) {
            }
            sb.append(">");
            writer.w(sb.toString());

            sb = new StringBuffer();
            // The link target is the raw property name, used as a relative link.
            sb.append("<a href='").append(nvphArr[i].getProperty().getName()).append("'>");
            sb.append(nvphArr[i].getName());
            sb.append("</a>");

            String lastRead = "-";
            // Zero ticks means never read and shows "-". Otherwise the elapsed time since the read
            // is shown as a relative time, and the write column below works the same way.
            long lastReadTicks = nvphArr[i].getLastReadTicks();
            if (lastReadTicks != 0L)
                lastRead = BRelTime.toString(Clock.ticks() - lastReadTicks);
            String lastWrite = "-";
            long lastWriteTicks = nvphArr[i].getLastWriteTicks();
            if (lastWriteTicks != 0L)
                lastWrite = BRelTime.toString(Clock.ticks() - lastWriteTicks);

            writer.td(sb.toString());
            writer.td(nvphArr[i].getProperty().getType());
            writer.td(new Integer(nvphArr[i].getMessageId()));
            writer.td(lastRead);
            writer.td(lastWrite);
            writer.td(nvphArr[i].getSubscriptionState());
            writer.td(nvphArr[i].getSubscriptionStatus());
            writer.td(nvphArr[i].getReadStatus());
            writer.td(nvphArr[i].getWriteStatus());
            writer.w("</tr>");
        }
        writer.endTable();
    }
    //endregion SpyPage

    //region Status
    public BStatus getStatus() {
        return getNiagaraVirtualCompInfo().getStatus();
    }

    /**
     * Recomputes the status from the adapter, the handlers and the mapped status, then stores it
     * in the info.
     */
    public final void doNiagaraVirtualCompUpdateStatus() {
        //Circular Override on the Niagara Virtual Related Flags based off the State of the Adapter
        INiagaraVirtualStationAdapter adapt = getStationAdapter();
        BStatus adaptStatus = adapt.getStationStatus();

        if (!adapt.isVirtualsEnabled()) {
            // Disabled virtuals make the adapter status disabled, and that bit flows into every
            // aggregate below.
            adaptStatus = BStatus.makeDisabled(adaptStatus, true);
        }

        //If Adaptation Layer is down or fault, update Virtual Last Failure Cause
        if ((adaptStatus.isDown() || adaptStatus.isFault())) {
            //Set the Last Failure Cause for this communication attempt
            StringBuffer sb = new StringBuffer();
            sb.append("Station Err: (");
            sb.append(Sys.getStation().getStationName());
            sb.append(" -> ");
            sb.append(adapt.getStationName());
            sb.append(") ");
            sb.append(adaptStatus.toString());
            getNiagaraVirtualCompInfo().setLastFailureCause(sb.toString());
        }

        BStatus aggStatus;

        // With handlers, the aggregate is the bitwise OR of the adapter bits and every handler's
        // overall bits. For example, an ok adapter with one stale handler gives stale.
        if (propertyHandlerArray.hasPropertyHandlers()) {
            NiagaraVirtualPropertyHandler[] nvphArr = propertyHandlerArray.toArray();
            int bits = 0;
            for (int i = 0; i < nvphArr.length; i++) {
                bits |= nvphArr[i].getOverallStatus().getBits();
            }

            aggStatus = BStatus.make(adaptStatus.getBits() | bits);
        } else {
            // Without handlers, stale and fault survive only from the info's existing status,
            // which is where fwSubscribed, fwUnsubscribed, discoveryFail and discoveryOk record
            // them.
            aggStatus = adaptStatus;

            //Copy over the Virtual's Status if it is stale or fault
            if (getNiagaraVirtualCompInfo().getStatus().isStale())
                aggStatus = BStatus.makeStale(aggStatus, true);
            if (getNiagaraVirtualCompInfo().getStatus().isFault())
                aggStatus = BStatus.makeFault(aggStatus, true);
        }

        //Merge statuses if mapped to Niagara Virtual component
        if (mappedToNiagaraVirtual && !aggStatus.isDisabled() && !aggStatus.isStale() && !aggStatus.isDown() && !aggStatus.isFault()) {
            synchronized (propertyHandlerArray) {
                if (mappedStatus != null) {
                    aggStatus = BStatus.make(aggStatus.getBits() | mappedStatus.getBits());
                    aggStatus = BStatus.makeOverridden(aggStatus, true);
                }
            }
        }

        // Set the status
        getNiagaraVirtualCompInfo().setStatus(aggStatus);
    }

    public final void doNiagaraVirtualCompDeviceStatusChanged() {
        //If status is fault, call unsubscribe on all properties
        INiagaraVirtualStationAdapter adapt = getStationAdapter();
        BStatus adaptStatus = adapt.getStationStatus();
        //If the adapter is down, cease discovery.
        if (adaptStatus.isDown() || adaptStatus.isFault() || adaptStatus.isDisabled() || !getNiagaraVirtualGateway().isRunning() || !adapt.isVirtualsEnabled()) {
            unsubscribeHandlers();
        } else {
            //Update the Status of the Device
            niagaraVirtualCompUpdateStatus();
        }
    }

    /**
     * The handlers are unsubscribed from a snapshot before the status is recomputed, so the new
     * status reflects them.
     */
    final void unsubscribeHandlers() {
        //Unsubscribe all Property Handlers
        NiagaraVirtualPropertyHandler[] nvphClone = propertyHandlerArray.toArray();
        for (int i = 0; i < nvphClone.length; i++)
            nvphClone[i].unsubscribed();

        //Update the Status of the Device
        niagaraVirtualCompUpdateStatus();
    }

    final void discoveryFail(String reason, boolean isDown) {
        // Fault is set only when isDown. With no handlers, that fault then survives into the
        // aggregate built by unsubscribeHandlers.
        if (isDown) {
            getNiagaraVirtualCompInfo().setStatus(BStatus.makeFault(getNiagaraVirtualCompInfo().getStatus(), true));
        }

        //Set Status info on this Virtual Component
        getNiagaraVirtualCompInfo().setLastFailureCause(reason);

        // Unsubscribe and refresh status
        unsubscribeHandlers();
    }

    final void discoveryOk() {
        // With handlers present, fault comes from their bits in doNiagaraVirtualCompUpdateStatus,
        // so only a handler-less component clears the stored fault here.
        if (!propertyHandlerArray.hasPropertyHandlers()) {
            //If there are no property handlers, clear the fault flag.
            getNiagaraVirtualCompInfo().setStatus(BStatus.makeFault(getNiagaraVirtualCompInfo().getStatus(), false));
        }
    }
    //endregion Status

    //region String Rep
    public String toString(Context context) {
        return getNiagaraVirtualCompInfo().toString(context);
    }
    //endregion String Rep

    //region Categorizable
    public final BOrd getCategorizableOrd() {
        //Send back the Virtual Resolvable Path
        BOrd navOrd = getNavOrd();
        // A component without a nav ORD returns BOrd.NULL.
        if (navOrd == null)
            return BOrd.NULL;

        OrdQuery[] queryArr = navOrd.parse();

        try {
            for (int i = 0; i < queryArr.length; i++) {
                if (queryArr[i] instanceof VirtualPath) {
                    VirtualPath vPath = (VirtualPath) queryArr[i];
                    StringBuffer priOrd = new StringBuffer();
                    BNiagaraVirtualComponent parent = getNiagaraVirtualGateway().getRootComponent();
                    for (int u = 0; u < vPath.depth(); u++) {
                        String name = vPath.nameAt(u);

                        // Empty segments are skipped, so repeated or leading slashes add nothing.
                        if (name.length() > 0) {
                            priOrd.append("/");

                            String encName = SlotPath.escape(name);
                            // Each name is escaped to find the child under the current parent, and
                            // the proxied name comes from the parent's facets for that child's
                            // slot. For example, "/a/b" whose slots record "x" and "y" becomes
                            // "/x/y".
                            BNiagaraVirtualComponent niagaraVirtualComponent = (BNiagaraVirtualComponent) parent.get(encName);
                            Property sProp = niagaraVirtualComponent.getPropertyInParent();
                            BFacets facets = parent.getSlotFacets(sProp);
                            String sSlotPath = facets.gets(NIAGARA_VIRTUAL_SLOT_NAME, niagaraVirtualComponent.getName());
                            priOrd.append(SlotPath.unescape(sSlotPath));
                            parent = niagaraVirtualComponent;
                        }
                    }

                    queryArr[i] = new VirtualPath(priOrd.toString());
                }
            }
        } catch (Exception e) {
            // On failure the query being rebuilt keeps its original value, and the ORD is still
            // returned.
            getLog().error("Error parsing Niagara Virtual Component Categorizable ORD", e);
        }
        return BOrd.make(queryArr);
    }
    //endregion Categorizable

    //region BIFormatPropertyHandler
    public final Property getFormatPropertyByName(String unEncodedName) {
        //Send back the Property purely by its tostring name (Frozen/Dynamic).

        //Return null if the unEncodedName is zero length
        if (unEncodedName.length() <= 0)
            return null;

        Property prop = findPropertyByName(unEncodedName);

        //Let the component space's LoadCallbacks load the slot, if there are any
        BComponentSpace space = getComponentSpace();
        LoadCallbacks space_lcb = (space != null) ? space.getLoadCallbacks() : null;

        if (space != null && space_lcb != null) {
            Slot slot = space_lcb.loadSlot(this, unEncodedName);
            if (slot != null && slot instanceof Property) {
                prop = (Property) slot;
            }
        }

        //If still not found, load the slots and search again
        if (prop == null) {
            loadSlots();
            prop = findPropertyByName(unEncodedName);
        }
        return prop;
    }

    private final Property findPropertyByName(String unEncodedName) {
        Property[] props = getPropertiesArray();
        try {
            for (int i = 0; i < props.length; i++) {
                // Only dynamic value properties with the virtual bit are considered. The name must
                // equal the nVirtualSN facet exactly, or the local name when that facet is absent.
                if (!props[i].isFrozen() && !props[i].isAction() && !props[i].isTopic() && (getFlags(props[i]) & NIAGARA_VIRTUAL_SLOT_FLAG) == NIAGARA_VIRTUAL_SLOT_FLAG) {
                    BFacets facets = getSlotFacets(props[i]);
                    String pSn = facets.gets(NIAGARA_VIRTUAL_SLOT_NAME, props[i].getName());
                    if (pSn.equals(unEncodedName))
                        return props[i];
                }
            }
        } catch (Exception e) {
            getLog().error("Could not decode format value", e);
        }
        return null;
    }

    public final BValue getFormatValue(String propertyName) {
        //Send back the value purely by its toString name (Frozen/Dynamic), based off getFormatPropertyByName()
        Property prop = getFormatPropertyByName(propertyName);

        // Returns null when no property matches.
        if (prop != null)
            return get(prop);

        return null;
    }

    public final int getVirtualPropertySize() {
        // Counts handlers, not virtual slots, so hidden or component slots are not included.
        return propertyHandlerArray.size();
    }
    //endregion BIFormatPropertyHandler

    //region Virtual Utilities
    public final BOrd getVirtualOrd() {
        // The slot path is unescaped before it becomes a VirtualPath.
        return BOrd.make(new VirtualPath(SlotPath.unescape(toPathString())));
    }

    public final BOrd formVirtualOrd(String slotName) {
        String vOrd = getVirtualOrd().toString();
        // A separator is added only when one is missing. For example, ".../b" with "out" becomes
        // ".../b/out", and ".../" with "out" becomes ".../out".
        if (!vOrd.endsWith("/"))
            vOrd = vOrd.concat("/").concat(slotName);
        else
            vOrd = vOrd.concat(slotName);
        return BOrd.make(vOrd);
    }

    public final String getTypeSpec() {
        return getNiagaraVirtualCompInfo().getTypeSpec();
    }

    public final INiagaraVirtualStationAdapter getStationAdapter() {
        return getNiagaraVirtualGateway().getStationAdapter();
    }

    public final INiagaraVirtualCommsAdapter getComms() {
        return getNiagaraVirtualGateway().getComms();
    }

    public final boolean checkVirtualAdd(BSlotInfo info, BValue value, BFacets facets, int flags) {
        // Px view values are refused before the hook is asked.
        if (value.getType().is(BPxView.TYPE)) {
            return false;
        } else {
            return doCheckVirtualAdd(info, value, facets, flags);
        }
    }

    /**
     * Override this method to prevent slots from being added
     */
    public boolean doCheckVirtualAdd(BSlotInfo info, BValue value, BFacets facets, int flags) {
        return true;
    }
    //endregion Virtual Utilities

    //region Mapped to Niagara Virtual Status
    final void setMappedToNiagaraVirtual(boolean mapped) {
        // Mapping puts the virtual bit on niagaraVirtualCompInfo, which getDisplayName excludes
        // explicitly. Unmapping only clears the field and leaves that bit in place.
        this.mappedToNiagaraVirtual = mapped;
        if (mapped)
            setFlags(niagaraVirtualCompInfo, getFlags(niagaraVirtualCompInfo) | NIAGARA_VIRTUAL_SLOT_FLAG);
    }

    /**
     * Only a mapped component takes the cause and status. A non-empty cause replaces the local
     * one, and the status is stored under the handler array's lock for
     * doNiagaraVirtualCompUpdateStatus to merge; the status is not recomputed here.
     */
    final void readOkMappedVirtualInfo(BNiagaraVirtualComponentInfo compInfo) {
        if (getComms().isTraceOn()) {
            getComms().trace("Called readOkMappedVirtualInfo: " + getVirtualOrd());
        }
        if (mappedToNiagaraVirtual) {
            if (compInfo.getLastFailureCause().length() > 0)
                getNiagaraVirtualCompInfo().setLastFailureCause(compInfo.getLastFailureCause());
            synchronized (propertyHandlerArray) {
                mappedStatus = compInfo.getStatus();
            }
        }
    }
    //endregion Mapped to Niagara Virtual Status

    //region Load Resources
    private final void initFields() {
        propertyHandlerArray = new BNiagaraVirtualComponent.HandlerArray();
        actionFetchRequired = true;
        monitor = new Object();
        mappedToNiagaraVirtual = false;
    }

    /**
     * Same contract as HandlerArray.classForName: with false the named array class is reduced to
     * its component type, and a missing class becomes NoClassDefFoundError.
     */
    static Class classForName(String className, boolean array) {
        try {
            Class cls = Class.forName(className);
            if (array == false) cls = cls.getComponentType();
            return cls;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public BNiagaraVirtualComponent() {
        initFields();
    }

    /**
     * Classes looked up once through classForName and reused by the static initialiser and by
     * updateActions.
     */
    static Class componentClass;
    static Class propertyClass;
    //endregion Load Resources
}
