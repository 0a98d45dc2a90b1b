/* Stand-in for the host's name map value: slot names to display formats. Text: `name=format` entries joined
   by commas, both escaped as slot names, names sorted. */
package javax.baja.util;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNameMap
  extends BSimple
{
  /** A map of the given names to their formats. */
  public static BNameMap make(Map map)
  {
    TreeMap m = new TreeMap();
    for (Iterator it = map.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      m.put(e.getKey(), e.getValue());
    }
    return new BNameMap(m);
  }

  public static BNameMap make(BNameMap base, String name, BFormat format)
  {
    TreeMap m = new TreeMap(base.map);
    m.put(name, format);
    return new BNameMap(m);
  }

  public BFormat get(String name) { return (BFormat)map.get(name); }

  public String[] list() { return (String[])map.keySet().toArray(new String[map.size()]); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (Iterator it = map.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry e = (Map.Entry)it.next();
      if (sb.length() > 0) sb.append(',');
      sb.append(SlotPath.escape((String)e.getKey())).append('=').append(SlotPath.escape(((BFormat)e.getValue()).getFormat()));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    TreeMap m = new TreeMap();
    String[] entries = s.split(",");
    for (int i = 0; i < entries.length; i++)
    {
      int eq = entries[i].indexOf('=');
      if (eq > 0) m.put(SlotPath.unescape(entries[i].substring(0, eq)), BFormat.make(SlotPath.unescape(entries[i].substring(eq + 1))));
    }
    return new BNameMap(m);
  }

  public static final BNameMap DEFAULT = new BNameMap(new TreeMap());
  public static final Type TYPE = Sys.loadType(BNameMap.class);
  public Type getType() { return TYPE; }

  private BNameMap(TreeMap map) { this.map = map; }
  private final TreeMap map;
}
