package host;

import com.tridium.nv.BNiagaraVirtualGateway;
import com.tridium.nv.BNiagaraVirtualPolicies;

import java.util.ArrayList;

import javax.baja.status.BStatus;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The host's policies service. It runs posted work at once, names the
 * stations of the gateways in its station, and holds no licence.
 */
public class BExamplePolicies
  extends BNiagaraVirtualPolicies
{
  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BExamplePolicies.class);
  public Type getType() { return TYPE; }

  public BStatus getStatus()
  {
    // When disabled, the status is disabled over ok, and the cache is then neither read on start
    // nor saved on stop.
    return getEnabled() ? BStatus.ok : BStatus.makeDisabled(BStatus.ok, true);
  }

  public void postAsync(Runnable what)
  {
    // Runs on the caller's thread, so posted work, such as a cache clear, is done before this
    // returns.
    what.run();
  }

  /**
   * The remote stations of the gateways in this station.
   */
  public String[] getStationNames()
  {
    // Climbs to the top of the tree so that gateways anywhere in the station are found, not only
    // those below this service.
    BComplex root = this;
    while (root.getParent() != null) root = root.getParent();
    ArrayList names = new ArrayList();
    collect((BComponent)root, names);
    return (String[])names.toArray(new String[names.size()]);
  }

  private static void collect(BComponent c, ArrayList names)
  {
    if (c instanceof BNiagaraVirtualGateway && ((BNiagaraVirtualGateway)c).getStationAdapter() != null)
    {
      String name = ((BNiagaraVirtualGateway)c).getStationAdapter().getStationName();
      // Two gateways over one station give one name.
      if (!names.contains(name)) names.add(name);
    }
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) collect(kids[i], names);
  }

  /**
   * No licence is held here.
   */
  protected boolean checkLicense()
  {
    // The tests override this to pass. Without a licence, virtual loads fault, and the cache is
    // neither read nor saved.
    return false;
  }
}
