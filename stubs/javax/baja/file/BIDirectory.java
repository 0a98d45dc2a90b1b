/* Stand-in for the host's folder interface: a file that lists the files it holds. */
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDirectory
  extends BIFile
{
  Type TYPE = Sys.loadType(BIDirectory.class);

  /** The files and folders directly inside, sorted by name. */
  BIFile[] listFiles();
}
