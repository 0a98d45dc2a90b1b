/* Stand-in for the host's root object: every value, component and file of the host is a BObject. */
package javax.baja.sys;

import javax.baja.agent.AgentList;

public abstract class BObject
{
  public abstract Type getType();

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public boolean isComponent() { return false; }
  public boolean isComplex() { return false; }
  public boolean isStruct() { return false; }

  public BValue asValue() { return (BValue)this; }

  /** The agents registered on this object's type and its supertypes, nearest first. */
  public AgentList getAgents() { return Sys.getRegistry().getAgents(getType().getTypeInfo()); }

  public String toString(Context cx) { return super.toString(); }

  public String toString() { return toString(null); }
}
