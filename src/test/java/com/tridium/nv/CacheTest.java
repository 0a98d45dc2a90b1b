/*
 * Tests the virtual slot cache behind the policies service, using the example host that Fixture
 * builds. They cover per-station lookups, the hard-reference limit and soft entries, and saving to
 * numbered .nva files on stop and reading them back on start. They also cover the cache's actions
 * and BQL query, the policy callbacks, switching the cache type, and the spy page. Tests that
 * lower the static hard-reference limit restore it in finally, so later tests see the configured
 * value.
 */
package com.tridium.nv;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.nv.cache.BDefaultNiagaraVirtualCache;
import com.tridium.nv.cache.BNiagaraVirtualCache;
import com.tridium.nv.cache.BNullCache;
import com.tridium.nv.cache.NvaDecoder;

import host.BExampleGateway;
import host.ExampleHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

import org.junit.jupiter.api.Test;

public class CacheTest
{
  /** Licensed policies whose posted work waits until the test runs it. */
  static class QueuedPolicies extends Fixture.LicensedPolicies
  {
    /**
     * Posted runnables are only queued; the test runs them by hand to see what clear() defers.
     */
    final ArrayList posted = new ArrayList();
    public void postAsync(Runnable what) { posted.add(what); }
  }

  /** A policy that records what the policies service passes on to it. */
  public static class ProbePolicy extends BNiagaraVirtualPolicy
  {
    public static final Type TYPE = Sys.loadType(ProbePolicy.class);
    public Type getType() { return TYPE; }
    /**
     * Each callback appends a word and a space, so the string records both which callbacks ran and
     * in what order.
     */
    String calls = "";
    public String getPolicyName() { return "probe"; }
    public void policiesServiceStarted() { calls += "started "; }
    public void policiesServiceStopped() { calls += "stopped "; }
    public void updateStatus() { calls += "status "; }
  }

  /**
   * For example, "/Building/temp" gives virtual:/Building/temp.
   */
  static BOrd vord(String path) { return BOrd.make("virtual:" + path); }

  /**
   * Saved cache files live in this folder under the current home, which Fixture sets before each
   * station is built.
   */
  static File cacheDir() { return new File(BFileSystem.INSTANCE.getHomeDir(), "exampleHost_nVirtual"); }

  static int entries(String file) throws Exception
  {
    // The entry count of one saved file is found by running a decoder cursor to its end.
    Cursor c = NvaDecoder.make(BFileSystem.INSTANCE.findFile(new FilePath("^exampleHost_nVirtual/" + file))).getCursor();
    int n = 0;
    while (c.next()) n++;
    return n;
  }

  @Test
  void j21SlotCacheKeepsEntriesPerStationAndDecodesUncachedNames() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    BNiagaraVirtualCache cache = f.policies.getCache();
    // Entries are keyed by station name and ord, so the "other" entry must survive a removal for
    // "remote".
    cache.update("other", vord("/Building/temp"), new BSlotInfo());
    cache.remove("remote", new BOrd[] { vord("/Building/temp") });
    assertNull(cache.doLookup("remote", vord("/Building/temp")));
    assertNotNull(cache.doLookup("other", vord("/Building/temp")));
    // fan was described when Building loaded, so lookup finds it.
    assertEquals("fan", cache.lookup("remote", vord("/Building/fan")).getSlotName());
    cache.update("remote", vord("/Aa"), new BSlotInfo());
    // "Aa" and "BB" have the same Java string hash code, so this checks that a colliding key does
    // not return the other entry.
    assertNull(cache.doLookup("remote", vord("/BB")));

