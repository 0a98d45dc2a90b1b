/*
 * Tests virtual components, the local mirrors of a remote station's components that are reached
 * through a gateway. start() builds a thermostat on the remote station, installs a comms adapter
 * that counts writes, and only then starts the fixture, so each test loads the thermostat's mirror
 * with f.load. The tests assert on subscription states, on which edits reach the remote station,
 * on action calls, display names, status, format values, ords and the spy page. JUnit creates a
 * new instance for each test, so the fields start empty every time.
 */
package com.tridium.nv;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.nv.point.BSubscriptionState;
import com.tridium.nv.point.BVirtualAction;
import com.tridium.nv.point.INiagaraProxyExt;

import host.ExampleCommsAdapter;

import java.io.StringWriter;
import java.util.HashMap;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;

import org.junit.jupiter.api.Test;

public class VirtualComponentTest
{
  /** A remote device with properties, actions and a mixin. */
  public static class BThermostat extends BComponent
  {
    /**
     * setpoint and reading differ only in flags (0 against 1); j10 expects a set of reading to
     * cause no write.
     */
    public static final Property setpoint = newProperty(0, 21.0, null);
    public static final Property reading = newProperty(1, 20.0, null);
    public static final Property targetMode = newProperty(0, "comfort", null);
    /**
     * The default argument of 0.5 is what j11 expects from the mirror's
     * BVirtualAction.getParameterDefault().
     */
    public static final Action adjust = newAction(0, BDouble.make(0.5), null);
    public static final Action reset = newAction(0, null);

    /**
     * Adds the argument to setpoint and returns the new value: 21.0 + 1 gives the 22.0 that j11
     * expects.
     */
    public BDouble doAdjust(BDouble by)
    {
      setDouble(setpoint, getDouble(setpoint) + by.getDouble(), null);
      return (BDouble)get(setpoint);
    }

    /**
     * Resets to 21.0, the setpoint default, so j11 sees 21.0 again after adjusting to 22.0.
     */
    public void doReset() { setDouble(setpoint, 21.0, null); }

    public static final Type TYPE = Sys.loadType(BThermostat.class);
    public Type getType() { return TYPE; }
  }

  public static class BAlarmExt extends BComponent implements BIMixIn
  {
    /**
     * A fixed name, which j12 expects the mirror to show for the alarmExt slot.
     */
    public String getDisplayNameInParent(Context cx) { return "Alarm Extension"; }

    public static final Type TYPE = Sys.loadType(BAlarmExt.class);
    public Type getType() { return TYPE; }
  }

  /** Counts the writes that reach the remote station, and can refuse partial loads. */
  static class Comms extends ExampleCommsAdapter
  {
    Comms(BStation remote) { super(remote); }
    int writes;
    boolean noPartial;
    public void write(BOrd ord, String slot, BValue value, String station) throws Exception
    {
      // Counted before delegating, so a write that then fails still counts; j10 expects 2 after
      // writing a slot the remote no longer has.
      writes++;
      super.write(ord, slot, value, station);
    }
    public BNiagaraVirtualGateway.PartialSlotInfo[] loadPartial(BOrd ord, BOrd[] kids, String station) throws Exception
    {
      // When set, no partial slot info is returned; j14 sets it and still expects the reading
      // value to be found.
      return noPartial ? new BNiagaraVirtualGateway.PartialSlotInfo[0] : super.loadPartial(ord, kids, station);
    }
  }

  Fixture f;
  Comms comms;
  BThermostat thermo;

  /** A licensed host whose remote station also holds a thermostat. */
  void start() throws Exception
  {
    f = new Fixture(true);
    thermo = new BThermostat();
    // The escaped name is "my$20slot", the text j9 and j10 look for in failure causes.
    thermo.add(SlotPath.escape("my slot"), BDouble.make(1));
    thermo.add("alarmExt", new BAlarmExt());
    HashMap names = new HashMap();
    names.put("reading", BFormat.make("Room Reading"));
    // The name map gives reading the display name "Room Reading" that j12 expects.
    thermo.add("displayNames", BNameMap.make(names));
    f.remote.add("thermo", thermo);
    comms = new Comms(f.remote);
    f.gateway.setCommsAdapter(comms);
    f.start();
  }

  /**
   * Linear search of the station's proxy handlers by point id, such as "slot:/thermo/setpoint";
   * null when none matches.
   */
  INiagaraProxyExt handler(String pointId)
  {
    INiagaraProxyExt[] all = f.station().getProxyExts();
    for (int i = 0; i < all.length; i++)
      if (all[i].getPointId().equals(pointId)) return all[i];
    return null;
  }

  static BStatus status(BNiagaraVirtualComponent c) { return c.getNiagaraVirtualCompInfo().getStatus(); }
  static String cause(BNiagaraVirtualComponent c) { return c.getNiagaraVirtualCompInfo().getLastFailureCause(); }

