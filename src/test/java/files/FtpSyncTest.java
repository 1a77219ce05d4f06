/*
 * Syncs folder trees between a local folder and an FTP server with FilesystemCopier. The tests
 * check the files that arrive under TestHost.home() and the copier's log. Each sync run opens its
 * own server connection and disconnects at the end.
 */
package files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import mlib.MLogger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtpSyncTest
{
  @TempDir File iDir;

  /**
   * Syncs between the local folder and the FTP folder sync, each run with a
   * new connection as a program run does; returns the log.
   */
  String sync(boolean upload, File local) throws Exception
  {
    return sync("sync", upload, local);
  }

  /**
   * upload picks the direction: the local filesystem is the source when uploading and the FTP one
   * when downloading. The log file's text is returned after the server disconnects.
   */
  String sync(String remote, boolean upload, File local) throws Exception
  {
    ApacheFtpServer server = FtpTest.server();
    Filesystem ftp = new Filesystem.ApacheFtp(remote, upload, server);
    Filesystem lcl = new Filesystem.Local(local.getPath(), !upload);
    File log = new File(iDir, "log.txt");
    new FilesystemCopier(upload ? lcl : ftp, upload ? ftp : lcl,
      new MLogger.File(log.getPath(), false)).copy(null, false, 50);
    server.disconnect();
    return Files.readString(log.toPath());
  }

  @Test
  void syncsATreeUpAndDownAndCopiesAChangedFileAnew() throws Exception
  {
    File home = TestHost.home();
    new File(home, "sync").mkdir();
    File src = new File(iDir, "src");
    File dst = new File(iDir, "dst");
    LocalSyncTest.write(new File(src, "a.txt"), "a");
    LocalSyncTest.write(new File(src, "sub/b.txt"), "b");
    dst.mkdir();

    String log = sync(true, src);
    // Both files, the nested one included, go up on the first run.
    assertTrue(log.endsWith("Copied 2 files\n"), log);
    assertEquals("b", Files.readString(new File(home, "sync/sub/b.txt").toPath()));

    log = sync(false, dst);
    assertTrue(log.contains("Found 2 files") && log.endsWith("Copied 2 files\n"), log);
    assertEquals("b", Files.readString(new File(dst, "sub/b.txt").toPath()));

    File changed = new File(home, "sync/sub/b.txt");
    LocalSyncTest.write(changed, "new b");
    // Dating the server copy an hour, 3600000 ms, into the future makes it newer than the local
    // one. Only that file is expected to be copied again, while a.txt is left.
    changed.setLastModified(System.currentTimeMillis() + 3600000);
    log = sync(false, dst);
    assertTrue(log.contains("Updating " + dst + "/sub/b.txt") && log.endsWith("Copied 1 files\n"), log);
    assertEquals("new b", Files.readString(new File(dst, "sub/b.txt").toPath()));
  }

  @Test
  void makesANewFtpFolderThoughALocalFolderHasItsPath() throws Exception
  {
    File home = TestHost.home();
    File www = new File(iDir, "www");
    // www is an absolute path, so on the server side it becomes a folder of the same path under
    // home. Its subfolder new does not yet exist there.
    new File(home, www.getPath()).mkdirs();
    LocalSyncTest.write(new File(www, "new/f.txt"), "f");

    String log = sync(www.getPath(), true, www);
    assertTrue(log.endsWith("Copied 1 files\n"), log);
    assertEquals("f", Files.readString(new File(home, www + "/new/f.txt").toPath()));
  }

  @Test
  void entriesBuiltFromAPathAnswerAndMakeFolders() throws Exception
  {
    File home = TestHost.home();
    ApacheFtpServer server = FtpTest.server();
    Filesystem ftp = new Filesystem.ApacheFtp("made", true, server);
    FileInfo root = ftp.rootDir();
    assertEquals("made", root.name());
    assertFalse(root.exists());
    // The text after the first colon lists the root as made/ with true, the epoch date and size 0,
    // though the folder does not exist.
    assertEquals("made/,true," + new Date(0) + ",0", root.toString().substring(root.toString().indexOf(':') + 1));
    ftp.mkdir(new FileInfo.Apache(ftp, "made/sub"));
    assertTrue(new File(home, "made/sub").isDirectory());
    server.disconnect();
    // The dot in the folder name v1.2 must not be taken for an extension of readme.
    assertEquals("", new FileInfo.Local(new Filesystem.Local(iDir.getPath(), false), "v1.2/readme").extension());
  }
}
