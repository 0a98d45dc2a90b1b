package com.tridium.nv.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.sys.BAction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * <p>
 * A virtual action proxies a BAction object on a remote platform.
 * </p><p>
 * Two property slots (paramTypeSpec and returnTypeSpec) describe
 * the remote action's invoke() parameter and return type.
 * </p>
 */
public class BVirtualAction 
  extends BAction
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "paramTypeSpec"
////////////////////////////////////////////////////////////////
  
  /*+ paramTypeSpec +*/
  public static final Property paramTypeSpec = newProperty(0, BTypeSpec.NULL, null);
  
  /**
   * Get the paramTypeSpec property.
   * Incoming invoke parameter (null indicates no parameter)
   * @see #paramTypeSpec
   */
  public BTypeSpec getParamTypeSpec() { return (BTypeSpec)get(paramTypeSpec); }

  /**
   * Set the paramTypeSpec property.
   * Incoming invoke parameter (null indicates no parameter)
   * @see #paramTypeSpec
   */
  public void setParamTypeSpec(BTypeSpec v) { set(paramTypeSpec, v, null); }

////////////////////////////////////////////////////////////////
// Property "returnTypeSpec"
////////////////////////////////////////////////////////////////
  
  /*+ returnTypeSpec +*/
  public static final Property returnTypeSpec = newProperty(0, BTypeSpec.NULL, null);
  
  /**
   * Get the returnTypeSpec property.
   * Action's return type (null indicates no return value)
   * @see #returnTypeSpec
   */
  public BTypeSpec getReturnTypeSpec() { return (BTypeSpec)get(returnTypeSpec); }

  /**
   * Set the returnTypeSpec property.
   * Action's return type (null indicates no return value)
   * @see #returnTypeSpec
   */
  public void setReturnTypeSpec(BTypeSpec v) { set(returnTypeSpec, v, null); }

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
  /*+ facets +*/
  public static final Property facets = newProperty(0, BFacets.DEFAULT, null);
  
  /**
   * Get the facets property.
   * Facets are hints used by the UI for visualization or limits
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }

  /**
   * Set the facets property.
   * Facets are hints used by the UI for visualization or limits
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /*+ _type_+*/
  /*@ Type */
  public static final Type TYPE = Sys.loadType(BVirtualAction.class);

  /** 
   * Get the type. 
   */
  @Override
  public Type getType() { return TYPE; }

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private final String name;  
  /**
   * The no-argument constructor fills these with "unsupported" and zero flags.
   */
  private final String display;
  private final int flags;  
  
////////////////////////////////////////////////////////////////
// Proxy action accessors
////////////////////////////////////////////////////////////////
  
  /**
   * The remote name of the action
   */
  public final String getProxyActionName() { return name; }

  /**
   * The ui display name
   */
  public final String getProxyActionDisplayName() { return display; }

  /**
   * The ui display flags
   */
  public final int getProxyActionFlags() { return flags; }
  
////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  public BVirtualAction() 
  {
    name = "unsupported";
    display = "unsupported";
    flags = 0;  
  }
  
  /**
   * A null returnType or paramType leaves that spec as BTypeSpec.NULL, which means no return value
   * or no parameter.
   */
  public BVirtualAction(String name, String display, Type returnType, Type paramType, int flags, BFacets facets) 
  {    
    this.name = name;
    this.flags = flags;
    this.display = display;

    if (returnType != null) setReturnTypeSpec(returnType.getTypeSpec());

    if (paramType != null) setParamTypeSpec(paramType.getTypeSpec());
    
    setFacets(facets);
  }
 
////////////////////////////////////////////////////////////////
// BAction overrides
////////////////////////////////////////////////////////////////
  
  /**
   * Returns the resolved return type.
   */
  public Type getReturnType() 
  { 
    BTypeSpec returnSpec = getReturnTypeSpec();
    // A null spec maps to a null Type, matching the "no return value" meaning.
    return returnSpec.isNull() ? null : returnSpec.getResolvedType();
  }
  
  /**
   * Returns the resolved parameter type.
   */
  public Type getParameterType() 
  { 
    BTypeSpec paramSpec = getParamTypeSpec();
    return paramSpec.isNull() ? null : paramSpec.getResolvedType();
  }
  
  /** 
   * Convenience to return parameter type default.  Returns null
   * if the action does not take a parameter.
   */
  public BValue getParameterDefault() 
  {
    // Null means the action takes no argument, so there is no default to build.
    Type type = getParameterType();    
    if (type == null) return null;    
    
    // try to ask the proxy for a default
    try
    {
      // A default from the proxy parent wins, even if it is null; any error it throws is ignored
      // and the local fallback is used.
      IProxyActionParent parent = getProxyActionParent(); 
      if(parent != null)
        return parent.getProxyActionDefault(BString.make(getName()));  
    }
    catch(Throwable ignore) {} 
    
    // use a dumb default
    try
    {
      // Abstract and interface types cannot be instantiated, so they have no default.
      if (type.isAbstract()) return null;
      if (type.isInterface()) return null;
      return (BValue)type.getInstance();
    }
    catch (Throwable e) { return null; }
  }
 
  /**
   * Get/Invoke the action on the remote component.
   */
  public BValue invoke(BComponent target, BValue arg)
    throws Exception
  {
    IProxyActionParent proxyParent = getProxyActionParent();
    // With no proxy parent the action does nothing and returns null instead of throwing.
    if (proxyParent == null) return null;
    return proxyParent.invokeAction(this, arg);
  }
  
////////////////////////////////////////////////////////////////
// ProxyExt
////////////////////////////////////////////////////////////////
  
  /**
   * Get the parent proxy extension (if any).
   */
  public IProxyActionParent getProxyActionParent()
  {
    // On a control point the proxy extension is the action parent; otherwise the direct parent is
    // used if it implements IProxyActionParent.
    BComplex parent = getParent();
    if (parent instanceof BControlPoint)
    {
      BAbstractProxyExt ext = ((BControlPoint)parent).getProxyExt();
      if (ext instanceof IProxyActionParent) return (IProxyActionParent)ext;
    }
    else
    {
      if (parent instanceof IProxyActionParent) return (IProxyActionParent)parent;
    }
    return null;
  }
         
}
