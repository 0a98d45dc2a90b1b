package com.tridium.nv;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BNiagaraVirtualPolicy is a base class for policy configuration
 * held by a BNiagaraVirtualPolicies service.
 *
 *
 */
public abstract class BNiagaraVirtualPolicy
  extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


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
  public static final Type TYPE = Sys.loadType(class_("[Lcom.tridium.nv.BNiagaraVirtualPolicy;", false));

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/*
  ======================================================================
  public Methods
*/

  public abstract String getPolicyName();
  /**
   * Override this method to do any initialization.
   */
  public void policiesServiceStarted()
    throws Exception
  {
  }
  
  /**
   * Override this method to reverse any initialization.
   */
  public void policiesServiceStopped()
    throws Exception
  {
  }

  /**
   * Override this to update the policy status.
   */
  public void updateStatus()
  {
  }

  /*
    ======================================================================
    public Methods
  */

  public final boolean isParentLegal(BComponent parent) { return parent instanceof BNiagaraVirtualPolicies; }
  /**
   * isParentLegal keeps policies only under BNiagaraVirtualPolicies, so this cast holds while the
   * policy is parented; unparented it returns null.
   */
  public final BNiagaraVirtualPolicies getVirtualPolicies() { return (BNiagaraVirtualPolicies)getParent(); }

  /*
    ======================================================================
    Headers
  */

  static Class class_(String s, boolean isClass)
  {
    try
    {
      // The array descriptor is loaded and, with isClass false, reduced to its element class.
      Class c = Class.forName(s);
      if(!isClass) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e)
    {
      // Rethrown as an Error because this runs from a static field initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
