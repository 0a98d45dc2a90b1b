package com.tridium.nv.cache;

import java.util.Comparator;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;

/**
 * <p>Description: Used to cache NvaEntry's on the file system.</p>
 * <p>An NvaEncoder sequentially collects NvaEntry's under a BComponent.
 * Once <b>n</b> NvaEntry's have been added, or when close is called, the
 * collected entries are saved as a zipped ValueDoc in an "nva" file in the
 * cache directory.</p>
 * <p>The NvaEncoder saves files in the form "cacheN.nva" where N is the number
 * of the File saved.  Existing "nva" files in the cache directory are deleted
 * when the directory is first initialized.</p>
 */
public final class NvaEncoder  {

  ///////////////////////////////////////////////////////////////////
  // Factory
  ///////////////////////////////////////////////////////////////////

  /** Make an instance using the specified file system and directory ord **/
  public static final NvaEncoder make(BFileSpace fs, BOrd dirOrd) {
  	return new NvaEncoder(fs, dirOrd);
  }

  public static final NvaEncoder make(BOrd dirOrd) {
  	return NvaEncoder.make(BFileSystem.INSTANCE, dirOrd);
  }

  ///////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////

  private NvaEncoder(BFileSpace fs, BOrd dirOrd) {
    // Clears the buffer and zeroes both counters, so numbering starts at one and the first file
    // written is "cache1.nva".
    reset();
  	this.fs        = fs;
  	this.dirOrd    = dirOrd;
  }

  ///////////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////////

  /** 
  * Add the specified NvaEntry to the temporary cache.  If this causes
  * 'n' NvaEntry's to have been added, then the collected entries
  * are saved to a new "nva" file in the cache directory.
  */
  public final void add(BNvaEntry entry) throws Exception {
  	// The root component is created lazily, so a save with nothing added writes no file.
  	if (root==null)
  	{
  		root = new BComponent();
  		// The version slot is written once per file, ahead of every entry in that file.
  		root.add("version", version, Flags.READONLY);
  	}
  	// The trailing "?" asks the component for a unique slot name, so repeated adds do not collide.
  	root.add("entry?", entry, Flags.READONLY);
  	// The counter counts entries in the current file only, and save() sets it back to zero. With
  	// the default limit of 3000, the 3000th add writes a file.
  	if (++this.entryCount>=nvaFileEntryLimit)
  		save();
  }

  /** Clean up and save everything to the file system **/
  public final void close() throws Exception {
    save();
  }

  ///////////////////////////////////////////////////////////////////
  // Implemenation Methods
  ///////////////////////////////////////////////////////////////////

  private final void initDir() throws Exception {
    // Pull out the file path from the ord
    FilePath fp = null;
    // The ord may hold several queries; only the first FilePath among them is used as the
    // directory.
    OrdQuery[] oq = dirOrd.parse();
    for(int i=0; i<oq.length; i++)
    {
      if (oq[i] instanceof FilePath)
      {
        fp = (FilePath)oq[i];
        break;
      }
    }
    if (fp==null)
      throw new Exception("Could not find valid path in Cache Directory ORD!");

    // Does it exist?
    Object o = fs.findFile(fp);
    // A missing directory is created. If something exists at that path but is not a directory,
    // this fails instead.
    if (o==null)
      o = fs.makeDir(fp);
    if (!((BIFile)o).isDirectory())
      throw new Exception("Cache Dir does not point to a valid Directory!");
    else
      dir = (BDirectory) o;

    // Cleanup existing nva's!!!
    BIFile[] files = getCacheFilesFromDir(dir);
    // Old "nva" files are deleted only on the first save, because after that dir is no longer
    // null.
    for(int i=0; i<files.length; i++)
      files[i].delete();
  }

