/* Stand-in for the host's complex value: a value made of slots. Frozen slots are the static Slot fields of
   its class (named after the fields, superclass first, in declaration order); dynamic ones are added to
   components. A complex default is copied into each instance. Changes are passed up to the nearest
   component as a change of the property that holds the changed value. */
package javax.baja.sys;

import java.util.ArrayList;

public abstract class BComplex
  extends BValue
{
////////////////////////////////////////////////////////////////
// Frozen slots
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(flags, def, facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }

  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }

  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, facets); }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public final boolean isComplex() { return true; }

  public BValue get(Property p)
  {
    if (!p.frozen) return p.value;
    ensureFrozen();
    return frozenValues[frozenIndex(p)];
  }

  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : get(p);
  }

  public void set(Property p, BValue value) { set(p, value, null); }

  public void set(String name, BValue value) { set(name, value, null); }

  public void set(String name, BValue value, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new IllegalArgumentException("No property " + name + " in " + getType());
    set(p, value, cx);
  }

  public void set(Property p, BValue value, Context cx)
  {
    if (value == null) throw new NullPointerException("Null value for " + p.getName());
    checkChild(value);
    BValue old = get(p);
    if (p.frozen) frozenValues[frozenIndex(p)] = value;
    else p.value = value;
    if (old != value)
    {
      if (old instanceof BComplex) detach((BComplex)old);
      if (value instanceof BComplex) attach((BComplex)value, p);
    }
    fireChanged(p, cx);
  }

  public String getString(Property p) { return ((BString)get(p)).getString(); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public int getInt(Property p) { return ((BInteger)get(p)).getInt(); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public long getLong(Property p) { return ((BLong)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BFloat)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BDouble)get(p)).getDouble(); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }

  public String propertyValueToString(Property p, Context cx) { return get(p).toString(cx); }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name)
  {
    Slot s = getType().getFrozenSlot(name);
    if (s != null) return s;
    for (int i = 0; i < dynamics.size(); i++)
      if (((Property)dynamics.get(i)).name.equals(name)) return (Property)dynamics.get(i);
    return null;
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property)s : null;
  }

  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    if (s instanceof Action) return (Action)s;
    if (s instanceof Property && s.isAction()) return s.asAction();
    return null;
  }

  public Property[] getPropertiesArray()
  {
    ArrayList list = new ArrayList();
    Slot[] fs = getType().getFrozenSlots();
    for (int i = 0; i < fs.length; i++)
      if (fs[i] instanceof Property) list.add(fs[i]);
    list.addAll(dynamics);
    return (Property[])list.toArray(new Property[list.size()]);
  }

  public Property[] getDynamicPropertiesArray()
  {
    return (Property[])dynamics.toArray(new Property[dynamics.size()]);
  }

  /** The frozen actions, then the dynamic properties that hold actions. */
  public Action[] getActionsArray()
  {
    ArrayList list = new ArrayList();
    Slot[] fs = getType().getFrozenSlots();
    for (int i = 0; i < fs.length; i++)
      if (fs[i] instanceof Action) list.add(fs[i]);
    for (int i = 0; i < dynamics.size(); i++)
      if (((Property)dynamics.get(i)).isAction()) list.add(((Property)dynamics.get(i)).asAction());
    return (Action[])list.toArray(new Action[list.size()]);
  }

  public SlotCursor getProperties() { return new SlotCursor(this, getPropertiesArray()); }

  public int getFlags(Slot s)
  {
    if (s instanceof Action && ((Action)s).getProperty() != null) s = ((Action)s).getProperty();
    if (!s.frozen) return ((Property)s).dynFlags;
    ensureFrozen();
    return frozenFlags[frozenIndex(s)];
  }

  public BFacets getSlotFacets(Slot s)
  {
    if (s instanceof Action && ((Action)s).getProperty() != null) s = ((Action)s).getProperty();
    return s.frozen ? s.facets : ((Property)s).dynFacets;
  }

  public String getDisplayName(Slot s, Context cx) { return s.getDefaultDisplayName(cx); }

  /** This value's display name in its parent. */
  public String getDisplayName(Context cx)
  {
    if (parent == null) return "";
    return parent.getDisplayName(propInParent, cx);
  }

