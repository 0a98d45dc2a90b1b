package com.tridium.nv;

import com.tridium.nv.cache.BNiagaraVirtualCache;
import com.tridium.nv.cache.BNiagaraVirtualCachePolicy;

import javax.baja.driver.BNetworkExt;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BIService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BNiagaraVirtualPolicies is a service that supervises how NiagaraVirtuals
 * provide a client view of a server station
 *
 *
 */
public abstract class BNiagaraVirtualPolicies
  extends BNetworkExt
  implements BIService, BIStatus
{
  /*-
  class BNiagaraVirtualPolicies
  {
    properties
    {
      cachePolicy : BNiagaraVirtualCachePolicy
        default {[ new BNiagaraVirtualCachePolicy() ]}
        flags { }
        // The cache policy
    }

    actions { }

    topics { }

  }
  -*/
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "cachePolicy"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cachePolicy} property.
   * The cache policy
   * @see com.tridium.nv.BNiagaraVirtualPolicies#getCachePolicy
   * @see com.tridium.nv.BNiagaraVirtualPolicies#setCachePolicy
   */
  public static final Property cachePolicy = newProperty(0, new BNiagaraVirtualCachePolicy(), null);

  /**
   * Get the {@code cachePolicy} property.
   * The cache policy
   * @see com.tridium.nv.BNiagaraVirtualPolicies#cachePolicy
   */
  public BNiagaraVirtualCachePolicy getCachePolicy() { return (BNiagaraVirtualCachePolicy)get(cachePolicy); }

  /**
   * Set the {@code cachePolicy} property.
   * The cache policy
   * @see com.tridium.nv.BNiagaraVirtualPolicies#cachePolicy
   */
  public void setCachePolicy(BNiagaraVirtualCachePolicy v) { set(cachePolicy, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Return the Type for instances of this class.
   */
  public Type getType() { return TYPE; }
/**
   * The Type singleton for this class.
   */
  public static final Type TYPE = Sys.loadType(class_("[Lcom.tridium.nv.BNiagaraVirtualPolicies;", false));

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/*
  ======================================================================
  public Methods
*/


  public final Type[] getServiceTypes() { return new Type[] { getType() }; }
  /**
   * Automatically adds in any policy instances that are not already defined.
   */
  public final void serviceStarted()
    throws Exception
  {
    // The license result is cached here once per start, so isLicensed reflects the state at the
    // last serviceStarted, not a live check.
    licensed = checkLicense();
    
    // Existing policy children are captured before any are added, so policies created below are
    // not in this array and are not started twice.
    BNiagaraVirtualPolicy[] vps = (BNiagaraVirtualPolicy[])getChildren(policyClass);
    // Every concrete policy type in the registry gets a chance to be added, so installing a new
    // policy module adds its child on the next start.
    TypeInfo[] policyInfos = Sys.getRegistry().getConcreteTypes(BNiagaraVirtualPolicy.TYPE.getTypeInfo());
    
    for(int i = 0; i < policyInfos.length; i++)
    {
      BNiagaraVirtualPolicy policy = (BNiagaraVirtualPolicy)policyInfos[i].getInstance();
      
      // Child slot names are the escaped policy names; the match below compares against the
      // escaped form, so a name with spaces or symbols still matches its existing child.
      String escapedName = SlotPath.escape(policy.getPolicyName());
      
      boolean found = false;
      
      for(int j = 0; j < vps.length; j++)
      {
        // Matching is by slot name only; a child of a different policy type with the same name
        // blocks the registry instance from being added.
        if(vps[j].getName().equals(escapedName)) 
        { 
          found = true; 
          break; 
        }
      }
      
      if(!found)
      {
        // A newly added policy is started right away because it is absent from vps and would
        // otherwise never be started.
        add(escapedName, policy);
        policy.policiesServiceStarted();
      }
    }
    
    // Policies that already existed are started after all missing ones are added.
    for(int i = 0; i < vps.length; i++) vps[i].policiesServiceStarted();
  }
  
  public final void serviceStopped()
    throws Exception
  {
    // Only policy children get the stop call; other children are left alone.
    BNiagaraVirtualPolicy[] vps = (BNiagaraVirtualPolicy[])getChildren(policyClass);
    for(int i = 0; i < vps.length; i++) vps[i].policiesServiceStopped();
  }
  
  public void updateStatus()
  {
    BNiagaraVirtualPolicy[] vps = (BNiagaraVirtualPolicy[])getChildren(policyClass);
    for(int i = 0; i < vps.length; i++) vps[i].updateStatus();
  }
  
  public abstract BStatus getStatus();

  public abstract void postAsync(Runnable what);
  public abstract String[] getStationNames();
  /**
   * This method is used to check any necessary licenses for allowing
   * virtuals owned by this comms folder to co-operate with other stations.
   */
  protected abstract boolean checkLicense();

  /*
    ======================================================================
    public final Methods
  */

  public final boolean isLicensed() { return licensed; }

  /**
   * The cache always comes from the current cachePolicy property, so replacing that property
   * switches caches.
   */
  public BNiagaraVirtualCache getCache()
  {
    return getCachePolicy().getCache();
  }


  /*
    ======================================================================
    private
  */
  private boolean licensed;
  { resetLicensed(); }
  /**
   * A field initializer runs this, so every new instance starts unlicensed until serviceStarted
   * runs checkLicense.
   */
  private void resetLicensed() { licensed = false; }

  /*
    ======================================================================
    Headers
  */
  // Class of the child policy components.
  static Class policyClass = class_("[Lcom.tridium.nv.BNiagaraVirtualPolicy;", false);

  /**
   * The name passed is an array descriptor; with isClass false the element type is returned, e.g.
   * "[Lcom.tridium.nv.BNiagaraVirtualPolicy;" yields BNiagaraVirtualPolicy.
   */
  static Class class_(String s, boolean isClass)
  {
    try
    {
      Class c = Class.forName(s);
      if(!isClass) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e)
    {
      // A missing class is turned into an Error so it can be thrown during static initialization
      // without a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
