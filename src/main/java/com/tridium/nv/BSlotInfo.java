package com.tridium.nv;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BSlotInfo is a struct that contains information about
 * a slot owned by a BNiagaraVirtualComponent.
 *
 *
 */
public final class BSlotInfo
  extends BStruct
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Property "slotName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code slotName} property.
   * @see com.tridium.nv.BSlotInfo#getSlotName
   * @see com.tridium.nv.BSlotInfo#setSlotName
   */
  public static final Property slotName = newProperty(0, "", null);

  /**
   * Get the {@code slotName} property.
   * @see com.tridium.nv.BSlotInfo#slotName
   */
  public final String getSlotName() { return getString(slotName); }

  /**
   * Set the {@code slotName} property.
   * @see com.tridium.nv.BSlotInfo#slotName
   */
  public final void setSlotName(String v) { setString(slotName, v, null); }

////////////////////////////////////////////////////////////////
// Property "slotDisplayName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code slotDisplayName} property.
   * @see com.tridium.nv.BSlotInfo#getSlotDisplayName
   * @see com.tridium.nv.BSlotInfo#setSlotDisplayName
   */
  public static final Property slotDisplayName = newProperty(0, BFormat.DEFAULT, null);

  /**
   * Get the {@code slotDisplayName} property.
   * @see com.tridium.nv.BSlotInfo#slotDisplayName
   */
  public final BFormat getSlotDisplayName() { return (BFormat)get(slotDisplayName); }

  /**
   * Set the {@code slotDisplayName} property.
   * @see com.tridium.nv.BSlotInfo#slotDisplayName
   */
  public final void setSlotDisplayName(BFormat v) { set(slotDisplayName, v, null); }

////////////////////////////////////////////////////////////////
// Property "slotOrd"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code slotOrd} property.
   * @see com.tridium.nv.BSlotInfo#getSlotOrd
   * @see com.tridium.nv.BSlotInfo#setSlotOrd
   */
  public static final Property slotOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code slotOrd} property.
   * @see com.tridium.nv.BSlotInfo#slotOrd
   */
  public final BOrd getSlotOrd() { return (BOrd)get(slotOrd); }

  /**
   * Set the {@code slotOrd} property.
   * @see com.tridium.nv.BSlotInfo#slotOrd
   */
  public final void setSlotOrd(BOrd v) { set(slotOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "isFrozen"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code isFrozen} property.
   * @see com.tridium.nv.BSlotInfo#getIsFrozen
   * @see com.tridium.nv.BSlotInfo#setIsFrozen
   */
  public static final Property isFrozen = newProperty(0, false, null);

  /**
   * Get the {@code isFrozen} property.
   * @see com.tridium.nv.BSlotInfo#isFrozen
   */
  public final boolean getIsFrozen() { return getBoolean(isFrozen); }

  /**
   * Set the {@code isFrozen} property.
   * @see com.tridium.nv.BSlotInfo#isFrozen
   */
  public final void setIsFrozen(boolean v) { setBoolean(isFrozen, v, null); }

////////////////////////////////////////////////////////////////
// Property "isComponent"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code isComponent} property.
   * @see com.tridium.nv.BSlotInfo#getIsComponent
   * @see com.tridium.nv.BSlotInfo#setIsComponent
   */
  public static final Property isComponent = newProperty(0, false, null);

  /**
   * Get the {@code isComponent} property.
   * @see com.tridium.nv.BSlotInfo#isComponent
   */
  public final boolean getIsComponent() { return getBoolean(isComponent); }

  /**
   * Set the {@code isComponent} property.
   * @see com.tridium.nv.BSlotInfo#isComponent
   */
  public final void setIsComponent(boolean v) { setBoolean(isComponent, v, null); }

////////////////////////////////////////////////////////////////
// Property "isWritable"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code isWritable} property.
   * @see com.tridium.nv.BSlotInfo#getIsWritable
   * @see com.tridium.nv.BSlotInfo#setIsWritable
   */
  public static final Property isWritable = newProperty(0, true, null);

  /**
   * Get the {@code isWritable} property.
   * @see com.tridium.nv.BSlotInfo#isWritable
   */
  public final boolean getIsWritable() { return getBoolean(isWritable); }

  /**
   * Set the {@code isWritable} property.
   * @see com.tridium.nv.BSlotInfo#isWritable
   */
  public final void setIsWritable(boolean v) { setBoolean(isWritable, v, null); }

////////////////////////////////////////////////////////////////
// Property "slotType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code slotType} property.
   * @see com.tridium.nv.BSlotInfo#getSlotType
   * @see com.tridium.nv.BSlotInfo#setSlotType
   */
  public static final Property slotType = newProperty(0, BSlotType.property, null);

  /**
   * Get the {@code slotType} property.
   * @see com.tridium.nv.BSlotInfo#slotType
   */
  public final BSlotType getSlotType() { return (BSlotType)get(slotType); }

  /**
   * Set the {@code slotType} property.
   * @see com.tridium.nv.BSlotInfo#slotType
   */
  public final void setSlotType(BSlotType v) { set(slotType, v, null); }

////////////////////////////////////////////////////////////////
// Property "isNiagaraVirtual"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code isNiagaraVirtual} property.
   * @see com.tridium.nv.BSlotInfo#getIsNiagaraVirtual
   * @see com.tridium.nv.BSlotInfo#setIsNiagaraVirtual
   */
  public static final Property isNiagaraVirtual = newProperty(0, false, null);

  /**
   * Get the {@code isNiagaraVirtual} property.
   * @see com.tridium.nv.BSlotInfo#isNiagaraVirtual
   */
  public final boolean getIsNiagaraVirtual() { return getBoolean(isNiagaraVirtual); }

  /**
   * Set the {@code isNiagaraVirtual} property.
   * @see com.tridium.nv.BSlotInfo#isNiagaraVirtual
   */
  public final void setIsNiagaraVirtual(boolean v) { setBoolean(isNiagaraVirtual, v, null); }

////////////////////////////////////////////////////////////////
// Property "typeSpec"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code typeSpec} property.
   * @see com.tridium.nv.BSlotInfo#getTypeSpec
   * @see com.tridium.nv.BSlotInfo#setTypeSpec
   */
  public static final Property typeSpec = newProperty(0, "", null);

  /**
   * Get the {@code typeSpec} property.
   * @see com.tridium.nv.BSlotInfo#typeSpec
   */
  public final String getTypeSpec() { return getString(typeSpec); }

  /**
   * Set the {@code typeSpec} property.
   * @see com.tridium.nv.BSlotInfo#typeSpec
   */
  public final void setTypeSpec(String v) { setString(typeSpec, v, null); }

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code facets} property.
   * @see com.tridium.nv.BSlotInfo#getFacets
   * @see com.tridium.nv.BSlotInfo#setFacets
   */
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  /**
   * Get the {@code facets} property.
   * @see com.tridium.nv.BSlotInfo#facets
   */
  public final BFacets getFacets() { return (BFacets)get(facets); }

  /**
   * Set the {@code facets} property.
   * @see com.tridium.nv.BSlotInfo#facets
   */
  public final void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "slotFlags"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code slotFlags} property.
   * @see com.tridium.nv.BSlotInfo#getSlotFlags
   * @see com.tridium.nv.BSlotInfo#setSlotFlags
   */
  public static final Property slotFlags = newProperty(0, BNiagaraVirtualComponent.NIAGARA_VIRTUAL_SLOT_FLAG, null);

  /**
   * Get the {@code slotFlags} property.
   * @see com.tridium.nv.BSlotInfo#slotFlags
   */
  public final int getSlotFlags() { return getInt(slotFlags); }

  /**
   * Set the {@code slotFlags} property.
   * @see com.tridium.nv.BSlotInfo#slotFlags
   */
  public final void setSlotFlags(int v) { setInt(slotFlags, v, null); }

