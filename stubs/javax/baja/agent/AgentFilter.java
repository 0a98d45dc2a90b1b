/* Stand-in for the host's agent filter: keeps the agents whose type is a given type. */
package javax.baja.agent;

import javax.baja.sys.Type;

public abstract class AgentFilter
{
  public static AgentFilter is(final Type type)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo info) { return info.getAgentType().is(type); }
    };
  }

  public abstract boolean include(AgentInfo info);
}
