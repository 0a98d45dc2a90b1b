/* Stand-in for the host's edge pane: holds a top, center and bottom child; nothing is laid out. */
package javax.baja.ui.pane;

import java.util.ArrayList;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }

  public void setTop(BWidget w) { top = w; }

  public void setCenter(BWidget w) { center = w; }

  public void setBottom(BWidget w) { bottom = w; }

  /** The children that are set, top to bottom. */
  public BWidget[] getChildWidgets()
  {
    ArrayList kids = new ArrayList();
    if (top != null) kids.add(top);
    if (center != null) kids.add(center);
    if (bottom != null) kids.add(bottom);
    return (BWidget[])kids.toArray(new BWidget[kids.size()]);
  }

  private BWidget top, center, bottom;
}
