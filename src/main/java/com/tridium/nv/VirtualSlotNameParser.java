package com.tridium.nv;

import java.io.IOException;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;

/**
 * This class is primarily a helper to best manage the encoding/decoding
 * necessary for VirtualSlotNameBuilder.
 *
 * @see     com.tridium.nv.VirtualSlotNameBuilder
 */
public final class VirtualSlotNameParser
{   
  ///////////////////////////////////////////////////////////////
  //Static Factories
  ///////////////////////////////////////////////////////////////
  /**
   * Get a virtual slot name parser.
   *
   * @return - virtual slot name parser
   */
  public static final VirtualSlotNameParser make(String virtualPathName)
  {
    VirtualSlotNameParser vp = new VirtualSlotNameParser();
    vp.virtualPathName = virtualPathName;
    return vp;
  }

  ///////////////////////////////////////////////////////////////
  //Attributes
  ///////////////////////////////////////////////////////////////
  private String virtualPathName;
  private String slotName;
  private boolean frozen;
  private boolean isComponent;
  private String typeSpec;
  private int flags;
  private BFacets facets;
  private boolean isAction;
  private String returnTypeSpec;

  ///////////////////////////////////////////////////////////////
  //Public Methods
  ///////////////////////////////////////////////////////////////
  /**
   * Parse the virtual pathname.
   *
   * @return - virtual pathname parser
   */
  public final VirtualSlotNameParser parse() throws Exception
  {
    // Splitting on raw ';' is only sound because escape has already turned any ';' inside a field
    // into a '%'-prefixed code. This expects the outer SlotPath escaping to be removed first.
    String[] values = TextUtil.splitAndTrim(virtualPathName, ';');

    //need at least slotname and frozen
    if (values.length <= 1)
    {
      throw new Exception("Invalid virtual slot name: " + virtualPathName);
    }

    for (int i=0; i<values.length; ++i)
    {
      // Fields are decoded by position. The builder's append order defines the meaning of each
      // index.
      if (i == 0) //slotname
      {
        slotName = unescape(values[i]);
      }
      else if (i == 1) //frozen
      {
        if (values[i].equals(String.valueOf('f')))
        {
          frozen = true;
        }
        else if (values[i].equals(String.valueOf('d'))) //dynamic
        {
          frozen = false;
        }
        else
        {
          throw new Exception("Could not decode whether Slot is virtually frozen");
        }
      }
      else if (i == 2)
      {
        if (values[i].equals("a")) //action
        {
          isAction = true;
          isComponent = false;
        }
        else if (values[i].equals("c")) //component
        {
          isAction = false;
          isComponent = true;
        }
        else if (values[i].equals("p")) //property
        {
          isAction = false;
          isComponent = false;
        }
        else
        {
          throw new Exception("Could not decode virtual type: " + values[i]);
        }
      }
      else if (i==3) //typespec
      {
        typeSpec = unescape(values[i]);

        if (isComponent)
        {
          // Component names end after the type spec. Any later fields are ignored, and flags and
          // facets keep their defaults.
          break;
        }
      }
      else if (i==4) //flags
      {
        try
        {
          // Flags are written as a decimal int by the builder.
          flags = Integer.parseInt(values[i]);
        }
        catch (NumberFormatException e)
        {
          throw new Exception("Could not decode virtual config flags: " + values[i]);
        }
      }
      else if (i==5) //facets
      {
        try
        {
          facets = (BFacets)BFacets.DEFAULT.decodeFromString(unescape(values[i]));
        }
        catch (IOException e)
        {
          throw new Exception("Could not decode virtual facets: " + values[i]);
        }
      }
      else if (i==6 && isAction) //returntype
      {
        returnTypeSpec = unescape(values[i]);
      }
    }

    return this;
  }

  /**
   * Do a partial parse that only decodes the slot name and whether the
   * slot is virtually frozen.  There is no need to decode the rest of
   * the virtual slot meta-data if all that is needed is the name of the slot
   * without escaping and the frozen/dynamic status.
   *
   * @return - this parser
   */
  public final VirtualSlotNameParser parsePartial() throws Exception
  {
    // This scans characters instead of splitting, so only the name and the single character after
    // the first ';' are examined.
    char[] chars = virtualPathName.toCharArray();

    boolean foundSeparator = false;

    StringBuffer nameBuf = new StringBuffer();

    for (int i=0; i<chars.length; ++i)
    {
      if (!foundSeparator) //collect slotname
      {
        if (chars[i] == ';')
        {
          foundSeparator = true;
          continue;
        }

        nameBuf.append(chars[i]);
      }
      else //decode frozen flag 
      {
        // Only the first character after the separator is checked. For "x;fz" it reads frozen and
        // ignores the rest.
        if (chars[i] == 'f')
        {
          frozen = true;
        }
        else if (chars[i] == 'd') //dynamic
        {
          frozen = false;
        }
        else
        {
          throw new Exception("Could not decode whether Slot is virtually frozen");
        }

        break;
      }
    }

    // A name with a separator but nothing after it passes, with frozen left false.
    if (foundSeparator)
    {
      slotName = unescape(nameBuf.toString());
    }
    else
    {
      throw new Exception("Could not parse Slot name");
    }

    return this;
  }

  /**
   * An empty input returns "" without touching SlotPath, so empty type specs stay empty fields.
   */
  public static final String escape(String inBuf)
  {
    if (inBuf.length() == 0)
    {
      return "";
    }

    char[] chars = SlotPath.escape(inBuf).toCharArray();

    for (int i=0; i<chars.length; i++)
    {
      // SlotPath escape codes start with '$'. Rewriting them to '%' keeps them apart from the
      // outer SlotPath escaping applied by buildName. A literal '%' in the input has already been
      // escaped by SlotPath, so this mapping reverses cleanly.
      if (chars[i] == '$')
      {
        chars[i] = '%';
      }
    }

    return new String(chars);
  }

  public static final String unescape(String inBuf)
  {
    if (inBuf.length() == 0)
    {
      return "";
    }

    char[] chars = inBuf.toCharArray();

    for (int i=0; i<chars.length; i++)
    {
      // This is safe to map every '%' back to '$' because escape leaves no literal '%' other than
      // its own markers.
      if (chars[i] == '%')
      {
        chars[i] = '$';
      }
    }

    return SlotPath.unescape(new String(chars));
  }

  /**
   * @return the slotName (un-escaped)
   */
  public final String getSlotName()
  {
    //FYI this is unescaped
    return slotName;
  }

  public final boolean isFrozen()
  {
    return frozen;
  }

  public final boolean isComponent()
  {
    return isComponent;
  }

  public final String getTypeSpec()
  {
    return typeSpec;
  }

  public final int getFlags()
  {
    return flags;
  }

  public final BFacets getFacets()
  {
    return facets;
  }

  public final boolean isAction()
  {
    return isAction;
  } 

  public final String getReturnTypeSpec()
  {
    return returnTypeSpec;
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
    flags = 0;
    facets = BFacets.NULL; 

    //action
    isAction = false;
    returnTypeSpec = "";
  }

  private VirtualSlotNameParser()
  {
    initDefaults();
  }
}
