/*
 * Tests FilesystemCopier between two local folders in a temporary directory: a run that only
 * reports, a run that copies what the excludes let through, and a run after a source file changed
 * and became newer. Each run's log is read back from a file for the checks.
 */
package files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import mlib.MLogger;
import mlib.MWildcard;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalSyncTest
{
  @TempDir File iDir;

  static void write(File file, String text) throws Exception
  {
    // Creates folders such as sub first, so that sub/b.txt can be written.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
  }

  /**
   * Copies from to to and returns the log.
   */
  String sync(Filesystem from, Filesystem to, LinkedList<MWildcard> excludes) throws Exception
  {
    File log = new File(iDir, "log.txt");
    new FilesystemCopier(from, to, new MLogger.File(log.getPath(), false)).copy(excludes, false, 0);
    return Files.readString(log.toPath());
  }

  @Test
  void syncCopiesNewAndChangedFilesOnly() throws Exception
  {
    File src = new File(iDir, "src");
    File dst = new File(iDir, "dst");
    // Each file holds its own name, so a copy can be checked by its content.
    for (String name : new String[] {"a.txt", "sub/b.txt", "skip.bak", ".hidden", "x.txt"})
      write(new File(src, name), name);
    dst.mkdir();
    LinkedList<MWildcard> excludes = new LinkedList<MWildcard>();
    excludes.add(new MWildcard("*.bak"));

    // The destination is opened with false, and the test expects only "Would create" lines and a
    // still empty folder.
    String log = sync(new Filesystem.Local(src.getPath(), false), new Filesystem.Local(dst.getPath(), false), excludes);
    assertTrue(log.contains("Would create " + dst + "/sub/b.txt"), log);
    assertEquals(0, dst.list().length);

    log = sync(new Filesystem.Local(src.getPath(), false), new Filesystem.Local(dst.getPath(), true), excludes);
    // Of the five source files, skip.bak is excluded by *.bak and x.txt is expected to stay
    // behind; the log must end by reporting 2 copies.
    assertTrue(log.endsWith("Copied 2 files\n"), log);
    assertEquals("sub/b.txt", Files.readString(new File(dst, "sub/b.txt").toPath()));
    assertFalse(new File(dst, "skip.bak").exists());
    assertFalse(new File(dst, "x.txt").exists());

    write(new File(src, "a.txt"), "changed");
    // Moving the time an hour (3600000 ms) ahead makes the source newer than the earlier copy, so
    // it is expected to be updated.
    new File(src, "a.txt").setLastModified(System.currentTimeMillis() + 3600000);
    log = sync(new Filesystem.Local(src.getPath(), false), new Filesystem.Local(dst.getPath(), true), null);
    assertTrue(log.contains("Updating " + dst + "/a.txt") && log.endsWith("Copied 2 files\n"), log);
    assertEquals("changed", Files.readString(new File(dst, "a.txt").toPath()));
  }
}
