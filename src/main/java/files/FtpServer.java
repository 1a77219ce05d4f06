package files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

import mlib.MEncrypter;
import mlib.MLogger;
import mlib.MLogging;
import mlib.MString;
import mlib.MWildcard;

/**
 * Abstract class that represents an FTP server. This can be an actual server,
 * such as FTP or HTTP; or it can be another local server. The only requirement
 * is that reads and uploads work the same way.
 */
public abstract class FtpServer
// ----------------------------
{
  public static interface Listener
  // ------------------------------
  {
    void connected();
    void disconnected();
  }

  /**
   * Parameters for running filesys class from the command line
   *
   */
  public static class Parms implements Serializable
  // -----------------------------------------------
  {
    private MString iHostName = null;
    private MString iFolder = null; // rmt folder to read from
    private MString iUserName = null;
    private MString iPassword = null;

    /**
     * Fixed serial version, so files written earlier still deserialize after changes to the class.
     */
    static final long serialVersionUID = -6008256252585756980L;
    private static final String FILENAME = "parms.dat";

    public static void main(String[] args)
    // ------------------------------------
    {
      try
      {
        // Writes the instructor parameters to the working directory.
        final ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FILENAME));
        out.writeObject(instrParms());
        out.close();
        final String curDir = System.getProperty("user.dir");
        System.out.println("Wrote " + curDir + File.separator + FILENAME);
      }
      catch (Exception xcp)
      {
        System.out.println(xcp);
      }
    }

    public static Parms stuParms()
    // ---------------------------------
    {
      Parms parms = new Parms("ftp.files.example", "student1@files.example", "STUDENT_PASSWORD", "folder1");
      return parms;
    }

    public static Parms instrParms()
    // ---------------------------------
    {
      Parms parms = new Parms("ftp.files.example", "instructor@files.example", "INSTRUCTOR_PASSWORD", "folder1");
      return parms;
    }


    /**
     * Constructor
     *
     * @param hostName
     * Hostname
     * @param userName
     * User name
     * @param password
     * Password
     * @param folder
     * Root folder
     */
    public Parms(final String hostName, final String userName, String password, final String folder)
    // ------------------------------------------------------------------------------------------------------
    {
      iUserName = new MString(userName);
      iHostName = new MString(hostName);

      // unscramble
      if (password.length() == 8)
      {
        final MString work = new MString();

        for (int i = 0; i < password.length(); i++)
        {
          int offset = 1;

          if (i == 0)
          {
            offset = 3;
          }

          final int chr = password.charAt(i) - offset;
          work.concat((char)chr);
        }

        password = work.toString();
      }

      iPassword = new MString(password);
      iFolder = new MString(folder);
    }

    private Parms()
    // -------------
    {
      // empty parameters
    }

    /**
     * Get root folder
     *
     * @return Path
     */
    public String folder()
    // ----------------------
    {
      return iFolder.toString();
    }

    /**
     * Get host name
     *
     * @return Name
     */
    public String hostName()
    // ----------------------
    {
      return iHostName.toString();
    }

    /**
     * Get password
     *
     * @return Password
     */
    public String password()
    // ----------------------
    {
      return iPassword.toString();
    }

    /**
     * Get user name
     *
     * @return User name
     */
    public String userName()
    // ----------------------
    {
      return iUserName.toString();
    }

    /**
     * Override user name
     *
     * @param userName
     * User name
     */
    public void setUserName(final String userName)
    // --------------------------------------------
    {
      iUserName = new MString(userName);
    }

    /**
     * Cipher all fields with the given encrypter
     *
     * @param enc
     * Encrypter
     */
    public void cipher(final MEncrypter enc)
    // --------------------------------------
    {
      iHostName.cipher(enc);
      iFolder.cipher(enc);
      iPassword.cipher(enc);
      iUserName.cipher(enc);
    }

    /**
     * Implement the serial interface for this object
     *
     * @param out
     * OutputStream
     * @exception IOException
     */
    private void writeObject(final ObjectOutputStream out) throws IOException
    // ---------------------------------------------------------------------
    {
      // This ciphers the live fields in place, so after a write the object holds ciphered values
      // until they are ciphered again.
      cipher(Enc);
      out.defaultWriteObject();
    }

    /**
     * Implement the serial interface for this object
     *
     * @param in
     * InputStream
     * @throws ClassNotFoundException
     * @exception IOException
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    // ------------------------------------------------------------------------------------------------
    {
      in.defaultReadObject();
      // Applies the same cipher after reading, so it relies on cipher being its own inverse with
      // the shared key.
      cipher(Enc);
    }

    /**
     * Nothing to do
     */
    public void clearCache()
    // ----------------------
    {
      // nothing here
    }

    @Override
    public String toString()
    // ----------------------
    {
      // The output includes the plain password.
      final String str = folder() + "," + hostName() + "," + password() + "," + userName();
      return str;
    }
  }

  /**
   * The empty constructor leaves all fields null, so the accessors throw until setParms provides
   * real parameters.
   */
  private Parms iParms = new Parms();

  /**
   * A no-op logger by default; setLogger ignores null, so this field is never null.
   */
  private MLogging iLogger = new MLogger.Empty();
  private boolean iConnected = false;
  private int iHoldCount = 0; // max transfers before disconnect
  private int iTransferCount = 0; // current count for transfers
  private int iNumTries = 3;

  protected LinkedList<FtpServer.Listener> iListeners = new LinkedList<FtpServer.Listener>();

  /**
   * Every Parms instance shares this key for ciphering.
   */
  private static final MEncrypter Enc = new MEncrypter(192829837423991L);
  protected static final String NOCONN = "Unable to connect to server"; // exception text
  protected static final String TEMPFILE = "ftptemp.dat"; // temp file to send through
  protected static final int TIMEOUTMS = 10000; // I/O timeout

  /**
   * Used for listings while a directory is being walked; it can be changed globally with
   * putDefaultHoldCount.
   */
  private static int DefHoldCount = 50;

  /**
   * Get default hold count
   *
   * @return Count
   */
  public static int defaultHoldCount()
  // ------------------------------
  {
    return DefHoldCount;
  }

  /**
   * Set default hold count
   *
   * @param count
   */
  public static void putDefaultHoldCount(final int count)
  // ------------------------------
  {
    DefHoldCount = count;
  }

  /**
   * Set logger
   *
   * @param logger
   * Logger
   */
  public void setLogger(final MLogging logger)
  // ----------------------------------------------
  {
    if (logger != null)
    {
      iLogger = logger;
    }
  }

  /**
   * Get logger
   *
   * @return Logger
   */
  public MLogging logger()
  // ----------------------------------------------
  {
    return iLogger;
  }

  /**
   * Update parameter object
   *
   * @param parms
   * Parameters
   */
  public void setParms(final Parms parms)
  // ----------------------------------------
  {
    iParms = parms;
  }

  /**
   * Get parm object
   *
   * @return Parms
   */
  public Parms parms()
  // ----------------------------------------
  {
    return iParms;
  }

  /**
   * Connect to top level of server
   *
   */
  public abstract void connect() throws Exception;

  /**
   * Get whether or not connected
   *
   * @return True/false
   */
  public boolean isConnected()
  // ----------------------------
  {
    return iConnected;
  }

  public void setConnected(final boolean conn)
  // ---------------------------------------------
  {
    iConnected = conn;
  }

  /**
   * Get hold count
   *
   * @return Count
   */
  public int holdCount()
  // ----------------------------
  {
    return iHoldCount;
  }

  /**
   * Set hold count. This is the maximum number of reads and uploads before
   * disconnecting. I.e. connect() is called the first time, and after t
   * transfers, disconnect() is called.
   *
   * @param count
   * Count
   */
  public void setHoldCount(final int count) throws Exception
  // ---------------------------------------------------------
  {
    iHoldCount = count;

    // Only a count of zero releases the connection; other values just store the limit.
    if (iHoldCount == 0)
    {
      if (isConnected())
      {
        disconnect();
        iLogger.writeln("Released hold", false);
      }
    }
    else
    {
      iLogger.writeln("Set connection hold to " + count, false);
    }
  }

  public void resetTransferCount()
  // --------------------------------
  {
    iTransferCount = 0;
  }

  /**
   * Increment the transfer count
   *
   * @param increment
   * Number to increment by
   * @return True if still OK (holdcount > transfers)
   */
  public boolean incTransferCount(final int increment)
  // ------------------------------------------------------------
  {
    // Refuses the increment if it would pass the hold count and leaves the count as it was; with a
    // hold of 0, every positive increment is refused.
    boolean result = iTransferCount + increment <= iHoldCount;

    if (result)
    {
      iTransferCount += increment;
    }

    return result;
  }

  /**
   * Get number of times to retry a file after a failure
   *
   * @return Retries
   */
  public int numTries()
  // -----------------------
  {
    return iNumTries;
  }

  /**
   * Set number of retries
   *
   * @param numTries
   * Count
   */
  public void setNumTries(final int numTries)
  // ----------------------------------------
  {
    iNumTries = numTries;
  }

  /**
   * Read object
   *
   * @param path
   * Path of object
   * @param gzip
   * True if the object is gzipped
   * @return Object
   */
  public abstract Object readObj(String path, boolean gzip) throws Exception;

  /**
   * Read untyped object from HTTP server.
   *
   * @param url
   * URL
   * @return Object
   */
  public abstract Object readGzipObjHttp(String url) throws Exception;

  /**
   * Write object
   *
   * @param path
   * Path of object
   * @param obj
   * Object to write
   * @param gzip
   * True to gzip the object
   */
  public abstract void uploadObj(String path, Object obj, boolean gzip) throws Exception;

  /**
   * Download a file from the FTP server to a local file.
   *
   * @param remotePath
   * FTP path of file, e.g. /folder/file.xml
   * @param localPath
   * Local path of file, e.g. c:/myfiles/file.xml
   */
  public abstract void downloadFile(final String remotePath, final String localPath) throws Exception;

  /**
   * Download a folder and its subfolders to a local directory.
   *
   * @param remotePath
   * FTP path of file, e.g. /folder
   * @param localPath
   * Local path of file, e.g. c:/myfiles/folder
   * @exception Exception
   * @return Number files copied
   */
  public abstract int downloadFolder(final String remotePath, final String localPath) throws Exception;

  /**
   * Upload a local file to the FTP server folder with an optional new filename.
   *
   * @param remotePath
   * Remote name of file
   * @param localPath
   * Path of local files
   */
  public abstract void uploadFile(final String remotePath, final String localPath) throws Exception;

  /**
   * Upload a folder and its subfolders to the FTP server
   *
   * @param remotePath
   * Remote name of file
   * @param localPath
   * Path of local files
   * @exception Exception
   * @return Number files copied
   */
  public abstract int uploadFolder(final String remotePath, final String localPath) throws Exception;

  /**
   * Check if a file exists
   *
   * @param path
   * Path of file
   * @return FileInfo
   */
  public abstract FileInfo fileExists(final String path) throws Exception;

  /**
   * Get all file info for files that match wildcard
   *
   * @param files
   * Filesystem to copy into
   * @param path
   * Path ending with a wildcard filename, such as x.txt or *.*
   * @param excludes
   * Array list of wildcards to exclude
   * @return List object (can be empty)
   * @exception Exception
   */
  public abstract LinkedList<FileInfo> files(final Filesystem.ApacheFtp files, final String path,
      LinkedList<MWildcard> excludes) throws Exception;

  /**
   * Make a directory on the server. Will fail if no parent directory exists.
   *
   * @param path
   * Path to create
   */
  public abstract void mkdir(final String path) throws Exception;

  /**
   * Rename a file or drectory on the server
   *
   * @param oldPth
   * Old path
   * @param newPth
   * New path
   */
  public abstract void renameFile(final String oldPth, final String newPth) throws Exception;

  /**
   * Delete a file on the server
   *
   * @param filePth
   * Path to delete
   */
  public abstract void deleteFile(final String filePth) throws Exception;

  /**
   * Delete all files under a folder, including the folder
   *
   * @param fldrPth
   * Path to delete
   */
  public abstract void deleteFolder(final String fldrPth) throws Exception;

  /**
   * Get the length of a file or directory
   *
   * @param path
   * Path to file
   * @exception Exception
   */
  public abstract long fileSize(final String path) throws Exception;

  /**
   * Disconnect from FTP server.
   *
   */
  public abstract void disconnect();

  /**
   * Disconnect if not held from other uses
   */
  public void disconnectIfNotHeld()
  // -------------------------
  {
    // A positive hold count keeps the connection open; errors from disconnect are ignored here.
    if (holdCount() == 0)
    {
      try
      {
        disconnect();
      }
      catch (Exception xcp)
      {
        // ignore
      }
    }
  }

  /**
   * Add listener
   *
   * @param lis
   * New listener
   */
  public void addListener(final Listener lis)
  // -----------------------------------------
  {
    iListeners.add(lis);
  }

  /**
   * Remove listener
   *
   * @param lis
   * Listener to remove
   */
  public void removeListener(final Listener lis)
  // -----------------------------------------
  {
    iListeners.remove(lis);
  }


}
