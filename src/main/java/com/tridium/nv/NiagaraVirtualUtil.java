package com.tridium.nv;

import java.util.HashMap;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.virtual.BVirtualComponent;
import javax.baja.virtual.BVirtualGateway;
import javax.baja.virtual.VirtualPath;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Helpers for converting between server ords, virtual paths and slot names, plus display-name and
 * flag utilities.
 */
public final class NiagaraVirtualUtil
{
  /**
   * Resolve the specified SlotPath to a BValue. If the path
   * does not exist return null, otherwise return BValue. 
   */
  static final BValue resolvePath( BComplex base, SlotPath path )
  {
    if( path == null )
    {
      return null;
    }
    BComplex cur = null;
    BValue value = base;
    String[] names = path.getNames(  );
    for( int i = 0; i < names.length; i++ )
    {
      // A path that runs into a simple value before its last name resolves to null.
      if( !( value instanceof BComplex ) )
      {
        return null;
      }

      cur = ( BComplex )value;
      // Names in a VirtualPath are unescaped, so they are escaped here to match property names.
      // Names in a plain SlotPath are used as they are.
      Property prop = cur.getProperty( path instanceof VirtualPath ? SlotPath.escape( names[i] ) : names[i] );
      if( prop == null )
      {
        return null;
      }
      value = cur.get( prop );
    }
    return value;
  }

  //////////////////////////////////
  // Conversion
  // 
  //   Server -> Client(Workbench)
  //      host:[{host:foo,port:1234}]
  //      host:[{host:goo,port:2345}]
  //      host:[{host:foo,port:1234}]/host/New Folder
  //      --> virtual:/goo/New Folder/
  //
  //   Client(Workbench) -> Server 
  //      virtual:/goo/New Folder/
  //      host:[{host:goo,port:2345}]/host/New Folder

  public static final VirtualPath fromServerOrdToClientVirtual( BOrd currentServerOrd, BOrd selectedServerOrd )
  {
    Array currentClient = fromServerOrdToClientVirtualNameArray( currentServerOrd );
    Array selectedClient = fromServerOrdToClientVirtualNameArray( selectedServerOrd );
    if( currentClient.size(  ) > 0 )
    {
      // The current server ord's names are removed from the front of the selected ord's names. For
      // example, [host, a] removed from [host, a, b] leaves [b].
      selectedClient.removeRange( 0, currentClient.size(  ) );
    }
    return new VirtualPath( "virtual", ( String[] )selectedClient.trim(  ) );
  }

  private static final Array fromServerOrdToClientVirtualNameArray( BOrd ord )
  {
    OrdQuery[] qs = ord.parse(  );
    // The class literal is loaded once and then cached in a static field.
    Array result = new Array( stringClass == null
      ? ( stringClass = loadClassLiteral( "[Ljava.lang.String;", false ) ) : stringClass );
    
    for( int i = 0; i < qs.length; i++ )
    {
      if( qs[i] instanceof SlotPath )
      {
        SlotPath curPath = ( SlotPath )qs[i];
        // The marker "virtual" is inserted before the names of a VirtualPath so the boundary is
        // kept in the client array.
        if( qs[i] instanceof VirtualPath )
        {
          result.add( "virtual" );
        }
        for( int j = 0; j < curPath.depth(  ); j++ )
        {
          // SlotPath names are unescaped into display form. VirtualPath names are already
          // unescaped.
          result.add( curPath instanceof VirtualPath ? curPath.nameAt( j ) : SlotPath.unescape( curPath.nameAt( j ) ) );
        }
      }
    }
    return result;
  }

  // Command address follows 'virtual' scheme.
  // virtual:/<slot1>/<slot2>/<slot3> ...
  // ---------
  // For VirtualPath, it may conceal native component ords embedded along the path. 
  //  |foo:[{host:goo,port:2345}]
  //
  // XXX Assume the path does not have other schemes at this time.

