/*
 * Abstract store of slot information for virtual ords, keyed by station name, that must sit under
 * a cache policy and reaches the shared policies object through that parent. Lookup first asks the
 * subclass's doLookup and, on a miss, decodes the slot information from the ord's virtual path.
 * The clear action is routed by post onto the policies' async queue. The removeFromCache action
 * takes a component carrying a station name and an ord list. queryCacheInfo turns one station's
 * cached entries into a table of strings.
 */
package com.tridium.nv.cache;

import com.tridium.data.BDataTable;
import com.tridium.nv.BNiagaraVirtualPolicies;
import com.tridium.nv.BSlotInfo;
import com.tridium.nv.BSlotType;
import com.tridium.nv.NiagaraVirtualUtil;
import com.tridium.nv.VirtualSlotNameParser;

import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.virtual.VirtualPath;

public abstract class BNiagaraVirtualCache
  extends BComponent
{

  public void clear() { invoke(clear, null, null); }

  public static final Action clear = newAction(144, null);

  public void removeFromCache(BComponent arg) { invoke(removeFromCache, arg, null); }

  public static final Action removeFromCache = newAction(Flags.HIDDEN, new BComponent(), null);

  public BString getStationNames() { return (BString) invoke(getStationNames, null, null); }

  public static final Action getStationNames = newAction(Flags.HIDDEN, null);

  //region Type

  //TYPE
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualCache.class);

  //endregion Type

  //region Icon

  /**
   * Get the icon for this type.
   */
  @Override
  public final BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("database.png");

  //endregion Icon

  //region Containment

  /**
   * Only a BNiagaraVirtualCachePolicy may be the parent.
   */
  @Override
  public final boolean isParentLegal(BComponent c) { return c instanceof BNiagaraVirtualCachePolicy; }

  @Override
  public IFuture post(Action action, BValue arg, Context context)
  {
    // Clear is handed to the policies object as an Invocation and runs there, so the caller gets
    // no future back; every other action takes the default path.
    if (action == clear)
    {
      getVirtualPolicies().postAsync(new Invocation(this, action, arg, context));
      return null;
    }
    else
      return super.post(action, arg, context);
  }

  //endregion Containment

  //region Action Implementations

  protected final BNiagaraVirtualPolicies getVirtualPolicies() { return ((BNiagaraVirtualCachePolicy)getParent()).getVirtualPolicies(); }

  /**
   * Both slots are read by name from the argument; if either is absent the action throws instead
   * of removing anything.
   */
  public final void doRemoveFromCache(BComponent arg) throws Exception
  {
    BString stationName = (BString)arg.get("stationName");
    BOrdList vOrds = (BOrdList)arg.get("vOrds");

    if ((stationName != null) && (vOrds != null))
      remove(stationName.getString(), vOrds.toArray());
    else throw new Exception("Invalid Remove From Cache Action Call!");
  }

  /**
   * The policies' station names come back as one comma-separated string, e.g. stations a and b
   * give "a,b".
   */
  public final BString doGetStationNames() { return BString.make(TextUtil.join(getVirtualPolicies().getStationNames(), ',')); }

  /**
   * The first column is the ord path and the rest follow the property order of a fresh BSlotInfo;
   * rows are filled positionally, so every cached BSlotInfo must list its properties in that same
   * order.
   */
  public static final BITable queryCacheInfo(OrdTarget target, BString stationName)
  {
    BNiagaraVirtualCache cache = (BNiagaraVirtualCache) target.get();
    CachedSlotInfo[] slotInfos = cache.lookup(stationName.getString());
    BDataTable dt = new BDataTable();
    Property p;
    dt.addColumn("path", BString.TYPE, 0, BFacets.NULL);
    SlotCursor c = new BSlotInfo().getProperties();
    while (c.next())
    {
      p = c.property();
      dt.addColumn(p.getName(), BString.TYPE, p.getDefaultFlags(), p.getFacets());
    }
    dt.startRows();
    for (int i = 0; i < slotInfos.length; i++)
    {
      dt.startRow();
      dt.set(slotInfos[i].vOrd.toString(), BFacets.NULL);
      c = slotInfos[i].info.getProperties();
      while(c.next())
      {
        BString val;
        // Flags are shown as their display text rather than the raw integer.
        if (c.property() == BSlotInfo.slotFlags)
          val = BString.make(Flags.toDisplayString(c.getInt(), null));
        else
          val = BString.make(c.get().toString());
        dt.set(val, BFacets.NULL);
      }
      dt.endRow();
    }
    return dt;
  }

//endregion Action Implementations

  //region API

  /**
   * Looks up the slot info for a virtual {@link BOrd}; if it is not cached,
   * the slot info is decoded from the ord's path.
   */
   public final BSlotInfo lookup(String stationName, BOrd vOrd)
    throws Exception
  {
    // A hit is returned directly; the decoded fallback below is not written back through update.
    BSlotInfo slot = doLookup(stationName, vOrd);

    if (slot == null)
    {
      //decode the slot info from the ord's virtual path
      VirtualPath vp = NiagaraVirtualUtil.toVirtualPath(vOrd);
      // An ord that gives no virtual path is an error, while a path that later fails to parse just
      // yields null.
      if (vp == null) throw new Exception("Invalid ORD. Could not decode for Virtual Cache Lookup!");
      String pathName = NiagaraVirtualUtil.getPathNameFromVirtualPath(vp);
      try
      {
        VirtualSlotNameParser vs = VirtualSlotNameParser.make(pathName).parse();

        slot = new BSlotInfo();
        slot.setSlotName(vs.getSlotName());
        slot.setIsFrozen(vs.isFrozen());
        slot.setIsComponent(vs.isComponent());
        // Writability comes from the nVirtualW facet, default false, and only for non-component
        // slots.
        if (!slot.getIsComponent())
          slot.setIsWritable(vs.getFacets().getb("nVirtualW", false));
        slot.setSlotType(vs.isAction() ? BSlotType.action : BSlotType.property);
        slot.setTypeSpec(vs.getTypeSpec());
        slot.setFacets(vs.getFacets());
        // Parsed flags are OR-ed onto the flags a new BSlotInfo already has.
        slot.setSlotFlags(slot.getSlotFlags() | vs.getFlags());
        slot.setReturnTypeSpec(vs.getReturnTypeSpec());
      } catch(Exception e) { slot = null; }
    }
    return slot;
  }
  /**
   * Returning null sends lookup to the path-decoding fallback.
   */
  public abstract BSlotInfo doLookup(String stationName, BOrd vOrd)
    throws Exception;
  protected abstract CachedSlotInfo[] lookup(String stationName);
  public abstract void update(String stationName, BOrd vOrd, BSlotInfo slot);
  public abstract void remove(String stationName, BOrd[] vOrds);
  public abstract void doClear()
    throws Exception;

  /**
   * Pairs a virtual ord with its slot info so a station's entries can be returned as one array.
   */
  protected final static class CachedSlotInfo
  {
    protected CachedSlotInfo(BOrd vOrd, BSlotInfo slot)
    {
      this.vOrd = vOrd;
      info = slot;
    }

    BOrd vOrd;
    BSlotInfo info;
  }

  //endregion API

}
