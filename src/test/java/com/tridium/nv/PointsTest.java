/*
 * Checks the virtual point classes built for remote control points, and the gateway, stub and
 * station components that decide which remote children appear. Each test adds slots on the
 * fixture's remote station and starts the fixture. It then loads virtual components through the
 * local gateway, or places them directly with place, and inspects the classes, values, priority
 * levels and slots that appear. Station supplies a fixed station name, so one remote component can
 * be mirrored under several names.
 */
package com.tridium.nv;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.nv.comps.*;

import host.BExampleGateway;

import javax.baja.control.*;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.jupiter.api.Test;

public class PointsTest
{
  /** What the host would register as the agent on its station type. */
  static class Station extends BNiagaraVirtualStation
  {
    /**
     * Sys.loadType gives this nested class a Type, so it can be placed in the component tree like
     * the host's own station type.
     */
    public static final Type TYPE = Sys.loadType(Station.class);
    public Type getType() { return TYPE; }
    final String stationName;
    Station(String stationName) { this.stationName = stationName; }
    /**
     * Set once by the constructor; the loop checks in the last test differ only by this name.
     */
    public String getStationName() { return stationName; }
  }

  /** A virtual component placed under parent for a remote component, its slots loaded as discovery does. */
  static BNiagaraVirtualComponent place(BComponent parent, String name, BNiagaraVirtualComponent vc, String remoteOrd)
  {
    // The slot ord is set before the component is added, and its slots are loaded only once it has
    // a parent.
    vc.getNiagaraVirtualCompInfo().setSlotOrd(BOrd.make(remoteOrd));
    parent.add(name, vc);
    vc.loadSlots();
    return vc;
  }

  @Test
  void j17VirtualPointsFollowTheRemotePoints() throws Exception
  {
    Fixture f = new Fixture(true);
    BComponent building = (BComponent)f.remote.get("Building");
    BNumericWritable temp = (BNumericWritable)building.get("temp");
    temp.setFacets(BFacets.make("units", "C"));
    building.add("count", new BNumericPoint());
    building.add("state", new BEnumPoint());
    building.add("level", new BEnumWritable());
    building.add("note", new BStringWritable());
    f.start();

    BNiagaraVirtualComponent vb = f.load("Building");
    // names and classes pair by index. Each remote point kind, read-only or writable, for boolean,
    // numeric, enum and string, maps to exactly one virtual class.
    String[] names = { "alarm", "fan", "count", "temp", "state", "level", "mode", "note" };
    Class[] classes = { BNiagaraVirtualBooleanPoint.class, BNiagaraVirtualBooleanWritable.class,
      BNiagaraVirtualNumericPoint.class, BNiagaraVirtualNumericWritable.class,
      BNiagaraVirtualEnumPoint.class, BNiagaraVirtualEnumWritable.class,
      BNiagaraVirtualStringPoint.class, BNiagaraVirtualStringWritable.class };
    for (int i = 0; i < names.length; i++)
      assertSame(classes[i], vb.get(names[i]).getClass(), names[i]);

    BNiagaraVirtualNumericWritable vt = (BNiagaraVirtualNumericWritable)vb.get("temp");
    assertEquals(21.5, vt.getNumeric());
    // The starting value sits at priority 10 in the fixture, so the active level and the
    // in-property name both report level 10.
    assertEquals(BPriorityLevel.level_10, vt.getActiveLevel());
    assertEquals("C", vt.getNumericFacets().gets("units", null));
    assertEquals("in10", vt.getInProperty(BPriorityLevel.level_10).getName());

    // Subscribing lets the station poll push the remote change into the virtual point.
    vt.subscribe();
    // in8 outranks in10, so after the poll the active level moves to 8 and the fault status
    // arrives with the value.
    temp.set("in8", new BStatusNumeric(30, BStatus.fault));
    f.station().poll();
    assertEquals(30, vt.getNumeric());
    assertTrue(vt.getStatus().isFault());
    assertEquals(BPriorityLevel.level_8, vt.getActiveLevel());
    assertEquals(30, ((BStatusNumeric)vt.getInStatusValue(BPriorityLevel.level_8)).getNumeric());
    assertEquals("30.0 {fault}", vt.toString(null));
  }

