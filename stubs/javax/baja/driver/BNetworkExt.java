/* Stand-in for the host's network extension: a plain component base for a driver network's services. */
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNetworkExt
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BNetworkExt.class);
  public Type getType() { return TYPE; }
}
