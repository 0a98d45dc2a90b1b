package com.tridium.nv;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;

/**
 * This class will build virtual slot names.  Virtual Slot names are CANONICALized (escaped).
 *
 * @see     com.tridium.nv.VirtualSlotNameParser
 */
public final class VirtualSlotNameBuilder
{ 
  ///////////////////////////////////////////////////////////////
  //Static Factories
  ///////////////////////////////////////////////////////////////
  /**
   * Get a virtual slot name builder.
   *
   * @return - virtual slot name builder
   */
  public static final VirtualSlotNameBuilder make()
  {
    // Every field starts from initDefaults, so a name built with no setters is ";d;p;;0;" plus the
    // escaped encoding of BFacets.NULL.
    return new VirtualSlotNameBuilder();
  }

  /**
   * Convenience wrapper for building a Virtual Slot name from
   * an existing BComplex instance.
   * 
   * @param owner Complex that owns slot
   * @param slotName Name of slot in complex
   * @return a builder with all its fields initialized
   */
  public static final VirtualSlotNameBuilder make(BComplex owner, String slotName) throws Exception
  {
    // Defaults the "nVirtualW" facet to true.
    return make(owner, slotName, true);
  }

  /**
   * Convenience wrapper for building a Virtual Slot name from
   * an existing BComplex instance.
   * 
   * @param owner Complex that owns slot
   * @param slotName Name of slot in complex
   * @param virtualW value of the "nVirtualW" facet added to the slot facets
   * @return a builder with all its fields initialized
   */
  public static final VirtualSlotNameBuilder make(BComplex owner, String slotName, boolean virtualW) throws Exception
  {
    // A missing slot or a topic slot is rejected before anything is built, so callers never get a
    // half-filled builder.
    Slot sl = owner.getSlot(slotName);

    if (sl == null)
    {
      throw new Exception("Slot doesn't exist!");
    }

    if (sl.isTopic())
    {
      throw new Exception("Topics not supported by Niagara Virtuals");
    }

    VirtualSlotNameBuilder vb = make();
    vb.setSlotName(slotName);
    // Only actions set a return type spec. A missing parameter or return type leaves the field as
    // "", which escape keeps as an empty field.
    vb.setFrozen(sl.isFrozen());

    if (sl.isAction())
    {
      vb.setIsAction(true);

      Action a = sl.asAction();

      Type pType = a.getParameterType();

      if (pType != null)
      {
        vb.setTypeSpec(pType.toString());
      }

      Type rType = a.getReturnType();

      if (rType != null)
      {
        vb.setReturnTypeSpec(rType.toString());
      }
    }
    else if (sl.isProperty())
    {
      // The type spec comes from the current value's type, not from the declared property type.
      BValue val = owner.get(sl.asProperty());
      vb.setTypeSpec(val.getType().toString());

      if (val instanceof BComponent)
      {
        vb.setIsComponent(true);
      }
    }

    // Component names never carry flags or facets, because buildName stops after the type for
    // them.
    if (!vb.isComponent)
    {
      vb.setFlags(owner.getFlags(sl));
      // The slot's own facets are copied with "nVirtualW" added. The result goes into the encoded
      // name, so changing virtualW changes the name.
      vb.setFacets(BFacets.make(owner.getSlotFacets(sl), "nVirtualW", BBoolean.make(virtualW)));
    }

    return vb;
  }

