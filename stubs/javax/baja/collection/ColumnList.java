/* Stand-in for the host's list of a table's columns, in order. */
package javax.baja.collection;

public final class ColumnList
{
  public ColumnList(Column[] columns) { this.columns = (Column[])columns.clone(); }

  public int size() { return columns.length; }

  public Column get(int index) { return columns[index]; }

  /** The columns, in order (a copy). */
  public Column[] list() { return (Column[])columns.clone(); }

  private final Column[] columns;
}
