/* Stand-in for the host's table controller: receives what the user does on its table's cells. */
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  /** The table this controller serves, null until it is given to one. */
  public BTable getTable() { return table; }

  /** A double-click on a cell (row and visible column of the table's model); does nothing unless overridden. */
  protected void cellDoubleClicked(BMouseEvent event, int row, int col) {}

  void attach(BTable table) { this.table = table; }

  private BTable table;
}
