/* Stand-in for the host's topic slot: an event that a component fires to the actions linked to it. */
package javax.baja.sys;

public class Topic
  extends Slot
{
  Topic(int flags, BFacets facets)
  {
    super(null, flags, facets, true);
  }

  public boolean isTopic() { return true; }
}
