/* Stand-in for the host's ord: queries joined by `|`, each `scheme:body`, resolved one after the other from a
   base object. Schemes: local: and station: (the base's station), slot:, virtual:, h: (handles), file:, bql:. */
package javax.baja.naming;

import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd
  extends BSimple
{
  public static BOrd make(String s)
  {
    s = s.trim();
    return s.length() == 0 ? NULL : new BOrd(s);
  }

  public static BOrd make(BOrd base, String child)
  {
    return base.isNull() ? make(child) : make(base.text + '|' + child);
  }

  public static BOrd make(BOrd base, BOrd child)
  {
    if (child.isNull()) return base;
    return make(base, child.text);
  }

  public static BOrd make(OrdQuery query) { return make(query.toString()); }

  public static BOrd make(OrdQuery[] queries)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < queries.length; i++)
      sb.append(i > 0 ? "|" : "").append(queries[i].toString());
    return make(sb.toString());
  }

  public boolean isNull() { return text.length() == 0; }

  /** The queries of this ord, each made by the class of its scheme. */
  public OrdQuery[] parse()
  {
    if (isNull()) return new OrdQuery[0];
    String[] parts = text.split("\\|");
    OrdQuery[] queries = new OrdQuery[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      int colon = parts[i].indexOf(':');
      String scheme = colon < 0 ? parts[i] : parts[i].substring(0, colon);
      String body = colon < 0 ? "" : parts[i].substring(colon + 1);
      String cls = (String)SCHEMES.get(scheme);
      if (cls == null) queries[i] = new BasicQuery(scheme, body);
      else
      {
        try { queries[i] = (OrdQuery)Class.forName(cls).getConstructor(String.class).newInstance(body); }
        catch (Exception e) { throw new IllegalStateException("Cannot parse " + parts[i] + ": " + e); }
      }
    }
    return queries;
  }

  public BObject get(BObject base) { return resolve(base).get(); }

  public BObject get() { return get(Sys.getStation()); }

  public OrdTarget resolve(BObject base)
  {
    OrdTarget t = new OrdTarget(null, base);
    OrdQuery[] queries = parse();
    try
    {
      for (int i = 0; i < queries.length; i++) t = queries[i].resolve(t);
    }
    catch (UnresolvedException e) { throw e; }
    catch (Exception e) { throw new UnresolvedException(text + ": " + e); }
    return t;
  }

  /** Merges a relative path query into the same-scheme path before it; a repeated local: or station: is dropped. */
  public BOrd normalize()
  {
    OrdQuery[] queries = parse();
    ArrayList list = new ArrayList();
    for (int i = 0; i < queries.length; i++)
    {
      OrdQuery q = queries[i];
      OrdQuery last = list.isEmpty() ? null : (OrdQuery)list.get(list.size() - 1);
      if (last != null && last.getScheme().equals(q.getScheme()))
      {
        if (q instanceof SlotPath && last instanceof SlotPath)
        {
          list.set(list.size() - 1, ((SlotPath)last).merge((SlotPath)q));
          continue;
        }
        if (q instanceof BasicQuery && q.getBody().length() == 0) continue;
      }
      list.add(q);
    }
    return make((OrdQuery[])list.toArray(new OrdQuery[list.size()]));
  }

  /** This ord without the host queries it starts with. */
  public BOrd relativizeToHost()
  {
    OrdQuery[] queries = parse();
    int i = 0;
    while (i < queries.length && HOSTS.contains(queries[i].getScheme())) i++;
    OrdQuery[] rest = new OrdQuery[queries.length - i];
    System.arraycopy(queries, i, rest, 0, rest.length);
    return make(rest);
  }

  public String encodeToString() { return text; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BOrd NULL = new BOrd("");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);
  public Type getType() { return TYPE; }

  private BOrd(String text) { this.text = text; }
  private final String text;

  private static final HashMap SCHEMES = new HashMap();
  private static final java.util.List HOSTS = java.util.Arrays.asList(new String[] { "local", "ip", "host", "fox" });
  static
  {
    SCHEMES.put("slot", "javax.baja.naming.SlotPath");
    SCHEMES.put("virtual", "javax.baja.virtual.VirtualPath");
    SCHEMES.put("file", "javax.baja.file.FilePath");
    SCHEMES.put("bql", "javax.baja.bql.BqlQuery");
  }
}
