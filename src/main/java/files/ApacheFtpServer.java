/*
 * Moves files, folders and serialized objects between the local machine and an FTP server over
 * explicit TLS, using the Apache Commons Net FTPS client. Each operation first calls connect. On
 * the first call connect builds one shared client. If the client is not yet logged in, connect
 * starts a Connector thread to log in and polls the connected flag until it is set. After a
 * transfer, cleanup either disconnects, or counts the transfer against the hold limit and
 * reconnects when that limit is passed. Folder listings are cached per path, and uploads, renames
 * and deletes clear that cache.
 */
package files;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import mlib.MLogger;
import mlib.MLogging;
import mlib.MString;
import mlib.MWildcard;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;

import utilt.ImageIOUtil;
import utilt.Utility;

public class ApacheFtpServer extends FtpServer {
	/**
	 * Shared by the Connector thread and every operation. It is built on the first connect and
	 * kept across disconnects, so later connects reuse it.
	 */
	private FTPSClient iClient = null;
	/**
	 * Listings fetched by addHostDir stay here until an upload, rename or delete, or clearCache,
	 * empties them.
	 */
	private HostDirListings iCache = new HostDirListings();
	/**
	 * Set by the Connector thread when the server does not reply or login fails, and read by
	 * connect to build its error. It stays null when the failure was an exception.
	 */
	private String iConnectMsg = null;
	private static final String MSGPREFIX = "FTP: ";
	// objects read from the network are only the JDK's and the toolkit's own
	private static final ObjectInputFilter OBJFILTER = ObjectInputFilter.Config.
	    createFilter("java.**;files.*;mlib.*;evnovia.*;minstall.*;!*");

	/**
	 * Connects and logs in on its own thread so that connect can cap the wait at TIMEOUTMS.
	 * Success is signalled only by setConnected(true).
	 */
	private class Connector extends Thread {
		@Override
		public void run() {
			// Cleared first so that a message left by an earlier attempt is not reported for this
			// one.
			iConnectMsg = null;
			String hostName = parms().hostName();

			try {
				logger().writeln(MSGPREFIX + "connecting to " + hostName + ":" +
				                 "...", false);
				iClient.connect(hostName);
				int reply = iClient.getReplyCode();

				// Login is tried only after a 2xx greeting. Otherwise connect waits out its
				// timeout and reports the no-reply message.
				if (FTPReply.isPositiveCompletion(reply)) {
					// In passive mode the client opens each data connection to a port that the
					// server names.
					iClient.enterLocalPassiveMode();
					logger().write(MSGPREFIX + "logging in: " +
					               parms().userName() + "...", false);

					if (!iClient.login(parms().userName(), parms().password())) {
						iConnectMsg = "login failed";
						logger().writeln("", false);
						disconnect();
					} else {
						// the server takes TYPE only once logged in
						iClient.setFileType(FTP.BINARY_FILE_TYPE);
						// the data channel is private like the control channel
						iClient.execPBSZ(0);
						// PBSZ has to be sent before PROT for the server to accept it.
						iClient.execPROT("P");
						logger().writeln("OK", false);
						// This is the flag that the polling loop in connect waits for.
						setConnected(true);
					}
				} else
					iConnectMsg = "no server reply";
			}
			catch (Exception xcp) {
				// Closes a half-open socket so the next attempt starts fresh. After its wait,
				// connect then reports NOCONN with a null message.
				disconnect();
				logger().writeln(MSGPREFIX + Utility.xcpMsg(xcp), true);
			}
		}
	}

	// caches server directory listings by directory path
	private class HostDirListings {
		/**
		 * Keyed by the exact path string passed in, so "dir" and "dir/" are cached as separate
		 * entries.
		 */
		private TreeMap<String, FTPFile []> iMap =
		    new TreeMap<String, FTPFile []>();

		/**
		 * Returns the cached listing, or fetches it once over the connection and stores it. An
		 * empty listing is stored too, so it is not fetched again until clear runs.
		 */
		public FTPFile [] addHostDir(String serverPath) throws Exception {
			FTPFile [] files = iMap.get(serverPath);

			if (files == null) {
				connect();
				files = iClient.listFiles(serverPath);
				iMap.put(serverPath, files);
			}

			return files;
		}

