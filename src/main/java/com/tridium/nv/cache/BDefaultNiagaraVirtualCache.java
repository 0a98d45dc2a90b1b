package com.tridium.nv.cache;

import com.tridium.nv.BSlotInfo;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  * BDefaultNiagaraVirtualCache is the default implementation of a
  * NiagaraVirtualCache. This cache maintians a LinkedHashMap of
  * SlotInfo objects. This linked hash map will maintain up to a preset
  * number of "live" references. This preset number may be set using the
  * system property <code>niagara.niagaraVirtuals.cacheHardRefLimit</code>.
  * If this number is not set in the system properties, this cache will
  * default to 1000. Beyond that preset number, any new entries will force least recently
  * used entries to be evicted. If soft references are enabled then evicted entries will
  * be moved to a soft hash map. Soft hash maps should allow all of the same operations
  * that normal hash maps allow. The only difference is that soft references put the burden
  * of Java Memory Management onto the JVM. Entries in this map may be
  * collected when the VM runs low on memory. If soft references are disabled then
  * evicted entries will simply be dropped.
  *
  * @see       BNiagaraVirtualCache
  */
public final class BDefaultNiagaraVirtualCache
  extends BNiagaraVirtualCache
{

 /*-------------------------------------------------------------------------*
  *                                  Slots                                  *
  *-------------------------------------------------------------------------*/

  /**
    * Persist the Cache to and from the file system. If true,
    * upon Station Stop the cache entries will be encoded to and saved to the
    * file system. Upon Station Start the cache entries will be retrieved from
    * the file system. By default the cache data will be saved at
    * <code>file:^[module]_nVirtual</code>.
    *
    * @see #getDefaultCacheDirectory
    * @see #getPersistCache
    * @see #setPersistCache
    */
  public static final Property persistCache = newProperty(0, true, null);

  /**
    * Set the location of where the Cache will be persisted to
    * the file system. The default location should be
    * <code>file:^[module]_nVirtual</code> unless otherwise
    * specified.
    *
    * @see #getCacheDirectory
    * @see #setCacheDirectory
    */
  public static final Property cacheDirectory = newProperty(0, BOrd.NULL, BFacets.make("targetType", "baja:IDirectory"));

  /**
    * Get the persistCache property.
    * Persist the Cache to and from the file system. If true,
    * upon Station Stop the cache entries will be encoded to and saved to the
    * file system. Upon Station Start the cache entries will be retrieved from
    * the file system. By default the cache data will be saved at
    * <code>file:^[module]_nVirtual</code>.
    *
    * @see #getDefaultCacheDirectory
    * @see #persistCache
    */
  public final boolean getPersistCache() { return getBoolean(persistCache); }

  /**
    * Set the persistCache property.
    * Persist the Cache to and from the file system. If true,
    * upon Station Stop the cache entries will be encoded to and saved to the
    * file system. Upon Station Start the cache entries will be retrieved from
    * the file system. By default the cache data will be saved at
    * <code>file:^[module]_nVirtual</code>.
    *
    * @see #getDefaultCacheDirectory
    * @see #persistCache
    */
  public final void setPersistCache(boolean v) { setBoolean(persistCache, v, null); }

  /**
    * Get the cacheDirectory property.
    * Set the location of where the Cache will be persisted to
    * the file system. The default location should be
    * <code>file:^[module]_nVirtual</code> unless otherwise
    * specified.
    *
    * @see #cacheDirectory
    */
  public final BOrd getCacheDirectory() { return (BOrd)get(cacheDirectory); }

  /**
    * Set the cacheDirectory property.
    * Set the location of where the Cache will be persisted to
    * the file system. The default location should be
    * <code>file:^[module]_nVirtual</code> unless otherwise
    * specified.
    *
    * @see #cacheDirectory
    */
  public final void setCacheDirectory(BOrd v) { set(cacheDirectory, v, null); }

/*-------------------------------------------------------------------------*
 * Component Overrides
 *-------------------------------------------------------------------------*/

  public final Type getType() { return TYPE; }
  /**
   * Persisting on stop keeps the cache across restarts, and loadFromFiles reads it back once the
   * station reaches steady state.
   */
  public final void stopped() throws Exception
  {
    saveToFiles();
  }

  /**
    * @see #loadFromFiles
    */
  public final void atSteadyState() throws Exception
  {
    // Loading runs on the policies' async thread so that decoding a large persisted file does not
    // hold up the steady-state callback.
    getVirtualPolicies().postAsync(
      new Runnable()
      {
        public final void run()
        {
          loadFromFiles();
        }
      });
  }

  /**
   * Every write goes to the hard map. If this pushes the hard map over hardReferenceLimit, the
   * least recently accessed entry is moved to the soft map or dropped.
   */
  public final void update(String stationName, BOrd vOrd, BSlotInfo slotInfo)
  {
    if (log.isTraceOn()) log.trace("Updating Cache: "+stationName+' '+vOrd);
    lastUpdate = BAbsTime.now();
    refMap.put(new Key(stationName, vOrd), slotInfo);
  }

  /**
   * A hit in the soft map is promoted back to the hard map. That promotion can in turn push
   * another entry out to the soft map.
   */
  public final BSlotInfo doLookup(String stationName, BOrd vOrd)
    throws Exception
  {
    if (log.isTraceOn()) log.trace("Looking up from Cache: "+stationName+' '+vOrd);
    lastLookup = BAbsTime.now();
    return refMap.get(new Key(stationName, vOrd));
  }

  /**
   * The entries come back hard first, from most recently accessed to least, followed by any live
   * soft entries. Soft values already cleared by the collector are skipped.
   */
  protected final CachedSlotInfo[] lookup(String stationName)
  {
    if (log.isTraceOn()) log.trace("Looking up from Cache for Station: "+stationName);
    return refMap.lookup(stationName);
  }

  /**
   * Each ORD is removed from both the hard and soft maps. An empty array only drains the reference
   * queue.
   */
  public final void remove(String stationName, BOrd[] vOrds)
  {
    if (log.isTraceOn())
      for (int i = 0; i < vOrds.length; i++)
        log.trace("Removing from Cache: "+stationName+' '+vOrds[i]);

    Key[] key = new Key[vOrds.length];
    for (int i = 0; i < key.length; i++)
      key[i] = new Key(stationName, vOrds[i]);
    refMap.remove(key);
  }

  public final void doClear() throws Exception
  {
    if (log.isTraceOn()) log.trace("Clearing entire Cache");
    refMap.clear();
  }

/*-------------------------------------------------------------------------*
  *                             Cache Persistence                           *
  *-------------------------------------------------------------------------*/

  /**
    * If configured to do so, upon Station Start this method will be called
    * to load and populate the internal cache from file system data. If
    * persisting Cache History is turned off or there is no data available, this
    * method will do nothing. If there is any IO errors or any other unexpected
    * process issues encountered, the Cache will attempt to recover by still
    * loading in the data that was successfully decoded.
    *
    * @see #saveToFiles
    */
  private final void loadFromFiles()
  {
    // Loading is skipped when the policies are disabled or unlicensed, and also when persistCache
    // is false.
    if (getVirtualPolicies().getStatus().isDisabled()) return;
    if (!getVirtualPolicies().isLicensed()) return;

    if (!getPersistCache()) return;

    int count = 0;
    try
    {
      if (log.isTraceOn()) log.trace("Started loading persisted Niagara Virtual Cache...");

      // Any decode failure stops the loop but keeps every entry already passed to update. The
      // count in the trace reflects only those entries.
      Cursor cur = NvaDecoder.make(this, getDefaultCacheDirectory()).getReverseCursor();
      while (cur.next())
      {
        BNvaEntry entry = (BNvaEntry)cur.get();
        // update goes through the normal put path, so if the file holds more entries than
        // hardReferenceLimit, the earliest loaded ones spill to the soft map or are dropped.
        update(entry.getStationName(), entry.getVirtualOrd(), entry.getSlotInfo());
        count++;
      }
    }
    catch (Exception ex)
    {
      log.error("Could not load Cache from File System", ex);
    }
    finally
    {
      if (log.isTraceOn()) log.trace("Finished loading persisted Niagara Virtual Cache: "+count);
    }
  }

  /**
    * If configured to do so, upon Station Stop this method will be called
    * to encode every entry currently in the Cache to the file system in order
    * to be retrieved during Station Start. If persisting Cache History is turned
    * off this method will do nothing.
    *
    * @see #loadFromFiles
    */
  private final void saveToFiles()
  {
    // These checks match loadFromFiles, so a cache that would not be loaded is also not written.
    if (getVirtualPolicies().getStatus().isDisabled()) return;
    if (!getVirtualPolicies().isLicensed()) return;

    if (!getPersistCache()) return;

    try
    {
      if (log.isTraceOn()) log.trace("Started saving Niagara Virtual Cache...");

      NvaEncoder enc = NvaEncoder.make(getDefaultCacheDirectory());

      int count = 0;
      // The lock is the same monitor that the synchronized RefMap methods use. Concurrent updates
      // therefore cannot change either map while it is copied.
      synchronized(refMap)
      {
        //Purge collected soft references first
        refMap.processQueue();

        //First do "Hard"
        Map.Entry[] entries = (Map.Entry[])refMap.hardMap.entrySet().
          toArray(new Map.Entry[refMap.hardMap.size()]);

        // The hard map is access-ordered with the eldest entry first. Walking it backwards writes
        // the most recently accessed entries first.
        for (int i = entries.length-1; i >=0 ; i -- )
        {
          Key key = (Key)entries[i].getKey();
          BSlotInfo val = (BSlotInfo)entries[i].getValue();

          if (log.isTraceOn()) log.trace("Adding Hard Entry: "+key.stationName+" -> "+key.vOrd);

          //Need to throw it into the encoder
          enc.add(BNvaEntry.make(key.stationName, key.vOrd, val));
          count++;
        }

        //Then do "Soft"
        if (useSoftRefs)
        {
          Iterator itr = refMap.softMap.entrySet().iterator();
          while (itr.hasNext())
          {
            Map.Entry entry = (Map.Entry)itr.next();
            Key key = (Key)entry.getKey();
            // A soft value can already have been cleared by the collector since processQueue ran.
            // Such entries are skipped and not counted.
            BSlotInfo val = (BSlotInfo)((SoftValue)entry.getValue()).get();

            if (log.isTraceOn()) log.trace("Adding Soft Entry: "+key.stationName+" -> "+key.vOrd);

            //Need to throw it into the encoder
            if (val != null)
            {
              enc.add(BNvaEntry.make(key.stationName, key.vOrd, val));
              count++;
            }
          }
        }//End of Soft Refs
      }

      //We are done encoding, close out the persistable file
      if (log.isTraceOn()) log.trace("Finished Adding Entries: "+count);
      // The encoder is closed only after every entry has been added. An exception before this
      // point skips the close.
      enc.close();
      if (log.isTraceOn()) log.trace("Closing Encoder");
    }
    catch (Exception ex)
    {
      log.error("Could not save Cache to File System", ex);
    }
    finally
    {
      if (log.isTraceOn()) log.trace("Finished saving Niagara Virtual Cache");
    }
  }

  /**
   * A null cacheDirectory falls back to the module of the virtual policies type. For example, a
   * module named "nv" gives "file:^nv_nVirtual".
   */
  public final BOrd getDefaultCacheDirectory()
  {
    BOrd ret = getCacheDirectory();
    if (ret.isNull())
    {
      StringBuffer buf = new StringBuffer();
      buf.append("file:^");
      buf.append(getVirtualPolicies().getType().getModule().getModuleName());
      buf.append('_');
      buf.append("nVirtual");
      ret = BOrd.make(buf.toString());
    }
    return ret;
  }

  public final void spy(SpyWriter out) throws Exception
  {
    // processQueue and the table are built under the RefMap lock, so the reported sizes and rows
    // describe a single snapshot.
    synchronized(refMap)
    {
      //Clean out our stuff first
      refMap.processQueue();

      out.startProps("Cache");
      // The size is hard plus soft entries after collected soft references have been purged.
      out.prop("Size", new Long(getCacheSize()));
      out.prop("Hard Ref Limit", hardReferenceLimit);
      out.prop("Soft Refs Enabled", useSoftRefs);
      out.prop("Total Hard Refs", refMap.hardMap.size());
      out.prop("Total Soft Refs", refMap.softMap.size());
      out.prop("Total Collected Soft Refs", new Long(refMap.totalCollectedSoftReferences));
      out.prop("Last Update", lastUpdate);
      out.prop("Last Lookup", lastLookup);
      out.endProps();

      out.startTable(true);

      out.trTitle("Hard References", 11);
      out.w("<tr>");
      out.th("ORD");
      out.th("slotName");
      out.th("slotDisplayName");
      out.th("slotType");
      out.th("slotOrd");
      out.th("isFrozen");
      out.th("isComponent");
      out.th("typeSpec");
      out.th("facets");
      out.th("slotFlags");
      out.th("returnTypeSpec");
      out.w("</tr>");

      Map.Entry[] entries = (Map.Entry[])refMap.hardMap.entrySet().toArray(new Map.Entry[refMap.hardMap.size()]);

      // The rows are listed from most recently accessed to least.
      for (int i = entries.length-1; i >= 0;i--)
      {
        out.w("<tr>");
        BOrd vOrd = ((Key)entries[i].getKey()).vOrd;
        BSlotInfo info = (BSlotInfo)entries[i].getValue();

        out.td(vOrd);
        out.td(info.getSlotName());
        out.td(info.getSlotDisplayName());
        out.td(info.getSlotType());
        out.td(info.getSlotOrd());
        out.td(BBoolean.make(info.getIsFrozen()));
        out.td(BBoolean.make(info.getIsComponent()));
        out.td(info.getTypeSpec());
        out.td(info.getFacets());
        out.td(Flags.encodeToString(info.getSlotFlags()));
        out.td(info.getReturnTypeSpec());
        out.w("</tr><br />");
      }

      out.endTable();
    }

    //Safe to do original spy now
    super.spy(out);
  }

/*-------------------------------------------------------------------------*
  *                           Soft Reference Stats                          *
  *-------------------------------------------------------------------------*/

  public static final void setHardReferenceLimit(int limit) { hardReferenceLimit = Math.abs(limit); }

  /**
   * This flag is static, so it applies to every cache instance. Changing it at runtime does not
   * move existing soft entries back.
   */
  public static final void setUseSoftRefs(boolean useRefs) { useSoftRefs = useRefs; }

  public final long getCacheSize()
  {
    synchronized(refMap)
    {
      // processQueue runs first so that soft entries the collector has cleared are not counted in
      // the size.
      refMap.processQueue();
      long sum = refMap.hardMap.size() + refMap.softMap.size();
      return sum;
    }
  }

  public final long getTotalCollectedSoftReferences()
  {
    synchronized(refMap)
    {
      return refMap.totalCollectedSoftReferences;
    }
  }

  /**
   * The last element of the access-ordered hard map is the entry touched most recently; null
   * when the map is empty.
   */
  public final BSlotInfo getMostAccessedSlotInfo()
  {
    synchronized(refMap)
    {
      Set entrySet = refMap.hardMap.entrySet();
      Map.Entry[] arr = (Map.Entry[])entrySet.toArray(new Map.Entry[entrySet.size()]);
      return arr.length == 0 ? null : (BSlotInfo)arr[arr.length-1].getValue();
    }
  }

  /**
   * A get on the access-ordered hard map counts as an access. This check therefore moves the entry
   * to the most recent position.
   */
  public final boolean isHardRef(String stationName, BOrd vOrd)
    throws Exception
  {
    synchronized(refMap)
    {
      return refMap.hardMap.get(new Key(stationName, vOrd)) != null;
    }
  }

/*-------------------------------------------------------------------------*
  *                            Inner Classes                                *
  *-------------------------------------------------------------------------*/

  static class Key
  {
    /**
     * Equality and hashing are both derived from stationName followed by the ORD text.
     */
    String stationName;
    BOrd vOrd;
    /**
     * -1 marks the hash as not yet computed. It is filled lazily on the first hashCode call.
     */
    int hashCode;

    public boolean equals(Object o)
    {
      if (o == null) return false;
      if (!(o instanceof Key)) return false;

      boolean ret = false;
      Key k = (Key)o;
      if (k.hashCode() == hashCode() && k.stationName.equals(stationName) && k.vOrd.equals(vOrd)) ret = true;
      return ret;
    }

    public int hashCode()
    {
      if (hashCode == -1)
      {
        // For example, station "S1" and ORD "slot:/a" hash the string "S1slot:/a".
        hashCode = new String(stationName+vOrd.toString()).hashCode();
      }
      return hashCode;
    }

  /*-------------------------------------------------------------------------*
    *                                Key Housekeeping                           *
    *-------------------------------------------------------------------------*/

    private final void init()
    {
      stationName = "";
      vOrd = BOrd.NULL;
      hashCode = -1;
    }

    Key(String stationName, BOrd vOrd)
    {
      init();
      this.stationName = stationName;
      this.vOrd = vOrd;
    }

  }//End of Key

  /**
   * RefMap holds hard references in an access-ordered map that is capped at hardReferenceLimit.
   * Entries evicted from it go to a soft map whose values the collector may clear.
   */
  static class RefMap
  {
    private Map hardMap;
    Map softMap;
    ReferenceQueue queue;
    long totalCollectedSoftReferences;

    /**
     * Stale soft entries are purged first, so the soft lookup only sees keys whose references are
     * still enqueued-free.
     */
    synchronized BSlotInfo get(Key k)
    {
      //Drop collected soft references first
      processQueue();

      //First check the hard
      BSlotInfo ret = (BSlotInfo)hardMap.get(k);

      //Now check the soft
      if (useSoftRefs)
      {
        if (ret == null)
        {
          SoftValue soft = (SoftValue)softMap.get(k);
          if (soft != null)
            ret = (BSlotInfo)soft.get();
          if (ret != null)
          {
            //Promote to hard
            softMap.remove(k);
            hardMap.put(k, ret);
          }
        }
      }
      return ret;
    }

    synchronized void put(Key k, BSlotInfo slotInfo)
    {
      //Drop collected soft references first
      processQueue();

      //If soft or hard, we remove from the soft and put into hard
      if (useSoftRefs)
        softMap.remove(k);
      hardMap.put(k, slotInfo);
    }

    synchronized void clear()
    {
      //Drop collected soft references first
      processQueue();

      //Simple clear calls for both hard and soft
      hardMap.clear();
      // The soft map is cleared even when soft references are disabled. In that case it is always
      // empty.
      softMap.clear();
    }

    synchronized void remove(Key[] k)
    {
      //Drop collected soft references first
      processQueue();

      //Simple remove calls. Make sure to try for both Hard and Soft
      for (int i = 0; i < k.length; i++)
      {
        hardMap.remove(k[i]);
        softMap.remove(k[i]);
      }
    }

    /**
     * Only keys whose stationName matches exactly are returned. An unknown station yields an empty
     * array.
     */
    synchronized CachedSlotInfo[] lookup(String stationName)
    {
      Array arr = new Array(CachedSlotInfo.class);

      //Drop collected soft references first
      processQueue();

      Map.Entry[] entries = (Map.Entry[])hardMap.entrySet().toArray(new Map.Entry[hardMap.size()]);
      for (int i = entries.length-1; i >= 0 ; i -- )
      {
        Key key = (Key)entries[i].getKey();
        BSlotInfo val = (BSlotInfo)entries[i].getValue();

        if (key.stationName.equals(stationName))
        {
          arr.add(new CachedSlotInfo(key.vOrd, val));
        }
      }

      if (useSoftRefs)
      {
        Iterator itr = softMap.entrySet().iterator();
        while (itr.hasNext())
        {
          Map.Entry entry = (Map.Entry)itr.next();
          Key key = (Key)entry.getKey();
          BSlotInfo val = (BSlotInfo)((SoftValue)entry.getValue()).get();
          if (val != null && key.stationName.equals(stationName))
            arr.add(new CachedSlotInfo(key.vOrd, val));
        }
      }

      return (CachedSlotInfo[])arr.trim();
    }

    /**
      * Remove everything that is collected from the reference queue.
      */
    private final void processQueue()
    {
      // When soft references are disabled, nothing is ever registered with the queue, so there is
      // nothing to drain.
      if (!useSoftRefs) return;
      SoftValue value = null;
      while ((value = (SoftValue)queue.poll()) != null)
      {
        // The SoftValue carries its key, which lets the collected entry be removed without
        // scanning the map.
        softMap.remove(value.key);
        totalCollectedSoftReferences++;
        // The counter wraps to zero before it would reach Long.MAX_VALUE.
        if (totalCollectedSoftReferences == Long.MAX_VALUE)
          totalCollectedSoftReferences = 0;
      }
    }

  /*-------------------------------------------------------------------------*
    *                                Map Housekeeping                           *
    *-------------------------------------------------------------------------*/

    private final void init()
    {
      // Access-ordered map; entries beyond the hard limit move to the soft map
      hardMap =
        new LinkedHashMap(16, 0.75f, true)
        {
          // This runs after each put on the hard map. Because only one entry is added per put, at
          // most one eldest entry leaves per call.
          protected final boolean removeEldestEntry(Map.Entry eldest)
          {
            // With a limit of 1000, the 1001st distinct key moves the least recently accessed
            // entry out.
            if(size() > hardReferenceLimit)
            {
              if (useSoftRefs)
              {
                // The evicted value is wrapped with the shared queue so that its collection can
                // later be purged by processQueue.
                SoftValue soft =
                  new SoftValue((Key)eldest.getKey(), (BSlotInfo)eldest.getValue(), queue);
                softMap.put(soft.key, soft);
              }
              return true;
            }
            return false;
          }//End of removeEldestEntry
        };
      softMap = new LinkedHashMap();
      queue = new ReferenceQueue();
      totalCollectedSoftReferences = 0;
    }

    private RefMap()
    {
      init();
    }

  }//End of RefMap

  static class SoftValue extends SoftReference
  {
    final Key key;
    SoftValue(Key key, BSlotInfo slotInfo, ReferenceQueue refQueue)
    {
      super(slotInfo, refQueue);
      this.key = key;
    }
  }

  static Class classFor(String typeName, boolean wantArray)
  {
    try
    {
      Class cls = Class.forName(typeName);
      // The type name is an array descriptor, so the component type is this class itself. For
      // example, "[Lcom.tridium.nv.cache.BDefaultNiagaraVirtualCache;" yields
      // BDefaultNiagaraVirtualCache.
      return wantArray ? cls : cls.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

/*-------------------------------------------------------------------------*
  *                              Housekeeping                               *
  *-------------------------------------------------------------------------*/

  private final void init()
  {
    lastUpdate = BAbsTime.NULL;
    lastLookup = BAbsTime.NULL;
    refMap = new RefMap();
  }

  public BDefaultNiagaraVirtualCache()
  {
    init();
  }

  static Class cacheClass;
  /**
   * cacheClass is resolved once and then reused for the Type registration.
   */
  public static final Type TYPE = Sys.loadType(cacheClass != null ? cacheClass :
    (cacheClass = classFor("[Lcom.tridium.nv.cache.BDefaultNiagaraVirtualCache;", false)));
  private static final Log log = Log.getLog("niagaraVirtualCache.default");
  private static final int defaultHardReferenceLimit = 1000;
  /**
   * This is set only through setHardReferenceLimit, which stores the absolute value. A property of
   * "-500" therefore gives a limit of 500.
   */
  static int hardReferenceLimit;
  static boolean useSoftRefs;
  private BAbsTime lastUpdate;
  private BAbsTime lastLookup;
  private RefMap refMap;

  static
  {
    // An unparsable value falls back to 1000.
    String sysValue = System.getProperty("niagara.niagaraVirtuals.cacheHardRefLimit", String.valueOf(defaultHardReferenceLimit));
    try
    {
      setHardReferenceLimit(Integer.parseInt(sysValue));
    }
    catch (NumberFormatException nfe)
    {
      setHardReferenceLimit(defaultHardReferenceLimit);
    }
    // Soft references stay enabled unless the property is exactly "false".
    setUseSoftRefs(!System.getProperty("niagara.niagaraVirtuals.useSoftRefs", "true").equals("false"));
  }
}