  public static final BOrd fromClientVirtualToServerOrd( BOrd currentServerOrd, BComponent clientSelected, VirtualPath clientVirtualPath )
  {
    BOrd result;
    StringBuffer buf = new StringBuffer( currentServerOrd.toString(  ) );
    boolean virtualModeOn = false;
    boolean virtualAlreadyAppended = false;

    int depth = clientVirtualPath.depth(  );

    BComponent current = clientSelected;
    // When a virtual component is selected, the ord is already inside the virtual space, so the
    // names are appended directly.
    if( clientSelected instanceof BVirtualComponent )
    {
      // True, VirtualComponent is a SW.x way of remote system
      virtualModeOn = true;
      virtualAlreadyAppended = true;
    }
    else if( clientSelected instanceof BVirtualGateway && depth > 0 )
    {
      //
      // If target selected in the client WB = VirtualGateway object,
      //
      if( clientVirtualPath.nameAt( 0 ).equals( "virtual" ) )
      {
        virtualModeOn = true;
      }
    }

    for( int i = 0; i < depth; i++ )
    {
      if( virtualModeOn )
      {
        // The first name in virtual mode is not appended. It is the "virtual" marker, and it is
        // replaced by the "|virtual:/" scheme.
        if( !virtualAlreadyAppended )
        {
          buf.append( "|virtual:/" ); // start here; type of bvirtualGateway happens once on path
          virtualAlreadyAppended = true;
        }
        else
        {
          if( buf.charAt( buf.length(  ) - 1 ) != '/' )
          {
            buf.append( "/" );
          }
          buf.append( clientVirtualPath.nameAt( i ) );
        }
      }
      else
      {
        // Convert back to the server internal name.
        String slotName = SlotPath.escape( clientVirtualPath.nameAt( i ) );
        Slot slot = current.getSlot( slotName );
        if( slot == null )
        {
          // A name that cannot be found empties the buffer, which makes the result BOrd.NULL.
          buf = new StringBuffer( );
          break;
        }
        else
        {
          if( buf.charAt( buf.length(  ) - 1 ) != '/' )
          {
            buf.append( "/" );
          }
          buf.append( slotName );
          if( slot.isProperty(  ) )
          {
            Property prop = slot.asProperty(  );
            BValue value = current.get( prop );
            if( value instanceof BVirtualGateway )
            {
              current = ( BComponent )value;
              // path continues and on the next property in the path is virtual/BVGateway
              if( ( i + 1 < depth ) && clientVirtualPath.nameAt( i + 1 ).equals( "virtual" ) )
              {
                virtualModeOn = true;
              }
            }
            else if( value instanceof BComponent )
            {
              current = ( BComponent )value;
            }
            else
            {
              // When a non-component value is reached, the path stops at that slot.
              break;
            }
          }
        }
      }
    }

    String s = buf.toString(  );

    if( s.length(  ) > 0 )
    {
      result = BOrd.make( s );
    }
    else
    {
      result = BOrd.NULL;
    }

    return result;
  }

  //////////////////////////////////
  // VirtualPath -> SlotPath -> Name Array
  //

  // Turn an Ord into a VirtualPath / Name

  public static final VirtualPath toVirtualPath( BOrd ord )
  {
    if( ord.isNull(  ) )
    {
      return null;
    }
    else
    {
      OrdQuery[] qs = ord.parse(  );
      for( int i = 0; i < qs.length; i++ )
      {
        // A VirtualPath found anywhere in the ord is preferred. Otherwise the first SlotPath is
        // converted.
        if( qs[i] instanceof VirtualPath )
        {
          return ( VirtualPath )qs[i];
        }
      }

      for( int i = 0; i < qs.length; i++ )
      {
        if( qs[i] instanceof SlotPath )
        {
          return VirtualPath.convertFromSlotPath( ( SlotPath )qs[i] );
        }
      }
    }
    return null;
  }

  // Turn a VirtualPath into a SlotName

  static final String getSlotNameFromVirtualPath( VirtualPath virtualPath )
  {
    return SlotPath.escape( getPathNameFromVirtualPath( virtualPath ) );
  }

