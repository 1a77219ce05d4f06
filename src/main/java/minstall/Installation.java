/*
 * Keeps one process-wide installation record (install date, last update date, encoded install
 * directory, demo flag, counter and a list of update names) and loads or saves it as a serialized
 * file under the user's home directory. Class initialization creates a default record through the
 * protected constructor, which stores itself as Singleton. The read method replaces Singleton with
 * the deserialized record and remembers the folder and file names it came from. The write method
 * then refuses any other location for that record, and fileLogger places its log file in the
 * decoded install directory.
 */
package minstall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

import mlib.MLogger;
import mlib.MLogging;
import mlib.MString;

import utilt.Utility;

public class Installation
    implements Serializable {
    private Date               iDate;
    private Date               iUpdated;
    /**
     * Stored only in encoded form: setDir encodes the name with OFFSET, and dir decodes it with
     * the same value.
     */
    private MString            iDir;
    private boolean            iDemo;
    private int                iCounter;
    private LinkedList<String> iUpdates;
    /**
     * Transient, so these are null on a fresh or deserialized record until read sets them; write
     * uses them to restrict where the record can be saved.
     */
    private transient String   iRegisterDirName;
    private transient String   iRegisterFileName;
    public static final String LOGFILENAME = "log.txt";

    public static Installation obj() { return Singleton; }

    /**
     * Loads the record from the given folder and file under the user's home directory and prints
     * it; if read fails, the default record created at class load is printed instead.
     */
    public static void main(String[] args) {
        try {
            Installation.read(".bpv", "a52gg8lpk.ins");
            Installation install = Installation.obj();
            System.out.println(install.toString());
        }
        catch (Exception xcp) { System.out.println(xcp); }
    }

    //------------------------------------------------------------------------------------------------
    // read()
    //------------------------------------------------------------------------------------------------
    @SuppressWarnings("resource")
    public static boolean read(String registerDirName, String registerFileName) {
        // Returns true only if the file is opened and deserialized as an Installation; any
        // exception, such as a missing file or a wrong class, gives false and leaves Singleton
        // unchanged.
        boolean            success = false;
        ObjectInputStream in      = null;
        try {
            String pathName = System.getProperty("user.home") + File.separator +
                              registerDirName + File.separator + registerFileName;
            in = new ObjectInputStream(new FileInputStream(pathName));
            Singleton = (Installation) in.readObject();
            // These fields are set after deserialization because they are transient and come back
            // null.
            Singleton.iRegisterDirName = registerDirName;
            Singleton.iRegisterFileName = registerFileName;
            success = true;
        }
        catch (Exception xcp) { }
        finally { try { if (in != null) in.close(); } catch (Exception xcp) { } }
        return success;
    }

    /**
     * Returns the installation directory.
     */
    public String dir() {
        // Decodes a clone of the encoded directory with OFFSET, the value setDir encoded it with;
        // if no directory was ever set, this throws NullPointerException.
        MString work = (MString) iDir.clone();
        return work.decode(OFFSET).toString();
    }

    /**
     * Sets the installation directory. If not already terminated with
     * a separator character, such a character is appended.
     * @param dirName Proposed installation directory.
     */
    public void setDir(String dirName) {
        // Adds a trailing separator, so "/opt/app" becomes "/opt/app/" on Unix, and fileLogger can
        // append a file name directly.
        if (!dirName.endsWith(File.separator)) dirName += File.separatorChar;
        MString work = new MString(dirName);
        iDir = work.encode(OFFSET);
    }

    /**
     * Returns the installation date.
     */
    public Date date() { return iDate; }

    /**
     * Returns the date of the last time the installation was updated.
     */
    public Date updated() {
        // Fills a missing update date with the current time on the first call; later calls return
        // that same Date until setUpdated changes it.
        if (iUpdated == null) iUpdated = new Date();
        return iUpdated;
    }

    public void setUpdated(Date date) { iUpdated = date; }

    /**
     * Returns list of updates performed on installation.
     */
    public LinkedList<String> updates() { return iUpdates; }

    /**
     * Returns the counter value.
     */
    public int counter() { return iCounter; }

    /**
     * Increments the counter.
     */
    public void incCounter() { iCounter++; }

    /**
     * Returns true if this is a demo version of the program.
     */
    public boolean isDemo() { return iDemo; }

    /**
     * Sets the demo status of the program.
     */
    public void setDemo(boolean demo) { iDemo = demo; }

    /**
     * Returns a MLogger.File object.
     */
    public MLogging fileLogger() throws Exception {
        // The log path is the decoded directory plus "log.txt", which relies on the trailing
        // separator that setDir adds.
        String     logFileName = dir() + LOGFILENAME;
        MLogging logger = new MLogger.File(logFileName, false);
        logger.setIncludeTime(true);
        return logger;
    }

    // --------------------------------------------------------------------------------------------
    // write()
    // --------------------------------------------------------------------------------------------
    /**
     * Writes the installation file to the user's registry directory.
     * @param registerDirName  Name of the registration directory.
     * @param registerFileName Name of registration file.
     */
    public void write(String registerDirName, String registerFileName) throws IOException {
        boolean write = true;
        // A record never loaded by read has no stored names and may be written anywhere; otherwise
        // both names must match Singleton's, or an IOException is thrown.
        if (iRegisterDirName != null) {
            write = registerDirName.equals(Singleton.iRegisterDirName);
            if (write) write = registerFileName.equals(Singleton.iRegisterFileName);
        }
        if (!write) throw new IOException("Installation file can be written to only one file location");

        String pathName = System.getProperty("user.home") + File.separator + registerDirName;
        File dirFolder = new File(pathName);
        // mkdir creates only the last folder level, and its result is ignored, so an existing
        // folder does not stop the write.
        dirFolder.mkdir();
        pathName += File.separator + registerFileName;
        ObjectOutputStream out =
            new ObjectOutputStream(new FileOutputStream(pathName));
        out.writeObject(this);
        out.close();
    }

    //------------------------------------------------------------------------------------------------
    // toString()
    //------------------------------------------------------------------------------------------------
    public String toString() {
        // The date is formatted with Utility.DMY and followed by the directory if one is set, then
        // the demo flag, the counter and each update, all separated by DELIM.
        String str = "Installation: " + Utility.DMY.format(iDate);
        if (iDir != null) str += DELIM + dir();
        str += DELIM + iDemo + DELIM + iCounter;
        if (iUpdates != null) {
            for (String update : iUpdates) str += DELIM + update;
        }
        return str;
    }

    //------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------
    protected Installation() {
        iDate = new Date();
        iUpdated = null;
        iDir = null;
        iDemo = false;
        iCounter = 0;
        iUpdates = null;
        iRegisterDirName = null;
        iRegisterFileName = null;
        // Every construction, including the one in the static initializer, makes the new instance
        // the Singleton.
        Singleton = this;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Makes updates() non-null after deserialization; on a freshly constructed record iUpdates
        // stays null, so updates() returns null.
        if (iUpdates == null) iUpdates = new LinkedList<String>();
    }
    
    // DATA MEMBERS
    public static Installation Singleton = new Installation();
    // CONSTANTS
    private static final int    OFFSET = 9;
    /**
     * Separator that toString places between fields.
     */
    static final String         DELIM = ", ";
    static final long          serialVersionUID = 8412434244678079177L;
}
