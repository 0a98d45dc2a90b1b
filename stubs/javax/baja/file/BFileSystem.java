/* Stand-in for the host's file system: the file space over the station's home folder on disk. */
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFileSystem
  extends BFileSpace
{
  public static final Type TYPE = Sys.loadType(BFileSystem.class);
  public Type getType() { return TYPE; }

  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem() {}

  /** The station's home folder, where "file:^name" paths start. */
  public File getHomeDir() { return homeDir; }

  /** Set by the host. */
  public void setHomeDir(File dir) { homeDir = dir; }

  protected File getRootDir() { return homeDir; }

  private volatile File homeDir = new File(System.getProperty("baja.home", "."));
}
