/* Stand-in for the host's status-value interface: an object that reports a status value and its facets. */
package javax.baja.status;

import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIStatusValue
  extends BIStatus
{
  Type TYPE = Sys.loadType(BIStatusValue.class);

  BStatusValue getStatusValue();

  BFacets getStatusValueFacets();
}
