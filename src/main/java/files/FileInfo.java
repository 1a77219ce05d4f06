/*
 * Describes a file or folder, either on the local disk or from an FTP listing, behind one abstract
 * interface so callers can handle both alike. Instances are ordered, compared for equality and
 * hashed by path(), which lets them sit in TreeSets. A folder keeps its direct children in such a
 * set, filled through addChild. allChildren flattens that tree to its non-folder files.
 */
package files;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TreeSet;

import mlib.MString;

import org.apache.commons.net.ftp.FTPFile;

import utilt.Utility;

public abstract class FileInfo implements Comparable<FileInfo> {
	private Filesystem iFileSys = null;
	/**
	 * Ordered by path through compareTo, so a child whose path is already present is not added a
	 * second time.
	 */
	private TreeSet<FileInfo> iDirectChildren = new TreeSet<FileInfo>();
	public static final char DIRCHAR = '/';
	public static final String DIRSTR = "/";
	public static final String NOTFOLDER = "Not a folder: ";
	public static final String FOLDERNOTFOUND = "Folder not found: ";
	public static final String FOLDERREQD = "Can add child only to folder";

	public static class Local extends FileInfo {
		private File iFile = null;

		/**
		 * The filesystem is rooted at the folder that contains the file.
		 */
		public Local(File file) throws Exception {
			super(new Filesystem.Local(file.getParent(), true));
			iFile = file;
		}

		/**
		 * relPath is joined to the root path by plain concatenation, with no separator added.
		 */
		public Local(Filesystem fs, String relPath) {
			super(fs);
			String path = fs.rootDir().path() + relPath;
			iFile = new File(path);
		}

		public Local(Filesystem fs, File file) {
			super(fs);
			iFile = file;
		}

		@Override
		public String name() {
			return iFile.getName();
		}

		/**
		 * Backslashes become '/', and a folder gets a trailing '/'. For example, c:\a\dir gives
		 * "c:/a/dir/", so paths compare alike with FTP ones.
		 */
		@Override
		public String path() {
			MString work = new MString(iFile.getPath());
			work.replace('\\', '/');

			if (isDir() && !work.endsWith('/'))
				work.concat('/');

			return work.toString();
		}

		public String pathNoTerm() {
			MString work = new MString(iFile.getPath());
			work.trimTail('\\');
			work.trimTail('/');
			return work.toString();
		}

		@Override
		public long size() {
			return iFile.length();
		}

		@Override
		public boolean isDir() {
			return iFile.isDirectory();
		}

		@Override
		public long timestamp() {
			return iFile.lastModified();
		}

		@Override
		public void setTimestamp(long time) {
			iFile.setLastModified(time);
		}

		@Override
		public boolean exists() {
			return iFile.exists();
		}

		@Override
		public void delete() {
			iFile.delete();
		}
	}

	public static class Apache extends FileInfo {
		private FTPFile iFile = null;
		private String iName = null;
		private String iPath = null;

		/**
		 * The path is the listed folder plus the entry name, with exactly one '/' between them:
		 * "pub" and "a.txt" give "pub/a.txt".
		 */
		public Apache(Filesystem fs, FTPFile file, String dirPath) {
			super(fs);
			iFile = file;
			iName = iFile.getName();

			if (!dirPath.endsWith("/"))
				dirPath += "/";

			iPath = dirPath + iFile.getName();
		}

		/**
		 * Builds an entry with no FTP data, which isDir treats as a folder. The path is stored
		 * with a trailing '/', and the name is its last segment: "pub/docs" gives path "pub/docs/"
		 * and name "docs".
		 */
		public Apache(Filesystem fs, String path) {
			super(fs);
			iPath = path;

			if (!iPath.endsWith("/"))
				iPath += '/';

			String name = iPath.substring(0, iPath.length() - 1);
			int index = name.lastIndexOf('/');

			if (index >= 0)
				name = name.substring(index + 1);

			iName = name;
		}

		@Override
		public String name() {
			return iName;
		}

		@Override
		public String path() {
			return iPath;
		}

