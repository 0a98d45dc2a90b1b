/* Stand-in for the host's station: the root component of a station's tree. Starting it starts its services
   first (serviceStarted), then every component (started callbacks), then calls atSteadyState; stopping it
   stops every component, then its services. While it runs it is Sys.getStation(). */
package javax.baja.sys;

import java.util.ArrayList;

import javax.baja.space.BComponentSpace;

public class BStation
  extends BComponent
{
  public static final Property stationName = newProperty(0, "station", null);

  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }

  public static final Type TYPE = Sys.loadType(BStation.class);
  public Type getType() { return TYPE; }

  public BStation()
  {
    new BComponentSpace(this, null);
  }

  public BStation(String name)
  {
    this();
    setStationName(name);
  }

  /** Runs the station: services first, since components read them when they start. */
  public final void startStation() throws Exception
  {
    Sys.setStation(this);
    BIService[] services = services();
    for (int i = 0; i < services.length; i++) services[i].serviceStarted();
    start();
    steadyState();
  }

  public final void stopStation() throws Exception
  {
    stop();
    BIService[] services = services();
    for (int i = 0; i < services.length; i++) services[i].serviceStopped();
    if (Sys.getStation() == this) Sys.setStation(null);
  }

  private BIService[] services()
  {
    ArrayList list = new ArrayList();
    collect(this, list);
    return (BIService[])list.toArray(new BIService[list.size()]);
  }

  private static void collect(BComponent c, ArrayList list)
  {
    if (c instanceof BIService) list.add(c);
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) collect(kids[i], list);
  }
}
