/* Stand-in for the host's boolean point: a control point whose out is a BStatusBoolean. */
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint
  extends BControlPoint
{
  public static final Property out = newProperty(1, new BStatusBoolean(), null);

  public void setOut(BStatusBoolean v) { set(out, v, null); }

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
  public Type getType() { return TYPE; }
}
