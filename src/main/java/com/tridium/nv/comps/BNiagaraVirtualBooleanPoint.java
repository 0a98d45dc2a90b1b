package com.tridium.nv.comps;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>Description: A virtual implementation of a generic BooleanPoint.</p>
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
public class BNiagaraVirtualBooleanPoint extends BNiagaraVirtualControlPoint implements BIBoolean
{

    /**
     * Holds the element class that was resolved. TYPE below reads it once, during static
     * initialization.
     */
    static Class cachedClass;

    /** Load a class by name; if array is false, return the component type of the named array class */
    static Class loadClass(String className, boolean array)
    {
        Class c;
        try
        {
            // Any ClassNotFoundException is turned into NoClassDefFoundError. Since this runs
            // inside the TYPE initializer, a failure stops the class from loading.
            c = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        // Given an array type name such as "[Lx;" and false, this returns the element class x.
        return !array ? c.getComponentType() : c;
    }

  public Type getType() { return TYPE; }

  /**
   * Loading the array type and taking its element class resolves this class itself for
   * Sys.loadType.
   */
  public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualBooleanPoint;", false) : cachedClass);

////////////////////////////////////////////////////////////////
// Virtual Implementations
////////////////////////////////////////////////////////////////

  /**
   * Returns getBoolean().
   */
  public final boolean getBoolean() {
    BStatusBoolean outStatus = (BStatusBoolean)getVirtualStatusValue("out");
    // getVirtualStatusValue never returns null here, because a missing slot gives a default
    // BStatusBoolean. The null branch is a guard only.
    return (outStatus==null ? false : outStatus.getBoolean());
  }

  /**
   * Facets assigned to property.
   */
  public final BFacets getBooleanFacets() {
    return getFacets();
  }

  /**
   * Returns getEnum().
   */
  public final BEnum getEnum() {
    BStatusBoolean outStatus = (BStatusBoolean)getVirtualStatusValue("out");
    // The value is read from the same "out" slot as getBoolean, returned as an enum.
    return (outStatus==null ? BBoolean.FALSE : outStatus.getEnum());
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
    // The lookup uses the slot name from the format. The cast below fails if that slot holds a
    // value that is not a BStatusBoolean.
    Property prop = getFormatPropertyByName(name);
    if (prop==null)
      return new BStatusBoolean();
    else
      return (BStatusValue) get(prop);
  }

}
