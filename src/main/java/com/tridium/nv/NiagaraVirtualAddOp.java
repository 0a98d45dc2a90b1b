/*
 * Builds one slot on a BNiagaraVirtualComponent from a BSlotInfo description and adds it under the
 * given virtual slot name. make captures the description and name, then run does the work in
 * order: it builds the facets first, builds the value using those facets, may swap the value for a
 * registered property substitute that can filter the facets, and computes flags from the final
 * value and facets. The slot is added only when the name is free and the component's
 * checkVirtualAdd accepts it.
 */
package com.tridium.nv;

import com.tridium.nv.point.BVirtualAction;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;

final class NiagaraVirtualAddOp
{
  static final NiagaraVirtualAddOp make(BSlotInfo info, String virtualSlotName) { return new NiagaraVirtualAddOp(info, virtualSlotName); }

  /**
   * Picks the value by case. Component slots become new virtual components, action slots become
   * BVirtualAction, and all other slots use the stored default value. Without a default, it makes
   * a fresh instance of the type spec, and if that fails it uses an empty BStatusString.
   */
  private final BValue makeValue(BNiagaraVirtualComponent vc, BFacets additionalFacets)
  {
    BValue newValue = null;
    if(info.getIsComponent())
    {
      BNiagaraVirtualComponent newComp =
        BNiagaraVirtualComponent.make(BTypeSpec.make(info.getTypeSpec()));
      newComp.getNiagaraVirtualCompInfo().setTypeSpec(info.getTypeSpec());

      // A null slot ord means the child's ord is derived by appending the slot name to the parent
      // component's own ord.
      if(info.getSlotOrd().isNull())
      {
        BOrd actualOrd =
          NiagaraVirtualUtil.addSlotNameToOrd(vc.getNiagaraVirtualCompInfo().getSlotOrd(),
                                              info.getSlotName());
        newComp.getNiagaraVirtualCompInfo().setSlotOrd(actualOrd);
      }
      else
      {
        newComp.getNiagaraVirtualCompInfo().setSlotOrd(info.getSlotOrd());
      }

      newComp.makeIcon();
      newComp.setMappedToNiagaraVirtual(info.getIsNiagaraVirtual());
      newValue = newComp;
    }
    else if(info.getSlotType().isAction())
    {
      // An empty or unresolvable type spec leaves the type null instead of failing the add; the
      // same holds for the return type below.
      Type actionType = null;
      if(info.getTypeSpec().length() > 0)
      {
        try
        {
          actionType = Sys.getType(info.getTypeSpec());
        }
        catch(Exception e) { }
      }

      Type returnType = null;
      if(info.getReturnTypeSpec().length() > 0)
      {
        try
        {
          returnType = Sys.getType(info.getReturnTypeSpec());
        }
        catch(Exception e) { }
      }

      newValue = new BVirtualAction(info.getSlotName(),
                                    "",
                                    returnType,
                                    actionType,
                                    info.getSlotFlags(),
                                    BFacets.make(info.getFacets(), additionalFacets));
    }
    else
    {
      newValue = info.getDefaultValue();
      if(newValue == null)
      {
        try
        {
          newValue = (BValue)Sys.getType(info.getTypeSpec()).getInstance();
        }
        catch(Exception e)
        {
          newValue = new BStatusString();
        }
      }
    }
    return newValue;
  }

  /**
   * The frozen marker is always recorded. The real slot name is stored only when it differs from
   * the virtual name; for example, info name "a" added as "b" gets nVirtualSN "a". The type spec
   * is stored only for components.
   */
  private final BFacets makeFacets()
  {
    BFacets facets = BFacets.make(info.getFacets(), "nVirtualFroz", BBoolean.make(info.getIsFrozen()));

    if(!virtualSlotName.equals(info.getSlotName()))
    {
      facets = BFacets.make(facets, "nVirtualSN", BString.make(info.getSlotName()));
    }
    if(info.getIsComponent())
    {
      facets = BFacets.make(facets, "nVirtualTS", BString.make(info.getTypeSpec()));
    }
    return facets;
  }

  /**
   * Read-only properties add READONLY to the flags from the description. Writable properties get
   * flags from NiagaraVirtualUtil.getVirtualFlags. Actions and topics keep the flags as given, and
   * components add the 0x2000 bit.
   */
  private final int makeSlotFlags(BValue value, BFacets facets)
  {
    int slotFlags = 0;
    if(!info.getIsComponent())
    {
      if(info.getSlotType() == BSlotType.property)
      {
        if(!info.getIsWritable())
        {
          // readonly
          slotFlags = info.getSlotFlags() | Flags.READONLY;
        }
        else
        {
          slotFlags = NiagaraVirtualUtil.getVirtualFlags(value,
                                                         info.getSlotFlags(),
                                                         facets);
        }
      }
      else
      {
        slotFlags = info.getSlotFlags();
      }
    }
    else
    {
      slotFlags = info.getSlotFlags() | 0x2000;
    }

    // never transient
    return slotFlags & ~2;
  }

  final Property run(BNiagaraVirtualComponent vc)
  {
    BFacets slotFacets = makeFacets();
    BValue value = makeValue(vc, slotFacets);

    // A value that is itself a substitute reads its state from the component and may narrow the
    // slot facets.
    if(value instanceof BINiagaraVirtualPropertySubstitute)
    {
      BINiagaraVirtualPropertySubstitute sub = (BINiagaraVirtualPropertySubstitute)value;
      sub.nvRead(vc, value, NiagaraVirtualPropertyHandler.readUpdateContext);
      slotFacets = sub.nvFilterFacets(slotFacets);
    }
    else
    {
      // Otherwise the registry is searched for substitute agents on the slot's type, and the
      // default agent replaces the value. Any exception, such as an unknown type spec, keeps the
      // original value.
      try
      {
        Type slotType = Sys.getType(info.getTypeSpec());
        AgentList tempAgents =
          Sys.getRegistry().getAgents(slotType.getTypeInfo()).filter(AgentFilter.is(BINiagaraVirtualPropertySubstitute.TYPE));
        if(tempAgents.size() > 0)
        {
          BINiagaraVirtualPropertySubstitute sub = (BINiagaraVirtualPropertySubstitute)tempAgents.getDefault().getInstance();
          sub.nvRead(vc, value, NiagaraVirtualPropertyHandler.readUpdateContext);
          slotFacets = sub.nvFilterFacets(slotFacets);
          value = (BValue)sub;
        }
      }
      catch(Exception e) { }
    }

    // Flags are computed after substitution so they reflect the final value and filtered facets.
    int slotFlags = makeSlotFlags(value, slotFacets);
    BFormat slotDisplayName = info.getSlotDisplayName();

    // Returns the new Property, or null when the name is already taken or the component rejects
    // the add.
    if(vc.getProperty(virtualSlotName) == null &&
       vc.checkVirtualAdd(info, value, slotFacets, slotFlags))
    {
      NiagaraVirtualUtil.updateDisplayNames(vc, virtualSlotName, slotDisplayName);
      return vc.add(virtualSlotName, value, slotFlags, slotFacets, null);
    }
    return null;
  }

  private NiagaraVirtualAddOp(BSlotInfo info, String virtualSlotName)
  {
    this.info = info;
    this.virtualSlotName = virtualSlotName;
  }

  private BSlotInfo info;
  private String virtualSlotName;
}
