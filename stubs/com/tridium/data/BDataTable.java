/* Stand-in for the host's in-memory data table: columns added first, then rows set cell by cell in column order. */
package com.tridium.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.collection.BISortableTable;

public class BDataTable
  extends BObject
  implements BISortableTable
{
  public static final Type TYPE = Sys.loadType(BDataTable.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Building
////////////////////////////////////////////////////////////////

  /** Adds a column; columns can only be added before startRows. */
  public void addColumn(String name, Type type, int flags, BFacets facets)
  {
    if (rows != null) throw new IllegalStateException("columns are added before startRows");
    for (int i = 0; i < columns.size(); i++)
      if (((Column)columns.get(i)).getName().equals(name)) throw new IllegalArgumentException("duplicate column " + name);
    columns.add(new DataColumn(name, type, flags, facets));
  }

  /** Ends the columns; rows follow. */
  public void startRows()
  {
    if (rows != null) throw new IllegalStateException("startRows called twice");
    rows = new ArrayList();
  }

  public void startRow()
  {
    if (rows == null) throw new IllegalStateException("startRow before startRows");
    if (row != null) throw new IllegalStateException("startRow before endRow");
    row = new BObject[columns.size()];
    cell = 0;
  }

  /**
   * Sets the next cell of the row, in column order: a String is held as a BString, a BObject as is.
   * The cell's facets are not kept: nothing is formatted.
   */
  public void set(Object value, BFacets facets)
  {
    if (row == null) throw new IllegalStateException("set outside startRow/endRow");
    if (cell >= row.length) throw new IllegalStateException("more values than the " + row.length + " columns");
    BObject v;
    if (value == null || value instanceof BObject) v = (BObject)value;
    else if (value instanceof String) v = BString.make((String)value);
    else throw new IllegalArgumentException("not a value: " + value.getClass().getName());
    row[cell++] = v;
  }

  public void endRow()
  {
    if (row == null) throw new IllegalStateException("endRow without startRow");
    if (cell != row.length) throw new IllegalStateException(cell + " values for " + row.length + " columns");
    rows.add(row);
    row = null;
  }

////////////////////////////////////////////////////////////////
// BITable
////////////////////////////////////////////////////////////////

  public ColumnList getColumns() { return new ColumnList((Column[])columns.toArray(new Column[columns.size()])); }

  public int size() { return rows == null ? 0 : rows.size(); }

  public BObject get(int row, Column column)
  {
    if (row < 0 || row >= size()) throw new IndexOutOfBoundsException("row " + row + " of " + size());
    return ((BObject[])rows.get(row))[indexOf(column)];
  }

  public String getString(int row, Column column)
  {
    BObject v = get(row, column);
    return v == null ? "" : v.toString();
  }

  /** A new table with the same columns and the finished rows, stably ordered by the column's values. */
  public BISortableTable sort(Column column, boolean ascending)
  {
    final int c = indexOf(column);
    Comparator cmp = new Comparator()
    {
      public int compare(Object a, Object b) { return compareValues(((BObject[])a)[c], ((BObject[])b)[c]); }
    };
    BDataTable t = new BDataTable();
    t.columns.addAll(columns);
    t.rows = rows == null ? new ArrayList() : new ArrayList(rows);
    Collections.sort(t.rows, ascending ? cmp : Collections.reverseOrder(cmp));
    return t;
  }

  /** Nulls first; values of one class that are Comparable by their own order, others by their text. */
  private static int compareValues(BObject a, BObject b)
  {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    if (a.getClass() == b.getClass() && a instanceof Comparable) return ((Comparable)a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }

  /** The index of one of this table's columns, or of the column with the same name. */
  private int indexOf(Column column)
  {
    for (int i = 0; i < columns.size(); i++) if (columns.get(i) == column) return i;
    for (int i = 0; i < columns.size(); i++)
      if (((Column)columns.get(i)).getName().equals(column.getName())) return i;
    throw new IllegalArgumentException("no column " + column.getName());
  }

////////////////////////////////////////////////////////////////
// Column
////////////////////////////////////////////////////////////////

  private static final class DataColumn
    implements Column
  {
    DataColumn(String name, Type type, int flags, BFacets facets)
    {
      this.name = name;
      this.type = type;
      this.flags = flags;
      this.facets = facets == null ? BFacets.NULL : facets;
    }

    public String getName() { return name; }

    /** The column's name made friendly. */
    public String getDisplayName(Context cx) { return TextUtil.toFriendly(name); }

    public Type getType() { return type; }

    public int getFlags() { return flags; }

    public BFacets getFacets() { return facets; }

    private final String name;
    private final Type type;
    private final int flags;
    private final BFacets facets;
  }

  private final ArrayList columns = new ArrayList();
  private ArrayList rows;
  private BObject[] row;
  private int cell;
}
