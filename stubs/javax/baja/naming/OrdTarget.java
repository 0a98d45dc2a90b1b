/* Stand-in for the host's ord target: what an ord resolved to, with the component that holds it and, for a
   property or action, the path from that component. */
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

public class OrdTarget
{
  public OrdTarget(OrdTarget base, BObject object)
  {
    this(base, object, object instanceof BComponent ? (BComponent)object : null, null, null);
  }

  public OrdTarget(OrdTarget base, BObject object, BComponent component, Property[] propertyPath, Slot slot)
  {
    this.base = base;
    this.object = object;
    this.component = component;
    this.propertyPath = propertyPath;
    this.slot = slot;
  }

  public BObject get() { return object; }
  public BComponent getComponent() { return component; }
  public Property[] getPropertyPathInComponent() { return propertyPath; }
  public Slot getSlotInComponent() { return slot; }

  private final OrdTarget base;
  private final BObject object;
  private final BComponent component;
  private final Property[] propertyPath;
  private final Slot slot;
}
