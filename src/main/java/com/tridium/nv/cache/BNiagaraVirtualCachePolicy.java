package com.tridium.nv.cache;

import com.tridium.nv.BNiagaraVirtualPolicy;

import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class BNiagaraVirtualCachePolicy
  extends BNiagaraVirtualPolicy
{

//region Properties

  public final BTypeSpec getCacheType() { return (BTypeSpec) get(cacheType); }
  public final void setCacheType(BTypeSpec v) { set(cacheType, v, null); }

  /**
   * The facet limits choices to NiagaraVirtualCache types, which checkCacheType casts to
   * BNiagaraVirtualCache.
   */
  public static final Property cacheType = newProperty(0, BTypeSpec.make("niagaraVirtual:DefaultNiagaraVirtualCache"), BFacets.make("targetType", BString.make("niagaraVirtual:NiagaraVirtualCache")));

  public final BNiagaraVirtualCache getCache() { return (BNiagaraVirtualCache) get(cache); }
  public final void setCache(BNiagaraVirtualCache v) { set(cache, v, null); }

  public static final Property cache = newProperty(0, new BDefaultNiagaraVirtualCache(), null);

//endregion Properties

//region Type

//TYPE
  @Override
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualCachePolicy.class);

//endregion Type

  //region Naming

  /**
   * Name of this policy.
   */
  @Override
  public final String getPolicyName() {
    return "cachePolicy";
  }

  //endregion Naming

//Lifecycle

  @Override
  public final void policiesServiceStarted() throws Exception {
    checkCacheType();
  }

  /**
   * This ensures that the cache type and cache agree.  If they do not, then the cache type is used to
   * instantiate the cache.
   */
  @Override
  public final void changed(Property property, Context context)
  {
    // Only reacts once running; before start, policiesServiceStarted performs the same check.
    if (isRunning() && (property == cacheType))
      checkCacheType();
  }

  /**
   * Replaces the cache with a new instance of the configured type whenever the current cache's
   * type differs, which drops any entries it held.
   */
  private final void checkCacheType() {
    if (!getCacheType().getResolvedType().equals(getCache().getType()))
      setCache((BNiagaraVirtualCache) getCacheType().getInstance());
  }
}
