/* Stand-in for the host's agent marker: a type that can be registered as an agent on other types. */
package javax.baja.agent;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAgent
{
  public static final Type TYPE = Sys.loadType(BIAgent.class);
}