		/**
		 * Searches only listings that are already cached and never goes to the network. It splits
		 * at the last slash, so "a/b/c.txt" is looked up as "c.txt" in the listing for "a/b". A
		 * path with no slash is used whole as both key and name. Null comes back when the listing
		 * is not cached or has no such entry.
		 */
		public FileInfo.Apache file(String serverPath) {
			FileInfo.Apache result = null;
			String path = serverPath;
			int index = serverPath.lastIndexOf('/');

			if (index >= 0)
				path = serverPath.substring(0, index);

			FTPFile [] files = iMap.get(path);

			if (files != null) {
				index = serverPath.lastIndexOf("/");
				String name = serverPath.substring(index + 1);
				FTPFile theFile = null;

				for (int i = 0; theFile == null && i < files.length; i++)
					if (files[i].getName().equals(name))
						theFile = files[i];

				if (theFile != null)
					result = new FileInfo.Apache(null, theFile, serverPath);
			}

			return result;
		}

		public void clear() {
			iMap.clear();
		}
	}

	/**
	 * Manual round trip: uploads an image and downloads it again, then writes a Parms object to a
	 * local file, reads it back and uploads that file.
	 */
	public static void main(String [] args) {
		ObjectOutputStream outs = null;
		ObjectInputStream ins = null;
		Parms parms = Parms.instrParms();
		ApacheFtpServer server = new ApacheFtpServer(parms,
		        new MLogger.System());

		try {
			server.connect();
			String localPath = "c:\\misc\\may25-198.jpg";
			String serverPath = "tmp/may25-198.jpg";
			server.uploadFile(serverPath, localPath);
			String path = "c:\\misc\\pic.jpg";
			server.downloadFile(serverPath, path);
			BufferedImage image = ImageIOUtil.load(path);
			System.out.println(image);
			Parms bpvParms = new Parms("ftp.host.example",
			        "user@host.example", "PASSWORD", "");
			String parmsPath = "c:\\java\\eclipse\\bpm\\bpv\\ftpparms.dat";
			outs = new ObjectOutputStream(new FileOutputStream(parmsPath));
			outs.writeObject(bpvParms);
			outs.close();
			ins = new ObjectInputStream(new FileInputStream(parmsPath));
			bpvParms = (Parms)ins.readObject();
			System.out.println(bpvParms);
			serverPath = "bpv/ftpparms.dat";
			server.uploadFile(serverPath, parmsPath);
		}
		catch (Exception xcp) {
			System.out.println(xcp);
		}
		finally {
			try {
				outs.close();
				ins.close();
			}
			catch (Exception e) {}

			server.disconnect();
		}
	}

	public ApacheFtpServer() {
		this(new MLogger.System());
	}

	/**
	 * Connection settings come from Parms.stuParms().
	 */
	public ApacheFtpServer(MLogging logger) {
		this(Parms.stuParms(), logger);
		setLogger(logger);
	}

	public ApacheFtpServer(Parms parms, MLogging logger) {
		setParms(parms);
		setLogger(logger);
	}

	/**
	 * Reads the connection settings as one serialized Parms object from the URL, with OBJFILTER
	 * limiting which classes may be built.
	 */
	public ApacheFtpServer(String ftpParmsUrl) throws Exception {
		URL      url  = new URL(ftpParmsUrl);
		URLConnection conn = url.openConnection();
		InputStream stream = conn.getInputStream();

		try {
			ObjectInputStream in = new ObjectInputStream(stream);
			in.setObjectInputFilter(OBJFILTER);
			setParms((Parms)in.readObject());
		} finally {
			stream.close();
		}
	}

	@Override
	public void connect() throws Exception {
		// The client is built once and reused. The false argument selects explicit TLS, started by
		// a command on the plain control connection. The trust manager rejects server certificates
		// that fail validation.
		if (iClient == null) {
			iClient = new FTPSClient(false);
			iClient.setTrustManager(TrustManagerUtils.
			                        getValidateServerCertificateTrustManager());
			iClient.configure(new FTPClientConfig());
			iClient.setDataTimeout(TIMEOUTMS);
		}

		if (!isConnected()) {
			Connector connector = new Connector();
			connector.start();
			// The wait advances in two-second steps. For example, with a TIMEOUTMS of 5000 the
			// loop sleeps three times, for 6000 ms in all. A login that finishes early is only
			// noticed at the next check.
			int delay = 2000;
			int accumDelay = 0;

			// poll until the connector thread has logged in or time runs out
			while (!isConnected() && accumDelay < TIMEOUTMS) {
				Thread.sleep(delay);
				accumDelay += delay;
			}

			if (isConnected())
				logger().writeln(MSGPREFIX + "connected to " +
				                 parms().hostName(), false);
			else {
				// iConnectMsg is null here if the Connector hit an exception or is still running,
				// so the message then ends in "null".
				String msg = NOCONN + ": " + iConnectMsg;
				Utility.throwError(msg);
			}
		}
	}

