package com.tridium.nv.comps;

import javax.baja.control.BIWritablePoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BNiagaraVirtualEnumWritable is the virtual equivalent of a EnumWritable
 * object.   It acts like a normal control type point, but really provides
 * an interface into a kit control EnumWritable object, which has extended
 * access into some of it's inner properties.
 */
public class BNiagaraVirtualEnumWritable extends BNiagaraVirtualEnumPoint implements BIWritablePoint
{

    /**
     * Each class keeps its own cache, so TYPE resolves this class and not a parent class.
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
   * Registers the writable enum type through the element class of its array type.
   */
  public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualEnumWritable;", false) : cachedClass);

////////////////////////////////////////////////////////////////
// Virtual Implementations
////////////////////////////////////////////////////////////////
	
  /**
   * Returns Active priority level for the attached object.
   * @return BPriorityLevel object.
   */
  public BPriorityLevel getActiveLevel() {
    // The level is read from the "activeLevel" facet of the status, with 17 when it is absent.
    return getStatusActiveLevel();
  }
	
  /**
   * Get the Property for the given priority level corresponding to the
   * non-null value whose de facto value is in effect.
   */
  public Property getInProperty(BPriorityLevel priorityLevel) {
    // Ordinals outside 1 to 17 throw. A default value made for a missing slot may have no parent
    // property.
    return getLevel(priorityLevel.getOrdinal()).getPropertyInParent();
  }

  /**
   * Get the BStatusValue for the given priority level.
   */
  public BStatusValue getInStatusValue(BPriorityLevel priorityLevel) {
    // Level n reads the format slot "in" followed by n. For example, 8 reads "in8".
    return getLevel(priorityLevel.getOrdinal());
  }

}
