package com.tridium.nv.comps;

import javax.baja.control.BIWritablePoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BNiagaraVirtualNumericWritable is the virtual equivalent of a NumericWritable
 * object.   It acts like a normal control type point, but really provides
 * an interface into a kit control NumericWritable object, which has extended
 * access into some of it's inner properties.
 */
public class BNiagaraVirtualNumericWritable extends BNiagaraVirtualNumericPoint implements BIWritablePoint
{

    /**
     * Separate from the parent's cache, so TYPE resolves this class.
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
     * The same array-element lookup used by the other point types.
     */
    public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualNumericWritable;", false) : cachedClass);

////////////////////////////////////////////////////////////////
// Virtual Implementations
////////////////////////////////////////////////////////////////
	
  /**
   * Returns Active priority level for the attached object.
   * @return BPriorityLevel object.
   */
  public BPriorityLevel getActiveLevel() {
    // The "activeLevel" facet of the status, with 17 when it is absent.
    return getStatusActiveLevel();
  }
	
  /**
   * Get the Property for the given priority level corresponding to the
   * non-null value whose de facto value is in effect.
   */
  public Property getInProperty(BPriorityLevel priorityLevel) {
    // Ordinals outside 1 to 17 throw IllegalArgumentException. The default value used for a
    // missing slot may have no parent property.
    return getLevel(priorityLevel.getOrdinal()).getPropertyInParent();
  }

  /**
   * Get the BStatusValue for the given priority level.
   */
  public BStatusValue getInStatusValue(BPriorityLevel priorityLevel) {
    // Level n reads the slot named "in" followed by n, for example "in16" for 16.
    return getLevel(priorityLevel.getOrdinal());
  }

}
