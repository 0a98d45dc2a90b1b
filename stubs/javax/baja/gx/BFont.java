/* Stand-in for the host's font: a name, a size and boldness, as text such as "bold 12pt sans-serif"; nothing is drawn with it. */
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFont
  extends BSimple
{
  public static final BFont DEFAULT = new BFont("sans-serif", 12, false);

  public static final Type TYPE = Sys.loadType(BFont.class);
  public Type getType() { return TYPE; }

  public static BFont make(String name, int size, boolean bold) { return new BFont(name, size, bold); }

  private BFont(String name, int size, boolean bold)
  {
    if (name == null || name.length() == 0 || size <= 0) throw new IllegalArgumentException("font " + name + " " + size);
    this.name = name;
    this.size = size;
    this.bold = bold;
  }

  public String getName() { return name; }
  public int getSize() { return size; }
  public String encodeToString() { return (bold ? "bold " : "") + size + "pt " + name; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    String t = s.trim();
    // Only the bold style is read here, while the real BFont also has italic.
    boolean b = t.startsWith("bold ");
    if (b) t = t.substring(5).trim();
    int sp = t.indexOf(' ');
    if (sp < 0 || !t.substring(0, sp).endsWith("pt")) throw new IOException("not a font: " + s);
    try { return new BFont(t.substring(sp + 1).trim(), Integer.parseInt(t.substring(0, sp - 2)), b); }
    catch (IllegalArgumentException e) { throw new IOException("not a font: " + s); }
  }

  private final String name;
  private final int size;
  private final boolean bold;
}
