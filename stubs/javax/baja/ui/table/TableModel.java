/* Stand-in for the host's table model: the columns, rows and values a table shows, and how they sort. */
package javax.baja.ui.table;

public abstract class TableModel
{
  public abstract int getColumnCount();

  public abstract String getColumnName(int col);

  public abstract int getRowCount();

  public abstract Object getValueAt(int row, int col);

  public boolean isColumnSortable(int col) { return false; }

  /** Sorts the rows by a column; a model that sorts overrides it. */
  public void sortByColumn(int col, boolean ascending) {}

  /** The table showing this model, null until the model is given to one. */
  public BTable getTable() { return table; }

  /** Tells the table that the model's rows or columns have changed. */
  public void updateTable()
  {
    if (table != null) table.modelUpdated();
  }

  void attach(BTable table) { this.table = table; }

  private BTable table;
}
