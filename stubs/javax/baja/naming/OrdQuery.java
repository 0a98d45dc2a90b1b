/* Stand-in for the host's ord query: one `scheme:body` part of an ord, which resolves from the target of the
   parts before it. */
package javax.baja.naming;

/**
 * Here each query resolves itself, unlike the host, where the scheme resolves the query.
 */
public interface OrdQuery
{
  public String getScheme();
  public String getBody();
  public OrdTarget resolve(OrdTarget base) throws Exception;
}
