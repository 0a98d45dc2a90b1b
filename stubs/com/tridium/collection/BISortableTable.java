/* Stand-in for the host's sortable table: a table that can give a copy of itself sorted by a column. */
package com.tridium.collection;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISortableTable
  extends BITable
{
  Type TYPE = Sys.loadType(BISortableTable.class);

  /** A new table with this one's columns and rows, the rows ordered by the column's values. */
  BISortableTable sort(Column column, boolean ascending);
}
