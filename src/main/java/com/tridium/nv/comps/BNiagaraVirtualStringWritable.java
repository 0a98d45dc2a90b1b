package com.tridium.nv.comps;

import javax.baja.control.BIWritablePoint;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Writable virtual string point.
 */

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public class BNiagaraVirtualStringWritable
  extends BNiagaraVirtualStringPoint
  implements BIWritablePoint
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ _type_+*/
  /*@ Type */
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualStringWritable.class);

  /** 
   * Get the type. 
   */
  @Override
  public Type getType() { return TYPE; }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Returns the currently active priority level.
   */
  @Override
  public BPriorityLevel getActiveLevel()
  {
    // The active level comes from the point's status, not from scanning the inputs here.
    return getStatusActiveLevel();
  }
  
  
  /**
   * Returns the input property for the given priority level.
   */
  public Property getInProperty(BPriorityLevel level)
  {
    // The level's ordinal selects the input slot, so this works only while priority ordinals line
    // up with the getLevel indexes.
    return getLevel(level.getOrdinal()).getPropertyInParent();
  }
 
  
  /**
   * Returns the input status value for the given priority level.
   */
  public BStatusValue getInStatusValue(BPriorityLevel level)
  {
    // Returns the live input value from the component, so changes to it affect the point directly.
    return getLevel(level.getOrdinal());
    
  }

}
