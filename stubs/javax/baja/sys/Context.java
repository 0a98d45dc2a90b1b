/* Stand-in for the host's call context: passed along with reads, writes and invocations. */
package javax.baja.sys;

public interface Context
{
  public BFacets getFacets();
}
