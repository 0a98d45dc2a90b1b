/* Stand-in for the host's string value. */
package javax.baja.sys;

public final class BString
  extends BSimple
{
  public static BString make(String s) { return s.length() == 0 ? DEFAULT : new BString(s); }

  public String getString() { return s; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String text) { return make(text); }

  public static final BString DEFAULT = new BString("");
  public static final Type TYPE = Sys.loadType(BString.class);
  public Type getType() { return TYPE; }

  private BString(String s) { this.s = s; }
  private final String s;
}
