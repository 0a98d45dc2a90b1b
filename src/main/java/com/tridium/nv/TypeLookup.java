/*
 * Loads classes by name and caches the class that the property-substitute interface resolves once
 * before loading its type.
 */
package com.tridium.nv;

/**
 * Holds the lazily resolved class of BINiagaraVirtualPropertySubstitute.
 */
final class TypeLookup
{
  static Class resolveClass(String className, boolean isArray)
  {
    try {
      Class cls = Class.forName(className);
      // For an array name like "[Lpkg.Name;", this yields the element class; a non-array class
      // yields null.
      if (!isArray)  cls = cls.getComponentType();
      return cls;
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class substituteClass;
}
