package com.tridium.nv.comps;

import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BNiagaraVirtualGateway;
import com.tridium.nv.BSlotInfo;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class for virtual components that represent a station.
 */
public abstract class BNiagaraVirtualStation
  extends BNiagaraVirtualComponent
{
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ _type_+*/
  /*@ Type */
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualStation.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ///////////////////////////////////////////////////////////////////////////////
  // BComponent Overrides
  ///////////////////////////////////////////////////////////////////////////////

  /** 
   * Override the default type.
   */
  @Override
  public Type getType() { return TYPE; }
  
  ///////////////////////////////////////////////////////////////////////////////
  // BNiagaraVirtualComponent Overrides
  ///////////////////////////////////////////////////////////////////////////////
  

  /**
   * Check to ensure that the parent is not a virtual station component
   */
  @Override
  public final boolean doCheckVirtualAdd(BSlotInfo slotInfo, BValue newChild, BFacets arg, int levelBelow)
  {
    // Any exception from the checks below falls through to the final return, so a failed check
    // allows the add rather than blocking it.
    try
    {
      // Only property slots are filtered; actions, topics and other slot kinds are always allowed.
      if (!slotInfo.getSlotType().isProperty()) return true;
      
      String name = slotInfo.getSlotName();      
      
      // A property named "virtualsEnabled" is never added as a virtual child of a station.
      if (name.equals("virtualsEnabled")) 
        return false;
      
      // Slots whose type is not a virtual gateway pass straight through; only gateways get the
      // loop checks below.
      if (!Sys.getType(slotInfo.getTypeSpec()).is(BNiagaraVirtualGateway.TYPE))
        return true;  // they are trying to put something other than a virtual server inside of here
      
      // Now everything else is a potential station to try to connect to
      
      if (this.getStationName().equals(Sys.getStation().getStationName()))
      {
        // Refuses to proxy the local station back into itself.
        return false;// did the name explictly match our local name
      }
      
      // did the name match a local name alias or station proxy name
      if (this.getName().equals(this.getNiagaraVirtualGateway().getStationAdapter().getStationName()))
        return false;  
      
      // Stepup the drivers looking for the client we may be connecting to
      return findParentVirtualStation((BNiagaraVirtualComponent)getParent());
    }
    catch(Exception e)
    {
    }
    // Reached only when a check threw; see the note at the try.
    return true;
  }
  
  /**
   * Returns true if a matching Virtual Station parent was not found
   * @param parent driver entity 
     * @throws Exception 
   */
  private final boolean findParentVirtualStation(BNiagaraVirtualComponent parent) throws Exception
  {
    // Reaching the top of the tree without a match means no loop, so the add is allowed.
    if(parent == null) return true;
    
    // A virtual station ancestor with the same station name means the new gateway would reconnect
    // to a station already on this path, so the add is refused.
    if(parent instanceof BNiagaraVirtualStation)
      if(((BNiagaraVirtualStation) parent).getStationName().equals(this.getStationName()))
        return false;

    // The cast assumes every ancestor is a virtual component; any other parent throws
    // ClassCastException, which the caller catches and treats as allowed.
    return findParentVirtualStation((BNiagaraVirtualComponent) parent.getParent());
  }

  /**
   * getStationName
   *
   * @return String
   */
  public abstract String getStationName(); 

}