		// without an FTP file entry there is no size, timestamp or existence
		@Override
		public long size() {
			return iFile == null ? 0 : iFile.getSize();
		}

		// without an FTP file entry the path is taken to be a folder
		@Override
		public boolean isDir() {
			boolean isDir = iFile == null;

			if (!isDir)
				isDir = iFile.isDirectory();

			return isDir;
		}

		@Override
		public long timestamp() {
			Calendar date = iFile == null ? null : iFile.getTimestamp();
			return date == null ? 0 : date.getTime().getTime();
		}

		/**
		 * Changes only the in-memory FTP entry, nothing on the server. Folders, including entries
		 * without FTP data, are left unchanged.
		 */
		@Override
		public void setTimestamp(long time) {
			if (!isDir()) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date(time));
				iFile.setTimestamp(cal);
			}
		}

		/**
		 * True only for a listed entry that carries a timestamp.
		 */
		@Override
		public boolean exists() {
			boolean exists = iFile != null && iFile.getTimestamp() != null;
			return exists;
		}

		@Override
		public void delete() throws Exception {
			Utility.throwError("Not implemented");
		}
	}

	public abstract String name();

	public abstract String path();

	public abstract long size();

	public abstract boolean isDir();

	public abstract long timestamp();

	public abstract void setTimestamp(long time);

	public abstract boolean exists();

	public abstract void delete() throws Exception;

	public Filesystem fileSys() {
		return iFileSys;
	}

	/**
	 * Removes the root folder's path, with its edge slashes trimmed, from this path, then trims
	 * slashes from the result to give a path relative to the root.
	 */
	public String fileSysPath() {
		MString path = new MString(path());
		MString work = new MString(iFileSys.rootDir().path());
		work.trim('/');
		path.remove(work, 1, 0);
		path.trim('/');
		return path.toString();
	}

	/**
	 * Orders by path string. The same instance gives 0, and a null argument gives -1.
	 */
	@Override
	public int compareTo(FileInfo fileInfo) {
		int result = 0;

		if (fileInfo != this) {
			result = -1;

			if (fileInfo != null)
				result = path().compareTo(fileInfo.path());
		}

		return result;
	}

	/**
	 * Matches compareTo and hashCode, so two infos with the same path are equal even when one is
	 * Local and the other Apache.
	 */
	@Override
	public boolean equals(Object info) {
		boolean equal = info instanceof FileInfo && compareTo((FileInfo) info) == 0;
		return equal;
	}

	@Override
	public int hashCode() {
		return path().hashCode();
	}

	protected FileInfo(Filesystem fs) {
		iFileSys = fs;
	}

	/**
	 * Only folders take children.
	 */
	public void addChild(FileInfo child) throws Exception {
		if (!isDir())
			Utility.throwError(FOLDERREQD);
		else
			iDirectChildren.add(child);
	}

	public TreeSet<FileInfo> directChildren() {
		return iDirectChildren;
	}

	public TreeSet<FileInfo> allChildren() {
		TreeSet<FileInfo> all = new TreeSet<FileInfo>();
		accumChildren(all);
		return all;
	}

	/**
	 * Keeps the dot and takes only the last suffix: "a.tar.gz" gives ".gz", and a name with no dot
	 * gives "".
	 */
	public String extension() {
		String ext = "";
		int index = name().lastIndexOf('.');

		if (index >= 0)
			ext = name().substring(index);

		return ext;
	}

	@Override
	public String toString() {
		// An entry without a timestamp prints as the epoch, since its timestamp() is 0.
		Date date = new Date(timestamp());
		String str = Utility.objPrefix(this) + path() + "," + isDir() + "," +
		             date + "," + size();
		return str;
	}

	// collects the non-folder descendants, descending into subfolders
	private void accumChildren(TreeSet<FileInfo> infos) {
		Iterator<FileInfo> iter = iDirectChildren.iterator();

		while (iter.hasNext()) {
			FileInfo info = iter.next();

			// Folders themselves are left out, so a folder with no children adds nothing to the
			// result.
			if (info.isDir())
				info.accumChildren(infos);
			else
				infos.add(info);
		}
	}
}
