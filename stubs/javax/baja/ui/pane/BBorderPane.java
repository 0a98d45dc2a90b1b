/* Stand-in for the host's border pane: holds one child inside a margin; nothing is laid out. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BBorderPane
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  public Type getType() { return TYPE; }

  public BBorderPane(BWidget content) { this(content, 0, 0, 0, 0); }

  /** The margin (top, right, bottom, left) is accepted but not kept: nothing is laid out. */
  public BBorderPane(BWidget content, int top, int right, int bottom, int left) { this.content = content; }

  public BWidget getContent() { return content; }

  public BWidget[] getChildWidgets() { return content == null ? super.getChildWidgets() : new BWidget[] { content }; }

  private final BWidget content;
}
