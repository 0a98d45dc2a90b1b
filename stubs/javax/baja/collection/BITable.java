/* Stand-in for the host's table: columns and rows of values. */
package javax.baja.collection;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BITable
{
  Type TYPE = Sys.loadType(BITable.class);

  ColumnList getColumns();

  /** The number of rows. */
  int size();

  /** The value in a row's column (null when none was set). */
  BObject get(int row, Column column);

  /** The value in a row's column as text ("" when none). */
  String getString(int row, Column column);
}
