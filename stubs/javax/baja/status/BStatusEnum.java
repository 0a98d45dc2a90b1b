/* Stand-in for the host's enum status value: a dynamic enum plus a status. */
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusEnum
  extends BStatusValue
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BDynamicEnum getValue() { return (BDynamicEnum)get(value); }
  public void setValue(BDynamicEnum v) { set(value, v, null); }

  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
  public Type getType() { return TYPE; }

  public BStatusEnum() {}

  public BStatusEnum(BDynamicEnum v) { setValue(v); }

  public BStatusEnum(BDynamicEnum v, BStatus s) { setValue(v); setStatus(s); }

  public BDynamicEnum getEnum() { return getValue(); }

  protected String valueToString(Context cx) { return getValue().toString(cx); }
}
