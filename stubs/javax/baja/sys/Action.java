/* Stand-in for the host's action slot. A frozen action `x` runs the public method `doX` of its component; a
   dynamic one runs the BAction held in its property. */
package javax.baja.sys;

import java.lang.reflect.Method;

public class Action
  extends Slot
{
  Action(int flags, BValue parameterDefault, BFacets facets)
  {
    super(null, flags, facets, true);
    this.parameterDefault = parameterDefault;
    this.property = null;
  }

  Action(Property property)
  {
    super(property.name, property.flags, property.facets, false);
    this.parameterDefault = null;
    this.property = property;
  }

  public boolean isAction() { return true; }

  public Type getParameterType()
  {
    if (property != null) return ((BAction)property.value).getParameterType();
    return parameterDefault == null ? null : parameterDefault.getType();
  }

  public BValue getParameterDefault()
  {
    if (property != null) return ((BAction)property.value).getParameterDefault();
    return parameterDefault;
  }

  /** The type that the action's method returns, or null when it returns no value. */
  public Type getReturnType()
  {
    if (property != null) return ((BAction)property.value).getReturnType();
    Method m = method(declaringClass);
    if (m == null || !BValue.class.isAssignableFrom(m.getReturnType())) return null;
    return Sys.loadType(m.getReturnType());
  }

  /** The property holding a dynamic action's BAction, or null for a frozen one. */
  Property getProperty() { return property; }

  Method method(Class cls)
  {
    String mname = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Method[] ms = cls.getMethods();
    for (int i = 0; i < ms.length; i++)
      if (ms[i].getName().equals(mname) && ms[i].getParameterCount() == (parameterDefault == null ? 0 : 1))
        return ms[i];
    for (int i = 0; i < ms.length; i++)
      if (ms[i].getName().equals(mname) && ms[i].getParameterCount() <= 1)
        return ms[i];
    return null;
  }

  private final BValue parameterDefault;
  private final Property property;
}
