package com.tridium.nv.cache;

import com.tridium.nv.BSlotInfo;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNullCache
  extends BNiagaraVirtualCache
{

//region Generated code - DO NOT MODIFY BELOW THIS LINE

/*+ @generated +*/
  public static final Type TYPE = Sys.loadType(BNullCache.class);

  @Override
  public final Type getType() { return TYPE; }

/*- @generated -*/

//endregion Generated code - DO NOT MODIFY ABOVE THIS LINE

  public final BSlotInfo doLookup(String stationName, BOrd vOrd) throws Exception { return null; }

  public final CachedSlotInfo[] lookup(String stationName) { return new CachedSlotInfo[0]; }

  public final void update(String stationName, BOrd vOrd, BSlotInfo slot) { }

  public final void remove(String stationName, BOrd[] vOrds) { }

  public final void doClear() throws Exception { }

}
