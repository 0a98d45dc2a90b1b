/* Stand-in for the host's enum range: the ordinals and tags of a frozen enum class, or a plain list of
   ordinal=tag pairs for dynamic enums. */
package javax.baja.sys;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.naming.SlotPath;

public final class BEnumRange
  extends BSimple
{
  /** The range of a frozen enum class. */
  static BEnumRange frozen(Class cls)
  {
    synchronized (frozenRanges)
    {
      BEnumRange r = (BEnumRange)frozenRanges.get(cls);
      if (r != null) return r;
      TreeMap tags = new TreeMap();
      TreeMap values = new TreeMap();
      boolean complete = true;
      for (Field f : cls.getDeclaredFields())
      {
        int m = f.getModifiers();
        if (!Modifier.isStatic(m) || !Modifier.isPublic(m) || f.getType() != cls || f.getName().equals("DEFAULT")) continue;
        try
        {
          BFrozenEnum e = (BFrozenEnum)f.get(null);
          if (e == null) { complete = false; continue; }
          tags.put(Integer.valueOf(e.getOrdinal()), f.getName());
          values.put(Integer.valueOf(e.getOrdinal()), e);
        }
        catch (IllegalAccessException e) { throw new TypeException(e.toString()); }
      }
      r = new BEnumRange(cls, tags, values);
      if (complete) frozenRanges.put(cls, r);
      return r;
    }
  }

  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    TreeMap map = new TreeMap();
    for (int i = 0; i < ordinals.length; i++) map.put(Integer.valueOf(ordinals[i]), tags[i]);
    return new BEnumRange(null, map, null);
  }

  /** The enum with this ordinal; one outside a frozen range is refused unless a dynamic one is allowed. */
  public BEnum get(int ordinal, boolean dynamic)
  {
    if (values != null && values.containsKey(Integer.valueOf(ordinal)))
      return (BEnum)values.get(Integer.valueOf(ordinal));
    if (values == null || dynamic) return BDynamicEnum.make(ordinal, this);
    throw new IllegalArgumentException("Invalid ordinal " + ordinal + " for " + frozenClass.getName());
  }

  public BEnum get(String tag)
  {
    for (Object o : tags.entrySet())
    {
      Map.Entry e = (Map.Entry)o;
      if (e.getValue().equals(tag)) return get(((Integer)e.getKey()).intValue(), false);
    }
    try { if (values == null) return get(Integer.parseInt(tag), true); }
    catch (NumberFormatException e) {}
    throw new IllegalArgumentException("Invalid tag " + tag);
  }

  public String getTag(int ordinal)
  {
    String tag = (String)tags.get(Integer.valueOf(ordinal));
    return tag != null ? tag : String.valueOf(ordinal);
  }

  public String encodeToString()
  {
    if (frozenClass != null) return Sys.loadType(frozenClass).toString();
    StringBuilder sb = new StringBuilder();
    for (Object o : tags.entrySet())
    {
      Map.Entry e = (Map.Entry)o;
      if (sb.length() > 0) sb.append(',');
      sb.append(e.getKey()).append('=').append(SlotPath.escape((String)e.getValue()));
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s.length() == 0) return DEFAULT;
    if (s.indexOf('=') < 0) return frozen(Sys.getType(s).getTypeClass());
    String[] parts = s.split(",");
    int[] ords = new int[parts.length];
    String[] tagList = new String[parts.length];
    try
    {
      for (int i = 0; i < parts.length; i++)
      {
        int eq = parts[i].indexOf('=');
        ords[i] = Integer.parseInt(parts[i].substring(0, eq));
        tagList[i] = SlotPath.unescape(parts[i].substring(eq + 1));
      }
    }
    catch (RuntimeException e) { throw new IOException("Invalid range: " + s); }
    return make(ords, tagList);
  }

  public static final BEnumRange DEFAULT = new BEnumRange(null, new TreeMap(), null);
  public static final Type TYPE = Sys.loadType(BEnumRange.class);
  public Type getType() { return TYPE; }

  private BEnumRange(Class frozenClass, TreeMap tags, TreeMap values)
  {
    this.frozenClass = frozenClass;
    this.tags = tags;
    this.values = values;
  }

  private final Class frozenClass;
  private final TreeMap tags;
  private final TreeMap values;
  private static final HashMap frozenRanges = new HashMap();
}
