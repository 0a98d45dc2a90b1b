/* Stand-in for the host's widget: a plain component that a view shows; nothing is drawn or laid out. */
package javax.baja.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidget
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }

  private static final BWidget[] NONE = new BWidget[0];

  /** The widgets this widget holds, in order, so that a reader can walk what a view shows. */
  public BWidget[] getChildWidgets() { return NONE; }

  /** Nothing is laid out. */
  public void relayout() {}
}
