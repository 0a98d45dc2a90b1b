/* Stand-in for the host's text helpers. */
package javax.baja.nre.util;

public final class TextUtil
{
  public static String join(String[] parts, char sep)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length; i++) sb.append(i > 0 ? String.valueOf(sep) : "").append(parts[i]);
    return sb.toString();
  }

  /** Splits on the separator and trims each part; empty parts are kept, an empty string gives none. */
  public static String[] splitAndTrim(String s, char sep)
  {
    if (s.length() == 0) return new String[0];
    String[] parts = s.split(java.util.regex.Pattern.quote(String.valueOf(sep)), -1);
    for (int i = 0; i < parts.length; i++) parts[i] = parts[i].trim();
    return parts;
  }

  /** "slotName" gives "Slot Name". */
  public static String toFriendly(String s)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (i == 0) sb.append(Character.toUpperCase(c));
      else if (Character.isUpperCase(c) && Character.isLowerCase(s.charAt(i - 1))) sb.append(' ').append(c);
      else sb.append(c);
    }
    return sb.toString();
  }

  private TextUtil() {}
}
