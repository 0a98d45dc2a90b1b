/* Stand-in for the host's error for a module that no manifest declares. */
package javax.baja.sys;

public class ModuleException
  extends RuntimeException
{
  public ModuleException(String msg) { super(msg); }
}
