/* Stand-in for the host's enum point: a control point whose out is a BStatusEnum. */
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint
  extends BControlPoint
{
  public static final Property out = newProperty(1, new BStatusEnum(), null);

  public void setOut(BStatusEnum v) { set(out, v, null); }

  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
  public Type getType() { return TYPE; }
}