  @Test
  void j8SubscriptionDrivesHandlersAndActionCheck() throws Exception
  {
    start();
    // Taken from the loaded parent, not through f.load("thermo"), so its slots have not yet been
    // loaded when it is subscribed.
    BNiagaraVirtualComponent v = (BNiagaraVirtualComponent)f.load().get("thermo");
    v.subscribe();
    assertTrue(v.get("adjust") instanceof BVirtualAction);
    assertFalse(status(v).isStale());
    v.unsubscribe();
    assertTrue(status(v).isStale());

    // After slots are loaded, a setpoint handler exists; subscribing leaves it pending until the
    // station polls.
    v.loadSlots();
    INiagaraProxyExt setpoint = handler("slot:/thermo/setpoint");
    v.subscribe();
    assertEquals(BSubscriptionState.pendingSubscribe, setpoint.getSubscriptionState());
    f.station().poll();
    assertEquals(BSubscriptionState.subscribed, setpoint.getSubscriptionState());
    v.unsubscribe();
    assertEquals(BSubscriptionState.pendingUnsubscribe, setpoint.getSubscriptionState());
  }

  @Test
  void j8SubscriptionStateMachine()
  {
    // unsubscribed -> subscribe -> sendingSubscribe -> sentSubscribe ends subscribed; an
    // unsubscribe between sending and sent ends in pendingUnsubscribe instead.
    BSubscriptionState s = BSubscriptionState.unsubscribed.subscribe();
    assertEquals(BSubscriptionState.subscribed, s.sendingSubscribe().sentSubscribe());
    assertEquals(BSubscriptionState.pendingUnsubscribe, s.sendingSubscribe().unsubscribe().sentSubscribe());
    assertEquals(BSubscriptionState.pendingSubscribe, BSubscriptionState.subscribed.unsubscribe().sendingUnsubscribe().subscribe().sentUnsubscribe());
    // Closing turns subscribed into pendingSubscribe but leaves proxyError as it is; the two
    // illegal steps throw IllegalStateException.
    assertEquals(BSubscriptionState.pendingSubscribe, BSubscriptionState.subscribed.closed());
    assertEquals(BSubscriptionState.proxyError, BSubscriptionState.proxyError.closed());
    assertThrows(IllegalStateException.class, () -> BSubscriptionState.subscribed.sendingSubscribe());
    assertThrows(IllegalStateException.class, () -> BSubscriptionState.unsubscribed.sentUnsubscribe());
  }

  @Test
  void j9ReadsSetValuesWithoutWritingBack() throws Exception
  {
    start();
    BNiagaraVirtualComponent v = f.load("thermo");
    v.subscribe();
    // A value changed on the remote station arrives on poll without being counted as a write.
    thermo.setDouble(BThermostat.setpoint, 23.5, null);
    f.station().poll();
    assertEquals(23.5, ((BDouble)v.get("setpoint")).getDouble());
    assertEquals(0, comms.writes);
    assertTrue(status(v).isOk());

    // Removing a slot on the remote side faults the mirror, naming the escaped slot in the cause.
    thermo.remove(SlotPath.escape("my slot"));
    f.station().poll();
    assertTrue(status(v).isFault());
    assertTrue(cause(v).contains("my$20slot"), cause(v));
  }

  @Test
  void j10UserEditsAreWrittenOnce() throws Exception
  {
    start();
    BNiagaraVirtualComponent v = f.load("thermo");
    v.subscribe();
    // Poll first, so the set below is a user edit and not a value read in.
    f.station().poll();
    v.set("setpoint", BDouble.make(19));
    assertEquals(1, comms.writes);
    assertEquals(19.0, thermo.getDouble(BThermostat.setpoint));
    assertTrue(status(v).isOk());

    // reading gives no second write, even after a poll.
    v.set("reading", BDouble.make(5));
    f.station().poll();
    assertEquals(1, comms.writes);

    thermo.remove(SlotPath.escape("my slot"));
    // Writing a slot that is gone still counts as a write, but faults with "No slot my$20slot".
    v.set(SlotPath.escape("my slot"), BDouble.make(2));
    assertEquals(2, comms.writes);
    assertTrue(status(v).isFault());
    assertTrue(cause(v).contains("No slot my$20slot"), cause(v));
  }

