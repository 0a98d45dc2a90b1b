/* Stand-in for the host's agent entry: an agent type registered on another type. */
package javax.baja.agent;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class AgentInfo
{
  public AgentInfo(String agentSpec, String onSpec)
  {
    this.agentSpec = agentSpec;
    this.onSpec = onSpec;
  }

  public Type getAgentType() { return Sys.getType(agentSpec); }
  public BObject getInstance() { return getAgentType().getInstance(); }

  public String toString() { return agentSpec + " on " + onSpec; }

  private final String agentSpec;
  private final String onSpec;
}
