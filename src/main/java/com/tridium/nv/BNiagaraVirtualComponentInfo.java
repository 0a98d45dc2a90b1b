package com.tridium.nv;

import javax.baja.naming.BOrd;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Information describing a single virtual component.
 */
public class BNiagaraVirtualComponentInfo
  extends BStruct
  implements BIStatus
{


////////////////////////////////////////////////////////////////
// status
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>status</code> property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(257, BStatus.ok, null);

  /**
   * Get the <code>status</code> property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the <code>status</code> property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// typeSpec
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>typeSpec</code> property.
   * Type of the component
   * @see #getTypeSpec
   * @see #setTypeSpec
   */
  public static final Property typeSpec = newProperty(257, "baja:Component", null);

  /**
   * Get the <code>typeSpec</code> property.
   * Type of the component
   * @see #typeSpec
   */
  public String getTypeSpec() { return getString(typeSpec); }

  /**
   * Set the <code>typeSpec</code> property.
   * Type of the component
   * @see #typeSpec
   */
  public void setTypeSpec(String v) { setString(typeSpec, v, null); }

////////////////////////////////////////////////////////////////
// slotOrd
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>slotOrd</code> property.
   * ord of the slot for this component
   * @see #getSlotOrd
   * @see #setSlotOrd
   */
  public static final Property slotOrd = newProperty(257, BOrd.NULL, null);

  /**
   * Get the <code>slotOrd</code> property.
   * ord of the slot for this component
   * @see #slotOrd
   */
  public BOrd getSlotOrd() { return (BOrd)get(slotOrd); }

  /**
   * Set the <code>slotOrd</code> property.
   * ord of the slot for this component
   * @see #slotOrd
   */
  public void setSlotOrd(BOrd v) { set(slotOrd, v, null); }

////////////////////////////////////////////////////////////////
// lastFailureCause
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>lastFailureCause</code> property.
   * Cause of the last failure
   * @see #getLastFailureCause
   * @see #setLastFailureCause
   */
  public static final Property lastFailureCause = newProperty(257, "", BFacets.make("fieldWidth",60));

  /**
   * Get the <code>lastFailureCause</code> property.
   * Cause of the last failure
   * @see #lastFailureCause
   */
  public String getLastFailureCause() { return getString(lastFailureCause); }

  /**
   * Set the <code>lastFailureCause</code> property.
   * Cause of the last failure
   * @see #lastFailureCause
   */
  public void setLastFailureCause(String v) { setString(lastFailureCause, v, null); }


////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /**
   * getter for subfield gateway
   * @return the gateway ord
   */
  public BOrd getGateway() { return (BOrd)get(gateway); }

  /**
   * setter for subfield gateway
   * @param g the gateway ord
   */
  public void setGateway(BOrd g) { set(gateway, g, null); }

  /**
   * Slot for the <code>gateway</code> property.
   * @see #getGateway
   * @see #setGateway
   */
  public static final Property gateway = newProperty(257, BOrd.NULL, null);



////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(typeClass());

  /**
   * Get the type.
   */
  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BNiagaraVirtualComponentInfo()
  {
  }

  /**
   * Only the status property is rendered; the other fields are left out of the text.
   */
  public String toString(Context cx)
  {
    // The fixed prefix labels the status value, giving for example "vStatus: " followed by the
    // status text.
    StringBuffer sb = new StringBuffer("vStatus: ");
    sb.append(propertyValueToString(status, cx));
    return sb.toString();
  }

  /**
   * Every instance returns the same shared icon regardless of status.
   */
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Builds the ord of a named slot by adding slotName to this component's slotOrd; with the
   * default BOrd.NULL the result depends on addSlotNameToOrd.
   */
  BOrd formSlotOrd(String slotName)
  {
    return NiagaraVirtualUtil.addSlotNameToOrd(getSlotOrd(), slotName);
  }

  /**
   * Loaded once per class when it is initialized, before TYPE is loaded, because it is declared
   * above typeClass's caller only in declaration order of static fields that precede it.
   */
  private static final BIcon icon = BIcon.std("glasses.png");

  /**
   * Cache for typeClass; null until the first call.
   */
  static Class infoClass;


////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////

  /**
   * Resolve this class once and cache it in infoClass.
   */
  private static Class typeClass()
  {
    // TYPE is initialized from this method, so it runs during static initialization of the class.
    Class cls = infoClass;
    if (cls == null)
    {
      // The array descriptor is resolved, then unwrapped by passing false, yielding
      // BNiagaraVirtualComponentInfo itself.
      cls = resolveClass("[Lcom.tridium.nv.BNiagaraVirtualComponentInfo;", false);
      infoClass = cls;
    }
    return cls;
  }

  /**
   * Same contract as TypeLookup.resolveClass: a non-array name with isArray false returns null,
   * and a missing class becomes NoClassDefFoundError.
   */
  static Class resolveClass(String name, boolean isArray)
  {
    try
    {
      Class cls = Class.forName(name);
      // For an array descriptor this unwraps one array level to the element class.
      if (!isArray) cls = cls.getComponentType();
      return cls;
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