	/**
	 * Downloads the whole file into memory, then deserializes one object from it, through gzip
	 * when asked. A zero-length download is raised as an error. cleanup runs whatever the outcome.
	 */
	@Override
	public Object readObj(String serverPath, boolean gzip) throws Exception {
		logger().write(MSGPREFIX + "reading object: " + serverPath + "...",
		               false);
		connect();
		Object obj = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			iClient.retrieveFile(serverPath, byteOut);
			byte [] bytes = byteOut.toByteArray();

			if (bytes.length > 0) {
				ByteArrayInputStream byteIn =
				    new ByteArrayInputStream(bytes);
				ObjectInputStream objIn = null;

				if (gzip) {
					GZIPInputStream zipin =
					    new GZIPInputStream(byteIn);
					objIn = new ObjectInputStream(zipin);
				} else
					objIn = new ObjectInputStream(byteIn);

				obj = objIn.readObject();
				objIn.close();
				logger().writeln(MSGPREFIX + "OK", false);
			} else {
				logger().writeln("", false);
				Utility.throwError(MSGPREFIX + "unable to read file: " +
				                   serverPath);
			}
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		} finally {
			if (byteOut != null)
				byteOut.close();

			cleanup();
		}

		return obj;
	}

	@Override
	public Object readGzipObjHttp(String serverPath) throws Exception {
		logger().write(MSGPREFIX + "reading HTTP object: " + serverPath + "...",
		               false);
		MString hostName = new MString(parms().hostName());
		hostName.replace("ftp", "www");
		String urlStr = "http://" + hostName + "/" + serverPath;
		URL url = new URL(urlStr);
		URLConnection conn = url.openConnection();
		ObjectInputStream in = null;
		Object obj = null;

		try {
			in = new ObjectInputStream(new GZIPInputStream(conn.
			        getInputStream()));
			in.setObjectInputFilter(OBJFILTER);
			obj = in.readObject();
			logger().writeln("OK", false);
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		} finally {
			if (in != null)
				in.close();
		}

		return obj;
	}

	/**
	 * Unlike uploadObj, this serializes in memory and stores the bytes directly, with no gzip and
	 * no temporary file.
	 */
	public void uploadObjDirect(String serverPath, Object obj) throws Exception {
		logger().write(MSGPREFIX + "uploading object: " +
		               obj.getClass().getName() + "...", false);
		connect();
		ObjectOutputStream objOut = null;
		ByteArrayInputStream inStream = null;

		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(obj);
			inStream = new ByteArrayInputStream(byteOut.toByteArray());

			if (!iClient.storeFile(serverPath, inStream))
				Utility.throwError(MSGPREFIX + "unable to upload object: " +
				                   serverPath);

			// The listing that held this path is now stale, so the whole cache is dropped.
			iCache.clear();
			logger().writeln("OK", false);
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		} finally {
			if (objOut != null)
				objOut.close();

			if (inStream != null)
				inStream.close();

			cleanup();
		}
	}

	/**
	 * Serializes to a fixed temporary file under Utility.tmpDir() and hands it to uploadFile,
	 * which handles connecting, cache clearing and cleanup. The temporary file is deleted whether
	 * or not the upload succeeds.
	 */
	@Override
	public void uploadObj(String serverPath, Object obj, boolean gzip) throws
	Exception {
		String localPath = Utility.tmpDir() + TEMPFILE;
		ObjectOutputStream objOut = null;

		try {
			FileOutputStream out = new FileOutputStream(localPath);

			if (gzip) {
				GZIPOutputStream zipOut =
				    new GZIPOutputStream(out);
				objOut = new ObjectOutputStream(zipOut);
			} else
				objOut = new ObjectOutputStream(out);

			objOut.writeObject(obj);
			// Closing before the upload flushes the gzip trailer. Without it the stored file would
			// be cut short.
			objOut.close();
			uploadFile(serverPath, localPath);
		}
		finally {
			File file = new File(localPath);
			file.delete();

			if (objOut != null)
				objOut.close();
		}
	}

	/**
	 * The local file is created or truncated before the transfer, so a failed download leaves an
	 * empty or partial file at localPath.
	 */
	@Override
	public void downloadFile(String serverPath, String localPath) throws
	Exception {
		logger().write(MSGPREFIX + "downloading file: " + serverPath + "...",
		               false);
		connect();
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(localPath);

			if (!iClient.retrieveFile(serverPath, out))
				Utility.throwError(MSGPREFIX + "unable to download file: " +
				                   serverPath);

			logger().writeln("OK", false);
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		} finally {
			if (out != null)
				out.close();

			cleanup();
		}
	}

	/**
	 * Copies a server folder tree depth-first, creating local subfolders as it goes. While it
	 * runs, the hold count is set to the default so the connection survives the many transfers;
	 * the caller's value is restored afterwards. The return value is the entry count of the top
	 * listing, including any "." and ".." entries, not the number of files copied.
	 */
	@Override
	public int downloadFolder(String serverDirPath, String localDirPath) throws
	Exception {
		logger().write(MSGPREFIX + "downloading folder: " + serverDirPath +
		               "...", false);
		int holdCount = holdCount();
		connect();
		setHoldCount(FtpServer.defaultHoldCount());
		FTPFile [] ftpFiles = iCache.addHostDir(serverDirPath);

		try {
			for (FTPFile file : ftpFiles) {
				if (!file.getName().equals(".") && !file.getName().equals("..")) {
					String serverPath = serverDirPath + '/' + file.getName();
					String localPath = localDirPath + File.separator +
					                   file.getName();
					// Server names use '/', so every slash in the combined path is turned into the
					// local separator.
					localPath = localPath.replace('/', File.separatorChar);

					if (file.isDirectory()) {
						new File(localPath).mkdir();
						downloadFolder(serverPath, localPath);
					} else
						downloadFile(serverPath, localPath);
				}
			}
		} finally {
			// Restored before the final cleanup, so that last call follows the caller's hold
			// count. With a count of 0 it disconnects.
			setHoldCount(holdCount);
		}

		cleanup();
		return ftpFiles.length;
	}

	@Override
	public void uploadFile(String serverPath, String localPath) throws
	Exception {
		logger().write(MSGPREFIX + "uploading file: " + serverPath + "...",
		               false);
		connect();
		FileInputStream in = null;

		try {
			in = new FileInputStream(localPath);

			if (!iClient.storeFile(serverPath, in))
				Utility.throwError(MSGPREFIX + "unable to upload file: " +
				                   serverPath);

			in.close();
			iCache.clear();
			logger().writeln("OK", false);
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		} finally {
			if (in != null)
				in.close();

			cleanup();
		}
	}

	/**
	 * Works like downloadFolder in the other direction. mkdir creates each server subfolder before
	 * its contents are sent. The return value counts the direct local entries only.
	 */
	@Override
	public int uploadFolder(String serverDirPath, String localDirPath) throws
	Exception {
		int holdCount = holdCount();
		connect();
		setHoldCount(FtpServer.defaultHoldCount());
		File localDir = new File(localDirPath);
		File [] localFiles = localDir.listFiles();

		try {
			for (File file : localFiles) {
				if (!file.getName().equals(".") && !file.getName().equals("..")) {
					String serverPath = serverDirPath + '/' + file.getName();

					if (file.isDirectory()) {
						mkdir(serverPath);
						uploadFolder(serverPath, file.getAbsolutePath());
					} else
						uploadFile(serverPath, file.getAbsolutePath());
				}
			}
		} finally {
			setHoldCount(holdCount);
		}

		cleanup();
		return localFiles.length;
	}

	/**
	 * Both the old and new folders' listings may change, so the whole cache is cleared.
	 */
	@Override
	public void renameFile(String pathFrom, String pathTo) throws Exception {
		connect();
		iClient.rename(pathFrom, pathTo);
		iCache.clear();
	}

	@Override
	public void deleteFile(String serverPath) throws Exception {
		logger().write(MSGPREFIX + "deleting file: " + serverPath + "...",
		               false);
		connect();

		try {
			if (!iClient.deleteFile(serverPath))
				Utility.throwError(MSGPREFIX + "unable to delete file: " +
				                   serverPath);

			iCache.clear();
			logger().writeln("OK", false);
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		}
	}

	/**
	 * Empties the folder recursively, deleting files with deleteFile and subfolders with this
	 * method, then removes the folder itself. Each inner deletion clears the whole cache, but the
	 * loop keeps using the array already in hand.
	 */
	@Override
	public void deleteFolder(String serverPath) throws Exception {
		logger().write(MSGPREFIX + "deleting folder: " + serverPath + "...",
		               false);
		connect();

		try {
			FTPFile [] serverFiles = iCache.addHostDir(serverPath);

			for (FTPFile file : serverFiles)
				if (!file.getName().equals(".") &&
				    !file.getName().equals("..")) {
					String path = serverPath + '/' +
					              file.getName();

					if (file.isDirectory())
						deleteFolder(path);
					else
						deleteFile(path);
				}

			logger().writeln("OK", false);
			iClient.removeDirectory(serverPath);
			iCache.clear();
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		}
	}

	/**
	 * Makes sure the parent folder's listing is cached, fetching it if needed, then looks the name
	 * up in it. For "a/b.txt" the listing of "a" is used. Returns null when no entry matches.
	 */
	@Override
	public FileInfo.Apache fileExists(String serverPath) throws Exception {
		String path = serverPath;
		int index = serverPath.lastIndexOf('/');

		if (index >= 0)
			path = serverPath.substring(0, index);

		iCache.addHostDir(path);
		FileInfo.Apache theFile = iCache.file(serverPath);
		return theFile;
	}

	/**
	 * Creates each level of the path in turn, so "a/b/c" sends MKD for "a", "a/b" and "a/b/c". The
	 * results are ignored, so levels that already exist cause no error.
	 */
	@Override
	public void mkdir(String path) throws Exception {
		StringTokenizer tken = new StringTokenizer(path, "/");
		connect();
		String curPath = "";

		while (tken.hasMoreTokens()) {
			curPath += tken.nextToken();
			getClient().makeDirectory(curPath);
			curPath += "/";
		}

		cleanup();
	}

	/**
	 * The size comes from the cached listing entry, not from a separate server query.
	 */
	@Override
	public long fileSize(String serverPath) throws Exception {
		long size = -1;
		FileInfo.Apache file = fileExists(serverPath);

		if (file != null)
			size = file.size();
		else
			Utility.throwError("file not found: " + serverPath);

		return size;
	}

	/**
	 * Lists serverPath, using the cache when possible, and skips each entry whose name matches any
	 * wildcard. A null excludes list keeps every entry. There is no connect call here; addHostDir
	 * connects only when the listing is not cached.
	 */
	@Override
	public LinkedList<FileInfo> files(Filesystem.ApacheFtp fs, String serverPath,
	                                  LinkedList<MWildcard> excludes) throws Exception {
		logger().write(MSGPREFIX + "listing " + serverPath +
		               "...", false);
		LinkedList<FileInfo> files = new LinkedList<FileInfo>();

		try {
			FTPFile [] serverFiles = iCache.addHostDir(serverPath);

			for (FTPFile file : serverFiles) {
				boolean matches = false;

				if (excludes != null) {
					Iterator<MWildcard> iter = excludes.iterator();

					while (!matches && iter.hasNext()) {
						MWildcard wc = iter.next();
						matches = wc.matches(file.getName());
					}
				}

				if (!matches) {
					FileInfo.Apache aFile =
					   new FileInfo.Apache(fs,
					                       file,
					                       serverPath);
					files.add(aFile);
				}
			}

			logger().writeln("OK", false);
		}
		catch (Exception xcp) {
			logger().writeln("", false);
			throw xcp;
		} finally {
			cleanup();
		}

		return files;
	}

	/**
	 * If connect has not run yet, a client with default settings is built here.
	 */
	public FTPClient getClient() throws Exception {
		if (iClient == null)
			iClient = new FTPSClient();

		return iClient;
	}

	public void clearCache() {
		iCache.clear();
	}

	/**
	 * Runs after each transfer. With a hold count of 0 every operation ends with a disconnect.
	 * Otherwise the transfer is counted, and when incTransferCount returns false the count is
	 * reset and the connection is dropped and remade.
	 */
	private void cleanup() throws Exception {
		if (holdCount() == 0)
			disconnect();
		else {
			boolean ok = incTransferCount(1);

			if (!ok) {
				logger().writeln(MSGPREFIX + "hold count exceeded, reset", false);
				resetTransferCount();
				disconnect();
				connect();
			}
		}
	}

	/**
	 * Errors from logout or disconnect are swallowed, so callers can use this on failure paths
	 * without their own try block.
	 */
	@Override
	public void disconnect() {
		try {
			// the socket may be open without a login
			if (iClient != null && (isConnected() || iClient.isConnected())) {
				logger().write(MSGPREFIX + "disconnecting...", false);
				// Cleared before logout so the connected flag is false even if logout throws.
				setConnected(false);

				try {
					iClient.logout();
				} finally {
					// Runs even when logout throws, so the socket still gets closed.
					iClient.disconnect();
				}

				logger().writeln("OK", false);
			}
		}
		catch (Exception xcp) {}
	}
}
