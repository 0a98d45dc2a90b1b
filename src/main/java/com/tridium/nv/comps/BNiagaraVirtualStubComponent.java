package com.tridium.nv.comps;

import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BSlotInfo;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Virtual component that accepts no virtual children.
 */

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

public class BNiagaraVirtualStubComponent
  extends BNiagaraVirtualComponent
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ _type_+*/
  /*@ Type */
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualStubComponent.class);

  /** 
   * Get the type. 
   */
  @Override
  public Type getType() { return TYPE; }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /**
   * Do not allow anything to be added into this component.
   */
  @Override
  public final boolean doCheckVirtualAdd(BSlotInfo slotInfo, BValue newChild, BFacets arg, int levelBelow)
  {
    // Every add is refused, whatever the slot, type or depth.
    return false;  
  }
}