  /**
   * Build a BOrd that represents the virtual slot path for a given OrdTarget.  This assumes virtuals
   * are rooted at the station.
   * 
   * @param target OrdTarget instance to build virtual slot path from
   * @return BOrd of virtual slot path
   */
  public static final BOrd buildVirtualSlotPath(OrdTarget target) throws Exception
  {
    BComponent comp = target.getComponent();

    SlotPath sp = comp.getSlotPath();

    if (sp == null)
    {
      throw new Exception("No valid Slot Path available!");
    }

    // The walk starts at the station root, so the target's slot path must be relative to that
    // root.
    BComponent node = (BComponent)BOrd.make("station:|slot:/").get(comp);

    StringBuffer buf = new StringBuffer();
    buf.append("virtual:");

    String[] names = sp.getNames();

    for (int i = 0; i < names.length; ++i)
    {
      buf.append("/");
      // Each segment is encoded from its parent node, and only then does the walk step into the
      // child. Reversing these two steps would look the name up in the wrong component.
      VirtualSlotNameBuilder vb = make(node, names[i]);
      String slotName = vb.buildName();
      // buildName applies SlotPath escaping as its outer layer; this removes that layer. The inner
      // '%' escaping stays, so ';' and '$' inside fields remain encoded in the ord text.
      buf.append(SlotPath.unescape(slotName));
      node = (BComponent)node.get(names[i]);
    }

    Slot topSlot = target.getSlotInComponent();

    // An action ends the path. Property paths are walked only when the target slot is not an
    // action.
    if ((topSlot != null) && topSlot.isAction())
    {
      buf.append("/");

      VirtualSlotNameBuilder vb = make(node, topSlot.getName());
      String actionName = vb.buildName();
      buf.append(SlotPath.unescape(actionName));
    }
    else
    {
      Property[] pp = target.getPropertyPathInComponent();

      if (pp != null)
      {
        //emulate traversal semantics to build virtual slot path
        BComplex parent = node;

        boolean inStruct = false;

        for (int i=0; i<pp.length; i++)
        {
          // The value is read before its name is appended, so the complex check below uses this
          // same value.
          BValue v = parent.get(pp[i]);  //resolve leafmost property

          buf.append("/");

          if (inStruct)
          {
            //inside a struct, plain property names are used
            buf.append(pp[i].getName());
          }
          else
          {
            //until a struct is crossed, each property name is virtually encoded
            VirtualSlotNameBuilder vb = make(parent, pp[i].getName());
            String propName = vb.buildName();
            buf.append(SlotPath.unescape(propName));
          }

          //if value of property is a complex, we will navigate down its scope
          if (v.isComplex())
          {
            // Non-complex values stop the descent, but later entries in the property path are
            // still appended.
            parent = (BComplex)v;

            //remember once a struct boundary has been crossed
            if (!inStruct && v.isStruct())
            {
              // Once set this is never cleared, so every property below the first struct uses its
              // raw name.
              inStruct = true;
            }
          }
        }
      }
    }

    // Example: a component "a" holding a Double property "x" gives roughly
    // "virtual:/a;d;c;<type>/x;d;p;baja:Double;<flags>;<facets>".
    return BOrd.make(buf.toString());
  }

  ///////////////////////////////////////////////////////////////
  //Attributes
  ///////////////////////////////////////////////////////////////
  private String slotName;
  private boolean frozen;
  private boolean isComponent;
  private String typeSpec;
  private BFacets facets;
  private int flags;
  private boolean isAction;
  private String returnTypeSpec;

  ///////////////////////////////////////////////////////////////
  //Public Methods
  ///////////////////////////////////////////////////////////////
  public final void setSlotName(String slotName)
  {
    this.slotName = slotName;
  }

  public final void setFrozen(boolean frozen)
  {
    this.frozen = frozen;
  }

  public final void setIsComponent(boolean isComponent)
  {
    this.isComponent = isComponent;
  }

  public final void setTypeSpec(String typeSpec)
  {
    this.typeSpec = typeSpec;
  }

  public final void setFacets(BFacets facets)
  {
    this.facets = facets;
  } 

  public final void setFlags(int flags)
  {
    this.flags = flags;
  }

  public final void setIsAction(boolean isAction)
  {
    this.isAction = isAction;
  }

  public final void setReturnTypeSpec(String returnTypeSpec)
  {
    this.returnTypeSpec = returnTypeSpec;
  }

  /**
   * Build canonicalized virtual slot name
   *
   * @return virtual slot name, canonicalized (escaped)
   */
  public final String buildName() throws Exception
  {
    StringBuffer sb = new StringBuffer();

    //slotname
    sb.append(VirtualSlotNameParser.escape(slotName));
    // The layout is name;f|d;c;type for components, and
    // name;f|d;p|a;type;flags;facets[;returnType] otherwise. The field order must match the
    // indexes VirtualSlotNameParser.parse reads.
    sb.append(';');

    //frozen?
    sb.append(frozen ? 'f' : 'd');

    if (isComponent)
    {
      sb.append(';');

      sb.append('c');
      sb.append(';');

      sb.append(VirtualSlotNameParser.escape(typeSpec));
    }
    else //property/action
    {
      sb.append(';');

      //property vs action
      if (isAction)
      {
        sb.append('a');
      }
      else
      {
        sb.append('p');
      }

      sb.append(';');
      sb.append(VirtualSlotNameParser.escape(typeSpec));
      sb.append(';');
      sb.append(flags);
      sb.append(';');
      // facets must not be null here. Components skip this line, and every other path sets facets.
      sb.append(VirtualSlotNameParser.escape(facets.encodeToString()));

      if (isAction)
      {
        sb.append(';');
        sb.append(VirtualSlotNameParser.escape(returnTypeSpec));
      }
    }

    // The outer escape turns the whole encoded string into a legal slot name. The ';' separators
    // themselves get escaped by this layer.
    return SlotPath.escape(sb.toString());
  }

  ///////////////////////////////////////////////////////////////
  //Private Methods
  ///////////////////////////////////////////////////////////////
  private final void initDefaults()
  {
    slotName = "";
    frozen = false;
    isComponent = false;
    typeSpec = "";
    facets = BFacets.NULL;
    flags = 0;

    //action
    isAction = false;
    returnTypeSpec = "";
  }

  private VirtualSlotNameBuilder()
  {
    initDefaults();
  }
}
