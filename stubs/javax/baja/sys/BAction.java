/* Stand-in for the host's action value: a struct held in a dynamic slot that runs when the slot is invoked. */
package javax.baja.sys;

public abstract class BAction
  extends BStruct
{
  public abstract BValue invoke(BComponent target, BValue arg) throws Exception;

  public Type getParameterType() { return null; }
  public Type getReturnType() { return null; }
  public BValue getParameterDefault() { return null; }

  public static final Type TYPE = Sys.loadType(BAction.class);
}
