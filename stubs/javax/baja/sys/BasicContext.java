/* Stand-in for the host's plain context: carries facets and nothing else. */
package javax.baja.sys;

public class BasicContext
  implements Context
{
  public BasicContext() { this(BFacets.NULL); }

  public BasicContext(BFacets facets) { this.facets = facets; }

  public BFacets getFacets() { return facets; }

  private final BFacets facets;
}
