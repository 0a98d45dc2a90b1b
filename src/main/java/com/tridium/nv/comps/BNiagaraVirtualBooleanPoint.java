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
    static Class cachedArrayClass;

    /** Load a class by name; if flag is false, return the component type of the named array class */
    static Class loadClass(String s, boolean flag)
    {
        Class class1;
        try
        {
            // Any ClassNotFoundException is turned into NoClassDefFoundError. Since this runs
            // inside the TYPE initializer, a failure stops the class from loading.
            class1 = Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            String s1;

            s1 = classnotfoundexception.getMessage();
            throw new NoClassDefFoundError(s1);
        }
        // Given an array type name such as "[Lx;" and false, this returns the element class x.
        return !flag ? class1.getComponentType() : class1;
    }

  public Type getType() { return TYPE; }

  /**
   * Loading the array type and taking its element class resolves this class itself for
   * Sys.loadType.
   */
  public static final Type TYPE = Sys.loadType(cachedArrayClass == null ? cachedArrayClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualBooleanPoint;", false) : cachedArrayClass);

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
    BStatusBoolean enumStatus = (BStatusBoolean)getVirtualStatusValue("out");
    // The value is read from the same "out" slot as getBoolean, returned as an enum.
    return (enumStatus==null ? BBoolean.FALSE : enumStatus.getEnum());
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
    Property prop = (Property)getFormatPropertyByName(name);
    if (prop==null)
      return new BStatusBoolean();
    else
      return (BStatusValue) get(prop);
  }

}
