/* Stand-in for the host's file interface: a named file or folder of a file space, with its streams. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFile
{
  Type TYPE = Sys.loadType(BIFile.class);

  /** The name with its extension, e.g. "cache1.nva". */
  String getFileName();

  /** The text after the last '.' of the name, "" when there is none. */
  String getExtension();

  boolean isDirectory();

  FilePath getFilePath();

  void delete() throws IOException;

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;
}
