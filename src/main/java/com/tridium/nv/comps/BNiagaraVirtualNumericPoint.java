package com.tridium.nv.comps;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BINumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>Description: A virtual implementation of a generic NumericPoint.</p>
 * <p>This really just provides an interface into its
 * format type.  It fetches properties off itself depending on the name
 * of the property it is making a call on, which is identical to the
 * name(source).  So if you were using a standard control point with
 * out status of status, then you would fetch that property from this point
 * using the "out" name.</p>
 * <p>All that this does is get the requested name as a property off
 * itself and then extract the status from it.  This gets the active level
 * as well.</p>
 */
public class BNiagaraVirtualNumericPoint
       extends BNiagaraVirtualControlPoint
       implements BINumeric
{

    /**
     * This cache is separate from the parent's field, so that TYPE here names this class.
     */
    static Class cachedClass;

    /** Load a class by name; if array is false, return the component type of the named array class */
    static Class loadClass(String className, boolean array)
    {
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

  public Type getType() { return TYPE; }

  /**
   * Registers this type through the element class of its array type.
   */
  public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualNumericPoint;", false) : cachedClass);

////////////////////////////////////////////////////////////////
// Virtual Methods
////////////////////////////////////////////////////////////////

  /**
   * Returns getNumeric().
   */
  public final double getNumeric() {
    BStatusNumeric outStatus = (BStatusNumeric)getVirtualStatusValue("out");
    // The null branch only guards; a missing slot already yields a default BStatusNumeric.
    return (outStatus==null ? 0.0 : outStatus.getNumeric());
  }
  
  /**
   * Facets assigned to property..
   */
  public final BFacets getNumericFacets() {
    return getFacets();
  }

////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////

  protected final BStatusValue getVirtualStatusValue(String name) {
    // The cast below assumes the named slot holds a status value.
    Property prop = getFormatPropertyByName(name);
    // A missing slot gives a new BStatusNumeric instead of null.
    if (prop==null)
      return new BStatusNumeric();
    else
      return (BStatusValue) get(prop);
  }

}
