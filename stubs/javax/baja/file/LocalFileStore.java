/* Stand-in for the host's local file store: a file or folder on disk at a path of a file space. */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class LocalFileStore
  implements BIFileStore
{
  public LocalFileStore(FilePath path, File file)
  {
    this.path = path;
    this.file = file;
  }

  public File getLocalFile() { return file; }

  public boolean exists() { return file.exists(); }

  public FilePath getFilePath() { return path; }

  public String getFileName() { return file.getName(); }

  public String getExtension()
  {
    String name = getFileName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  public boolean isDirectory() { return file.isDirectory(); }

  public BIFileStore[] listFiles()
  {
    String[] names = file.isDirectory() ? file.list() : null;
    if (names == null) return new BIFileStore[0];
    Arrays.sort(names);
    BIFileStore[] kids = new BIFileStore[names.length];
    for (int i = 0; i < names.length; i++)
      kids[i] = new LocalFileStore(path.merge(names[i]), new File(file, names[i]));
    return kids;
  }

  /** Deletes the file, or the folder with everything in it. */
  public void delete() throws IOException
  {
    BIFileStore[] kids = listFiles();
    for (int i = 0; i < kids.length; i++)
      kids[i].delete();
    if (!file.delete() && file.exists())
      throw new IOException("Cannot delete " + file);
  }

  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  /** Writes the file from its start, replacing what it held. */
  public OutputStream getOutputStream() throws IOException { return new FileOutputStream(file); }

  public String toString() { return file.getPath(); }

  private final FilePath path;
  private final File file;
}
