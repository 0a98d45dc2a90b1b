package com.tridium.nv;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSlotType indicates the type of a slot.
 *
 *
 */
public final class BSlotType
  extends BFrozenEnum
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Fixed Range
////////////////////////////////////////////////////////////////

  public static final int PROPERTY = 0;
  /**
   * Ordinals must stay 0, 1, 2 and match the singletons below; make(int) looks them up by ordinal.
   */
  public static final int ACTION = 1;
  public static final int TOPIC = 2;

  /**
   * Return the singleton tagged value for property.
   * @see com.tridium.nv.BSlotType#PROPERTY
   */
  public static final BSlotType property = new BSlotType(PROPERTY);
  /**
   * Return the singleton tagged value for action.
   * @see com.tridium.nv.BSlotType#ACTION
   */
  public static final BSlotType action = new BSlotType(ACTION);
  /**
   * Return the singleton tagged value for topic.
   * @see com.tridium.nv.BSlotType#TOPIC
   */
  public static final BSlotType topic = new BSlotType(TOPIC);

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
  public static final Type TYPE = Sys.loadType(class_("[Lcom.tridium.nv.BSlotType;", false));

  /**
   * Factory method, since an enum cannot have
   * a public constructor.
   */
  public static final BSlotType make(int ordinal)
  {
    // Passing false makes an unknown ordinal fail instead of returning a dynamic value.
    return (BSlotType)property.getRange().get(ordinal, false);
  }
  public static final BSlotType make(String tag)
  {
    // The tag must be one of property, action or topic.
    return (BSlotType)property.getRange().get(tag);
  }

  /**
   * Create a new instance of type {@code BSlotType}.
   * @see com.tridium.nv.BSlotType#DEFAULT
   */
  private BSlotType(int ordinal)
  {
    super(ordinal);
  }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/*
  ======================================================================
  public Methods
*/
  public final boolean isProperty() { return this == property; }
  /**
   * Identity comparison works because each ordinal has exactly one singleton instance.
   */
  public final boolean isAction() { return this == action; }
  public final boolean isTopic() { return this == topic; }


  /*
    ======================================================================
    Headers
  */

  static Class class_(String s, boolean isClass)
  {
    try
    {
      Class c = Class.forName(s);
      if(!isClass) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /*
    ======================================================================
    Static Fields
  */

  /**
   * The default value for BSlotType.
   * @see com.tridium.nv.BSlotType#property
   */
  public static final BSlotType DEFAULT = property;

}
