/* Stand-in for the host's label widget: holds its text and font. */
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLabel
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BLabel.class);
  public Type getType() { return TYPE; }

  public BLabel(String text) { this(text, BFont.DEFAULT); }

  public BLabel(String text, BFont font)
  {
    this.text = text;
    this.font = font;
  }

  public String getText() { return text; }

  private final String text;
  private final BFont font;
}