////////////////////////////////////////////////////////////////
// Parent
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }

  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public Property getPropertyInParent() { return propInParent; }

////////////////////////////////////////////////////////////////
// Copy
////////////////////////////////////////////////////////////////

  public BValue newCopy(boolean exact)
  {
    BComplex copy;
    try { copy = (BComplex)getClass().getDeclaredConstructor().newInstance(); }
    catch (Exception e) { copy = (BComplex)getType().getInstance(); }
    ensureFrozen();
    copy.ensureFrozen();
    Slot[] fs = getType().getFrozenSlots();
    for (int i = 0; i < fs.length && i < copy.frozenValues.length; i++)
    {
      copy.frozenFlags[i] = frozenFlags[i];
      if (!(fs[i] instanceof Property)) continue;
      if (copy.frozenValues[i] instanceof BComplex) copy.detach((BComplex)copy.frozenValues[i]);
      BValue v = frozenValues[i].newCopy(exact);
      copy.frozenValues[i] = v;
      if (v instanceof BComplex) copy.attach((BComplex)v, (Property)fs[i]);
    }
    for (int i = 0; i < dynamics.size(); i++)
    {
      Property p = (Property)dynamics.get(i);
      BValue v = p.value.newCopy(exact);
      Property cp = new Property(p.name, v, p.dynFlags, p.dynFacets);
      copy.dynamics.add(cp);
      if (v instanceof BComplex) copy.attach((BComplex)v, cp);
    }
    return copy;
  }

////////////////////////////////////////////////////////////////
// Internals
////////////////////////////////////////////////////////////////

  /** Passes a change up to the nearest component; components fire it themselves. */
  void fireChanged(Property p, Context cx)
  {
    if (parent != null) parent.fireChanged(propInParent, cx);
  }

  /** Refuses a value that already has a parent elsewhere, or a component that its new parent does not take. */
  void checkChild(BValue value)
  {
    // Unlike the host, a value that already has a parent elsewhere is not refused here. Set or add
    // then points its parent here, while the old parent still holds it.
    if (value instanceof BComponent && !(this instanceof BComponent))
      throw new IllegalArgumentException("Only components may hold components");
    if (value instanceof BComponent && !((BComponent)value).isParentLegal((BComponent)this))
      throw new IllegalArgumentException(value.getType() + " is not allowed in " + getType());
  }

  void attach(BComplex child, Property p)
  {
    child.parent = this;
    child.propInParent = p;
  }

  void detach(BComplex child)
  {
    if (child.parent == this)
    {
      child.parent = null;
      child.propInParent = null;
    }
  }

  final synchronized void ensureFrozen()
  {
    Slot[] fs = getType().getFrozenSlots();
    if (frozenValues != null && frozenValues.length == fs.length) return;
    int from = frozenValues == null ? 0 : frozenValues.length;
    BValue[] values = new BValue[fs.length];
    int[] flags = new int[fs.length];
    if (from > 0)
    {
      System.arraycopy(frozenValues, 0, values, 0, from);
      System.arraycopy(frozenFlags, 0, flags, 0, from);
    }
    frozenValues = values;
    frozenFlags = flags;
    for (int i = from; i < fs.length; i++)
    {
      flags[i] = fs[i].flags;
      if (!(fs[i] instanceof Property)) continue;
      BValue v = ((Property)fs[i]).value;
      if (v instanceof BComplex)
      {
        v = v.newCopy(true);
        attach((BComplex)v, (Property)fs[i]);
      }
      values[i] = v;
    }
  }

  void setFrozenFlags(Slot s, int flags)
  {
    ensureFrozen();
    frozenFlags[frozenIndex(s)] = flags;
  }

  private int frozenIndex(Slot s)
  {
    if (s.index >= frozenValues.length || getType().getFrozenSlots()[s.index] != s)
      throw new IllegalArgumentException("Slot " + s.getName() + " is not a slot of " + getType());
    return s.index;
  }

  final ArrayList dynamics = new ArrayList();
  BComplex parent;
  Property propInParent;
  private BValue[] frozenValues;
  private int[] frozenFlags;
}