    BComponent temp = (BComponent)((BComponent)f.remote.get("Building")).get("temp");
    // out was never loaded, so its description must be decoded from the built name alone; the
    // asserts below check each decoded field.
    String name = VirtualSlotNameBuilder.make(temp, "out").buildName();
    BSlotInfo decoded = cache.lookup("remote", vord("/Building/temp/" + SlotPath.unescape(name)));
    assertEquals("out", decoded.getSlotName());
    assertTrue(decoded.getIsFrozen());
    assertTrue(decoded.getIsWritable());
    assertEquals("baja:StatusNumeric", decoded.getTypeSpec());
    assertEquals(Flags.USER_DEFINED_1 | Flags.READONLY, decoded.getSlotFlags());
    // A plain name that is neither cached nor built yields null.
    assertNull(cache.lookup("remote", vord("/Building/basement")));
  }

  @Test
  void j21PastTheHardLimitEntriesTurnSoftAndComeBackOnLookup() throws Exception
  {
    BDefaultNiagaraVirtualCache cache = (BDefaultNiagaraVirtualCache)new Fixture(true).start().policies.getCache();
    // With a limit of 2, the third update leaves the oldest entry, a, as a soft reference.
    BDefaultNiagaraVirtualCache.setHardReferenceLimit(2);
    try
    {
      assertNull(cache.getMostAccessedSlotInfo());
      BSlotInfo a = new BSlotInfo();
      cache.update("remote", vord("/a"), a);
      cache.update("remote", vord("/b"), new BSlotInfo());
      cache.update("remote", vord("/c"), new BSlotInfo());
      assertFalse(cache.isHardRef("remote", vord("/a")));
      assertEquals(3, cache.getCacheSize());
      // a is still counted in the size of 3. Looking it up returns the same object and makes it
      // hard again, which turns b soft so that only 2 entries stay hard.
      assertSame(a, cache.doLookup("remote", vord("/a")));
      assertTrue(cache.isHardRef("remote", vord("/a")));
      assertSame(a, cache.getMostAccessedSlotInfo());
      assertFalse(cache.isHardRef("remote", vord("/b")));
      assertEquals(3, cache.getCacheSize());
    }
    finally
    {
      // The limit is restored from the same system property, 1000 by default.
      BDefaultNiagaraVirtualCache.setHardReferenceLimit(Integer.getInteger("niagara.niagaraVirtuals.cacheHardRefLimit", 1000));
    }
  }

  @Test
  void j22TheCacheIsSavedOnStopAndReadBackAtSteadyState() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    cacheDir().mkdirs();
    // A leftover file with a higher number must be deleted when the station stops and saves.
    File stale = new File(cacheDir(), "cache7.nva");
    stale.createNewFile();
    f.local.stopStation();
    assertFalse(stale.exists());
    try (FileInputStream in = new FileInputStream(new File(cacheDir(), "cache1.nva")))
    {
      // 0x1f 0x8b is the gzip magic number, so the saved file is gzip-compressed.
      assertEquals(0x1f, in.read());
      assertEquals(0x8b, in.read());
    }

    // The new fixture shares the home folder, so starting it reads the saved file and finds temp
    // without any load.
    Fixture g = new Fixture(true, BFileSystem.INSTANCE.getHomeDir()).start();
    assertEquals("temp", g.policies.getCache().doLookup("remote", vord("/Building/temp")).getSlotName());
  }

  @Test
  void j22EachFileHoldsAtMostTheEntryLimitAndSoftEntriesAreKept() throws Exception
  {
    // the limit that the encoder reads when it loads (3000 unless the test JVM sets it)
    int limit = Integer.getInteger("niagara.niagaraVirtuals.nvaFileEntryLimit", 3000);
    Fixture f = new Fixture(true).start();
    BDefaultNiagaraVirtualCache.setHardReferenceLimit(2);
    try
    {
      // This writes limit + 1 entries, which is 3001 by default, so the save splits into cache1
      // with 3000 entries and cache2 with 1.
      for (int i = 0; i <= limit; i++)
        f.policies.getCache().update("remote", vord("/p" + i), new BSlotInfo());
      f.local.stopStation();
      assertEquals(limit, entries("cache1.nva"));
      assertEquals(1, entries("cache2.nva"));

      // All 3001 entries come back, soft ones included. With the limit of 2, the newest, p3000, is
      // hard and the oldest, p0, is soft.
      BDefaultNiagaraVirtualCache cache = (BDefaultNiagaraVirtualCache)new Fixture(true, BFileSystem.INSTANCE.getHomeDir()).start().policies.getCache();
      assertEquals(limit + 1, cache.getCacheSize());
      assertTrue(cache.isHardRef("remote", vord("/p" + limit)));
      assertFalse(cache.isHardRef("remote", vord("/p0")));
    }
    finally
    {
      BDefaultNiagaraVirtualCache.setHardReferenceLimit(Integer.getInteger("niagara.niagaraVirtuals.cacheHardRefLimit", 1000));
    }
  }

  @Test
  void j22NothingIsWrittenOrReadWhenPersistCacheIsOffOrThePoliciesAreDisabled() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    f.local.stopStation();
    File home = BFileSystem.INSTANCE.getHomeDir();
    // Two fixtures share a home that holds a saved file: one has persistence off and the other has
    // disabled policies. Neither may read that file on start or write one on stop.
    Fixture off = new Fixture(true, home);
    ((BDefaultNiagaraVirtualCache)off.policies.getCache()).setPersistCache(false);
    Fixture disabled = new Fixture(true, home);
    disabled.policies.setEnabled(false);
    Fixture[] all = { off, disabled };
    for (int i = 0; i < all.length; i++)
    {
      all[i].start();
      assertNull(all[i].policies.getCache().doLookup("remote", vord("/Building")));
      all[i].policies.getCache().update("remote", vord("/x"), new BSlotInfo());
    }
    File saved = new File(cacheDir(), "cache1.nva");
    // The file is deleted after both starts, so any file found after a stop must have been written
    // by that stop.
    saved.delete();
    for (int i = 0; i < all.length; i++)
    {
      all[i].local.stopStation();
      assertFalse(saved.exists());
    }
  }

  @Test
  void j23CacheActionsClearRemoveStationNamesAndQueryTable() throws Exception
  {
    QueuedPolicies policies = new QueuedPolicies();
    // The station is built by hand instead of through Fixture, so the queued policies can be
    // inspected.
    BFileSystem.INSTANCE.setHomeDir(Files.createTempDirectory("nvHome").toFile());
    BStation local = ExampleHost.makeLocalStation(policies, ExampleHost.makeRemoteStation());
    local.startStation();
    BNiagaraVirtualComponent root = ((BExampleGateway)local.get("remoteGateway")).getRootComponent();
    root.loadSlots();
    ((BComponent)root.get("Building")).loadSlots();
    BNiagaraVirtualCache cache = policies.getCache();
    // The station names come from the station adapters of the gateways in the station; here there
    // is one gateway, over "remote".
    assertEquals("remote", cache.getStationNames().getString());

    // The query is resolved under the cache's handle ord, and the station name is passed as a
    // quoted BQL literal.
    BOrd query = BOrd.make(cache.getHandleOrd(), "bql:niagaraVirtual:NiagaraVirtualCache.queryCacheInfo(" + BqlQuery.toBqlLiteral(BString.make("remote")) + ")");
    BITable table = (BITable)query.get(cache);
    ColumnList cols = table.getColumns();
    assertEquals("path", cols.get(0).getName());
    assertEquals("slotFlags", cols.get(11).getName());
    int row = 0;
    while (!table.getString(row, cols.get(0)).equals("virtual:/Building/temp")) row++;
    assertEquals("temp", table.getString(row, cols.get(1)));
    assertEquals("control:NumericWritable", table.getString(row, cols.get(9)));
    // The flags column shows flag names rather than a number.
    assertEquals("userDefined1", table.getString(row, cols.get(11)));

    // removeFromCache takes a component argument with stationName and vOrds slots.
    BComponent arg = new BComponent();
    arg.add("stationName", BString.make("remote"));
    arg.add("vOrds", BOrdList.make(new BOrd[] { vord("/Building/temp") }));
    cache.removeFromCache(arg);
    assertNull(cache.doLookup("remote", vord("/Building/temp")));

    cache.clear();
    // clear() takes effect only when the posted work runs, so the entry stays until the queued
    // runnables run below.
    assertNotNull(cache.doLookup("remote", vord("/Building")));
    for (int i = 0; i < policies.posted.size(); i++) ((Runnable)policies.posted.get(i)).run();
    assertNull(cache.doLookup("remote", vord("/Building")));
  }

  @Test
  void j23RemoveFromCacheIsRefusedWithoutStationNameOrOrds() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    BNiagaraVirtualCache cache = f.policies.getCache();
    BComponent noOrds = new BComponent();
    noOrds.add("stationName", BString.make("remote"));
    BComponent noStation = new BComponent();
    noStation.add("vOrds", BOrdList.make(new BOrd[] { vord("/Building") }));
    // Missing either argument slot makes the action throw ActionInvokeException and leaves the
    // cache untouched.
    assertThrows(ActionInvokeException.class, () -> cache.removeFromCache(noOrds));
    assertThrows(ActionInvokeException.class, () -> cache.removeFromCache(noStation));
    assertNotNull(cache.doLookup("remote", vord("/Building")));
  }

  @Test
  void j24PoliciesStartStopAndStatusReachEveryPolicy() throws Exception
  {
    Fixture f = new Fixture(true);
    // The type is set before start, so the service starts with a NullCache from the outset.
    f.policies.getCachePolicy().setCacheType(BTypeSpec.make("niagaraVirtual:NullCache"));
    f.start();
    // The service is expected to hold a child named probe of this test's type, which receives each
    // policies call in order.
    ProbePolicy probe = (ProbePolicy)f.policies.get("probe");
    assertTrue(f.policies.getCache() instanceof BNullCache);
    f.policies.updateStatus();
    f.local.stopStation();
    assertEquals("started status stopped ", probe.calls);
  }

  @Test
  void j24ChangingCacheTypeWhileRunningReplacesTheCache() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    BNiagaraVirtualCache first = f.policies.getCache();
    f.policies.getCachePolicy().setCacheType(BTypeSpec.make("niagaraVirtual:DefaultNiagaraVirtualCache"));
    // Setting the type already in use keeps the same cache object, while switching away and back
    // gives a new, empty default cache.
    assertSame(first, f.policies.getCache());
    f.policies.getCachePolicy().setCacheType(BTypeSpec.make("niagaraVirtual:NullCache"));
    assertTrue(f.policies.getCache() instanceof BNullCache);
    f.policies.getCachePolicy().setCacheType(BTypeSpec.make("niagaraVirtual:DefaultNiagaraVirtualCache"));
    assertTrue(f.policies.getCache() instanceof BDefaultNiagaraVirtualCache);
    assertNull(f.policies.getCache().doLookup("remote", vord("/Building")));
  }

  @Test
  void j16CacheSpyPageShowsSizesAndHardReferences() throws Exception
  {
    Fixture f = new Fixture(true).start();
    f.load("Building");
    StringWriter page = new StringWriter();
    SpyWriter out = new SpyWriter(page);
    BDefaultNiagaraVirtualCache cache = (BDefaultNiagaraVirtualCache)f.policies.getCache();
    cache.spy(out);
    out.flush();
    // The page is HTML table rows. Under the default limit every entry is hard, so the soft count
    // is 0.
    assertTrue(page.toString().contains("<tr><td>Size</td><td>" + cache.getCacheSize() + "</td></tr>"));
    assertTrue(page.toString().contains("<tr><td>Total Soft Refs</td><td>0</td></tr>"));
    assertTrue(page.toString().contains("<tr><td>virtual:/Building/temp</td><td>temp</td>"));
  }
}