  @Test
  void j17WithoutOutPointsGiveDefaultsAndFallbackReadsItsSlot() throws Exception
  {
    Fixture f = new Fixture(true);
    BComponent building = (BComponent)f.remote.get("Building");
    building.add("level", new BEnumWritable());
    BNumericWritable spare = new BNumericWritable();
    // spare has no active priority input, only a dynamic fallback slot. The virtual point
    // therefore reports fallback as its active level and reads 18 from that slot.
    spare.add("fallback", new BStatusNumeric(18));
    building.add("spare", spare);
    f.start();
    BNiagaraVirtualComponent vb = f.load("Building");

    BNiagaraVirtualNumericWritable vs = (BNiagaraVirtualNumericWritable)f.load("Building", "spare");
    assertEquals(BPriorityLevel.fallback, vs.getActiveLevel());
    assertEquals(18, ((BStatusNumeric)vs.getInStatusValue(vs.getActiveLevel())).getNumeric());
    assertEquals("fallback", vs.getInProperty(vs.getActiveLevel()).getName());

    // With virtuals disabled, the points read from here on are expected to give defaults. These
    // are false, the default enum, an ok status with default facets and an empty string, with
    // fallback as the active level and no in or out slot.
    f.station().setVirtualsEnabled(false);
    BNiagaraVirtualBooleanWritable fan = (BNiagaraVirtualBooleanWritable)vb.get("fan");
    BNiagaraVirtualEnumWritable level = (BNiagaraVirtualEnumWritable)vb.get("level");
    BNiagaraVirtualStringPoint mode = (BNiagaraVirtualStringPoint)vb.get("mode");
    assertFalse(fan.getBoolean());
    assertEquals(BBoolean.FALSE, fan.getEnum());
    assertEquals(BDynamicEnum.DEFAULT, level.getEnum());
    assertEquals(BPriorityLevel.fallback, level.getActiveLevel());
    assertNull(level.getInProperty(BPriorityLevel.level_1));
    assertTrue(mode.getStatus().isOk());
    assertEquals(BFacets.DEFAULT, mode.getStatusValueFacets());
    assertEquals("", mode.toString(null));
    assertNull(mode.get("out"));
  }

  @Test
  void j18GatewayComponentHandsNavToItsVirtualChild() throws Exception
  {
    Fixture f = new Fixture(true);
    // A gateway with a child named virtual hands that child's own children to navigation.
    BExampleGateway held = new BExampleGateway();
    BComponent space = new BComponent();
    space.add("p", new BNumericPoint());
    held.add("virtual", space);
    f.remote.add("held", held);
    f.remote.add("bare", new BExampleGateway());
    f.start();
    f.root().loadSlots();

    BNiagaraVirtualGatewayComponent gc = (BNiagaraVirtualGatewayComponent)f.root().get("held");
    // The nav children come from the virtual child, so p is the only one, and the same instance is
    // returned by name lookup and by resolution.
    BINavNode[] kids = gc.getNavChildren();
    assertEquals(1, kids.length);
    assertTrue(kids[0] instanceof BNiagaraVirtualNumericPoint);
    assertSame(kids[0], gc.getNavChild("p"));
    assertSame(kids[0], gc.resolveNavChild("p"));
    assertTrue(gc.hasNavChildren());

    BNiagaraVirtualGatewayComponent bare = (BNiagaraVirtualGatewayComponent)f.root().get("bare");
    // A gateway without that child still claims nav children but returns none: null by name, null
    // as an array, and an UnresolvedException on resolve.
    assertTrue(bare.hasNavChildren());
    assertNull(bare.getNavChild("p"));
    assertThrows(UnresolvedException.class, () -> bare.resolveNavChild("p"));
    assertNull(bare.getNavChildren());
  }

  @Test
  void j18StubComponentRefusesEveryAdd() throws Exception
  {
    Fixture f = new Fixture(true).start();
    // The stub is given a real remote ord and loads its slots, yet none appear.
    BNiagaraVirtualComponent stub = place(f.root(), "stub", new BNiagaraVirtualStubComponent(), "slot:/Building");
    assertNull(stub.get("temp"));
    assertNull(stub.getFormatPropertyByName("alarm"));
  }

  @Test
  void j18VirtualStationRefusesVirtualsEnabledAndLoops() throws Exception
  {
    Fixture f = new Fixture(true);
    BComponent far = new BComponent();
    far.add("virtualsEnabled", BBoolean.TRUE);
    far.add("note", BBoolean.TRUE);
    far.add("gw", new BExampleGateway());
    f.remote.add("far", far);
    f.start();
    BComponent root = f.root();

    BNiagaraVirtualComponent other = place(root, "other", new Station("far"), "slot:/far");
    // The remote virtualsEnabled slot is filtered out, while other slots, including the gateway,
    // come through.
    assertNull(other.get("virtualsEnabled"));
    assertNotNull(other.get("note"));
    assertTrue(other.get("gw") instanceof BNiagaraVirtualGatewayComponent);

    // The gateway child is dropped for a station named local, for far2 placed under the name
    // remote, and for far placed again beneath far. It is kept for far3 beneath far.
    BNiagaraVirtualComponent toLocal = place(root, "toLocal", new Station("local"), "slot:/far");
    assertNull(toLocal.get("gw"));
    assertNotNull(toLocal.get("note"));
    assertNull(place(root, "remote", new Station("far2"), "slot:/far").get("gw"));
    assertNull(place(other, "again", new Station("far"), "slot:/far").get("gw"));
    assertNotNull(place(other, "beyond", new Station("far3"), "slot:/far").get("gw"));
  }
}
