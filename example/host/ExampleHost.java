package host;

import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BNiagaraVirtualComponentInfo;

import java.io.File;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.file.BFileSystem;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;

/**
 * The example host: a remote station, and a local station with the module's
 * policies service and a gateway over the remote one. Running it starts the
 * local station, has the gateway's virtual root load and prints what the root
 * shows.
 */
public final class ExampleHost
{
  public static void main(String[] args)
    throws Exception
  {
    BFileSystem.INSTANCE.setHomeDir(new File("target/exampleHome"));
    BStation remote = makeRemoteStation();
    BStation local = makeLocalStation(new BExamplePolicies(), remote);
    local.startStation();

    BNiagaraVirtualComponent root = ((BExampleGateway)local.get("remoteGateway")).getRootComponent();
    root.loadSlots();
    printComponent("Virtual root of station " + remote.getStationName(), root);

    local.stopStation();
  }

  /**
   * The remote station: a building folder with a few points.
   */
  public static BStation makeRemoteStation()
  {
    BStation remote = new BStation("remote");
    BComponent building = new BComponent();
    BNumericWritable temp = new BNumericWritable();
    temp.set("in10", new BStatusNumeric(21.5));
    building.add("temp", temp);
    building.add("fan", new BBooleanWritable());
    building.add("alarm", new BBooleanPoint());
    building.add("mode", new BStringPoint());
    remote.add("Building", building);
    return remote;
  }

  /**
   * The local station: the policies service and a gateway over the remote station.
   */
  public static BStation makeLocalStation(BExamplePolicies policies, BStation remote)
  {
    BStation local = new BStation("local");
    local.add("NiagaraVirtualPolicies", policies);
    BExampleGateway gateway = new BExampleGateway();
    gateway.setStationAdapter(new ExampleStationAdapter(remote, policies));
    gateway.setCommsAdapter(new ExampleCommsAdapter(remote));
    local.add("remoteGateway", gateway);
    return local;
  }

  static void printComponent(String title, BNiagaraVirtualComponent c)
  {
    BNiagaraVirtualComponentInfo info = c.getNiagaraVirtualCompInfo();
    System.out.println(title);
    System.out.println("  status:             " + info.getStatus());
    System.out.println("  last failure cause: " + info.getLastFailureCause());
    Property[] props = c.getDynamicPropertiesArray();
    System.out.println("  slots:              " + props.length);
    for (int i = 0; i < props.length; i++)
      System.out.println("    " + props[i].getName() + " / " + c.getDisplayName(props[i], null) + " (" + props[i].getType() + "): " + c.get(props[i]));
  }

  private ExampleHost() {}
}
