/* Stand-in for the host's error for an ord or nav name that does not resolve. */
package javax.baja.naming;

public class UnresolvedException
  extends RuntimeException
{
  public UnresolvedException(String msg) { super(msg); }
}
