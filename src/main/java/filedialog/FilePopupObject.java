/*
 * Represents one directory, file or drive in the file panel, holding its full path as name and id
 * and a short label for display. It picks a directory, drive or file icon, or for a file a
 * thumbnail of its image when thumbnails are on. A double-click on a directory or drive makes the
 * owning panel show that path. Items order by path, ignoring case.
 */
package filedialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import evnovia.ThumbnailImage;

import popup.PopupObject;
import popup.PopupPanel;

public class FilePopupObject implements PopupObject
{
	private FilePanel iPanel = null;
  private String iName = null;
  private String iLabel = null;
  private int iType = DIR;
  private boolean iUseThumbnail = false;
  public static final int DIR = 0;
  public static final int FILE = 1;
  public static final int DRIVE = 2;
	
  FilePopupObject(FilePanel panel, int type)
  {
    iType = type;
		iPanel = panel;
  }
  
  public String getName()
  {
    return iName;
  }
  
  public int getType()
  {
    return iType;
  }
  
  public void handleEvent(PopupPanel panel, boolean doubleClicked, String menuCmd)
  {
    if(doubleClicked)
    {
      if(iType == DIR)
      {
        iPanel.showDir(iName);
      }
			else if(iType == DRIVE)
      {
        iPanel.showDir(iName);
      }
    }
  }
  
  public Icon thumb()
  {
    Icon ic = null;
    if(iType == DIR)
      ic = FileChooser.dirIcon();
		else if(iType == DRIVE)
      ic = FileChooser.driveIcon();
    else
    {
      ic = FileChooser.fileIcon();
      // If the image fails to load or the thumbnail setup throws, the plain file icon stays in
      // place.
      if(iUseThumbnail && iType == FILE)
      {
        ThumbnailImage thumb = new ThumbnailImage();
        BufferedImage image = FileChooser.loadImage(iName);
        if(image != null)
        {
          try
          {
            thumb.setup(image, iPanel.getFileChooser().thumbSize());
            ic = thumb.getIcon();
          }
          catch(Exception e){}
        }
      }
    }
    return ic;
  }
  
  public String label()
  {
    return iLabel;
  }
  
  public String id()
  {
    return iName;
  }
  
  public JPopupMenu menu()
  {
    return null;
  }
  
  void setName(String name)
  {
    iName = name;
		// A drive's label is the bare name and its path gets a trailing separator; other items are
		// labelled by the part after the last separator, so /home/a/b.png gives b.png.
		if(iType == DRIVE)
		{
			iLabel = iName;
			iName += File.separator;
		}
    else
		{
      int lastDelim = name.lastIndexOf(File.separator);
      iLabel = name.substring(lastDelim+1);
    }
  }
  
  void setUseThumbnail(boolean use)
  {
    iUseThumbnail = use;
  }
  
  public int compareTo(PopupObject obj)
  {
    int result = 0;
    if(obj != this)
    {
      // Null or an object of another class returns -1, placing this item first.
      result = -1;
      if(obj != null)
      {
        if(obj.getClass() == FilePopupObject.class)
        {
          FilePopupObject theObj = (FilePopupObject)obj;
          result = iName.compareToIgnoreCase(theObj.iName);
        }
      }
    }
    return result;
  }
  
  public boolean equalTo(Object obj)
  {
    if(compareTo((FilePopupObject)obj) == 0)
      return true;
    return false;
  }
  
  @Override public String toString()
  {
    return iName;
  }
}
