/*
 * Holds one archived cache record: a station name, a virtual ord and the slot info recorded for
 * that ord, normally built through make.
 */
package com.tridium.nv.cache;

import com.tridium.nv.BSlotInfo;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNvaEntry
  extends BStruct
{


//region Properties

  public final String getStationName() { return getString(stationName); }
  public final void setStationName(String v) { setString(stationName, v, null); }

  public static final Property stationName = newProperty(0, "", null);

  public final BOrd getVirtualOrd() { return (BOrd) get(virtualOrd); }
  public final void setVirtualOrd(BOrd v) { set(virtualOrd, v, null); }

  /**
   * Defaults to BOrd.NULL, so an entry not filled in through make has no real ord.
   */
  public static final Property virtualOrd = newProperty(0, BOrd.NULL, null);

  public final BSlotInfo getSlotInfo() { return (BSlotInfo) get(slotInfo); }
  public final void setSlotInfo(BSlotInfo v) { set(slotInfo, v, null); }

  public static final Property slotInfo = newProperty(0, new BSlotInfo(), null);

//endregion Properties

//region Type

//TYPE
  @Override
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNvaEntry.class);

//endregion Type

  public final static BNvaEntry make(String stationName, BOrd vOrd, BSlotInfo slotInfo)
  {
    BNvaEntry entry = new BNvaEntry();
    entry.setStationName(stationName);
    entry.setVirtualOrd(vOrd);
    // The entry keeps a copy of the given slot info, so later changes to the caller's object do
    // not alter it; slotInfo must not be null.
    entry.setSlotInfo((BSlotInfo) slotInfo.newCopy(true));
    return entry;
  }
}
