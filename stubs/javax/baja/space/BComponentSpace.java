/* Stand-in for the host's component space: the tree under one root component, with the callbacks that load
   slots on demand where the space loads them lazily (null when every slot is always there). */
package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace
  extends BObject
{
  public BComponentSpace(BComponent root, LoadCallbacks callbacks)
  {
    this.root = root;
    this.callbacks = callbacks;
    root.mount(this);
  }

  public BComponent getRootComponent() { return root; }

  public LoadCallbacks getLoadCallbacks() { return callbacks; }

  public static final Type TYPE = Sys.loadType(BComponentSpace.class);
  public Type getType() { return TYPE; }

  private final BComponent root;
  private final LoadCallbacks callbacks;
}
