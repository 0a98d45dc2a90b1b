/* Stand-in for the host's slot path (`slot:/a/b`): names escaped with `$` and two hex digits for every
   character that is not a letter, digit or `_` (`$u` and four for characters past 0xFF). It resolves through
   the slots of components and the properties of structs. */
package javax.baja.naming;

import java.util.ArrayList;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;

public class SlotPath
  implements OrdQuery
{
  public SlotPath(String body)
  {
    this.absolute = body.startsWith("/");
    ArrayList list = new ArrayList();
    String[] parts = body.split("/");
    for (int i = 0; i < parts.length; i++)
      if (parts[i].length() > 0) list.add(parts[i]);
    this.names = (String[])list.toArray(new String[list.size()]);
  }

  protected SlotPath(String[] names, boolean absolute)
  {
    this.names = (String[])names.clone();
    this.absolute = absolute;
  }

  /** A path of this kind over the given names. */
  protected SlotPath makePath(String[] names, boolean absolute) { return new SlotPath(names, absolute); }

  public String getScheme() { return "slot"; }

  public String getBody()
  {
    StringBuilder sb = new StringBuilder(absolute ? "/" : "");
    for (int i = 0; i < names.length; i++) sb.append(i > 0 ? "/" : "").append(names[i]);
    return sb.toString();
  }

  public String toString() { return getScheme() + ':' + getBody(); }

  public boolean isAbsolute() { return absolute; }
  public String[] getNames() { return (String[])names.clone(); }
  public int depth() { return names.length; }
  public String nameAt(int i) { return names[i]; }

  public SlotPath getParent()
  {
    if (names.length == 0) return null;
    String[] p = new String[names.length - 1];
    System.arraycopy(names, 0, p, 0, p.length);
    return makePath(p, absolute);
  }

  /** The other path appended to this one; an absolute one replaces it. */
  public SlotPath merge(SlotPath other)
  {
    if (other.absolute) return other;
    String[] all = new String[names.length + other.names.length];
    System.arraycopy(names, 0, all, 0, names.length);
    System.arraycopy(other.names, 0, all, names.length, other.names.length);
    return makePath(all, absolute);
  }

  public OrdTarget resolve(OrdTarget base)
  {
    BObject obj = base.get();
    if (!(obj instanceof BComplex)) throw new UnresolvedException(toString());
    BComplex cur = (BComplex)obj;
    if (absolute)
      while (cur.getParent() != null) cur = cur.getParent();
    BComponent comp = cur instanceof BComponent ? (BComponent)cur : base.getComponent();
    ArrayList path = new ArrayList();
    Slot slot = null;
    BObject value = cur;
    for (int i = 0; i < names.length; i++)
    {
      if (!(value instanceof BComplex) || slot != null && !slot.isProperty()) throw new UnresolvedException(toString());
      BComplex c = (BComplex)value;
      Slot s = c.getSlot(names[i]);
      if (s == null) throw new UnresolvedException(toString());
      if (!s.isProperty())
      {
        slot = s;
        continue;
      }
      BValue v = c.get((Property)s);
      if (v instanceof BComponent)
      {
        comp = (BComponent)v;
        path.clear();
        slot = null;
      }
      else
      {
        path.add(s);
        slot = s;
      }
      value = v;
    }
    return new OrdTarget(base, value, comp, path.isEmpty() ? null : (Property[])path.toArray(new Property[path.size()]), slot);
  }

  public boolean equals(Object o) { return o instanceof OrdQuery && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

////////////////////////////////////////////////////////////////
// Escaping
////////////////////////////////////////////////////////////////

  public static String escape(String s)
  {
    StringBuilder sb = null;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean legal = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
      if (legal)
      {
        if (sb != null) sb.append(c);
        continue;
      }
      if (sb == null) sb = new StringBuilder(s.substring(0, i));
      if (c <= 0xFF) sb.append('$').append(HEX[c >> 4]).append(HEX[c & 0xF]);
      else sb.append("$u").append(HEX[c >> 12]).append(HEX[(c >> 8) & 0xF]).append(HEX[(c >> 4) & 0xF]).append(HEX[c & 0xF]);
    }
    return sb == null ? s : sb.toString();
  }

  public static String unescape(String s)
  {
    if (s.indexOf('$') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && s.startsWith("u", i + 1) && isHex(s, i + 2, 4))
      {
        sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16));
        i += 5;
        continue;
      }
      if (c == '$' && isHex(s, i + 1, 2))
      {
        sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
        continue;
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /** Whether the n characters from the start are hex digits (a sign is not one). */
  private static boolean isHex(String s, int start, int n)
  {
    if (start + n > s.length()) return false;
    for (int i = start; i < start + n; i++)
      if (Character.digit(s.charAt(i), 16) < 0) return false;
    return true;
  }

  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  private final String[] names;
  private final boolean absolute;
}
