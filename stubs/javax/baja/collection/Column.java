/* Stand-in for the host's table column: its name, display name, value type, flags and facets. */
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public interface Column
{
  String getName();

  String getDisplayName(Context cx);

  Type getType();

  int getFlags();

  BFacets getFacets();
}
