/* Stand-in for the host's reflective command: invoking it calls the named public no-argument method on its owner. */
package javax.baja.ui.commands;

import java.lang.reflect.InvocationTargetException;

import javax.baja.gx.BImage;
import javax.baja.ui.BWidget;

public class ReflectCommand
{
  public ReflectCommand(BWidget owner, String label, BImage image, String methodName)
  {
    this.owner = owner;
    this.label = label;
    this.image = image;
    this.methodName = methodName;
  }

  public String getLabel() { return label; }

  /** Calls the owner's public method; what it throws is passed on (checked exceptions wrapped). */
  public void invoke()
  {
    try
    {
      owner.getClass().getMethod(methodName).invoke(owner);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new RuntimeException(t);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot call " + methodName + " on " + owner.getClass().getName(), e);
    }
  }

  private final BWidget owner;
  private final String label;
  private final BImage image;
  private final String methodName;
}
