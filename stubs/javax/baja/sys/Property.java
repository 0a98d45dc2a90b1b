/* Stand-in for the host's property slot. A dynamic property holds its own value, flags and facets; one whose
   value is an action (a BAction) is an action slot too. */
package javax.baja.sys;

public class Property
  extends Slot
{
  Property(int flags, BValue defaultValue, BFacets facets)
  {
    super(null, flags, facets, true);
    this.value = defaultValue;
  }

  Property(String name, BValue value, int flags, BFacets facets)
  {
    super(name, flags, facets, false);
    this.value = value;
    this.dynFlags = flags;
    this.dynFacets = this.facets;
  }

  /** The type of the default (frozen) or of the current value (dynamic). */
  public Type getType() { return value.getType(); }

  public BValue getDefaultValue() { return frozen ? value : null; }

  public boolean isProperty() { return true; }

  public boolean isAction() { return value instanceof BAction; }

  public Action asAction()
  {
    if (!isAction()) throw new ClassCastException(name + " is not an action");
    if (action == null) action = new Action(this);
    return action;
  }

  public BFacets getFacets() { return frozen ? facets : dynFacets; }

  BValue value;
  int dynFlags;
  BFacets dynFacets;
  private Action action;
}