  public static final String getPathNameFromVirtualPath( VirtualPath virtualPath )
  {
    // This returns the last name. The path must have a depth of at least 1.
    return virtualPath.nameAt( virtualPath.depth(  ) - 1 );
  }

  //////////////////////////////////
  // SlotPath -> Ord
  //

  public static final BOrd toSlotOrd( BOrd sourceOrd, BComponent rootVirtual, String slot )
  {
    BOrd rebased = rootVirtual.getNavOrd(  ).relativizeToHost(  );
    OrdQuery[] qs = rebased.parse(  );
    // An empty slot gives the root virtual's own ord.
    if( slot.length(  ) > 0 )
    {
      int i = qs.length - 1;
      if( qs[i] instanceof VirtualPath )
      {
        // Virtual paths hold unescaped names, so the slot name is unescaped before the merge.
        qs[i] = ( ( VirtualPath )qs[i] ).merge( new VirtualPath( SlotPath.unescape( slot ) ) );
      }
      else if( qs[i] instanceof SlotPath )
      {
        qs[i] = ( ( SlotPath )qs[i] ).merge( new SlotPath( slot ) );
      }
    }
    if( !sourceOrd.isNull(  ) )
    {
      return BOrd.make( sourceOrd, BOrd.make( qs ) ).normalize(  );
    }
    else
    {
      return BOrd.make( qs );
    }
  }

  static final BOrd addSlotNameToOrd( BOrd ord, String slotName )
  {
    // A null ord stays null, because there is no query to append to.
    if( ord.isNull(  ) )
    {
      return BOrd.NULL;
    }
    OrdQuery[] qs = ord.parse(  );
    int i = qs.length - 1;
    if( qs[i] instanceof VirtualPath )
    {
      qs[i] = ( ( VirtualPath )qs[i] ).merge( new VirtualPath( SlotPath.unescape( slotName ) ) );
    }
    else if( qs[i] instanceof SlotPath )
    {
      qs[i] = ( ( SlotPath )qs[i] ).merge( new SlotPath( slotName ) );
    }
    return BOrd.make( qs );
  }

  /**
   * Useful for Virtual topology only. Specifically not to be used
   * to generate server paths, as the BGateway substitution algorithm
   * applies. 
   */
  public static final BOrd convertOrdTargetToClientVirtual( OrdTarget ot )
  {
    BComponent comp = ot.getComponent(  );
    BOrd ord = comp.getNavOrd(  );

    // Unresolved path may contain Origen scheme i.e. host:[{host:localhost,port:3011}]
    // Test the last query for the virtual scheme. If it's not virtual, then
    // we're not in virtual mode.

    OrdQuery[] qs = ord.parse(  );
    // Only the last query's scheme decides the mode. This assumes the nav ord parses to at least
    // one query.
    boolean virtualMode = qs[qs.length - 1].getScheme(  ).equals( "virtual" );

    Slot[] pathSlots = ot.getPropertyPathInComponent(  );
    // When there is no property path, the single target slot is used, if there is one.
    if( pathSlots == null && ot.getSlotInComponent(  ) != null )
    {
      pathSlots = new Slot[]
      {
        ot.getSlotInComponent(  )
      };
    }
    if( pathSlots != null )
    {
      for( int i = 0; i < pathSlots.length; i++ )
      {
        String slotName = pathSlots[i].getName(  );
        // if we're in virtual mode, unescape the slot name
        if( virtualMode )
        {
          slotName = SlotPath.unescape( slotName );
        }
        ord = BOrd.make( ord.toString(  ) + '/' + slotName );
      }
    }

    // Fully resolve the ORD id.e. host:[{host:localhost,port:3011}]/host/folder1/foo
    // Turn the above into virtual:/folder1/foo (include the host name)
    // Basically add "virtual:" at the front and drop the Origen prefix

    Array cStr = fromServerOrdToClientVirtualNameArray( ord );

    return BOrd.make( new VirtualPath( "virtual", ( String[] )cStr.trim(  ) ) );
  }

