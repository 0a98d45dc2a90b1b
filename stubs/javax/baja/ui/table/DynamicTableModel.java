/* Stand-in for the host's column-hiding table model: shows the columns of the model it wraps that are not hidden. */
package javax.baja.ui.table;

import java.util.HashSet;

public class DynamicTableModel
  extends TableModel
{
  public DynamicTableModel(TableModel model) { this.model = model; }

  public TableModel getModel() { return model; }

  /** Shows or hides a column; the index is the wrapped model's. */
  public void setShowColumn(int col, boolean show)
  {
    if (show) hidden.remove(Integer.valueOf(col));
    else hidden.add(Integer.valueOf(col));
  }

  public boolean isColumnShown(int col) { return !hidden.contains(Integer.valueOf(col)); }

  /** The number of visible columns. */
  public int getColumnCount()
  {
    int n = 0;
    for (int c = 0; c < model.getColumnCount(); c++) if (isColumnShown(c)) n++;
    return n;
  }

  public String getColumnName(int col) { return model.getColumnName(toModelColumn(col)); }

  public int getRowCount() { return model.getRowCount(); }

  public Object getValueAt(int row, int col) { return model.getValueAt(row, toModelColumn(col)); }

  public boolean isColumnSortable(int col) { return model.isColumnSortable(toModelColumn(col)); }

  public void sortByColumn(int col, boolean ascending) { model.sortByColumn(toModelColumn(col), ascending); }

  /** The wrapped model's index of the visible column col. */
  private int toModelColumn(int col)
  {
    int n = model.getColumnCount();
    for (int c = 0, v = 0; c < n; c++)
    {
      if (!isColumnShown(c)) continue;
      if (v++ == col) return c;
    }
    throw new IndexOutOfBoundsException("visible column " + col + " of " + getColumnCount());
  }

  void attach(BTable table)
  {
    super.attach(table);
    model.attach(table);
  }

  private final TableModel model;
  private final HashSet hidden = new HashSet();
}
