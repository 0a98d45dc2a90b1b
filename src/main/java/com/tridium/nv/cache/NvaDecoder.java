/*
 * Reads back archived cache entries, stored as BNvaEntry properties of component documents in one
 * or more files. A decoder holds a fixed file list, taken from a directory resolved through an ord
 * or from a single file. Its cursors decode one file only when the previous one is used up. The
 * reverse cursor reverses both the file order and each file's property order.
 */
package com.tridium.nv.cache;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;

public final class NvaDecoder
{

  public final static NvaDecoder make(BObject base, BOrd fileOrd)
  {
    try
    {
      BIDirectory dir =
        (BIDirectory) fileOrd.get(base);
      // Which files in the directory form the archive is decided by
      // NvaEncoder.getCacheFilesFromDir.
      return new NvaDecoder(NvaEncoder.getCacheFilesFromDir(dir));
    }
    catch (Exception e)
    {
      // an unresolvable directory yields an empty decoder
    }
    // Any failure resolving the ord or listing files gives a decoder over zero files, whose
    // cursors return false on the first next.
    return new NvaDecoder(new BIFile[0]);
  }

  public final static NvaDecoder make(BIFile cacheFile)
  {
    return new NvaDecoder(new BIFile[]{ cacheFile });
  }

//Api

  public final Cursor getCursor()
    throws Exception
  {
    return new NvaCursor(files, false);
  }

  public final Cursor getReverseCursor()
    throws Exception
  {
    return new NvaCursor(files, true);
  }

//Constructors and Initialization

  private NvaDecoder(BIFile[] cacheFiles)
  {
    files = cacheFiles;
  }

//Fields

  private BIFile[] files;

  private final static class NvaCursor
    implements Cursor
  {
    private NvaCursor(BIFile[] files, boolean reverse)
    {
      init();
      if (reverse)
      {
        // A reversed copy is made so the decoder's own array keeps its order; e.g. files a, b, c
        // become c, b, a.
        BIFile[] newFiles = new BIFile[files.length];
        for(int i = 0; i < files.length; i++)
          newFiles[i] = files[files.length-1-i];
        files = newFiles;
      }

      this.files = files;
      this.reverse = reverse;
    }

//Cursor
    @Override
    public BObject get() {
      if (cursor == null) return null;
      BObject obj = cursor.get();
      if (obj == null) return null;
      if (!(obj instanceof BNvaEntry)) return null;
      // Each call returns a fresh copy, so callers can keep or change an entry without touching
      // the decoded document.
      return (BNvaEntry) ((BNvaEntry) obj).asValue().newCopy(true);
    }

    @Override
    public boolean next()
    {
      // The current file is used first; when it runs out, following files are opened until one
      // yields an entry, so files without entries are skipped.
      if (cursor != null)
        if (cursor.next(BNvaEntry.class)) return true;
      while(true)
      {
        if (!loadCursorFromNextFile()) return false;
        if (cursor.next(BNvaEntry.class)) return true;
      }
    }

    @Override
    public boolean next(Class cls)
    {
      // Only a request for BNvaEntry or one of its supertypes can succeed.
      if (cls.isAssignableFrom(BNvaEntry.class))
        return next();
      else
        return false;
    }

    @Override
    public boolean nextComponent() { return next(); }

    @Override
    public Context getContext() { return null; }

//Internals
    private boolean loadCursorFromNextFile()
    {
      // Past the last file the inner cursor is cleared, so get returns null.
      if (fileIndex >= files.length)
      {
        cursor = null;
        return false;
      }
      else
      {
        BComponent clx = null;
        try
        {
          ValueDocDecoder decoder = new ValueDocDecoder(files[fileIndex++]);
          clx = (BComponent) decoder.decodeDocument();
          if (reverse)
            cursor = new ReversePropertyCursor(clx);
          else
            cursor = clx.getProperties();
          return true;
        }
        catch (Exception e)
        {
          // A file that fails to decode is printed and ends the whole iteration, even if later
          // files remain.
          System.out.println("Decoding Niagara Virtual Archive File...");
          e.printStackTrace();
          cursor = null;
          return false;
        }
      }
    }
    private void init()
    {
      fileIndex = 0;
      reverse = false;
    }

    private int fileIndex;
    private Cursor cursor;
    private boolean reverse;
    private BIFile[] files;
  }

  private static class ReversePropertyCursor
    implements Cursor
  {

    ReversePropertyCursor(BComplex c)
    {
      init();
      clx = c;
      props = c.getPropertiesArray();
      // The index starts one past the end and next pre-decrements, so the first call reads the
      // last property and get returns null before any next.
      index = props.length;
      val = null;
    }

//Cursor
    public BObject get()
    {
      return val;
    }

    public boolean next()
    {
      if (--index < 0) return false;
      val = clx.get(props[index]);
      return true;
    }

    public boolean next(Class cls)
    {
      while(next())
      {
        // A null property value ends the filtered scan rather than being skipped.
        if (val == null) return false;
        if (cls.isAssignableFrom(val.getType().getTypeClass())) return true;
      }
      return false;
    }

    public boolean nextComponent()
    {
      return next(BComponent.class);
    }

    public Context getContext() { return null; }

//Internals
    private void init()
    {
      index = 0;
    }

    private Property[] props;
    private int index;
    private BComplex clx;
    private BValue val;
  }
}
