/* Stand-in for the host's table selection: the selected rows of a table; a change fires the table's selectionModified. */
package javax.baja.ui.table;

import java.util.Iterator;
import java.util.TreeSet;

public class TableSelection
{
  TableSelection(BTable table) { this.table = table; }

  public boolean isEmpty() { return rows.isEmpty(); }

  /** The selected rows, ascending. */
  public int[] getRows()
  {
    int[] a = new int[rows.size()];
    int i = 0;
    for (Iterator it = rows.iterator(); it.hasNext(); ) a[i++] = ((Integer)it.next()).intValue();
    return a;
  }

  /** Adds a row of the table's model to the selection. */
  public void select(int row)
  {
    int n = table.getModel().getRowCount();
    if (row < 0 || row >= n) throw new IndexOutOfBoundsException("row " + row + " of " + n);
    if (rows.add(Integer.valueOf(row))) table.selectionChanged();
  }

  public void selectAll()
  {
    boolean changed = false;
    for (int r = 0, n = table.getModel().getRowCount(); r < n; r++) changed |= rows.add(Integer.valueOf(r));
    if (changed) table.selectionChanged();
  }

  public void deselectAll()
  {
    if (rows.isEmpty()) return;
    rows.clear();
    table.selectionChanged();
  }

  /** Drops the selected rows that the model no longer has. */
  void trim()
  {
    if (rows.isEmpty()) return;
    int n = table.getModel().getRowCount();
    if (rows.tailSet(Integer.valueOf(n)).isEmpty()) return;
    rows.tailSet(Integer.valueOf(n)).clear();
    table.selectionChanged();
  }

  private final BTable table;
  private final TreeSet rows = new TreeSet();
}
