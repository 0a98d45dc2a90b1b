/* Stand-in for the host's error for an agent list with no agent in it. */
package javax.baja.agent;

public class NoSuchAgentException
  extends RuntimeException
{
  public NoSuchAgentException() { super("No agent"); }
}
