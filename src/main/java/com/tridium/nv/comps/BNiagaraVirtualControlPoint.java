package com.tridium.nv.comps;

import com.tridium.nv.BNiagaraVirtualComponent;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>Description: A virtual implementation of a generic ControlPoint.</p>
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
public abstract class BNiagaraVirtualControlPoint extends BNiagaraVirtualComponent
														 						      implements BIStatusValue
{

    /**
     * Caches the element class that TYPE needs when this class initializes.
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
   * The class is abstract, but it still registers its own Type through the array-element lookup.
   */
  public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualControlPoint;", false) : cachedClass);

////////////////////////////////////////////////////////////////
// Virtual Implementations
////////////////////////////////////////////////////////////////
	
  /**
   * Returns the BStatus<br>
   */
  public final BStatus getStatus() {
    BStatusValue outStatus = getVirtualStatusValue("out");
    // Subclasses return a default value instead of null, so this normally reports that value's
    // status.
    return (outStatus==null ? BStatus.ok : outStatus.getStatus());
  }

  /**
   * Returns the BStatusValue<br>
   */
	public final BStatusValue getStatusValue() {
    return getVirtualStatusValue("out");
	}

  /**
   * Facets assigned to property.
   */
  public final BFacets getStatusValueFacets() {
    return getFacets();
  }

  /**
   * Returns the BStatusValue as a String.
   */
  public final String toString(Context cx) {
    // With no "out" slot in the format, the text form is the empty string.
    Property outProp = getFormatPropertyByName("out");
    if (outProp==null)
      return "";
    else
      return propertyValueToString(outProp, cx);
  }
	
////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////

  protected abstract BStatusValue getVirtualStatusValue(String name);
  
  protected final BFacets getFacets() {
    // Facets come from the format's "facets" slot. If that slot is absent, the default facets are
    // used.
    Property prop = getFormatPropertyByName("facets");
    if (prop==null)
      return BFacets.DEFAULT;
    else
      return (BFacets) get(prop);
  }

  protected final BPriorityLevel getStatusActiveLevel() {
    // 17 is the fallback used when the status has no "activeLevel" value.
    return BPriorityLevel.make(getStatus().geti(STATUS_ACTIVE_LEVEL, 17));
  }

  protected final BStatusValue getLevel(int level) {
    // Levels 1 to 16 map to input slots, and 17 to the fallback slot.
    switch(level)
    {
      case 1:                   return getVirtualStatusValue("in1");
      case 2:                   return getVirtualStatusValue("in2");
      case 3:                   return getVirtualStatusValue("in3");
      case 4:                   return getVirtualStatusValue("in4");
      case 5:                   return getVirtualStatusValue("in5");
      case 6:                   return getVirtualStatusValue("in6");
      case 7:                   return getVirtualStatusValue("in7");
      case 8:                   return getVirtualStatusValue("in8");
      case 9:                   return getVirtualStatusValue("in9");
      case 10:                  return getVirtualStatusValue("in10");
      case 11:                  return getVirtualStatusValue("in11");
      case 12:                  return getVirtualStatusValue("in12");
      case 13:                  return getVirtualStatusValue("in13");
      case 14:                  return getVirtualStatusValue("in14");
      case 15:                  return getVirtualStatusValue("in15");
      case 16:                  return getVirtualStatusValue("in16");
      case 17:                  return getVirtualStatusValue("fallback");
      
      // Any other level throws.
      default:                  throw new IllegalArgumentException();
    }
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private final static String STATUS_ACTIVE_LEVEL = "activeLevel";
	
}
