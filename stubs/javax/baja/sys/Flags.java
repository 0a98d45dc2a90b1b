/* Stand-in for the host's slot flags: the bits, and their texts with every set bit shown. */
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY = 1;
  public static final int HIDDEN = 4;
  public static final int ASYNC = 16;
  public static final int USER_DEFINED_1 = 0x10000000;

  public static boolean isReadonly(BComplex c, Slot s) { return (c.getFlags(s) & READONLY) != 0; }
  public static boolean isHidden(BComplex c, Slot s) { return (c.getFlags(s) & HIDDEN) != 0; }
  public static boolean isUserDefined1(BComplex c, Slot s) { return (c.getFlags(s) & USER_DEFINED_1) != 0; }

  /** Short text: a letter for each named bit, `b<n>` for the others, e.g. `rh` or `rb13`. */
  public static String encodeToString(int flags)
  {
    StringBuilder sb = new StringBuilder();
    for (int bit = 0; bit < 32; bit++)
    {
      if ((flags & (1 << bit)) == 0) continue;
      String letter = LETTERS[bit];
      sb.append(letter != null ? letter : "b" + bit);
    }
    return sb.toString();
  }

  /** Readable text: the name of each set bit, e.g. `readonly, hidden`. */
  public static String toDisplayString(int flags, Context cx)
  {
    StringBuilder sb = new StringBuilder();
    for (int bit = 0; bit < 32; bit++)
    {
      if ((flags & (1 << bit)) == 0) continue;
      if (sb.length() > 0) sb.append(", ");
      sb.append(NAMES[bit] != null ? NAMES[bit] : "bit" + bit);
    }
    return sb.toString();
  }

  private static final String[] LETTERS = new String[32];
  private static final String[] NAMES = new String[32];
  static
  {
    LETTERS[0] = "r"; NAMES[0] = "readonly";
    LETTERS[1] = "t"; NAMES[1] = "transient";
    LETTERS[2] = "h"; NAMES[2] = "hidden";
    LETTERS[4] = "a"; NAMES[4] = "async";
    LETTERS[28] = "1"; NAMES[28] = "userDefined1";
  }

  private Flags() {}
}
