/* Stand-in for the host's table widget: holds its model, controller and selection; nothing is drawn. */
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

public class BTable
  extends BWidget
{
  /** Fired when the selection changes. */
  public static final Topic selectionModified = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }

  public BTable(TableModel model) { this(model, new TableController()); }

  public BTable(TableModel model, TableController controller)
  {
    this.model = model;
    this.controller = controller;
    model.attach(this);
    controller.attach(this);
  }

  public TableModel getModel() { return model; }

  public TableSelection getSelection() { return selection; }

  /** A user's double-click on a cell (row, visible column): handed to the controller. */
  public void doubleClickCell(int row, int col)
  {
    int rows = model.getRowCount(), cols = model.getColumnCount();
    if (row < 0 || row >= rows || col < 0 || col >= cols)
      throw new IndexOutOfBoundsException("cell " + row + "," + col + " of " + rows + "x" + cols);
    controller.cellDoubleClicked(new BMouseEvent(), row, col);
  }

  /**
   * A user's click on a visible column's header asking for that order: a sortable column is sorted
   * by.
   */
  public void clickHeader(int col, boolean ascending)
  {
    int cols = model.getColumnCount();
    if (col < 0 || col >= cols) throw new IndexOutOfBoundsException("column " + col + " of " + cols);
    if (!model.isColumnSortable(col)) return;
    model.sortByColumn(col, ascending);
  }

  /** The model changed: selected rows it no longer has are dropped. */
  void modelUpdated() { selection.trim(); }

  void selectionChanged() { fire(selectionModified, null, null); }

  private final TableModel model;
  private final TableController controller;
  private final TableSelection selection = new TableSelection(this);
}
