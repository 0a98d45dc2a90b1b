/* Stand-in for the host's slot cursor: walks the properties of a complex, frozen first. */
package javax.baja.sys;

public class SlotCursor
  implements Cursor
{
  SlotCursor(BComplex owner, Property[] props)
  {
    this.owner = owner;
    this.props = props;
  }

  public boolean next() { return ++index < props.length; }

  public boolean next(Class cls)
  {
    while (next())
      if (cls.isInstance(get())) return true;
    return false;
  }

  public boolean nextComponent() { return next(BComponent.class); }

  public Slot slot() { return props[index]; }
  public Property property() { return props[index]; }
  public BObject get() { return owner.get(props[index]); }
  public int getInt() { return ((BInteger)get()).getInt(); }
  public boolean getBoolean() { return ((BBoolean)get()).getBoolean(); }
  public String getString() { return ((BString)get()).getString(); }
  public Context getContext() { return null; }

  private final BComplex owner;
  private final Property[] props;
  private int index = -1;
}
