/*
 * Checks how remote slot details are encoded into virtual slot names, and how slots convert
 * between server ords, slot paths and client virtual paths. The first two tests build names with
 * VirtualSlotNameBuilder and turn them into a VirtualPath with NiagaraVirtualUtil. They read each
 * level back with VirtualSlotNameParser, then feed it malformed names to pin down its error
 * messages. The last two start a Fixture and load virtual components under the local gateway. They
 * check that NiagaraVirtualUtil maps one slot between its server ord, its escaped slot path and
 * its unescaped virtual path in both directions.
 */
package com.tridium.nv;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.virtual.VirtualPath;

import org.junit.jupiter.api.Test;

public class NamesTest
{
  /** A remote component with an action and a topic. */
  public static class BPump extends BComponent
  {
    /**
     * The facet value holds ';', '|', '%' and '$'. The encoded action name must carry these intact
     * for the facets compared below to match. 16 is the flag value the parsed name is expected to
     * report.
     */
    public static final Action boost = newAction(16, BDouble.make(2), BFacets.make("units", "\u00b0C/s, 1:2;%|$"));
    /**
     * A topic slot, which the builder refuses by name in the second test.
     */
    public static final Topic tripped = newTopic(0, null);
    /**
     * Takes a BDouble and returns a BString, the argument and return type specs the parsed action
     * name must report.
     */
    public BString doBoost(BDouble d) { return BString.make("boosted " + d); }
    public static final Type TYPE = Sys.loadType(BPump.class);
    public Type getType() { return TYPE; }
  }

  /**
   * Resolves ord against the fixture's remote station and encodes the target as a virtual slot
   * path. Each level of the result is then one encoded name, from the root down.
   */
  static VirtualPath built(Fixture f, String ord) throws Exception
  {
    return NiagaraVirtualUtil.toVirtualPath(VirtualSlotNameBuilder.buildVirtualSlotPath(BOrd.make(ord).resolve(f.remote)));
  }

  static VirtualSlotNameParser parsed(VirtualPath path, int i) throws Exception
  {
    // parse() reads every field; the tests compare it with parsePartial(), which reads only the
    // leading ones.
    return VirtualSlotNameParser.make(path.nameAt(i)).parse();
  }

  /**
   * Builds a client virtual path from plain, unescaped names.
   */
  static VirtualPath vpath(String... names) { return new VirtualPath("virtual", names); }

  @Test
  void j19VirtualSlotPathsParseBackToTheirFields() throws Exception
  {
    Fixture f = new Fixture(true);
    BComponent building = (BComponent)f.remote.get("Building");
    BPump pump = new BPump();
    building.add("pump$201", pump);

    // Two levels, Building then temp, each carrying its slot name, frozen and component flags and
    // type spec.
    VirtualPath comp = built(f, "station:|slot:/Building/temp");
    assertEquals(2, comp.depth());
    VirtualSlotNameParser b = parsed(comp, 0);
    assertEquals("Building", b.getSlotName());
    assertTrue(b.isComponent());
    assertFalse(b.isFrozen());
    assertEquals("baja:Component", b.getTypeSpec());
    assertEquals("control:NumericWritable", parsed(comp, 1).getTypeSpec());

    // out is a frozen property of temp, so its name carries temp's flags for out and facets with
    // nVirtualW set. The final value level is expected as a bare name.
    VirtualPath value = built(f, "station:|slot:/Building/temp/out/value");
    assertEquals(4, value.depth());
    BComponent temp = (BComponent)building.get("temp");
    VirtualSlotNameParser out = parsed(value, 2);
    assertEquals("out", out.getSlotName());
    assertTrue(out.isFrozen());
    assertFalse(out.isComponent() || out.isAction());
    assertEquals(BStatusNumeric.TYPE.toString(), out.getTypeSpec());
    assertEquals(temp.getFlags(temp.getProperty("out")), out.getFlags());
    assertTrue(out.getFacets().getb("nVirtualW", false));
    assertEquals("value", value.nameAt(3));

    // The $ in pump$201 must survive encoding, as the slot name read back at level 1 shows.
    VirtualPath action = built(f, "station:|slot:/Building/pump$201/boost");
    assertEquals("pump$201", parsed(action, 1).getSlotName());
    VirtualSlotNameParser a = parsed(action, 2);
    assertEquals("boost", a.getSlotName());
    assertTrue(a.isAction() && a.isFrozen());
    assertEquals("baja:Double", a.getTypeSpec());
    assertEquals("baja:String", a.getReturnTypeSpec());
    assertEquals(16, a.getFlags());
    // The expected facets are the action's own slot facets plus nVirtualW set true.
    assertEquals(BFacets.make(pump.getSlotFacets(BPump.boost), "nVirtualW", javax.baja.sys.BBoolean.TRUE), a.getFacets());

    // The builder's name is escaped, so it is unescaped before parsing. parsePartial yields the
    // slot name but leaves frozen false and the type spec empty for this dynamic component.
    VirtualSlotNameParser partial = VirtualSlotNameParser.make(SlotPath.unescape(VirtualSlotNameBuilder.make(building, "pump$201").buildName())).parsePartial();
    assertEquals("pump$201", partial.getSlotName());
    assertFalse(partial.isFrozen());
    assertEquals("", partial.getTypeSpec());
    // A partial parse still reads the frozen field, so a frozen action reports true.
    assertTrue(VirtualSlotNameParser.make(action.nameAt(2)).parsePartial().isFrozen());
  }

