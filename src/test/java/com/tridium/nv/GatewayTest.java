/*
 * Tests the gateway end to end over the example host. They cover licensing, discovery of virtual
 * components, recorded failure causes, partial and batched loads, refresh, and how client close
 * and device status change the subscription states of proxy extensions. Most tests build a
 * Fixture, start its local station and load a path. CountingComms replaces the comms adapter and
 * counts partial loads, which shows whether a slot came from the remote station or from the cache.
 */
package com.tridium.nv;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.nv.comps.BNiagaraVirtualBooleanPoint;
import com.tridium.nv.comps.BNiagaraVirtualGatewayComponent;
import com.tridium.nv.comps.BNiagaraVirtualNumericWritable;
import com.tridium.nv.comps.BNiagaraVirtualStringPoint;
import com.tridium.nv.point.BSubscriptionState;
import com.tridium.nv.point.INiagaraProxyExt;

import host.BExampleGateway;
import host.BExamplePolicies;
import host.ExampleCommsAdapter;
import host.ExampleHost;
import host.ExampleStationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.baja.file.BFileSystem;
import javax.baja.naming.BOrd;
import javax.baja.space.LoadCallbacks;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

import org.junit.jupiter.api.Test;

public class GatewayTest
{
  static class CountingComms extends ExampleCommsAdapter
  {
    CountingComms(BStation remote) { super(remote); }
    int partials;
    public BNiagaraVirtualGateway.PartialSlotInfo[] loadPartial(BOrd ord, BOrd[] childOrds, String station) throws Exception
    {
      // Every call is counted before delegating, so a count that does not change means the cache
      // answered.
      partials++;
      return super.loadPartial(ord, childOrds, station);
    }
  }

  static BOrd vord(String path) { return BOrd.make("virtual:" + path); }

  /**
   * These load callbacks resolve a single slot name on demand, returning null when it cannot be
   * found.
   */
  static LoadCallbacks callbacks(Fixture f) { return f.root().getComponentSpace().getLoadCallbacks(); }

  /**
   * Extensions are picked by the start of their point id; for example, slot:/Building/temp/
   * selects the points under temp.
   */
  static INiagaraProxyExt[] handlersOf(Fixture f, String prefix)
  {
    java.util.ArrayList list = new java.util.ArrayList();
    INiagaraProxyExt[] all = f.station().getProxyExts();
    for (int i = 0; i < all.length; i++)
      if (all[i].getPointId().startsWith(prefix)) list.add(all[i]);
    return (INiagaraProxyExt[])list.toArray(new INiagaraProxyExt[list.size()]);
  }

  static String cause(BNiagaraVirtualComponent c) { return c.getNiagaraVirtualCompInfo().getLastFailureCause(); }

