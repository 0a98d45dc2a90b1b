/*
 * Tracks one remote station for the gateway: its name, a settable status and virtual enablement,
 * and the proxy extensions registered for virtual points. The gateway reads status and enablement
 * from here. poll() moves each extension's subscription state on, then reads every subscribed
 * point by its point id from the remote station. The extension list is guarded by its own monitor,
 * while state changes happen under the lock that getStateLock returns.
 */
package host;

import com.tridium.nv.BNiagaraVirtualPolicies;
import com.tridium.nv.INiagaraVirtualStationAdapter;
import com.tridium.nv.point.BSubscriptionState;
import com.tridium.nv.point.INiagaraProxyExt;

import java.util.ArrayList;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.util.Version;

/**
 * The host's link to one remote station: its name, status and enablement,
 * and the proxy extensions of the virtual properties, whose subscriptions
 * and reads poll() carries out against the remote station.
 */
public class ExampleStationAdapter
  implements INiagaraVirtualStationAdapter
{
  public ExampleStationAdapter(BStation remote, BNiagaraVirtualPolicies policies)
  {
    this.remote = remote;
    this.policies = policies;
  }

  public String getStationName() { return remote.getStationName(); }

  public BStatus getStationStatus() { return status; }
  public void setStationStatus(BStatus status) { this.status = status; }

  public boolean isVirtualsEnabled() { return virtualsEnabled; }
  public void setVirtualsEnabled(boolean enabled) { virtualsEnabled = enabled; }

  /**
   * The remote version is not known here, so the caller's default comes back unchanged.
   */
  public Version getStationVersion(Version def) { return def; }

  public BNiagaraVirtualPolicies getNiagaraVirtualPolicies() { return policies; }

  public Object getStateLock() { return lock; }

  public void registerProxyExt(INiagaraProxyExt ext)
  {
    synchronized (exts) { exts.add(ext); }
  }

  public void unregisterProxyExt(INiagaraProxyExt ext)
  {
    synchronized (exts) { exts.remove(ext); }
  }

  public INiagaraProxyExt[] getProxyExts()
  {
    // A snapshot array is returned, so poll() can walk it while extensions register or unregister.
    synchronized (exts) { return (INiagaraProxyExt[])exts.toArray(new INiagaraProxyExt[exts.size()]); }
  }

  /**
   * The log is named per station, for example exampleHost.remote.
   */
  public Log getLog() { return Log.getLog("exampleHost." + getStationName()); }

  /**
   * Sends the pending subscribes and unsubscribes, then reads the value of
   * every subscribed point from the remote station.
   */
  public void poll()
  {
    INiagaraProxyExt[] all = getProxyExts();
    for (int i = 0; i < all.length; i++)
    {
      INiagaraProxyExt ext = all[i];
      // A pending state goes through its sending and sent calls under the state lock; after a
      // pending subscribe, the tests see the extension as subscribed.
      synchronized (lock)
      {
        if (ext.getSubscriptionState() == BSubscriptionState.pendingSubscribe)
        {
          ext.sendingSubscribe();
          ext.sentSubscribe();
        }
        else if (ext.getSubscriptionState() == BSubscriptionState.pendingUnsubscribe)
        {
          ext.sendingUnsubscribe();
          ext.sentUnsubscribe();
        }
      }
      // This check runs outside the lock and sees the state left by the step above, so an
      // extension subscribed in this same pass is read at once.
      if (ext.getSubscriptionState() != BSubscriptionState.subscribed) continue;
      try
      {
        // The point id is an ord resolved against the remote station, for example one starting
        // with slot:/Building/temp/, and a copy of the value is passed on.
        ext.readValueOk(((BValue)BOrd.make(ext.getPointId()).get(remote)).newCopy(true));
      }
      catch (Exception e)
      {
        // Any failure, such as a slot removed from the remote, is reported with its message;
        // String.valueOf turns a null message into "null".
        ext.readFail(String.valueOf(e.getMessage()));
      }
    }
  }

  private final BStation remote;
  private final BNiagaraVirtualPolicies policies;
  private final Object lock = new Object();
  private final ArrayList exts = new ArrayList();
  private BStatus status = BStatus.ok;
  private boolean virtualsEnabled = true;
}