  static String refusal(VirtualSlotNameParser p, boolean partial)
  {
    // Runs the chosen parse, expects it to throw, and returns the message so the test can assert
    // which field failed.
    return assertThrows(Exception.class, () -> { if (partial) p.parsePartial(); else p.parse(); }).getMessage();
  }

  @Test
  void j19RefusesMissingSlotsTopicsAndMalformedNames()
  {
    BPump pump = new BPump();
    // Building a name fails both for a slot the component lacks and for a topic.
    assertEquals("Slot doesn't exist!", assertThrows(Exception.class, () -> VirtualSlotNameBuilder.make(pump, "nope")).getMessage());
    assertEquals("Topics not supported by Niagara Virtuals", assertThrows(Exception.class, () -> VirtualSlotNameBuilder.make(pump, "tripped")).getMessage());

    // Fields are separated by ';', and a name with no separator fails outright. Each later case
    // fills one more field, so the failure moves to the second (frozen), third (type), fifth
    // (config flags) and sixth (facets) field in turn.
    assertEquals("Invalid virtual slot name: x", refusal(VirtualSlotNameParser.make("x"), false));
    assertEquals("Could not decode whether Slot is virtually frozen", refusal(VirtualSlotNameParser.make("x;z"), false));
    assertEquals("Could not decode virtual type: q", refusal(VirtualSlotNameParser.make("x;d;q"), false));
    assertEquals("Could not decode virtual config flags: one", refusal(VirtualSlotNameParser.make("x;d;p;t;one"), false));
    assertEquals("Could not decode virtual facets: junk", refusal(VirtualSlotNameParser.make("x;d;p;t;0;junk"), false));
    // A partial parse of a separator-less name fails with its own message, but checks the frozen
    // field just as the full parse does.
    assertEquals("Could not parse Slot name", refusal(VirtualSlotNameParser.make("x"), true));
    assertEquals("Could not decode whether Slot is virtually frozen", refusal(VirtualSlotNameParser.make("x;z"), true));
  }

  @Test
  void j20ServerOrdsAndClientVirtualPathsConvertBothWays() throws Exception
  {
    Fixture f = new Fixture(true);
    BComponent remoteBuilding = (BComponent)f.remote.get("Building");
    remoteBuilding.add("set$20point", new BStatusNumeric(3));
    f.start();
    BNiagaraVirtualComponent building = f.load("Building");

    // The server ord is made relative to the base ord, and an escaped $20 becomes a space in the
    // virtual path.
    assertEquals("virtual:/temp/in10", NiagaraVirtualUtil.fromServerOrdToClientVirtual(BOrd.make("slot:/Building"), BOrd.make("slot:/Building/temp/in10")).toString());
    assertEquals("virtual:/Building/set point", NiagaraVirtualUtil.fromServerOrdToClientVirtual(BOrd.make("slot:/"), BOrd.make("slot:/Building/set$20point")).toString());

    BOrd local = BOrd.make("station:|slot:/");
    // Walks the virtual path from f.local and prefixes the local ord, giving an ord that resolves
    // to the same loaded virtual component.
    BOrd temp = NiagaraVirtualUtil.fromClientVirtualToServerOrd(local, f.local, vpath("remoteGateway", "virtual", "Building", "temp"));
    assertEquals("station:|slot:/remoteGateway|virtual:/Building/temp", temp.toString());
    assertSame(building.get("temp"), temp.get(f.local));
    // Starting lower in the tree, at the gateway or at the virtual Building, yields the same ords
    // as starting at the station root.
    assertEquals("station:|slot:/remoteGateway|virtual:/Building", NiagaraVirtualUtil.fromClientVirtualToServerOrd(f.gateway.getOrdInSession(), f.gateway, vpath("virtual", "Building")).toString());
    assertEquals(temp, NiagaraVirtualUtil.fromClientVirtualToServerOrd(building.getOrdInSession(), building, vpath("temp")));
    // Against the remote tree the names are escaped back, and the trailing value is expected not
    // to appear in the ord.
    assertEquals("slot:/Building/set$20point", NiagaraVirtualUtil.fromClientVirtualToServerOrd(BOrd.make("slot:/"), f.remote, vpath("Building", "set point", "value")).toString());
    // An unresolvable name yields BOrd.NULL rather than throwing.
    assertEquals(BOrd.NULL, NiagaraVirtualUtil.fromClientVirtualToServerOrd(local, f.local, vpath("remoteGateway", "nowhere")));

    // A slot ord resolved against a virtual component maps to the full client path through
    // remoteGateway/virtual, with the name unescaped.
    assertEquals("virtual:/remoteGateway/virtual/Building/set point/value", NiagaraVirtualUtil.convertOrdTargetToClientVirtual(BOrd.make("slot:set$20point/value").resolve(building)).toString());
    remoteBuilding.add("pump", new BPump());
    assertEquals("virtual:/Building/pump/boost", NiagaraVirtualUtil.convertOrdTargetToClientVirtual(BOrd.make("station:|slot:/Building/pump/boost").resolve(f.remote)).toString());

    // The name is appended, unescaped, as a virtual path after the base ord. With BOrd.NULL as
    // base, the expected result starts from the component's session ord, and an empty name gives
    // the virtual root.
    BOrd slotOrd = NiagaraVirtualUtil.toSlotOrd(BOrd.make("local:|station:"), f.root(), "Building");
    assertEquals("local:|station:|slot:/remoteGateway|virtual:/Building", slotOrd.toString());
    assertSame(building, slotOrd.get(f.local));
    assertEquals("station:|slot:/remoteGateway|virtual:/Building/set point", NiagaraVirtualUtil.toSlotOrd(BOrd.NULL, building, "set$20point").toString());
    assertEquals("station:|slot:/remoteGateway|virtual:/", NiagaraVirtualUtil.toSlotOrd(BOrd.NULL, f.root(), "").toString());
  }

