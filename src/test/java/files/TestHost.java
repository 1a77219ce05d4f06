package files;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import ftphost.FtpHost;

/**
 * The FTP host on this machine, started once for all tests, and programs run
 * as their users start them.
 */
public class TestHost
{
  /**
   * Null until the first home(). One host then serves every test in the JVM.
   */
  private static File Home = null;

  /**
   * Starts the host on port 21 if it is not running; returns the folder it serves.
   */
  public static synchronized File home() throws Exception
  {
    if (Home == null)
    {
      Home = Files.createTempDirectory("ftphome").toFile();
      // Started once only. A second start would need port 21, which the first host already holds.
      FtpHost.start(Home, 21);
    }
    return Home;
  }

  /**
   * Runs the main of a class in its own JVM in the folder dir; returns what it printed.
   */
  public static String runMain(File dir, String mainClass, String... args) throws Exception
  {
    List<String> cmd = new LinkedList<String>(Arrays.asList(
      System.getProperty("java.home") + "/bin/java",
      "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
      "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), mainClass));
    cmd.addAll(Arrays.asList(args));
    Process proc = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    // Errors are merged into this stream. Reading everything before waitFor keeps the child from
    // blocking on a full pipe.
    String out = new String(proc.getInputStream().readAllBytes());
    proc.waitFor();
    return out;
  }
}
