/*
 * Tests two parts of minstall. An Installation is written and read back under a temporary user
 * home, then printed by its main in a separate JVM. An Installer fetches a zip from a folder the
 * test FTP host serves and installs it into a temporary folder. The installer's writing of its
 * install file is replaced by a recorder, and the working folder is switched only while process
 * runs.
 */
package minstall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import files.TestHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import utilt.Utility;

class InstallTest {
    @TempDir File iDir;

    @Test
    void installationIsWrittenReadAndLogsToItsFolder() throws Exception {
        String userHome = System.getProperty("user.home");
        // user.home points at the temporary folder while the installation is written and read; the
        // finally restores it even if a step fails.
        System.setProperty("user.home", iDir.getPath());
        try {
            Installation install = Installation.obj();
            install.setDir(iDir.getPath());
            install.incCounter();
            install.setDemo(true);
            install.write(".bpv", "a52gg8lpk.ins");
            assertTrue(Installation.read(".bpv", "a52gg8lpk.ins"));
        }
        finally { System.setProperty("user.home", userHome); }
        // obj() is expected to hand back the object that read filled in, with dir ending in a
        // separator and the counter at 1 after one incCounter.
        Installation read = Installation.obj();
        assertEquals(iDir.getPath() + File.separator, read.dir());
        assertEquals(1, read.counter());
        assertTrue(read.isDemo());
        read.fileLogger().writeln("logged");
        // The file logger starts each line with the time as HH:MM:SS and a space.
        assertTrue(Files.readString(new File(iDir, Installation.LOGFILENAME).toPath()).matches("\\d\\d:\\d\\d:\\d\\d logged\n"));

        // runMain starts the JVM with user.home set to iDir, so its main finds the same file; the
        // expected line joins today's date, the folder with '/', the demo flag and the counter.
        assertEquals("Installation: " + Utility.DMY.format(new Date()) + ", " + iDir + "/, true, 1\n",
            TestHost.runMain(iDir, "minstall.Installation"));
    }

    private static class TestInstaller extends Installer {
        Date iLatest = null;

        /**
         * Records the date instead of writing a file and reports success, so the test can check
         * that it was called.
         */
        public boolean writeInstallFile(Date latestVer) {
            iLatest = latestVer;
            return true;
        }

        /**
         * Runs the installer in the test's folder.
         */
        boolean processIn(File dir) {
            String userDir = System.getProperty("user.dir");
            System.setProperty("user.dir", dir.getPath());
            try {
                return process("1.0");
            }
            finally { System.setProperty("user.dir", userDir); }
        }
    }

    @Test
    void installerFetchesExtractsAndInstallsKeepingInstallOnceFiles() throws Exception {
        File server = new File(TestHost.home(), "demo");
        server.mkdir();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(server, "demo-latest.zip")));
        for (String name : new String[] {"demo-latest.jar", "settings.txt", "docs/readme.txt"}) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(("new " + name).getBytes());
        }
        zip.close();
        // settings.txt is listed as install-once in setup and must keep "mine", while demo.jar
        // must take the content of demo-latest.jar from the zip.
        Files.writeString(new File(iDir, "settings.txt").toPath(), "mine");
        Files.writeString(new File(iDir, "demo.jar").toPath(), "old");

        TestInstaller installer = new TestInstaller();
        installer.setup("Demo program", "demo", new String[] {"settings.txt"});
        assertEquals("Demo program", installer.getTitle());
        assertTrue(installer.processIn(iDir));
        assertEquals("new demo-latest.jar", Files.readString(new File(iDir, "demo.jar").toPath()));
        assertEquals("mine", Files.readString(new File(iDir, "settings.txt").toPath()));
        assertEquals("new docs/readme.txt", Files.readString(new File(iDir, "docs/readme.txt").toPath()));
        assertFalse(new File(iDir, "demo-latest.zip").exists());
        assertNotNull(installer.iLatest);
        // The log is the text area inside the scroll pane that is the first child of the content
        // pane's first child.
        JTextArea log = (JTextArea) ((JScrollPane) ((Container) installer.getContentPane()
            .getComponent(0)).getComponent(0)).getViewport().getView();
        assertTrue(log.getText().endsWith(" > Installation successful\n > Installation is up-to-date\n"), log.getText());
        installer.dispose();
    }

    @Test
    void aBrokenDownloadLeavesTheProgramInstalled() throws Exception {
        File server = new File(TestHost.home(), "broken");
        server.mkdir();
        // The server holds a file that is not a zip; process must return false and broken.jar keep
        // its old content.
        Files.writeString(new File(server, "broken-latest.zip").toPath(), "not a zip");
        Files.writeString(new File(iDir, "broken.jar").toPath(), "old");

        TestInstaller installer = new TestInstaller();
        installer.setup("Broken program", "broken", new String[0]);
        assertFalse(installer.processIn(iDir));
        assertEquals("old", Files.readString(new File(iDir, "broken.jar").toPath()));
        installer.dispose();
    }
}
