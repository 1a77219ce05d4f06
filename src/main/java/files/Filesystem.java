package files;

import java.io.File;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;

import mlib.MString;
import mlib.MWildcard;

import utilt.Utility;

/**
 * Abstract class that represents a filesystem, e.g. local or FTP
 */
public abstract class Filesystem
// ------------------------------
{
  private FileInfo iRootDir = null;
  private boolean iWriteTo = true;
  private int iNumFiles = 0;
  private int iNumDirs = 0;

  private static void checkLocal(final FileInfo info) throws Exception
  // ------------------------------------------------------
  {
    // Exact class match, so a subclass of FileInfo.Local is rejected too.
    if (info.getClass() != FileInfo.Local.class)
    {
      Utility.throwError("Parameter class must be: "
        + FileInfo.Local.class.getName());
    }
  }

  private static void checkApache(final FileInfo info) throws Exception
  // --------------------------------------------------------
  {
    if (info.getClass() != FileInfo.Apache.class)
    {
      Utility.throwError("Parameter class must be: "
        + FileInfo.Apache.class.getName());
    }
  }

  /**
   * Files that are always filtered when transferring files.
   *
   * @param info
   *          FileInfo object
   * @return True/false
   */
  protected static boolean alwaysExclude(final FileInfo info)
  // ---------------------------------------------------------
  {
    final String name = info.name();
    // Matches ".tmp" anywhere in the name, so "a.tmp.bak" is also excluded.
    boolean exclude = name.indexOf(".tmp") >= 0; // any type of temp file

    if (!exclude)
    {
      // An empty name would throw here, because charAt(0) needs at least one character.
      exclude = name.charAt(0) == '.'; // any .xxx file
    }

    if (!exclude)
    {
      // These fixed names are excluded in any letter case, on both local and FTP trees.
      exclude = name.equalsIgnoreCase("x");
    }

    if (!exclude)
    {
      exclude = name.equalsIgnoreCase("y");
    }

    if (!exclude)
    {
      exclude = name.equalsIgnoreCase("z");
    }

    if (!exclude)
    {
      exclude = name.equalsIgnoreCase("x.txt");
    }

    return exclude;
  }

  /**
   * Constructor
   *
   * @param writeTo
   *          True if this is the TO filesystem
   */
  protected Filesystem(final boolean writeTo)
  // -----------------------------------------
  {
    iWriteTo = writeTo;
  }

  /**
   * Get map of all files on filesystem
   *
   * @param excludes
   *          Filter
   * @return Map
   */
  public TreeMap<String, FileInfo> filesMap(final LinkedList<MWildcard> excludes) throws Exception
  // ----------------------------------------------------------------------------------------
  {
    final TreeMap<String, FileInfo> map = new TreeMap<String, FileInfo>();
    doTree(iRootDir, map, excludes);
    return map;
  }

  /**
   * Get root directory
   *
   * @return FileInfo object
   */
  public FileInfo rootDir()
  // -----------------------
  {
    return iRootDir;
  }

  /**
   * Check if this is the TO filesystem
   *
   * @return True/false
   */
  public boolean isWriteTo()
  // -------------------------
  {
    return iWriteTo;
  }

  /**
   * Get number of files added to map so far
   *
   * @return Count
   */
  public int numFiles()
  // --------------------
  {
    return iNumFiles;
  }

  /**
   * Get number of directories added to map so far
   *
   * @return Count
   */
  public int numDirs()
  // ---------------------
  {
    return iNumDirs;
  }

  /**
   * Get last part of path, e.g. jan if path is c:/myfiles/jan.
   *
   * @return Name
   */
  public String lastName()
  // -----------------------
  {
    // Needs the root to be set; before setRootDir this throws a NullPointerException.
    return iRootDir.name();
  }

  /**
   * Check if this is a local filesystem
   *
   * @return True/false
   */
  public abstract boolean isLocal();

  @Override
  public String toString()
  // ----------------------
  {
    final String str = "Filesystem>" + iRootDir.path();
    return str;
  }

  /**
   * Copy local file to this filesystem's root directory
   *
   * @param from
   *          Local file object
   * @param to
   *          FileInfo object
   */
  public abstract void put(FileInfo from, FileInfo to) throws Exception;

  /**
   * Copy local file to this filesystem's root directory
   *
   * @param from
   *          Local file object
   * @param to
   *          Path string
   */
  public abstract void put(FileInfo from, String to) throws Exception;

  /**
   * Copy file from this filesystem to a local one
   *
   * @param from
   *          FileInfo
   * @param to
   *          Local FileInfo
   * @exception Exception
   */
  public abstract void get(FileInfo from, FileInfo to) throws Exception;

  /**
   * Make directory on this FS
   *
   * @param dir
   *          FileInfo object
   * @exception Exception
   */
  public abstract void mkdir(FileInfo dir) throws Exception;

  /**
   * Make directory on this FS
   *
   * @param dir
   *          Path string
   */
  public abstract void mkdir(String dir) throws Exception;

  /**
   * Set hold count (typically the number of copies going to this filesystem).
   * If more than one, the connection stays open while syncing.
   *
   * @param count
   *          Count
   */
  public abstract void setHoldCount(int count) throws Exception;

  /**
   * Recursive method to create a directory tree
   *
   * @param dir
   *          FileInfo
   * @param map
   *          Map to add to
   * @param excludes
   *          Filter
   */
  protected abstract void doTree(FileInfo dir, final TreeMap<String, FileInfo> map,
      final LinkedList<MWildcard> excludes) throws Exception;

  /**
   * Update root dir
   *
   * @param dir
   *          FileInfo object
   */
  protected void setRootDir(FileInfo dir)
  // --------------------------------------
  {
    // Only subclass constructors set the root; all path building in doDir and filesMap depends on
    // it.
    iRootDir = dir;
  }

  protected void incNumFiles()
  // --------------------------
  {
    // These counters are never reset, so calling filesMap twice counts the same entries again.
    iNumFiles++;
  }

  protected void incNumDirs()
  // --------------------------
  {
    iNumDirs++;
  }

  /**
   * Class that handles local filesystems. The parameter is a path, e.g.
   * c:/myfiles, which becomes the root directory. All files and folders under
   * this root directory will be copied.
   *
   */
  public static class Local extends Filesystem
  // -----------------------------------------
  {
    public Local(final String rootDirPath, final boolean writeTo) throws Exception
    // ----------------------------------------------------------------------------------------
    {
      super(writeTo);
      File file;
      // The root path always ends in a separator, so dirPath values taken from fileSysPath can be
      // appended to it directly.
      String path = Utility.setupPath(rootDirPath);

      if (!path.endsWith("/"))
      {
        path += File.separatorChar; // make sure there's a trailing slash
      }

      file = new File(path);
      // Fails fast so that a mistyped root is reported here and not as an empty file map later.
      if (!file.exists())
      {
        Utility.throwError("Root directory not found: " + path);
      }

      setRootDir(new FileInfo.Local(this, file));
    }

    /**
     * Copy constructor
     *
     * @param rootDir
     *          Src object
     * @param writeTo
     *          True if TO filesystem
     */
    public Local(final FileInfo.Local rootDir, final boolean writeTo) throws Exception
    // -----------------------------------------------------------------------
    {
      // Goes through the path constructor, so the root is checked again and a new FileInfo is
      // built for this filesystem.
      this(rootDir.path(), writeTo);
    }

    @Override
    public void put(final FileInfo from, final FileInfo to) throws Exception
    // ----------------------------------------------------------------------
    {
      checkLocal(from);
      checkLocal(to);
      Utility.copyFile(from.path(), to.path());
    }

    @Override
    public void put(final FileInfo from, final String to) throws Exception
    // -------------------------------------------------------------------
    {
      checkLocal(from);
      Utility.copyFile(from.path(), to);
    }

    @Override
    public void get(final FileInfo from, final FileInfo to) throws Exception
    // ----------------------------------------------------------------------
    {
      checkLocal(from);
      checkLocal(to);
      Utility.copyFile(from.path(), to.path());
    }

    @Override
    public void mkdir(final FileInfo dir) throws Exception
    // ------------------------------------------------
    {
      checkLocal(dir);
      // A filesystem that is not the TO side never creates directories; this call is a silent
      // no-op in that case.
      if (isWriteTo())
      {
        final File lclDir = new File(dir.path());
        lclDir.mkdir();
      }
    }

    @Override
    public void mkdir(final String dir) throws Exception
    // -----------------------------------------------
    {
      if (isWriteTo())
      {
        final File lclDir = new File(dir);
        lclDir.mkdir();
      }
    }

    @Override
    public boolean isLocal()
    // -----------------------
    {
      return true;
    }

    @Override
    public void setHoldCount(final int count)
    // ---------------------------------------
    {
      // nothing
    }

    @Override
    protected void doTree(final FileInfo srcDir, final TreeMap<String, FileInfo> treeMap,
        final LinkedList<MWildcard> excludes) throws Exception
    // ----------------------------------------------------------
    {
      // Walks the new FileInfo returned by doDir, because only it has the children that were just
      // listed and filtered.
      final FileInfo curDir = doDir(srcDir.fileSysPath(), treeMap, excludes);
      final TreeSet<FileInfo> children = curDir.directChildren();

      for (FileInfo child : children)
      {
        if (child.isDir())
        {
          doTree(child, treeMap, excludes);
        }
      }
    }

    /**
     * Add a directory to tree
     *
     * @param dirPath
     *          Directory path
     * @param treeMap
     *          TreeMap
     * @param excludes
     *          Filter
     * @return FileInfo
     * @exception Exception
     */
    private FileInfo doDir(final String dirPath, final TreeMap<String, FileInfo> treeMap,
        final LinkedList<MWildcard> excludes) throws Exception
    // ------------------------------------------------------------------------------
    {
      incNumDirs();
      final String path = rootDir().path() + dirPath;
      final File curFileObj = new File(path);
      // listFiles returns null for an unreadable path or one that is not a directory; such a
      // directory is counted but adds no entries.
      final File[] fileList = curFileObj.listFiles();
      final FileInfo.Local curFile = new FileInfo.Local(this, curFileObj);

      if (fileList != null)
      {
        for (File file : fileList)
        {
          final FileInfo fileInfo = new FileInfo.Local(this, file);

          if (file.isDirectory())
          {
            // Directories only get the fixed exclusions; the user wildcards are applied to file
            // names only.
            boolean exclude = alwaysExclude(fileInfo);

            if (!exclude)
            {
              curFile.addChild(fileInfo);
              treeMap.put(fileInfo.fileSysPath(), fileInfo);
            }
          }
          else
          {
            boolean exclude = alwaysExclude(fileInfo);

            if (!exclude && excludes != null)
            {
              for (MWildcard excl : excludes)
              {
                // Keeps going through the list after a match; the result is the OR of every
                // wildcard.
                exclude |= excl.matches(fileInfo.name());
              }
            }

            if (!exclude)
            {
              curFile.addChild(fileInfo);
              treeMap.put(fileInfo.fileSysPath(), fileInfo);
              incNumFiles();
            }
          }
        }
      }

      return curFile;
    }
  }

  /**
   * Class that handles Apache FTP filesystems. The parameter is a server path,
   * e.g. /ftpuser/x, which becomes the root directory. All files and folders
   * under this root directory will be copied.
   *
   */
  public static class ApacheFtp extends Filesystem
  // ---------------------------------------
  {
    private FtpServer iServer = null;

    public ApacheFtp(final String rootDir, final boolean writeTo, final FtpServer server)
    // --------------------------------------------------------------------------------------------
    {
      super(writeTo);
      // FTP paths always use '/', so backslashes are converted first.
      String path = rootDir.replace('\\', '/');

      if (!path.endsWith("/"))
      {
        path += '/'; // make sure there's a trailing slash
      }

      setRootDir(new FileInfo.Apache(this, path));
      iServer = server;
    }

    @Override
    public void get(final FileInfo from, final FileInfo to) throws Exception
    // ----------------------------------------------------------------------
    {
      checkApache(from);
      checkLocal(to);
      iServer.downloadFile(from.path(), to.path());
    }

    @Override
    public void put(final FileInfo from, final FileInfo to) throws Exception
    // ----------------------------------------------------------------------
    {
      checkLocal(from);
      checkApache(to);
      iServer.uploadFile(to.path(), from.path());
    }

    @Override
    public void put(final FileInfo from, final String to) throws Exception
    // --------------------------------------------------------------------
    {
      checkLocal(from);
      iServer.uploadFile(to, from.path());
    }

    @Override
    public void mkdir(final FileInfo dir) throws Exception
    // ------------------------------------------------
    {
      checkApache(dir);
      if (isWriteTo())
      {
        iServer.mkdir(dir.path());
      }
    }

    @Override
    public void mkdir(final String dir) throws Exception
    // -----------------------------------------------
    {
      if (isWriteTo())
      {
        iServer.mkdir(dir);
      }
    }

    @Override
    public void setHoldCount(final int count) throws Exception
    // ---------------------------------------------------------
    {
      iServer.setHoldCount(count);
    }

    @Override
    public boolean isLocal()
    // -----------------------
    {
      return false;
    }

    @Override
    protected void doTree(final FileInfo srcDir, final TreeMap<String, FileInfo> treeMap,
        final LinkedList<MWildcard> excludes) throws Exception
    // ----------------------------------------------------------
    {
      // As in Local.doTree, the FileInfo returned by doDir holds the children just listed.
      final FileInfo curDir = doDir(srcDir.fileSysPath(), treeMap, excludes);
      final TreeSet<FileInfo> children = curDir.directChildren();

      for (FileInfo child : children)
      {
        if (child.isDir())
        {
          doTree(child, treeMap, excludes);
        }
      }
    }

    /**
     * Add directory to tree
     *
     * @param dirPath
     *          Path of directory
     * @param treeMap
     *          Tree
     * @param excludes
     *          Filter
     * @return Object
     * @exception Exception
     */
    protected FileInfo.Apache doDir(final String dirPath, final TreeMap<String, FileInfo> treeMap,
        final LinkedList<MWildcard> excludes) throws Exception
    // -------------------------------------------------------------------------------
    {
      FileInfo.Apache curFile = null;
      // Saved so the caller's hold count comes back in the finally block, even if listing fails.
      final int holdCount = iServer.holdCount();

      try
      {
        curFile = new FileInfo.Apache(this, dirPath);

        final MString path = new MString(rootDir().path() + dirPath);
        // Strips separators from the ends of the combined path before it is passed to the server
        // listing.
        path.trim('/');
        // Holds the connection open for the whole directory listing, however many transfers the
        // listing makes.
        iServer.setHoldCount(FtpServer.defaultHoldCount());

        final LinkedList<FileInfo> files = iServer.files(this, path.toString(), excludes);

        for (FileInfo fileInfo : files)
        {
          if (!alwaysExclude(fileInfo))
          {
            // Keyed by fileSysPath() as in Local; user excludes are applied by files().
            curFile.addChild(fileInfo);
            treeMap.put(fileInfo.fileSysPath(), fileInfo);

            if (!fileInfo.isDir())
            {
              incNumFiles();
            }
          }
        }
      }
      finally
      {
        iServer.setHoldCount(holdCount);
      }

      return curFile;
    }
  }
}
