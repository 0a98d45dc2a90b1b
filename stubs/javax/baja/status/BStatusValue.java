/* Stand-in for the host's status value: a struct holding a status (subclasses add a typed value). */
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue
  extends BStruct
  implements BIStatus
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
  public Type getType() { return TYPE; }

  /** The value's text followed by the status text, e.g. "true {ok}". */
  public String toString(Context cx)
  {
    return valueToString(cx) + " " + getStatus().toString(cx);
  }

  protected abstract String valueToString(Context cx);
}