  ///////////////////////////////////////////////////////////////
  //
  ///////////////////////////////////////////////////////////////

  public static final boolean hasIllegalVirtualPathChars( String str )
  {
    Perl5Matcher m = new Perl5Matcher(  );
    return m.contains( str, virtualPathCharsPattern );
  }

  private static Pattern virtualPathCharsPattern;

  static
  {
    try
    {
      Perl5Compiler compiler = new Perl5Compiler(  );
      // The pattern matches the escape sequences $2F, $7C, $24 and $3A in either case.
      virtualPathCharsPattern = compiler.compile( "\\$(2[Ff]|7[Cc]|24|3[Aa])", Perl5Compiler.READ_ONLY_MASK );
    }
    catch( MalformedPatternException mpe )
    {
      // If compilation fails, the pattern stays null.
      mpe.printStackTrace(  );
    }
  }

  ///////////////////////////////////////////////////////////////
  // Display names (for making component names user-friendly in the station)
  ///////////////////////////////////////////////////////////////

  static final HashMap getDisplayNamesHashMap( BComponent mappedComponent )
  {
    BNameMap displayNames = ( BNameMap )mappedComponent.get( "displayNames" );
    HashMap hashMap = new HashMap(  );

    // A component without displayNames gives an empty map, never null.
    if( displayNames != null )
    {
      String[] keys = displayNames.list(  );
      for( int i = 0; i < keys.length; i++ )
      {
        hashMap.put( keys[i], displayNames.get( keys[i] ) );
      }
      return hashMap;
    }

    return hashMap;
  }

  static final void setDisplayNames( BComponent mappedComponent, HashMap hashMap )
  {
    if( mappedComponent.get( "displayNames" ) != null )
    {
      mappedComponent.set( "displayNames", BNameMap.make( hashMap ) );
    }
    else
    {
      // The flags value 261 is used the same way when displayNames is added in updateDisplayNames.
      mappedComponent.add( "displayNames", BNameMap.make( hashMap ), 261, null );
    }
  }

  static final void updateDisplayNames( BComponent mappedComponent, String name, BFormat displayName )
  {
    // An empty display-name format is ignored, so no entry is added.
    if( displayName.getFormat(  ).length(  ) <= 0 )
    {
      return;
    }

    BNameMap displayNames = ( BNameMap )mappedComponent.get( "displayNames" );
    boolean newDisplayName = false;
    if( displayNames == null )
    {
      displayNames = BNameMap.DEFAULT;
      newDisplayName = true;
    }

    displayNames = BNameMap.make( displayNames, name, displayName );

    if( newDisplayName )
    {
      mappedComponent.add( "displayNames", displayNames, 261, null );
    }
    else
    {
      mappedComponent.set( "displayNames", displayNames );
    }
  }

  ///////////////////////////////////////////////////////////////
  // Utility
  ///////////////////////////////////////////////////////////////