  @Test
  void j11ProxyActionsRunOnTheRemote() throws Exception
  {
    start();
    BNiagaraVirtualComponent v = f.load("thermo");
    // Checked before getAction, which then finds adjust marked user-defined-1, named "Adjust" and
    // returning BDouble.
    v.niagaraVirtualCompCheckActions();
    Action adjust = v.getAction("adjust");
    assertTrue(Flags.isUserDefined1(v, adjust));
    assertEquals("Adjust", v.getDisplayName(adjust, null));
    // The policy cache maps the virtual ord of the action back to the remote slot name.
    assertEquals("adjust", f.policies.getCache().doLookup("remote", BOrd.make("virtual:/thermo/adjust")).getSlotName());
    assertEquals(BDouble.TYPE, adjust.getReturnType());

    assertEquals(22.0, ((BDouble)v.invoke(adjust, BDouble.make(1))).getDouble());
    assertEquals(22.0, thermo.getDouble(BThermostat.setpoint));
    assertEquals(BDouble.make(0.5), ((BVirtualAction)v.get("adjust")).getParameterDefault());
    v.invoke(v.getAction("reset"), null);
    assertEquals(21.0, thermo.getDouble(BThermostat.setpoint));
  }

  @Test
  void j12DisplayNamesFollowTheirSources() throws Exception
  {
    start();
    BNiagaraVirtualComponent v = f.load("thermo");
    // Expected names come from the name map, from the mixin's own display name, and for targetMode
    // and the escaped slot from a readable form of the slot name.
    assertEquals("Room Reading", v.getDisplayName(v.getSlot("reading"), null));
    assertEquals("Alarm Extension", v.getDisplayName(v.getSlot("alarmExt"), null));
    assertEquals("Set Point Temperature", v.getDisplayName(v.getSlot("setpoint"), null));
    assertEquals("Target Mode", v.getDisplayName(v.getSlot("targetMode"), null));
    assertEquals("my slot", v.getDisplayName(v.getSlot(SlotPath.escape("my slot")), null));
  }

  @Test
  void j13StatusJoinsStationHandlersAndMappedVirtuals() throws Exception
  {
    f = new Fixture(true);
    BNiagaraVirtualComponent mirror = new BNiagaraVirtualComponent();
    // A remote component that is itself virtual, with status bits 8; its mirror is expected to
    // show 8 | 32.
    mirror.getNiagaraVirtualCompInfo().setStatus(BStatus.make(8));
    f.remote.add("mirror", mirror);
    f.start();
    BNiagaraVirtualComponent v = f.load("mirror");
    v.subscribe();
    f.station().poll();
    assertEquals(BStatus.make(8 | 32), status(v));
    assertEquals(new BNiagaraVirtualComponent().getIcon(), v.getIcon());

    BNiagaraVirtualComponent temp = f.load("Building", "temp");
    temp.subscribe();
    f.station().poll();
    assertTrue(status(temp).isOk());
    // Disabling virtuals on the station, then updating status, gives disabled with an empty cause.
    f.station().setVirtualsEnabled(false);
    temp.niagaraVirtualCompUpdateStatus();
    assertTrue(status(temp).isDisabled());
    assertEquals("", cause(temp));
  }

  @Test
  void j14FormatValuesFindPropertiesByRemoteName() throws Exception
  {
    start();
    BNiagaraVirtualComponent v = (BNiagaraVirtualComponent)f.load().get("thermo");
    assertEquals(BDouble.make(21.0), v.getFormatValue("setpoint"));
    // reading is not yet a slot of the mirror, yet getFormatValue finds its value of 20.0; an
    // empty name gives null.
    assertNull(v.get("reading"));
    comms.noPartial = true;
    assertEquals(BDouble.make(20.0), v.getFormatValue("reading"));
    assertNull(v.getFormatPropertyByName(""));
    // "%setpoint%" formats to "21.0" through the same lookup.
    assertEquals("21.0", BFormat.make("%setpoint%").format(v, null));
  }

  @Test
  void j15CategorizableOrdUsesRemoteNames() throws Exception
  {
    start();
    BOrd encoded = VirtualSlotNameBuilder.buildVirtualSlotPath(BOrd.make("slot:/Building/temp").resolve(f.remote));
    BNiagaraVirtualComponent temp = (BNiagaraVirtualComponent)encoded.get(f.gateway);
    // The mirror's own name is encoded, but its categorizable ord uses the remote path
    // "virtual:/Building/temp".
    assertNotEquals("temp", temp.getName());
    assertEquals("local:|station:|slot:/remoteGateway|virtual:/Building/temp", temp.getCategorizableOrd().toString());
  }

  @Test
  void j16SpyPageShowsInformationAndHandlers() throws Exception
  {
    start();
    BNiagaraVirtualComponent v = f.load("thermo");
    v.subscribe();
    f.station().poll();
    StringWriter page = new StringWriter();
    SpyWriter out = new SpyWriter(page);
    // The page is expected to hold the information heading, the remote type spec and a link for
    // each slot.
    v.spy(out);
    out.flush();
    String html = page.toString();
    assertTrue(html.contains("Niagara Virtual Component Information"), html);
    assertTrue(html.contains("nvTest:Thermostat"), html);
    assertTrue(html.contains("<a href='setpoint'>setpoint</a>"), html);
    assertTrue(html.contains("<a href='targetMode'>targetMode</a>"), html);
  }
}
