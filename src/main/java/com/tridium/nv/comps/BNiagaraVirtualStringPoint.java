package com.tridium.nv.comps;

import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Virtual control point holding a string value.
 */

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public class BNiagaraVirtualStringPoint
  extends BNiagaraVirtualControlPoint
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ _type_+*/
  /*@ Type */
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualStringPoint.class);

  /** 
   * Get the type. 
   */
  @Override
  public Type getType() { return TYPE; }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** 
   * Returns the status value of the named format property, or a new
   * BStatusString if there is no such property.
   */
  protected final BStatusValue getVirtualStatusValue(String formatPropertyName)
  {    
    // The lookup is by name, so a misspelled or absent format property gives null rather than an
    // exception.
    Property formatProp = getFormatPropertyByName(formatPropertyName); 

    // Callers always get a non-null value; with no property it is a fresh default BStatusString,
    // not the component's own slot.
    if(formatProp == null) 
      return new BStatusString();
    else
      return (BStatusValue)this.get(formatProp);
  }
}
