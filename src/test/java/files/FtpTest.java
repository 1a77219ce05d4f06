/*
 * Exercises ApacheFtpServer against the test host whose files are checked under TestHost.home().
 * It covers file, folder and object transfers, listing, renaming and deleting, refused transfers
 * and logins, and a gzipped object read over HTTP. It also runs the two main programs in a working
 * folder. Tests that take a client from server disconnect it at the end.
 */
package files;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import mlib.MLogger;
import mlib.MWildcard;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtpTest
{
  @TempDir File iDir;

  static ApacheFtpServer server() throws Exception
  {
    TestHost.home();
    ApacheFtpServer server = new ApacheFtpServer(FtpServer.Parms.instrParms(), new MLogger.Empty());
    server.setHoldCount(100);
    return server;
  }

  static byte[] bytes()
  {
    byte[] bytes = new byte[300];
    // Every seventh byte is a newline followed by a carriage return, and the rest run through byte
    // values. For example, i = 7 gives '\n', i = 8 gives '\r', and i = 200 gives (byte) 200, which
    // is -56. Any rewriting of line endings or high bytes in transit would change the 300 bytes.
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) (i % 7 == 0 ? '\n' : i % 7 == 1 ? '\r' : i);
    return bytes;
  }

  @Test
  void transfersFilesFoldersAndObjects() throws Exception
  {
    File home = TestHost.home();
    ApacheFtpServer server = server();
    File local = new File(iDir, "a.bin");
    Files.write(local.toPath(), bytes());
    new File(iDir, "up/sub").mkdirs();
    Files.write(new File(iDir, "up/c.bin").toPath(), bytes());
    Files.write(new File(iDir, "up/sub/d.bin").toPath(), bytes());

    server.mkdir("l12/one/two");
    // mkdir also makes the missing parents l12 and l12/one.
    assertTrue(new File(home, "l12/one/two").isDirectory());
    server.uploadFile("l12/a.bin", local.getPath());
    server.downloadFile("l12/a.bin", iDir + "/back.bin");
    assertArrayEquals(bytes(), Files.readAllBytes(new File(iDir, "back.bin").toPath()));
    server.mkdir("l12/up");
    // The count is the two files, c.bin and sub/d.bin, not the folders.
    assertEquals(2, server.uploadFolder("l12/up", iDir + "/up"));
    new File(iDir, "down").mkdir();
    assertEquals(2, server.downloadFolder("l12/up", iDir + "/down"));
    assertArrayEquals(bytes(), Files.readAllBytes(new File(iDir, "down/c.bin").toPath()));
    assertArrayEquals(bytes(), Files.readAllBytes(new File(iDir, "down/sub/d.bin").toPath()));

    LinkedList<String> obj = new LinkedList<String>(Arrays.asList("x", "y"));
    server.uploadObj("l12/plain.dat", obj, false);
    server.uploadObj("l12/zipped.dat", obj, true);
    assertEquals(obj, server.readObj("l12/plain.dat", false));
    // Each object is read back with the same gzip flag it was written with.
    assertEquals(obj, server.readObj("l12/zipped.dat", true));
    server.renameFile("l12/a.bin", "l12/b.bin");

    assertEquals(300, server.fileSize("l12/b.bin"));
    // A missing file gives null from fileExists, while fileSize throws.
    assertNull(server.fileExists("l12/a.bin"));
    assertThrows(Exception.class, () -> server.fileSize("l12/a.bin"));
    LinkedList<MWildcard> excludes = new LinkedList<MWildcard>();
    excludes.add(new MWildcard("*.dat"));
    TreeSet<String> names = new TreeSet<String>();
    for (FileInfo info : server.files(null, "l12", excludes))
      names.add(info.name());
    // The *.dat pattern drops both object files; folders one and up are listed next to b.bin.
    assertEquals("[b.bin, one, up]", names.toString());

    server.deleteFile("l12/b.bin");
    assertFalse(new File(home, "l12/b.bin").exists());
    server.deleteFolder("l12/one/two");
    server.deleteFolder("l12/up");
    assertFalse(new File(home, "l12/one/two").exists());
    assertFalse(new File(home, "l12/up").exists());
    server.disconnect();
  }

  @Test
  void refusedTransfersFail() throws Exception
  {
    ApacheFtpServer server = server();
    File local = new File(iDir, "a.bin");
    Files.write(local.toPath(), bytes());
    Exception xcp = assertThrows(Exception.class, () -> server.uploadFile("nofolder/a.bin", local.getPath()));
    // Uploading into a folder the server lacks must fail with this exact message.
    assertEquals("FTP: unable to upload file: nofolder/a.bin", xcp.getMessage());
    xcp = assertThrows(Exception.class, () -> server.downloadFile("nofolder/a.bin", iDir + "/back.bin"));
    assertEquals("FTP: unable to download file: nofolder/a.bin", xcp.getMessage());
    server.disconnect();
  }

  @Test
  void uploadsAnObjectDirectlyWithoutAnOpenConnection() throws Exception
  {
    ApacheFtpServer server = server();
    server.uploadObjDirect("direct.dat", "direct");
    assertEquals("direct", server.readObj("direct.dat", false));
    server.disconnect();
  }

  @Test
  void wrongPasswordIsRefused() throws Exception
  {
    TestHost.home();
    FtpServer.Parms parms = FtpServer.Parms.instrParms();
    // Same host, user and folder as the working parameters, with only the password replaced.
    ApacheFtpServer server = new ApacheFtpServer(new FtpServer.Parms(parms.hostName(),
      parms.userName(), "not-the-password", parms.folder()), new MLogger.Empty());
    Exception xcp = assertThrows(Exception.class, () -> server.connect());
    assertEquals("Unable to connect to server: login failed", xcp.getMessage());
  }

  @Test
  void readsAGzippedObjectOverHttp() throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
    out.writeObject("over http");
    out.close();
    // Serves the gzipped serialized string on the loopback address, port 80, under objs/obj.gz.
    // The test passes only if readGzipObjHttp fetches that path from there.
    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
    http.createContext("/objs/obj.gz", exchange -> {
      exchange.sendResponseHeaders(200, bytes.size());
      exchange.getResponseBody().write(bytes.toByteArray());
      exchange.close();
    });
    http.start();
    try
    {
      assertEquals("over http", new ApacheFtpServer(new MLogger.Empty()).readGzipObjHttp("objs/obj.gz"));
    }
    finally { http.stop(0); }
  }

  @Test
  void programUploadsDownloadsAndRoundTripsParms() throws Exception
  {
    File home = TestHost.home();
    new File(home, "tmp").mkdir();
    new File(home, "bpv").mkdir();
    // Places the demo photo in the working folder under this literal name, backslashes included.
    Files.copy(new File("demo-images/sunset.jpg").toPath(), new File(iDir, "c:\\misc\\may25-198.jpg").toPath());
    String out = TestHost.runMain(iDir, "files.ApacheFtpServer");
    // The run's output must contain a BufferedImage's default toString and the parameter line, and
    // ftpparms.dat must then exist under home/bpv.
    assertTrue(out.contains("BufferedImage@") && out.contains(",ftp.host.example,M@RRVNQC,user@host.example"), out);
    assertTrue(new File(home, "bpv/ftpparms.dat").exists());
  }

  @Test
  void parmsProgramWritesThemCiphered() throws Exception
  {
    assertEquals("Wrote " + iDir + "/parms.dat\n", TestHost.runMain(iDir, "files.FtpServer$Parms"));
    byte[] bytes = Files.readAllBytes(new File(iDir, "parms.dat").toPath());
    // The bytes are decoded as single-byte text and as two-byte characters starting at an even or
    // an odd offset. The check on the next line covers each of those forms.
    String text = new String(bytes, "ISO-8859-1") + new String(bytes, "UTF-16BE") + new String(bytes, 1, bytes.length - 1, "UTF-16BE");
    assertFalse(text.contains("instructor"));
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(iDir, "parms.dat")));
    // Read back as an object, the file must give the same text as instrParms.
    assertEquals(FtpServer.Parms.instrParms().toString(), in.readObject().toString());
    in.close();
  }
}
