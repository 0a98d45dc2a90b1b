package com.tridium.nv.comps;

import com.tridium.nv.BNiagaraVirtualComponent;

import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>Description: A virtual gateway component.  Nav requests are
 * delegated to the root component stored in its "virtual" property.</p>
 *
 * @see com.tridium.nv.BNiagaraVirtualComponent
 */
public class BNiagaraVirtualGatewayComponent extends com.tridium.nv.BNiagaraVirtualComponent
{

    /**
     * Filled once during static initialization, when TYPE resolves.
     */
    static Class cachedClass;

    /** Load a class by name; if array is false, return the component type of the named array class */
    static Class loadClass(String className, boolean array)
    {
        Class c;
        try
        {
            c = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return !array ? c.getComponentType() : c;
    }

  public Type getType() { return TYPE; }

  /**
   * The element class of the array type is this class, which Sys.loadType needs.
   */
  public static final Type TYPE = Sys.loadType(cachedClass == null ? cachedClass = loadClass("[Lcom.tridium.nv.comps.BNiagaraVirtualGatewayComponent;", false) : cachedClass);


////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////

  /**
   * Check whether the root component has nav children.
   * @return the root component's answer, or true if there is no root component.
   */
  public boolean hasNavChildren() {
  	// All nav calls are passed to the component stored in the "virtual" slot.
  	BNiagaraVirtualComponent root = getRootComponent();
    if (root!=null)
  	  return root.hasNavChildren();
    else {
      // With no root, this still reports children, so a navigator can try to expand the node.
      return true;
    }
  }

  /**
   * Get a specified Nav Child from the root component object.
   */
  public BINavNode getNavChild(String name) {
    BNiagaraVirtualComponent root = getRootComponent();
    if (root!=null) {
      return root.getNavChild(name);
    } else {
      // Without a root, a lookup by name finds nothing instead of failing.
      return null;
    }
  }
	
  /**
   * Resolve a specified nav child object from the root component.
   */
  public BINavNode resolveNavChild(String name) {
  	BNiagaraVirtualComponent root = getRootComponent();
    if (root!=null)
  	  return root.resolveNavChild(name);
  	// Without a root, resolving a name fails instead of returning null.
  	throw new UnresolvedException(name);
  }
	
  /**
   * Get all Nav Children from the root component object.
   */
  public BINavNode[] getNavChildren() {
    // Rehydrate
    this.loadSlots();

  	BNiagaraVirtualComponent root = getRootComponent();
    if (root!=null)
  	  return root.getNavChildren();
    // Callers must handle null here, not an empty array.
    return null;
  }
	
////////////////////////////////////////////////////////////////
// Implementation Methods
////////////////////////////////////////////////////////////////

  protected final BNiagaraVirtualComponent getRootComponent() {
    // The cast fails if "virtual" holds a value that is not a BNiagaraVirtualComponent.
    return (BNiagaraVirtualComponent)get("virtual");
  }
	
}
