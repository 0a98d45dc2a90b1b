/* Stand-in for the host's facets: an immutable map of names to simple values. Text: `key=module:Type:value`
   entries joined by commas, keys and values escaped as slot names, keys sorted. */
package javax.baja.sys;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.naming.SlotPath;

public final class BFacets
  extends BSimple
{
  public static BFacets make(String key, BValue value)
  {
    TreeMap m = new TreeMap();
    m.put(key, value);
    return new BFacets(m);
  }

  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }

  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }

  /** The base's entries with the other's added over them; null counts as empty. */
  public static BFacets make(BFacets base, BFacets other)
  {
    if (other == null || other.map.isEmpty()) return base == null ? NULL : base;
    if (base == null || base.map.isEmpty()) return other;
    TreeMap m = new TreeMap(base.map);
    m.putAll(other.map);
    return new BFacets(m);
  }

  public static BFacets make(BFacets base, String key, BValue value)
  {
    TreeMap m = base == null ? new TreeMap() : new TreeMap(base.map);
    m.put(key, value);
    return new BFacets(m);
  }

  public static BFacets makeRemove(BFacets base, String key)
  {
    if (base == null || !base.map.containsKey(key)) return base == null ? NULL : base;
    TreeMap m = new TreeMap(base.map);
    m.remove(key);
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  public BObject get(String key) { return (BObject)map.get(key); }

  public String[] list() { return (String[])map.keySet().toArray(new String[map.size()]); }

  public boolean isNull() { return map.isEmpty(); }

  public String gets(String key, String def)
  {
    Object v = map.get(key);
    if (v == null) return def;
    return v instanceof BString ? ((BString)v).getString() : v.toString();
  }

  public boolean getb(String key, boolean def)
  {
    Object v = map.get(key);
    return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def;
  }

  public int geti(String key, int def)
  {
    Object v = map.get(key);
    if (v instanceof BInteger) return ((BInteger)v).getInt();
    if (v instanceof BLong) return (int)((BLong)v).getLong();
    if (v instanceof BDouble) return (int)((BDouble)v).getDouble();
    return def;
  }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Iterator it = map.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      BSimple v = (BSimple)e.getValue();
      if (sb.length() > 0) sb.append(',');
      sb.append(SlotPath.escape((String)e.getKey())).append('=').append(v.getType())
        .append(':').append(SlotPath.escape(v.encodeToString()));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s.trim().length() == 0) return NULL;
    TreeMap m = new TreeMap();
    String[] entries = s.split(",");
    for (int i = 0; i < entries.length; i++)
    {
      int eq = entries[i].indexOf('=');
      int c1 = eq < 0 ? -1 : entries[i].indexOf(':', eq);
      int c2 = c1 < 0 ? -1 : entries[i].indexOf(':', c1 + 1);
      if (c2 < 0) throw new IOException("Invalid facets: " + s);
      try
      {
        BSimple type = (BSimple)Sys.getType(entries[i].substring(eq + 1, c2)).getInstance();
        m.put(SlotPath.unescape(entries[i].substring(0, eq)), type.decodeFromString(SlotPath.unescape(entries[i].substring(c2 + 1))));
      }
      catch (RuntimeException e)
      {
        throw new IOException("Invalid facets: " + s + " (" + e + ")");
      }
    }
    return new BFacets(m);
  }

  public static final BFacets NULL = new BFacets(new TreeMap());
  public static final BFacets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BFacets.class);
  public Type getType() { return TYPE; }

  private BFacets(TreeMap map) { this.map = map; }
  private final TreeMap map;
}
