/*
 * Shows one directory, or the list of drives, as selectable popup items inside a file chooser, and
 * keeps the chooser's buttons and message in step. showDir lists the accepted entries and reports
 * their count. It then either adds all the items at once or, when thumbnails are shown, hands them
 * to a background thread, since each thumbnail means loading an image. Selecting an item reports
 * it and may enable the accept button, and double-clicking a directory or drive item calls back
 * into showDir. iContinue and the static dispThread let a new showDir or stopShow end a running
 * fill.
 */
package filedialog;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPopupMenu;

import popup.PopupItem;
import popup.PopupPanel;

import swing.StatusBox;
import swing.SwingProgram;

import utilt.Utility;

class FilePanel extends PopupPanel
{
  private FileChooser iChooser = null;
  private LinkedList<FilePopupObject> iItems = null;
  private int iPercent = 0;
  private FileChooserFilter iFilter = null;
  private boolean iContinue = false;
	/**
	 * Static, so one fill thread counts as current across all panels, and an older thread that
	 * sees itself replaced stops.
	 */
	private static ThumbsDisplay dispThread = null;
	private static Collection<String> DriveNames = null;
  
  /**
   * Runs showItems on the event thread as the Runnable given to invokeAndWait; here it is passed
   * to invokeAndWait rather than started.
   */
  private class ShowThumb extends Thread
  {
    @Override public void run()
    {
      showItems();
    }
  }
  
  /**
   * Adds the items one at a time off the event thread and repaints on the event thread after each,
   * so a large directory fills in gradually. It stops once iContinue is cleared by showDir or
   * stopShow, or once showDir has started another.
   */
  private class ThumbsDisplay extends Thread
  {
    @Override public void run()
    {
      try
      {
				int numFiles = iItems.size();
				int fileNum = 0;
        Iterator<FilePopupObject> iter = iItems.iterator();
        while(iter.hasNext() && iContinue && dispThread == this && !Thread.interrupted())
        {
					fileNum++;
          FilePopupObject obj = iter.next();
          // Files are always selectable and directories only when the filter accepts them; the
          // last argument is true for every type but DIR.
          add(obj, obj.getType() == FilePopupObject.FILE ||
            (obj.getType() == FilePopupObject.DIR && iFilter.isAcceptDirs()),
            obj.getType() != FilePopupObject.DIR);
          if(iContinue)
          {
            // Rounds to the nearest percent: item 1 of 3 gives 100.0*1/3 + 0.5 = 33.8, stored as
            // 33.
            iPercent = (int)(100.0*fileNum/numFiles + 0.5);
            ShowThumb update = new ShowThumb();
            EventQueue.invokeAndWait(update);
          }
        }
        // Reached with iPercent below 100 when the loop ended early or the list was empty, so a
        // final repaint still runs.
        if(iPercent < 100)
        {
          iPercent = 100;
          ShowThumb update = new ShowThumb();
          EventQueue.invokeAndWait(update);
        }
      }
      catch(InterruptedException | InvocationTargetException ex){}
      // Runs even after an interruption, so the buttons disabled in showDir come back on; a
      // thread that showDir has replaced leaves them to the new one.
      if(dispThread == this)
        iChooser.enableButtons(true);
    }
  }
  
  private class SelectionListener implements PopupPanel.Listener
  {
    public void selected(PopupPanel.Event event)
    {
      PopupItem item = event.getSelection();
      FilePopupObject popup = (FilePopupObject)item.getPopupObject();
      if(iChooser.hasStatusBox())
        StatusBox.obj().showMsg("Selected: " + popup.getName(), false);
      // Puts the entry count of the selected directory or drive into the chooser's message.
      if(popup.getType() == FilePopupObject.DIR || popup.getType() == FilePopupObject.DRIVE)
        showCount(popup.getName());
      if(item.isSelectable())
      {
        if(popup.getType() == FilePopupObject.FILE)
          iChooser.enableAcceptButton(true);
        else if(popup.getType() == FilePopupObject.DIR && iChooser.canSelectDir())
          iChooser.enableAcceptButton(true);
      }
    }
  }
  
  public FilePanel(FileChooser chooser, FileChooserFilter filter)
  {
    super();
    iChooser = chooser;
    iFilter = filter;
    Toolkit tKit = Toolkit.getDefaultToolkit();
    Dimension screen = tKit.getScreenSize();
    // Both gaps are one percent of the screen width, so a 1920-pixel-wide screen gives 19-pixel
    // gaps.
    setHgap((int)(screen.width/100.));
    setVgap((int)(screen.width/100.));
    addListener(new SelectionListener());
    setBorder(SwingProgram.STDBORDER);
  }
  
  public FileChooser getFileChooser()
  {
    return iChooser;
  }
  
  public void handleMenu(String menuCmd)
  {
  }
  
  public JPopupMenu panelMenu()
  {
    return null;
  }
  
