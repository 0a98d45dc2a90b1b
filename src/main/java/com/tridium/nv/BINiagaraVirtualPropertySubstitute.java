package com.tridium.nv;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BINiagaraVirtualPropertySubstitute is an agent which stands in
 * for a property of a virtual component.
 */
public interface BINiagaraVirtualPropertySubstitute
  extends BIAgent
{


////////////////////////////////////////////////////////////////
// Abstract Methods
////////////////////////////////////////////////////////////////

  /**
   * filter the facets of the substituted property
   * @param inputFacets slot facets to filter
   * @return filtered facets
   */
  BFacets nvFilterFacets(BFacets inputFacets);


  /**
   * called when the value of the property is read
   */
  void nvRead(BNiagaraVirtualComponent comp, BValue value, Context cx);


  /**
   * called before the property's value is written
   * @return the value to write
   */
  BValue nvWrite(BNiagaraVirtualComponent comp);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = initType();

  /**
   * Resolve the interface class once and load its type.
   */
  static Type initType()
  {
    // The cached class is shared through TypeLookup, so the lookup by name runs only while
    // substituteClass is still null.
    Class cls = TypeLookup.substituteClass;
    if (cls == null)
    {
      // The name is an array descriptor; passing false makes resolveClass return its component
      // type, the interface itself, rather than the array class.
      cls = TypeLookup.resolveClass("[Lcom.tridium.nv.BINiagaraVirtualPropertySubstitute;", false);
      TypeLookup.substituteClass = cls;
    }
    // Sys.loadType receives the resolved interface class, and the result becomes TYPE during
    // interface initialization.
    return Sys.loadType(cls);
  }

}
