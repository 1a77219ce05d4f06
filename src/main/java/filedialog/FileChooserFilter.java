/*
 * Decides which entries a file chooser lists. Names starting with a dot are hidden, and
 * directories pass according to the dirsOnly and acceptDirs flags. Other files pass when their
 * name ends with one of the extensions, compared without case, and a null extension list lets
 * every file through.
 */
package filedialog;

import java.io.File;

public class FileChooserFilter
{
	private String[] iExts = null;
	boolean iDirsOnly = false;
	boolean iAcceptDirs = true;
	private String iDesc = "";
  
	public FileChooserFilter(String[] exts, boolean dirsOnly, boolean acceptDirs, String desc)
  {
		// Lowercases the caller's array in place, so matchesExts can compare it against a
		// lowercased name.
		if(exts != null)
			for(int i=0; i < exts.length; i++)
				exts[i] = exts[i].toLowerCase();
		iExts = exts;
    iDesc = desc;
		iDirsOnly = dirsOnly;
		iAcceptDirs = acceptDirs;
  }
	
	public String[] getExts()
	{
		return iExts;
	}
  
  public String getDesc()
  {
    return iDesc;
  }
	
	public boolean isDirsOnly()
	{
		return iDirsOnly;
	}
	public boolean isAcceptDirs()
	{
		return iAcceptDirs;
	}
  
  public boolean accept(File file)
  {
    String fileName = file.getName();
    boolean accept = !fileName.startsWith(".");
		if(accept)
		{
			if(iDirsOnly)
				accept = file.isDirectory();
			else if(file.isDirectory())
				accept = iAcceptDirs;
			else
				accept = matchesExts(file);
		}
    return accept;
  }
	
	public boolean ignore(File file)
  {
		return false;
	}
  
  public boolean matchesExts(File file)
  {
		boolean matches = false;
		if(iExts == null)
			matches = true;
		else
		{
			String name = file.getName().toLowerCase();
			int i = 0;
			while(!matches && i < iExts.length)
			{
				matches = name.endsWith(iExts[i]);
				i++;
			}
		}
		return matches;
	}
}
