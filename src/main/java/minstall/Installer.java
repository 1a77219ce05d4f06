package minstall;

import files.ApacheFtpServer;
import files.FtpServer;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Date;
import java.util.zip.ZipFile;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mlib.MLogger;

import swing.ColorPanel;
import swing.SwingProgram;

import utilt.Utility;
import utilt.ZipHandler;

/**
 * Program to handle the installation of a program from the server to
 * a local machine.
 */
public abstract class Installer extends SwingProgram {
    /**
     * Closing the window ends the whole JVM.
     */
    private class WindowHandler extends WindowAdapter {
        public void windowClosing(WindowEvent event) { System.exit(0); }
    }
    
    //------------------------------------------------------------------------------------------------
    // Installer()
    //------------------------------------------------------------------------------------------------
    /**
     * Create the installer object.
     */
    public Installer() {
        this.center(0.5, 0.5);
        ColorPanel panel = new ColorPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(iTextArea), BorderLayout.CENTER);
        this.getContentPane().add(panel);
        this.addWindowListener(new WindowHandler());
        iTextArea.setFont(Utility.stdFont());
        this.setIconImage(iconMgr().icon("bpm").getImage());
        // The logger writes into the text area, and it must be installed before its prefix can be
        // set.
        MLogger.TextArea logger = new MLogger.TextArea(iTextArea);
        this.setLogger(logger);
        logger().setPrefix(PREFIX);
    }

    //------------------------------------------------------------------------------------------------
    // setup()
    //------------------------------------------------------------------------------------------------
    /**
     * Perform initial parameter setup.
     * @param progName         Full name of program.
     * @param progAbbrev       Abbreviated name of program. This is used to set a
     *                         number of parameters.
     * @param installOnceFiles Files to be preserved once installed.
     */
    public void setup(String progName, String progAbbrev, String[] installOnceFiles) {
        // Must be called before process(). For the abbreviation "abc", the server directory is
        // "abc" and the files are "abc-latest.zip", "abc-latest.jar", "abc.jar" and
        // "abc-installer.zip".
        iProgName = progName;
        this.setTitle(iProgName);
        iProgAbbrev = progAbbrev;
        iProgServerDirName = iProgAbbrev;
        iProgLatestZipFileName = iProgAbbrev + "-latest.zip";
        iProgLatestJarFileName = iProgAbbrev + "-latest.jar";
        iProgLocalJarFileName = iProgAbbrev + ".jar";
        iProgInstallerZipFileName = iProgAbbrev + "-installer.zip";
        iInstallOnceFiles = installOnceFiles;
    }

    //------------------------------------------------------------------------------------------------
    // process()
    //------------------------------------------------------------------------------------------------
    /**
     * Perform the installer operation.
     * @param installerVersion Version of the installer program.
     */
    public boolean process(String installerVersion) {
        boolean success = false;
        logger().writeln("Installer version " + installerVersion);
        try {
            // A null date means the download failed, so nothing is extracted or installed.
            Date latestProgVer = download();
            if (latestProgVer != null) {
                extract();
                success = install(latestProgVer);
            }

            // Delete the latest downloaded program and installer.
            String curDir = System.getProperty("user.dir");
            // The downloaded zips are deleted whether or not installation succeeded. An exception
            // from extract or install skips these deletions.
            File file = new File(curDir + File.separator + iProgLatestZipFileName);
            file.delete();
            file = new File(curDir + File.separator + iProgInstallerZipFileName);
            file.delete();
        }
        catch (Exception xcp) {
            // Any exception makes process() return false.
            logger().writeln("*** Installation error: " + Utility.xcpMsg(xcp));
        }
        return success;
    }

    //------------------------------------------------------------------------------------------------
    // showMsg()
    //------------------------------------------------------------------------------------------------
    public void showMsg(String msg) { logger().writeln(msg); }

    //------------------------------------------------------------------------------------------------
    // IMPLEMENTATION OF CONTRACTS
    //------------------------------------------------------------------------------------------------
    /**
     * Writes the install file. To be implemented by descendant classes.
     * @param latestVer Version level of the installed package.
     */
    public abstract boolean writeInstallFile(Date latestVer);

    //------------------------------------------------------------------------------------------------
    // download()
    //------------------------------------------------------------------------------------------------
    /**
     * Download the .zip file containing the latest version of the program to be installed.
     * @return Date of the downloaded file. If null is returned, it indicates
     * that the program could not be downloaded.
     */
    private Date download() {
        // The outer catch covers failures while creating or configuring the server. The inner try
        // covers transfer errors and still disconnects.
        Date        date = null;
        ApacheFtpServer server;
        try {
            server = new ApacheFtpServer(new MLogger.Empty());
            server.setHoldCount(FtpServer.defaultHoldCount());
            server.setParms(FtpServer.Parms.instrParms());
            logger().writeln("Downloading latest version... ");
            try {
                server.connect();
                String fromPath = iProgServerDirName + "/" + iProgLatestZipFileName;
                String toPath   = System.getProperty("user.dir") + File.separator + iProgLatestZipFileName;
                server.downloadFile(fromPath, toPath);
                File file = new File(toPath);
                // The local file's modification time serves as the version date that is passed to
                // writeInstallFile().
                date = new Date(file.lastModified());
            }
            catch (Exception xcp) {
                logger().writeln("Unable to download from server");
            }
            finally { server.disconnect(); }
        }
        catch (Exception xcp) { logger().writeln("Unable to download from server"); }
        return date;
    }

    //------------------------------------------------------------------------------------------------
    // extract()
    //------------------------------------------------------------------------------------------------
    /**
     * Extract the downloaded .zip file into the program's distribution directory.
     */
    private void extract() throws Exception {
        ZipFile file = null;
        try {
            String curDir = System.getProperty("user.dir");
            File   toFolder = new File(curDir);
            file = new ZipFile(curDir + File.separator + iProgLatestZipFileName);
            // Extracts into the working directory, passing iInstallOnceFiles along for the files
            // to be kept once installed.
            ZipHandler.extract(file, toFolder, iInstallOnceFiles, logger());
        }
        catch (Exception xcp) { System.out.println(xcp); throw xcp; }
        finally { if (file != null) file.close(); }
    }

    //------------------------------------------------------------------------------------------------
    // install()
    //------------------------------------------------------------------------------------------------
    /**
     * Perform the installation.
     * @param latestVer Version level of the installed package.
     */
    private boolean install(Date latestVer) throws Exception {
        // The steps run in this order: delete the local jar, copy the latest jar to the local
        // name, then delete the latest jar. If the copy throws, the local jar is already gone.
        boolean success = false;
        String curDir = System.getProperty("user.dir");
        if (!curDir.endsWith(File.separator)) curDir += File.separator;

        // Delete the current version.
        File file = new File(curDir + iProgLocalJarFileName);
        file.delete();

        // Replace with latest version.
        File latestFile = new File(curDir + iProgLatestJarFileName);
        File toFile = new File(curDir + iProgLocalJarFileName);
        Utility.copyFile(latestFile, toFile);
        // Delete the latest jar file.
        latestFile.delete();

        // Create the installation file. It will be assigned the date of the latest version.
        if (writeInstallFile(latestVer)) {
            logger().writeln("Installation successful");
            logger().writeln("Installation is up-to-date");
            success = true;
        }
        else {
            logger().writeln("Unable to write installation file");
            logger().writeln("Installation unsuccessful");
        }

        file = new File(curDir + File.separator + iProgInstallerZipFileName);
        file.delete();
        return success;
    }

    // DATA MEMBERS
    private JTextArea     iTextArea = new JTextArea();
    private String        iProgName    = null;
    private String        iProgAbbrev  = null;
    private String        iProgServerDirName = null;
    private String        iProgLatestZipFileName = null;
    private String        iProgLatestJarFileName = null;
    private String        iProgLocalJarFileName = null;
    private String        iProgInstallerZipFileName = null;
    private String[]      iInstallOnceFiles = null;
    
    // CONSTANTS
    private static final String PREFIX = " > ";
}
