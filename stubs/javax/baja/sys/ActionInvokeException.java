/* Stand-in for the host's error wrapping a failure raised while an action ran. */
package javax.baja.sys;

public class ActionInvokeException
  extends RuntimeException
{
  public ActionInvokeException(Throwable cause) { super(cause.toString(), cause); }
}
