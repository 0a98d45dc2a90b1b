/* Stand-in for the host's data file: a file object over its store; subclasses give their mime type and icon. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile
  extends BObject
  implements BIFile
{
  public static final Type TYPE = Sys.loadType(BDataFile.class);
  public Type getType() { return TYPE; }

  public BDataFile() {}

  public BDataFile(BIFileStore store) { this.store = store; }

  public BIFileStore getStore()
  {
    if (store == null) throw new IllegalStateException("File has no store");
    return store;
  }

  public String getMimeType() { return "application/octet-stream"; }

  public String getFileName() { return getStore().getFileName(); }

  public String getExtension() { return getStore().getExtension(); }

  public boolean isDirectory() { return false; }

  public FilePath getFilePath() { return getStore().getFilePath(); }

  public void delete() throws IOException { getStore().delete(); }

  public InputStream getInputStream() throws IOException { return getStore().getInputStream(); }

  public OutputStream getOutputStream() throws IOException { return getStore().getOutputStream(); }

  public String toString(Context cx) { return store == null ? getType().toString() : getFilePath().toString(); }

  private BIFileStore store;
}
