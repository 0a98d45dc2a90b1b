/* Stand-in for the host's numeric point: a control point whose out is a BStatusNumeric. */
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericPoint
  extends BControlPoint
{
  public static final Property out = newProperty(1, new BStatusNumeric(), null);

  public void setOut(BStatusNumeric v) { set(out, v, null); }

  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
  public Type getType() { return TYPE; }
}
