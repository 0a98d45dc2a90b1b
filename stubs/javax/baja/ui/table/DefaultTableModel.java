/* Stand-in for the host's plain table model: named columns and the rows added to it. */
package javax.baja.ui.table;

import java.util.ArrayList;

public class DefaultTableModel
  extends TableModel
{
  public DefaultTableModel(String[] columns) { this.columns = (String[])columns.clone(); }

  /** Adds a row holding one value per column. */
  public void addRow(Object[] row)
  {
    if (row.length != columns.length)
      throw new IllegalArgumentException("row of " + row.length + " values for " + columns.length + " columns");
    rows.add(row.clone());
  }

  public int getColumnCount() { return columns.length; }

  public String getColumnName(int col) { return columns[col]; }

  public int getRowCount() { return rows.size(); }

  public Object getValueAt(int row, int col) { return ((Object[])rows.get(row))[col]; }

  private final String[] columns;
  private final ArrayList rows = new ArrayList();
}
