package com.tridium.nv.comps;

import javax.baja.control.BIWritablePoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BNiagaraVirtualBooleanWritable is the virtual equivalent of a BooleanWritable
 * object.   It acts like a normal control type point, but really provides
 * an interface into a kit control BooleanWritable object, which has extended
 * access into some of it's inner properties.
 */
public class BNiagaraVirtualBooleanWritable extends BNiagaraVirtualBooleanPoint implements BIWritablePoint
{

    /**
     * Separate from the parent's field, so that this class's TYPE resolves to its own class.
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
   * The array type's element class is this class, and it is passed to Sys.loadType.
   */
  public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualBooleanWritable;", false) : cachedClass);

////////////////////////////////////////////////////////////////
// Virtual Implementations
////////////////////////////////////////////////////////////////

  /**
   * Returns Active priority level.
   * @return BPriorityLevel object.
   */
  public BPriorityLevel getActiveLevel() {
    // The level is read from the "activeLevel" facet of the status. It is 17 if that facet is
    // absent.
    return getStatusActiveLevel();
  }
	
  /**
   * Get the Property for the given priority level corresponding to the
   * non-null value whose de facto value is in effect.
   */
  public Property getInProperty(BPriorityLevel priorityLevel) {
    // Ordinals 1 to 16 map to "in1" to "in16" and 17 to "fallback". Any other ordinal throws.
    // For a missing slot the default value may have no parent property.
    return getLevel(priorityLevel.getOrdinal()).getPropertyInParent();
  }

  /**
   * Get the BStatusValue for the given priority level.
   */
  public BStatusValue getInStatusValue(BPriorityLevel priorityLevel) {
    // Returns a new default status value when the format has no slot for that level.
    return getLevel(priorityLevel.getOrdinal());
  }

}
