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
    static Class cachedArrayClass;

    /** Load a class by name; if flag is false, return the component type of the named array class */
    static Class loadClass(String s, boolean flag)
    {
        Class class1;
        try
        {
            class1 = Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            String s1;

            s1 = classnotfoundexception.getMessage();
            throw new NoClassDefFoundError(s1);
        }
        return !flag ? class1.getComponentType() : class1;
    }

    public Type getType() { return TYPE; }

    /**
     * The same array-element lookup used by the other point types.
     */
    public static final Type TYPE = Sys.loadType(cachedArrayClass == null ? cachedArrayClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualNumericWritable;", false) : cachedArrayClass);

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