  @Test
  void j20VirtualPathsSlotNamesResolutionAndIllegalCharacters() throws Exception
  {
    Fixture f = new Fixture(true);
    ((BComponent)f.remote.get("Building")).add("set$20point", new BStatusNumeric(3));
    BNiagaraVirtualComponent temp = f.start().load("Building", "temp");
    // Ords with neither a virtual nor a slot part give null. A virtual part is taken as is, and a
    // slot part is converted with its escapes undone.
    assertNull(NiagaraVirtualUtil.toVirtualPath(BOrd.NULL));
    assertNull(NiagaraVirtualUtil.toVirtualPath(BOrd.make("station:")));
    assertEquals("virtual:/Building", NiagaraVirtualUtil.toVirtualPath(BOrd.make("station:|slot:/remoteGateway|virtual:/Building")).toString());
    assertEquals("virtual:/Building/set point", NiagaraVirtualUtil.toVirtualPath(BOrd.make("station:|slot:/Building/set$20point")).toString());

    // A NULL ord stays NULL. The name stays escaped when appended to a slot ord and is unescaped
    // when appended to a virtual ord.
    assertEquals(BOrd.NULL, NiagaraVirtualUtil.addSlotNameToOrd(BOrd.NULL, "temp"));
    assertEquals("slot:/Building/set$20point", NiagaraVirtualUtil.addSlotNameToOrd(BOrd.make("slot:/Building"), "set$20point").toString());
    assertEquals("station:|virtual:/Building/set point", NiagaraVirtualUtil.addSlotNameToOrd(BOrd.make("station:|virtual:/Building"), "set$20point").toString());

    // resolvePath takes a virtual path or a slot path and returns the component or property value
    // it reaches.
    assertSame(temp, NiagaraVirtualUtil.resolvePath(f.root(), vpath("Building", "temp")));
    assertEquals(3.0, ((BStatusNumeric)NiagaraVirtualUtil.resolvePath(f.root(), vpath("Building", "set point"))).getValue());
    assertEquals(BDouble.make(3), NiagaraVirtualUtil.resolvePath(f.remote, new SlotPath("/Building/set$20point/value")));
    // A path that goes past a simple value, names a missing slot, or is null resolves to null.
    assertNull(NiagaraVirtualUtil.resolvePath(f.remote, new SlotPath("/Building/temp/out/value/x")));
    assertNull(NiagaraVirtualUtil.resolvePath(f.root(), vpath("Building", "nowhere")));
    assertNull(NiagaraVirtualUtil.resolvePath(f.root(), null));

    // Upper and lower case hex escapes are both flagged, while an escaped space is allowed.
    String[] illegal = { "a$2fb", "a$7Cb", "$24", "x$3a" };
    for (int i = 0; i < illegal.length; i++) assertTrue(NiagaraVirtualUtil.hasIllegalVirtualPathChars(illegal[i]), illegal[i]);
    assertFalse(NiagaraVirtualUtil.hasIllegalVirtualPathChars("set$20point"));
  }
}
