/* Stand-in for the host's grid pane: holds its children in order, row by row over its columns; nothing is laid out. */
package javax.baja.ui.pane;

import java.util.ArrayList;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BGridPane
  extends BWidget
{
  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }

  /** One row holding every child. */
  public BGridPane() { this(0); }

  /** Children fill rows of this many columns (0: a single row). */
  public BGridPane(int columns)
  {
    if (columns < 0) throw new IllegalArgumentException("columns " + columns);
    this.columns = columns;
  }

  public int getColumnCount() { return columns; }

  /** Adds a child after the others; the name, which may be null, is not kept. */
  public void add(String name, BWidget child)
  {
    if (child == null) throw new NullPointerException("child");
    kids.add(child);
  }

  public BWidget[] getChildWidgets() { return (BWidget[])kids.toArray(new BWidget[kids.size()]); }

  /** Layout hints: nothing is laid out, so they are not kept. */
  public void setColumnGap(int gap) {}
  public void setColumnAlign(BHalign align) {}
  public void setHalign(BHalign align) {}

  private final int columns;
  private final ArrayList kids = new ArrayList();
}
