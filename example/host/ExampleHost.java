package host;

import com.tridium.nv.BNiagaraVirtualComponent;
import com.tridium.nv.BNiagaraVirtualComponentInfo;

import java.io.File;

import javax.baja.agent.AgentFilter;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.file.BFileSystem;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.workbench.view.BWbView;

/**
 * The example host: a remote station, and a local station with the module's
 * policies service and a gateway over the remote one. Running it starts the
 * local station, has the gateway's virtual root load and prints what the root
 * shows, then opens the module's views as a workbench would and prints what
 * they show: the cache's view, and the view of the `.nva` file named by the
 * first argument, if any.
 */
public final class ExampleHost
{
  public static void main(String[] args)
    throws Exception
  {
    // This is set before any station exists, so the cache files for this run live under
    // target/exampleHome.
    BFileSystem.INSTANCE.setHomeDir(new File("target/exampleHome"));
    BStation remote = makeRemoteStation();
    BExamplePolicies policies = new BExamplePolicies();
    BStation local = makeLocalStation(policies, remote);
    // The station must be running before the gateway's root is asked to load.
    local.startStation();

    BNiagaraVirtualComponent root = ((BExampleGateway)local.get("remoteGateway")).getRootComponent();
    // These policies hold no licence, so this load faults with the "not licensed" cause that
    // GatewayTest checks for.
    root.loadSlots();
    printComponent("Virtual root of station " + remote.getStationName(), root);
    // The cache view is opened while the station is still running.
    printView("View of the cache", openView(policies.getCache()));

    // Stopping is when the cache would be saved; without a licence nothing is written.
    local.stopStation();

    if (args.length > 0)
    {
      File nva = new File(args[0]).getAbsoluteFile();
      // file:^ resolves against the home folder, so the home moves to the .nva file's folder
      // first. The station is already stopped by now.
      BFileSystem.INSTANCE.setHomeDir(nva.getParentFile());
      printView("View of " + args[0], openView(BOrd.make("file:^" + nva.getName()).get(local)));
    }
  }

  /**
   * The remote station: a building folder with a few points.
   */
  public static BStation makeRemoteStation()
  {
    BStation remote = new BStation("remote");
    BComponent building = new BComponent();
    BNumericWritable temp = new BNumericWritable();
    // Gives the proxied out a known reading, 21.5, which GatewayTest asserts.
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
    // main, the tests and Fixture look up the gateway by the name remoteGateway, so that name must
    // not change.
    local.add("NiagaraVirtualPolicies", policies);
    BExampleGateway gateway = new BExampleGateway();
    // Both adapters are set before the gateway joins the station.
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
    // Virtual slots are added as dynamic slots, so only dynamic properties are listed.
    Property[] props = c.getDynamicPropertiesArray();
    System.out.println("  slots:              " + props.length);
    for (int i = 0; i < props.length; i++)
      System.out.println("    " + props[i].getName() + " / " + c.getDisplayName(props[i], null) + " (" + props[i].getType() + "): " + c.get(props[i]));
  }

  /** Opens the value's default view, as a workbench does. */
  public static BWbView openView(BObject value)
    throws Exception
  {
    // Takes the default among the value's view agents and loads the value into it, as a workbench
    // does.
    BWbView view = (BWbView)value.getAgents().filter(AgentFilter.is(BWbView.TYPE)).getDefault().getInstance();
    view.loadValue(value);
    return view;
  }

  /** Prints the texts that a view shows: labels, titles, list items (the selected one marked), buttons and tables. */
  static void printView(String title, BWidget w)
  {
    if (title != null) System.out.println(title);
    if (w instanceof BLabel) System.out.println("  " + ((BLabel)w).getText());
    if (w instanceof BTitlePane) System.out.println("  " + ((BTitlePane)w).getTitle());
    if (w instanceof BButton) System.out.println("  [" + ((BButton)w).getCommand().getLabel() + "]");
    if (w instanceof BList)
      for (int i = 0; i < ((BList)w).getItemCount(); i++)
        System.out.println("  " + (i == ((BList)w).getSelectedIndex() ? "* " : "  ") + ((BList)w).getItem(i));
    if (w instanceof BTable)
    {
      TableModel m = ((BTable)w).getModel();
      System.out.println("  columns: " + m.getColumnCount() + ", rows: " + m.getRowCount());
      // Row -1 prints the column names as a header line.
      for (int r = -1; r < m.getRowCount(); r++)
      {
        StringBuilder line = new StringBuilder("   ");
        // Cells are joined by " | "; the first cell has only a leading space.
        for (int c = 0; c < m.getColumnCount(); c++) line.append(c == 0 ? " " : " | ").append(r < 0 ? m.getColumnName(c) : m.getValueAt(r, c));
        System.out.println(line);
      }
    }
    // Walks into every child widget, with no title, so nested texts are printed too.
    BWidget[] kids = w.getChildWidgets();
    for (int i = 0; i < kids.length; i++) printView(null, kids[i]);
  }

  private ExampleHost() {}
}