  /**
   * The directory is set up before the empty check. Calling close() with no entries still creates
   * the directory and clears old cache files.
   */
  private final void save() throws Exception {
  // Don't save if nothing was added...
    if (dir==null)
      initDir();
    // Nothing to write, so no file is made and count does not advance.
    if (root==null) return;

  // Create the new file and save the ValueDoc version!
    FilePath fp = dir.getFilePath().merge(new StringBuffer().append(fileName)
                                          .append(String.valueOf(++count))
                                          .append(".nva").toString());
    BFileSpace system = fs;
    BIFile file = system.findFile(fp);
    // If a file with the same number already exists, it is replaced instead of being appended to.
    if (file!=null)
      file.delete();
    file = system.makeFile(fp);

    ValueDocEncoder encoder = new ValueDocEncoder(file.getOutputStream());
    try
    {
      encoder.setZipped(true);
      encoder.encodeDocument(root);
    }
    finally
    {
      // Closing the encoder completes the zipped stream. The file may be unreadable without this.
      encoder.close();
    }

  // Then Reset everything...
    root=null;
    // count is kept, so the next file gets the next number.
    entryCount=0;
  }

  /** Return the "nva" Cache Files sorted by the number in their file names **/
  static final BIFile[] getCacheFilesFromDir(BIDirectory dir) {
  	// The array class comes from the array type name and is cached in a static field. Only files
  	// whose extension is "nva", in any case, are kept.
  	return (BIFile[])new Array(fileClass = (fileClass != null ? fileClass : loadClass("[Ljavax.baja.file.BIFile;", false))).addAll(dir.listFiles()).filter(new IFilter() {
        public final boolean accept(Object obj) {
        	return ((BIFile)obj).getExtension().toLowerCase().equals("nva");
        }
    }).sort(new Comparator() {
        public final int compare(Object arg0, Object arg1) {
        	BIFile f1 = (BIFile)arg0;
        	BIFile f2 = (BIFile)arg1;
        	// Ordering is numeric, so "cache10" sorts after "cache9" and not as plain text would.
        	int o1 = parseOutInt(f1.getFileName());
        	int o2 = parseOutInt(f2.getFileName());
        	// Equal numbers compare as equal, so two files with no digits both parse to 0 and keep
        	// no defined order between them.
        	if (o1==o2) return 0;
        	else if (o1<o2) return -1;
          else return 1;
        }
    }).trim();
  }

  /** Load a class by name; if array is false, return the component type of the named array class **/
  static Class loadClass(String name, boolean array)
  {
    try
    {
      Class c = Class.forName(name);
      // The name passed in is an array type, so false yields its element class.
      return (array ? c : c.getComponentType());
    }
    catch(ClassNotFoundException e)
    {
      // A missing class becomes an Error, which callers are not required to catch.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Parse the digits of the string into an int, 0 if there are none **/
  private static final int parseOutInt(String str)
  {
  	StringBuffer sb = new StringBuffer();
  	char[] chars = str.toCharArray();
  	// All digits in the name are joined, wherever they appear. For example, "a1b2.nva" gives 12.
  	for(int i=0; i<chars.length; i++)
  	  if (chars[i]>='0' && chars[i]<='9')
  	  	sb.append(chars[i]);
  	// A name with no digits gives 0 instead of a parse failure. A very long digit run can still
  	// overflow int and throw.
  	if (sb.length()==0)
  		sb.append('0');
  	return Integer.parseInt(sb.toString());
  }

  private final void reset() {
  	root  = null;
  	entryCount = 0;
  	count = 0;
  }

  ///////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////

  private BFileSpace fs;
  private BOrd dirOrd;
  private BDirectory dir;
  private BComponent root;
  private int entryCount;
  private int count;
  private static final BString version = BString.make("1.0.0.0");
  /**
   * Shared cache for loadClass, filled the first time it is needed.
   */
  static Class fileClass;
  private static final String  fileName  = "cache";
  private static final int defaultNvaFileEntryLimit = 3000;
  private static       int nvaFileEntryLimit = defaultNvaFileEntryLimit;

  static {
    // The system property overrides the default entry limit per file.
    String sEntryLimit = System.getProperty("niagara.niagaraVirtuals.nvaFileEntryLimit",
                                            String.valueOf(defaultNvaFileEntryLimit));
    try {
      nvaFileEntryLimit = Integer.parseInt(sEntryLimit);
      // Values below 5 are raised to 5. A value that is not a number falls back to 3000.
      if (nvaFileEntryLimit < 5) nvaFileEntryLimit = 5;
    } catch(NumberFormatException numberEx) {
      nvaFileEntryLimit = defaultNvaFileEntryLimit;
    }
  }

}
