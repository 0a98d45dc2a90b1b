/* Stand-in for the host's status interface: an object that reports a BStatus. */
package javax.baja.status;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIStatus
{
  Type TYPE = Sys.loadType(BIStatus.class);

  BStatus getStatus();
}
