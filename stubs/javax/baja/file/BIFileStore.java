/* Stand-in for the host's file store: what backs a file object (here a file or folder on local disk). */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFileStore
{
  Type TYPE = Sys.loadType(BIFileStore.class);

  FilePath getFilePath();

  String getFileName();

  String getExtension();

  boolean isDirectory();

  /** The stores directly inside a folder, sorted by name; none for a plain file. */
  BIFileStore[] listFiles();

  void delete() throws IOException;

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;
}