  @Test
  void j1ExamplePrintsTheUnlicensedRoot() throws Exception
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // main prints to System.out, so output is captured and the stream is restored in finally. Its
    // policies check no licence, so the root reports a fault.
    System.setOut(new PrintStream(buf, true));
    try { ExampleHost.main(new String[0]); }
    finally { System.setOut(out); }
    String printed = buf.toString();
    assertTrue(printed.contains("status:             {fault}"), printed);
    assertTrue(printed.contains("last failure cause: Niagara Virtual Components are not licensed! (local)"), printed);
  }

  @Test
  void j2UnlicensedGatewayRefusesVirtualsAndTheCache() throws Exception
  {
    Fixture licensed = new Fixture(true).start();
    licensed.load("Building");
    licensed.local.stopStation();
    File home = BFileSystem.INSTANCE.getHomeDir();
    // A cache file from a licensed run gives the unlicensed station something it could read.
    File saved = new File(home, "exampleHost_nVirtual/cache1.nva");
    assertTrue(saved.exists());

    Fixture f = new Fixture(false, home).start();
    assertNull(f.policies.getCache().doLookup("remote", vord("/Building")));
    f.root().loadSlots();
    assertTrue(f.root().getStatus().isFault());
    assertEquals("Niagara Virtual Components are not licensed! (local)", cause(f.root()));
    // Without a licence, single-slot loads return null and batched loads add nothing.
    assertNull(callbacks(f).loadSlot(f.root(), "Building"));
    f.gateway.ensureVirtualsLoaded(new BOrd[] { vord("/Building") });
    assertNull(f.root().get("Building"));

    saved.delete();
    f.policies.getCache().update("remote", vord("/x"), new BSlotInfo());
    f.local.stopStation();
    // The unlicensed station must not write the cache file again on stop.
    assertFalse(saved.exists());
  }

  @Test
  void j3DiscoveryMakesAgentVirtualsWithValuesFlagsAndFacets() throws Exception
  {
    Fixture f = new Fixture(true).start();
    BNiagaraVirtualComponent building = f.load("Building");
    assertTrue(building.get("temp") instanceof BNiagaraVirtualNumericWritable);
    assertTrue(building.get("alarm") instanceof BNiagaraVirtualBooleanPoint);
    assertTrue(building.get("mode") instanceof BNiagaraVirtualStringPoint);
    Property tempSlot = building.getProperty("temp");
    // The slot facets carry the remote type spec under nVirtualTS.
    assertEquals("control:NumericWritable", building.getSlotFacets(tempSlot).gets("nVirtualTS", ""));
    assertTrue((building.getFlags(tempSlot) & 0x2000) != 0);

    BNiagaraVirtualComponent temp = f.load("Building", "temp");
    Property out = temp.getProperty("out");
    Property in10 = temp.getProperty("in10");
    assertEquals(21.5, ((javax.baja.status.BStatusNumeric)temp.get(out)).getNumeric());
    assertTrue(Flags.isReadonly(temp, out));
    assertFalse(Flags.isReadonly(temp, in10));
    assertTrue(Flags.isUserDefined1(temp, in10));
    assertTrue(temp.getSlotFacets(in10).getb("nVirtualFroz", false));
    assertTrue(temp.getSlotFacets(in10).getb("nVirtual", false));
    // The display name of in10 is expected to be In10.
    assertEquals("In10", temp.getDisplayName(in10, null));
    assertEquals("in10", f.policies.getCache().doLookup("remote", vord("/Building/temp/in10")).getSlotName());
    assertFalse(f.root().getStatus().isFault());
  }

  @Test
  void j3DiscoveryRecordsWhyItFailed() throws Exception
  {
    Fixture f = new Fixture(true).start();
    BNiagaraVirtualComponent building = f.load("Building");
    BNiagaraVirtualComponent alarm = (BNiagaraVirtualComponent)building.get("alarm");
    ((BComponent)f.remote.get("Building")).remove("alarm");
    alarm.loadSlots();
    assertTrue(alarm.getNiagaraVirtualCompInfo().getStatus().isFault());
    assertTrue(cause(alarm).length() > 0);

    BNiagaraVirtualComponent mode = (BNiagaraVirtualComponent)building.get("mode");
    f.station().setStationStatus(BStatus.makeDisabled(BStatus.ok, true));
    mode.loadSlots();
    assertEquals("Niagara Station is disabled (local) -> remote", cause(mode));
    // A disabled station records a cause naming both stations, but the component's status is not a
    // fault.
    assertFalse(mode.getNiagaraVirtualCompInfo().getStatus().isFault());

    BNiagaraVirtualComponent temp = (BNiagaraVirtualComponent)building.get("temp");
    f.station().setStationStatus(BStatus.ok);
    f.station().setVirtualsEnabled(false);
    temp.loadSlots();
    assertEquals("Niagara Virtual Components are disabled (local) -> remote", cause(temp));
    // With virtuals disabled, loading adds no slots and records its own cause.
    assertNull(temp.get("out"));
  }

  @Test
  void j4OneSlotComesFromAPartialLoadThenFromTheCache() throws Exception
  {
    Fixture f = new Fixture(true).start();
    CountingComms comms = new CountingComms(f.remote);
    f.gateway.setCommsAdapter(comms);
    BNiagaraVirtualComponent root = f.root();
    // The first load of Building makes one partial call and caches the slot.
    assertNotNull(callbacks(f).loadSlot(root, "Building"));
    assertEquals(1, comms.partials);
    assertNotNull(f.policies.getCache().doLookup("remote", vord("/Building")));

    root.remove("Building");
    assertTrue(callbacks(f).loadSlot(root, "Building").isProperty());
    // After Building is removed, loading it again yields a property while the count stays at 1, so
    // it came from the cache.
    assertEquals(1, comms.partials);
    // An unknown name gives null.
    assertNull(callbacks(f).loadSlot(root, "Basement"));
  }

  @Test
  void j5VirtualOrdsLoadTheirChainsInOneBatch() throws Exception
  {
    Fixture f = new Fixture(true).start();
    CountingComms comms = new CountingComms(f.remote);
    f.gateway.setCommsAdapter(comms);
    f.gateway.ensureVirtualsLoaded(new BOrd[] { vord("/Building"), vord("/Building/temp"), vord("/Building/alarm") });
    // All three ords, chained under /Building, go out as one partial load.
    assertEquals(1, comms.partials);
    BComponent building = (BComponent)f.root().get("Building");
    assertNotNull(building.get("temp"));
    assertNotNull(building.get("alarm"));

    f.root().removeAll();
    // After removeAll, resolving the ord reloads from the cache without a partial load, and a
    // second resolve returns the same Building object.
    assertTrue(vord("/Building/temp").get(f.gateway) instanceof BNiagaraVirtualNumericWritable);
    assertEquals(1, comms.partials);
    assertSame(f.root().get("Building"), vord("/Building").get(f.gateway));
  }

  @Test
  void j6RefreshReloadsAndRefreshesNestedGateways() throws Exception
  {
    Fixture f = new Fixture(true);
    BStation third = ExampleHost.makeRemoteStation();
    BExampleGateway nested = new BExampleGateway();
    nested.setStationAdapter(new ExampleStationAdapter(third, f.policies));
    nested.setCommsAdapter(new ExampleCommsAdapter(third));
    // A nested gateway inside the remote station, over a third station, shows up as a gateway
    // component in the virtual root.
    f.remote.add("nested", nested);
    f.start();

    BNiagaraVirtualComponent building = f.load("Building");
    assertTrue(f.root().get("nested") instanceof BNiagaraVirtualGatewayComponent);
    BComponent remoteBuilding = (BComponent)f.remote.get("Building");
    remoteBuilding.add("humidity", new javax.baja.control.BNumericPoint());
    remoteBuilding.remove("alarm");
    remoteBuilding.remove("mode");
    f.gateway.refresh();
    assertNotNull(building.get("humidity"));
    // slots gone from the remote keep their order, ahead of the reloaded ones
    assertEquals("[displayNames, alarm, mode, temp, fan, humidity]",
      java.util.Arrays.stream(building.getDynamicPropertiesArray()).map(Property::getName).toList().toString());
    // After refresh, the nested gateway's own root reports that it is not licensed.
    assertEquals("Niagara Virtual Components are not licensed! (local)", cause(nested.getRootComponent()));

    f.station().setVirtualsEnabled(false);
    f.gateway.refresh();
    // With virtuals disabled, refresh empties the root and records the reason.
    assertEquals(0, f.root().getDynamicPropertiesArray().length);
    assertEquals("Niagara Virtual Components are disabled (local) -> remote", cause(f.root()));
  }

  @Test
  void j7ClientCloseAndDeviceStatusReachEveryHandler() throws Exception
  {
    Fixture f = new Fixture(true).start();
    BNiagaraVirtualComponent temp = f.load("Building", "temp");
    temp.subscribe();
    // Subscribing queues each extension as pending, and the poll takes them to subscribed.
    f.station().poll();
    INiagaraProxyExt[] exts = handlersOf(f, "slot:/Building/temp/");
    assertEquals(BSubscriptionState.subscribed, exts[0].getSubscriptionState());

    // Closing the client returns every extension to pendingSubscribe, ready for the next poll.
    f.gateway.doClientClosed();
    for (int i = 0; i < exts.length; i++)
      assertEquals(BSubscriptionState.pendingSubscribe, exts[i].getSubscriptionState());

    f.station().poll();
    f.gateway.doDeviceStatusChanged();
    assertEquals(BSubscriptionState.subscribed, exts[0].getSubscriptionState());
    f.station().setStationStatus(BStatus.makeDown(BStatus.ok, true));
    // With the station down, a device status change moves every extension to pendingUnsubscribe
    // and marks the component down with a station error cause.
    f.gateway.doDeviceStatusChanged();
    for (int i = 0; i < exts.length; i++)
      assertEquals(BSubscriptionState.pendingUnsubscribe, exts[i].getSubscriptionState());
    assertTrue(temp.getNiagaraVirtualCompInfo().getStatus().isDown());
    assertEquals("Station Err: (local -> remote) {down}", cause(temp));
  }
}
