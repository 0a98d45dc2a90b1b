/* Stand-in for the host's service interface: the station starts its services before its other components. */
package javax.baja.sys;

public interface BIService
{
  public Type[] getServiceTypes();
  public void serviceStarted() throws Exception;
  public void serviceStopped() throws Exception;

  public static final Type TYPE = Sys.loadType(BIService.class);
}