  static final int getVirtualFlags( BValue value, int origenFlags, BFacets mappedSlotFacets )
  {
    // Bit 1 is the read-only flag. A property that is already read-only is returned unchanged.
    if( ( origenFlags & Flags.READONLY ) == Flags.READONLY )
    {
      // Do not check FieldEditor if it is a read-only property
      return origenFlags;
    }
    // The field editor check runs only when bit 0x10000000 is set in the flags.
    if( ( origenFlags & BNiagaraVirtualComponent.NIAGARA_VIRTUAL_SLOT_FLAG ) != BNiagaraVirtualComponent.NIAGARA_VIRTUAL_SLOT_FLAG )
    {
      return origenFlags;
    }

    Type wbFieldEditorType = null;
    try
    {
      wbFieldEditorType = Sys.getType( "workbench:WbFieldEditor" );
    }
    catch( Exception e )
    {
      // If the workbench type cannot be loaded, the flags are returned unchanged.
      return origenFlags;
    }

    // The registered field-editor types are loaded only once and cached. Types added later are not
    // picked up.
    if( unsupportedWritableFE == null )
    {
      //
      // Get all of the current type ords...
      //
      String[] typeNames = Sys.getRegistry(  ).getDefs( "niagaraDriver.virtual.fe" );

      Array typeArray = new Array( typeClass == null
        ? ( typeClass = loadClassLiteral( "[Ljavax.baja.sys.Type;", false ) ) : typeClass );
      // types can come and go, but in general can avoid repeated searches
      // when the type has already been processed
      for( int i = 0; i < typeNames.length; i++ )
      {
        try
        {
          // Types that fail to load are skipped, so one bad registration does not stop the rest.
          typeArray.add( Sys.getType( typeNames[i] ) );
        }
        catch( ModuleException e )
        {
        }
        catch( TypeException e ){
        }
      }
      unsupportedWritableFE = ( Type[] )typeArray.trim(  );
    }

    String feType = mappedSlotFacets.gets( "fieldEditor", "" );
    if( feType.length(  ) <= 0 )
    {
      // If mappedSlotFacets.fieldEditor is empty then it means the source property's Type has registered agent for workbench:WbFieldEditor which may indicate
      // unsupported field editor type for writable property.
      AgentList agentList = value.getAgents(  );
      AgentList listFE = agentList.filter( AgentFilter.is( wbFieldEditorType ) );
      AgentInfo[] fes = listFE.list(  );
      if( fes.length > 0 )
      {
        // Only the first registered field-editor agent is used.
        feType = fes[0].getAgentType(  ).getTypeSpec(  ).toString(  );
      }
    }
    if( feType.length(  ) > 0 )
    {
      // If fieldEditor facet is missing in the origen property's slot, then. However we still need to find the
      // FieldEditor instance by looking up the source property Type's Agent to avoid writing to the field in Property sheet
      try
      {
        Type formatTypeFound = Sys.getType( feType );
        for( int i = 0; i < unsupportedWritableFE.length; i++ )
        {
          if( formatTypeFound.is( unsupportedWritableFE[i] ) )
          {
            // A field editor registered as unsupported makes the property read-only by setting bit
            // 1.
            return origenFlags | Flags.READONLY;
          }
        }
      }
      catch( ModuleException e )
      {
      }
      catch( TypeException e ){
      }
    }
    return origenFlags;
  }

  private static Type[] unsupportedWritableFE = null;

  /**
   * Add all of the Niagara virtual components that are under the provided container
   * to the Collection 'cpList'. 
   */
  static final void findVirtualComponents( Array cpList, BNiagaraVirtualComponent vc )
  {
    if( vc == null )
    {
      return;
    }

    // The result always includes vc itself, followed by its descendants in depth-first order.
    if( vc instanceof BNiagaraVirtualComponent )
    {
      cpList.add( vc );
    }

    BNiagaraVirtualComponent[] kids = ( BNiagaraVirtualComponent[] )vc.getChildren( virtualComponentClass == null
      ? ( virtualComponentClass = loadClassLiteral( "[Lcom.tridium.nv.BNiagaraVirtualComponent;", false ) )
      : virtualComponentClass );
    for( int i = 0; i < kids.length; i++ )
    {
      findVirtualComponents( cpList, kids[i] );
    }
  }

  private NiagaraVirtualUtil(  )
  {
  }

  static
  Class stringClass, virtualComponentClass, typeClass;

  static
  Class loadClassLiteral( String className, boolean array )
  {
    try
    {
      Class rc = Class.forName( className );
      // When array is false, the component type of the named array class is returned. For example,
      // "[Ljava.lang.String;" gives String.
      return array ? rc : rc.getComponentType(  );
    }
    catch( ClassNotFoundException e )
    {
      // A missing class is rethrown as an Error, so callers never receive null.
      throw new NoClassDefFoundError( e.getMessage(  ) );
    }
  }
}
