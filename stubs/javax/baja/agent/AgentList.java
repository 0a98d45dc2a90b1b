/* Stand-in for the host's agent list: the agents found for a type, nearest first. */
package javax.baja.agent;

import java.util.ArrayList;

public final class AgentList
{
  public AgentList(AgentInfo[] agents) { this.agents = agents; }

  public AgentList filter(AgentFilter filter)
  {
    ArrayList kept = new ArrayList();
    for (int i = 0; i < agents.length; i++)
      if (filter.include(agents[i])) kept.add(agents[i]);
    return new AgentList((AgentInfo[])kept.toArray(new AgentInfo[kept.size()]));
  }

  /** The first agent; an empty list has none. */
  public AgentInfo getDefault()
  {
    if (agents.length == 0) throw new NoSuchAgentException();
    return agents[0];
  }

  public AgentInfo[] list() { return (AgentInfo[])agents.clone(); }

  public int size() { return agents.length; }

  private final AgentInfo[] agents;
}
