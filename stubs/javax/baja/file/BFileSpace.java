/* Stand-in for the host's file space: finds and makes files and folders under a root folder on disk. */
package javax.baja.file;

import java.io.File;
import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFileSpace
  extends BObject
{
  public static final Type TYPE = Sys.loadType(BFileSpace.class);
  public Type getType() { return TYPE; }

  /** The folder on disk that the space's paths start from. */
  protected abstract File getRootDir();

  /** The file or folder at the path, null when there is none. */
  public BIFile findFile(FilePath path)
  {
    LocalFileStore store = storeOf(path);
    return store.exists() ? toFile(store) : null;
  }

  /** Makes the folder at the path, with any missing parents. */
  public BDirectory makeDir(FilePath path) throws IOException
  {
    LocalFileStore store = storeOf(path);
    File f = store.getLocalFile();
    if (!f.isDirectory() && !f.mkdirs())
      throw new IOException("Cannot make directory " + path);
    return new BDirectory(store);
  }

  /** Makes an empty file at the path (and its missing parents); an existing file is kept. */
  public BIFile makeFile(FilePath path) throws IOException
  {
    LocalFileStore store = storeOf(path);
    File f = store.getLocalFile();
    File parent = f.getParentFile();
    if (parent != null && !parent.isDirectory() && !parent.mkdirs())
      throw new IOException("Cannot make directory for " + path);
    if (!f.createNewFile() && !f.isFile())
      throw new IOException("Cannot make file " + path);
    return toFile(store);
  }

  private LocalFileStore storeOf(FilePath path)
  {
    File f = getRootDir();
    String[] names = path.getNames();
    for (int i = 0; i < names.length; i++)
      f = new File(f, names[i]);
    return new LocalFileStore(path, f);
  }

  /**
   * The file object for a store: a folder is a BDirectory; a file whose extension a manifest maps
   * is made as that type through its (BIFileStore) constructor; any other is a BDataFile.
   */
  static BIFile toFile(BIFileStore store)
  {
    if (store.isDirectory()) return new BDirectory(store);
    String spec = Sys.getRegistry().getFileType(store.getExtension().toLowerCase());
    if (spec == null) return new BDataFile(store);
    try
    {
      Class cls = Sys.getType(spec).getTypeClass();
      return (BIFile)cls.getConstructor(BIFileStore.class).newInstance(store);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make " + spec + " for " + store.getFilePath(), e);
    }
  }
}
