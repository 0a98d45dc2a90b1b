/* Stand-in for the host's slot: a named property, action or topic of a complex. Frozen slots are static
   fields shared by every instance of a type; dynamic ones belong to one instance. */
package javax.baja.sys;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;

public abstract class Slot
{
  Slot(String name, int flags, BFacets facets, boolean frozen)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.frozen = frozen;
  }

  public String getName() { return name; }
  public int getDefaultFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return frozen; }

  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }

  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }

  public String getDefaultDisplayName(Context cx) { return TextUtil.toFriendly(SlotPath.unescape(name)); }

  public String toString() { return name; }

  String name;
  final int flags;
  final BFacets facets;
  final boolean frozen;
  int index;
  Class declaringClass;
}