  void showDir(String dirPath)
  {
    // Clears the flag first, so a running fill thread stops before the items are replaced.
    iContinue = false;
    iChooser.enableAcceptButton(false);
		iChooser.enableSelectAllButton(false);
    iChooser.enableUpButton(!iChooser.atTop(dirPath));
    iChooser.setCurDir(dirPath);
		if(dirPath.equals(FileChooser.DOSDRIVES))
		{
			showDrives();
			iChooser.enableThumbButton(false);
		}
		else
		{
			clearSelectedItems();
			iItems = popupItems(dirPath);
			int count = showCount(dirPath);
			removeAll();
			// With thumbnails the items go through ThumbsDisplay, with the chooser's buttons
			// disabled until it ends; otherwise they are added at once on this thread.
			if(iChooser.isShowThumbs() && count > 0)
			{
				iContinue = true;
				iChooser.enableButtons(false);
				dispThread = new ThumbsDisplay();
				dispThread.start();
			}
			else
				showPopupItems();
			boolean enableThumb = count > 0;
			iChooser.enableThumbButton(enableThumb);
			if(count > 0)
				iChooser.enableSelectAllButton(true);
		}
  }
  
	private LinkedList<File> selectableFiles(String dirPath)
  {
    // A trailing separator is added before the File is built; a path that is not a directory
    // yields a one-element list holding that path.
    if(!dirPath.endsWith(File.separator))
      dirPath += File.separator;
    LinkedList<File> files = new LinkedList<>();
    File dir = new File(dirPath);
    if(!dir.isDirectory())
      files.add(dir);
    else
    {
      File[] list = dir.listFiles();
      if(list != null)				// Could be null with "Access denied"
      {
        for(int i=0; i < list.length; i++)
        {
          if(iFilter.accept(list[i]))
            files.add(list[i]);
        }
      }
    }
    return files;
  }
  
  private LinkedList<FilePopupObject> popupItems(String dirPath)
  {
    LinkedList<File> files = selectableFiles(dirPath);
    LinkedList<FilePopupObject> items = new LinkedList<>();
    Iterator<File> iter = files.iterator();
    while(iter.hasNext())
    {
      boolean add = true;
      File file = iter.next();
      int type = FilePopupObject.DIR;
			// Only non-directories are offered to ignore; directories are always kept.
			if(!file.isDirectory())
			{
				type = FilePopupObject.FILE;
				add = !iFilter.ignore(file);	// Ignore some files
			}
			if(add)
			{
				FilePopupObject obj = new FilePopupObject(this, type);
				obj.setName(file.getAbsolutePath());
				obj.setUseThumbnail(iChooser.isShowThumbs());
				items.add(obj);
			}
		}
    return items;
  }
  
  private int showCount(String dirPath)
  {
    int count = countMatches(dirPath);
    // A null description clears the message; DIRFILTERDESC shows the path with no count.
    if(iFilter.getDesc() == null)
      iChooser.emptyMsg();
    else
    {
			if(iFilter.getDesc().equals(FileChooser.DIRFILTERDESC))
				iChooser.putMsg(dirPath, null);
			else
				iChooser.putMsg(dirPath, String.valueOf(count)+" "+iFilter.getDesc());
    }
    return count;
  }
  
  private int countMatches(String dirPath)
  {
    int count = 0;
    File dir = new File(dirPath);
    File[] list = dir.listFiles();
    if(list != null)				// Could be null with "Access denied"
    {
      for(int i=0; i < list.length; i++)
      {
        boolean include = iFilter.accept(list[i]);
        // Besides passing accept, an entry must match the extension list, so with extensions set a
        // directory is counted only if its name ends with one of them.
        include = include && iFilter.matchesExts(list[i]);
        include = include && !iFilter.ignore(list[i]);
        if(include)
          count++;
      }
    }
    return count;
  }
  
  void stopShow()
  {
    // Only clears the flag; the fill thread notices it at its next item and still re-enables the
    // buttons.
    iContinue = false;
  }
  
  void showDrives()
  {
    clearSelectedItems();
    removeAll();
		// Stored in the static DriveNames, so the last drive list is shared by every panel.
		DriveNames = Utility.dosDrives();
		Iterator<String> iter = DriveNames.iterator();
		while(iter.hasNext())
		{
			String drive = iter.next();
			FilePopupObject obj = new FilePopupObject(this, FilePopupObject.DRIVE);
			obj.setName(drive);
			// Drive items are added unselectable; they are opened by a double-click through
			// showDir.
			add(obj, false, false);
		}
    iChooser.putMsg(FileChooser.DOSDRIVES, "");
		showItems();
  }
	
	private void showPopupItems()
	{
		Iterator<FilePopupObject> iter = iItems.iterator();
		while(iter.hasNext())
		{
			FilePopupObject popup = iter.next();
			boolean selectable = false;
			if(popup.getType() == FilePopupObject.FILE)
				selectable = true;
			else if(popup.getType() == FilePopupObject.DIR && iFilter.isAcceptDirs())
				selectable = true;
			add(popup, selectable, popup.getType() != FilePopupObject.DIR);
		}
		showItems();
	}
  
  @Override public synchronized void selectAll()
  {
		clearSelectedItems();
    // Selects each listed item whose name matches the extensions, then enables the accept button
    // even if none matched.
    Iterator<FilePopupObject> iter = iItems.iterator();
    while(iter.hasNext())
    {
      FilePopupObject obj = iter.next();
      File file = new File(obj.getName());
      if(iFilter.matchesExts(file))
				addSelection(obj);
    }
    iChooser.enableAcceptButton(true);
  }
}
