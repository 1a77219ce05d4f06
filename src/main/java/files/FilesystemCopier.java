package files;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import mlib.MLogging;
import mlib.MWildcard;

/**
 * Class that copies files to a destination filesystem
 */
public class FilesystemCopier
// ----------------------------
{
  private Filesystem iFromFs = null;
  private Filesystem iToFs = null;
  private MLogging iLogger = null;

  /**
   * A gap of this many seconds or less between timestamps is treated as equal, to allow for clock
   * and filesystem differences.
   */
  private static final int THRESHOLDSEC = 30;
  /**
   * This stays null if the temp directory could not be opened; in that case any transfer through
   * it fails.
   */
  private static FileInfo.Local TMPPATH = null;
  private static final long MILLISEC = 1000;

  static
  // --------------------------------------
  {
    try
    {
      // create a temp file to store I/O data
      final Filesystem.Local fs = new Filesystem.Local(System.getProperty("java.io.tmpdir"), true);
      // One shared temp file is used for every staged copy, so two copies at once would overwrite
      // each other.
      TMPPATH = new FileInfo.Local(fs, "sync.dat");
    }
    catch (Exception xcp)
    {
      // TMPPATH stays null
    }
  }


  /**
   * Constructor
   *
   * @param fromFs
   * Source filesystem
   * @param toFs
   * Dest filesystem
   * @param logger
   * Logger
   */
  public FilesystemCopier(final Filesystem fromFs, final Filesystem toFs, final MLogging logger)
  // ----------------------------------------------
  {
    iFromFs = fromFs;
    iToFs = toFs;
    iLogger = logger;
  }


  /**
   * Copy all updated files, starting at top-level directory
   *
   * @param excludes
   * Filter
   * @param ignoreDates
   * True to ignore dates
   * @param holdCount
   * Hold count for both filesystems
   * @throws Exception
   */
  public void copy(final LinkedList<MWildcard> excludes, boolean ignoreDates, final int holdCount)
      throws Exception
  // ---------------------------------------------------------------------------------------------------
  {
    String msg = "Syncing ";

    // If the destination is not writable, the run only logs what it would create or update.
    if (!iToFs.isWriteTo())
    {
      msg = "Comparing "; // dry run
    }

    msg += iFromFs + " to " + iToFs;
    iLogger.writeln(msg, false);
    iLogger.write("Mapping " + iFromFs.toString() + "...", false);
    final TreeMap<String, FileInfo> treeMapFromFs = iFromFs.filesMap(excludes);
    iLogger.writeln("Found " + iFromFs.numFiles() + " files", false);
    iLogger.write("Mapping " + iToFs.toString() + "...", false);
    final TreeMap<String, FileInfo> treeMapToFs = iToFs.filesMap(excludes);
    iLogger.writeln("Found " + iToFs.numFiles() + " files", false);
    final int count = transfer(treeMapFromFs, treeMapToFs, ignoreDates, holdCount);
    iLogger.writeln("Copied " + count + " files", false);
  }

  /**
   * Update destination files from source files
   *
   * @param fromMap
   * Source filesystem map
   * @param toMap
   * Dest filesystem map
   * @param ignoreDates
   * True to ignore dates
   * @param holdCount
   * Hold count for both filesystems
   * @return Number files copied
   * @throws Exception
   */
  private int transfer(final TreeMap<String, FileInfo> fromMap, final TreeMap<String, FileInfo> toMap,
      final boolean ignoreDates, final int holdCount) throws Exception
  // -----------------------------------------------------------------------------------------------------------------
  {
    // Both sides get the hold count before any transfer, so FTP connections stay open across the
    // loop.
    iFromFs.setHoldCount(holdCount);
    iToFs.setHoldCount(holdCount);

    if (iToFs.isWriteTo())
    // -----------------------
    {
      // Directories are created first, so every file put below has a parent directory. The TreeMap
      // order puts parents before children.
      createDirs(fromMap);
    }

    // Starts at 1 so that the log shows each file's running number; the total returned is
    // count - 1.
    int count = 1;
    final Set<Map.Entry<String, FileInfo>> set = fromMap.entrySet();

    for (Map.Entry<String, FileInfo> entry : set)
    {
      final FileInfo fromUri = entry.getValue();

      if (!fromUri.isDir())
      // --------------------
      {
        FileInfo toUri = toMap.get(entry.getKey());

        if (toUri == null)
        // ----------------
        {
          if (iToFs.isWriteTo())
          {
            final String toPath = iToFs.rootDir().path() + fromUri.fileSysPath();
            iLogger.write("   Creating " + toPath + "...", false);
            // A new file is always staged through the local temp file, even when the source is
            // local.
            iFromFs.get(fromUri, TMPPATH);
            iToFs.put(TMPPATH, toPath);
            final String msg = "OK, " + count;
            iLogger.writeln(msg, false);
            toUri = new FileInfo.Local(iToFs, new File(toPath));
            toUri.setTimestamp(fromUri.timestamp());
            count++;
          }
          else
          {
            String toCreate = fromUri.path();
            toCreate = toCreate.replace(iFromFs.rootDir().path(), iToFs.rootDir().path());
            iLogger.writeln("   Would create " + toCreate, false);
          }
        }
        else
        // ---
        {
          final long diffSec = Math.abs(fromUri.timestamp() - toUri.timestamp()) / MILLISEC;
          // Rounds to the nearest day, e.g. a gap of 129600 s is 1.5 days and shows as 2 days.
          final int diffDay = (int)(0.5 + diffSec / (60 * 60 * 24.0));
          final String diffStr = " (" + diffDay + " days)";

          // With ignoreDates, every existing file is copied, even if its timestamps match.
          final boolean update = (ignoreDates || diffSec > THRESHOLDSEC);

          if (update && toUri.fileSys().isWriteTo())
          {
            iLogger.write("   Updating " + toUri.path() + diffStr + "...", false);
            copyFile(fromUri, toUri);
            final String msg = "OK, " + count;
            iLogger.writeln(msg, false);
            count++;
          }
          else if (diffSec > THRESHOLDSEC)
          {
            iLogger.writeln("   Would update " + toUri.path() + diffStr, false);
          }
        }
      }
    }

    return count - 1;
  }

  private void copyFile(final FileInfo fromUri, final FileInfo toUri) throws Exception
  // ----------------------------------------------------------------------------------------
  {
    // A remote source is downloaded to the temp file first, because put takes a local source.
    if (!iFromFs.isLocal())
    {
      iFromFs.get(fromUri, TMPPATH);
      toUri.fileSys().put(TMPPATH, toUri);
    }
    else
    {
      toUri.fileSys().put(fromUri, toUri);
    }

    // Copies the source timestamp so that the next run sees the files as equal.
    toUri.setTimestamp(fromUri.timestamp());
  }

  /**
   * Create directories on filesystem
   *
   * @param fromMap
   * Source filesystem map
   * @throws Exception
   */
  private void createDirs(final TreeMap<String, FileInfo> fromMap) throws Exception
  // ------------------------------------------------------------------------------------------
  {
    for (FileInfo fromInfo : fromMap.values())
    {
      if (fromInfo.isDir())
      {
        final String path = iToFs.rootDir().path() + fromInfo.fileSysPath();
        final File dir = new File(path);

        // The java.io.File check serves a local destination only; an FTP mkdir leaves existing
        // directories.
        if (!iToFs.isLocal() || !dir.exists())
        {
          iToFs.mkdir(path);
        }
      }
    }
  }
}