////////////////////////////////////////////////////////////////
// Property "returnTypeSpec"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code returnTypeSpec} property.
   * @see com.tridium.nv.BSlotInfo#getReturnTypeSpec
   * @see com.tridium.nv.BSlotInfo#setReturnTypeSpec
   */
  public static final Property returnTypeSpec = newProperty(0, "", null);

  /**
   * Get the {@code returnTypeSpec} property.
   * @see com.tridium.nv.BSlotInfo#returnTypeSpec
   */
  public final String getReturnTypeSpec() { return getString(returnTypeSpec); }

  /**
   * Set the {@code returnTypeSpec} property.
   * @see com.tridium.nv.BSlotInfo#returnTypeSpec
   */
  public final void setReturnTypeSpec(String v) { setString(returnTypeSpec, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Return the Type for instances of this class.
   */
  public final Type getType() { return TYPE; }
/**
   * The Type singleton for this class.
   */
  public static final Type TYPE = Sys.loadType(class_("[Lcom.tridium.nv.BSlotInfo;", false));

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public final BValue getDefaultValue() { return defaultValue; }
  /**
   * Held in a plain field rather than a property, so it is not part of the struct's slots and is
   * not saved or copied with them.
   */
  public final void setDefaultValue(BValue defaultValue) { this.defaultValue = defaultValue; }

  /**
   * Null means no default was supplied; NiagaraVirtualAddOp then builds an instance from typeSpec.
   */
  private BValue defaultValue;

  static Class class_(String s, boolean isClass)
  {
    try
    {
      // Loads the array class named by the descriptor, then takes its component type when isClass
      // is false.
      Class c = Class.forName(s);
      if(!isClass) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e)
    {
      // Rethrown as an Error because TYPE is set up in a static initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
