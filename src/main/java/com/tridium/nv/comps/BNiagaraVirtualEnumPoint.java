package com.tridium.nv.comps;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>Description: A virtual implementation of a generic EnumPoint.</p>
 * <p>This really just provides an interface into its
 * format type.  It fetches properties off itself depending on the name
 * of the property it is making a call on, which is identical to the
 * name(source).  So if you were using a standard control point with
 * out status of status, then you would fetch that property from this point
 * using the "out" name.</p>
 * <p>All that this does is get the requested name as a property off
 * itself and then extract the status from it.  This gets the active level
 * as well.</p>
 *
 * @see com.tridium.nv.BNiagaraVirtualComponent
 */
public class BNiagaraVirtualEnumPoint extends BNiagaraVirtualControlPoint implements BIEnum
{

    /** Load a class by name; if array is false, return the component type of the named array class */
    static Class loadClass(String className, boolean array)
    {
        // A missing class raises an Error, which aborts the initializer of TYPE below.
        Class c;
        try
        {
            c = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return !array ? c.getComponentType() : c;
    }

    /**
     * Here the field is declared after loadClass, but static order still puts it before TYPE, so
     * it is null when read.
     */
    static Class cachedClass;

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualEnumPoint;", false) : cachedClass);

////////////////////////////////////////////////////////////////
// Virtual Methods
////////////////////////////////////////////////////////////////

  /**
   * Gets Enum of the status value stored at "out"
   */
  public final BEnum getEnum() {
    // The cast assumes the format's "out" slot holds a BStatusEnum.
    BStatusEnum outStatus = (BStatusEnum)getVirtualStatusValue("out");
    // A missing slot gives a default BStatusEnum, so the null branch is only a guard.
    return (outStatus==null ? BDynamicEnum.DEFAULT : outStatus.getEnum());
  }
  
  /**
   * Facets assigned to property.
   */
  public final BFacets getEnumFacets() {
    return getFacets();
  }

////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////

  protected final BStatusValue getVirtualStatusValue(String name) {
    // If the named slot is absent, a fresh BStatusEnum is returned instead of null.
    Property prop = getFormatPropertyByName(name);
    if (prop==null)
      return new BStatusEnum();
    else
      return (BStatusValue) get(prop);
  }

}
