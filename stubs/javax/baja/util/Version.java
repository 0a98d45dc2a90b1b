/* Stand-in for the host's version number: dotted integers, compared part by part. */
package javax.baja.util;

public final class Version
  implements Comparable
{
  public Version(String s)
  {
    String[] parts = s.split("\\.");
    this.parts = new int[parts.length];
    for (int i = 0; i < parts.length; i++) this.parts[i] = Integer.parseInt(parts[i].trim());
  }

  public int compareTo(Object o)
  {
    int[] other = ((Version)o).parts;
    for (int i = 0; i < Math.max(parts.length, other.length); i++)
    {
      int a = i < parts.length ? parts[i] : 0;
      int b = i < other.length ? other[i] : 0;
      if (a != b) return a < b ? -1 : 1;
    }
    return 0;
  }

  public boolean equals(Object o) { return o instanceof Version && compareTo(o) == 0; }
  public int hashCode() { return toString().hashCode(); }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) sb.append(i > 0 ? "." : "").append(parts[i]);
    return sb.toString();
  }

  private final int[] parts;
}
