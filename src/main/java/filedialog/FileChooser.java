package filedialog;

import dialog.CenteredDialog;
import dialog.DialogEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import evnovia.Preferences;

import popup.PopupObject;

import swing.ColorPanel;
import swing.ControlButton;
import swing.PanelLabel;
import swing.StatusBox;

import utilt.GifIconMgr;
import utilt.ImageIOUtil;
import utilt.Utility;

/***********************************************************************
  This dialog box displays a file browser and lets the user select files
  or directories. It can optionally show thumbnails, offer a button for
  creating a new folder and a Select all button.
 ***********************************************************************/
public class FileChooser extends CenteredDialog {


  /*********************************************************************
    This directory name means show the roots for the drives on the
    local computer.
   *********************************************************************/
  public static final String DOSDRIVES = "System drives";


  /*********************************************************************
    Allows the FileChooser to send messages to a listener about the
    status of the file chooser
   *********************************************************************/
  public static class Event extends EventObject {
    private LinkedList<FilePopupObject> iSelections =   // selected entries
      null;
    private String iCurDir = null;
    private String iMsg = null;  // status message of the file chooser

    public Event(Object source, String curDir,
                 LinkedList<FilePopupObject> selections) {
      super(source);
      iSelections = selections;
      iCurDir = curDir;
    }

    public LinkedList<FilePopupObject> selections() {
      return iSelections;
    }

    public String curDir() {
      return iCurDir;
    }

    public String msg() {
      return iMsg;
    }

    public void setMsg(String msg) {
      iMsg = msg;
    }
  }  // end class Event


  public static interface Listener extends EventListener {

    /*********************************************************************
      Called from FileChooser when the selection is accepted or the
      dialog is dismissed (with an empty list).
     *********************************************************************/
    void selected(Event event);

    /*********************************************************************
      Called with a status message rather than selected entries.
     *********************************************************************/
    void message(Event event);

  }  // end interface Listener


  /*********************************************************************
    Returns the icon for a directory
   *********************************************************************/
  public static ImageIcon dirIcon() {
    return DirIcon;
  }


  public static ImageIcon driveIcon() {
    return DriveIcon;
  }


  public static ImageIcon fileIcon() {
    return FileIcon;
  }


  /*********************************************************************
    Loads the image represented by path and returns it. If an error
    occurs, it returns null.
   *********************************************************************/
  public static BufferedImage loadImage(String path) {
    BufferedImage image = null;

    try {
      image = ImageIOUtil.load(path);
    } catch (Exception xcp) {
      image = null;
    }

    return image;
  }


  /*********************************************************************
    Handles the go to parent button.
   *********************************************************************/
  private class UpHandler implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      emptyMsg();

      if (Utility.isUnixFilesystem()) {
        upUnix();
      } else {  // not Unix
        upDOS();
      }
    }


    void upDOS() {
      String name = null;
      int pos = -1;

      // On Windows, "C:\dir" gives the parent "C:", which has a separator appended to give "C:\".
      // A path ending in a separator, such as "C:\", lists the drives instead. A path with no
      // separator does nothing.
      pos = iCurDir.lastIndexOf(File.separatorChar);
      if (pos >= 0) {
        name = iCurDir.substring(pos + 1);

        if (name.length() > 0) {  // go to parent
          String parent = null;

          parent = iCurDir.substring(0, pos);
  
          // in case pos is in names like C: (a drive)
  
          if (parent.endsWith(":")) {
            parent += File.separatorChar;
          }
  
          iFilePanel.showDir(parent);
        } else {  // go to all drives
          iFilePanel.showDir(DOSDRIVES);
        }
      }
    }


    void upUnix() {
      int pos = -1;

      pos = iCurDir.lastIndexOf(File.separatorChar);
      // On Unix, "/a/b" gives "/a", and "/a" gives "/". For "/" itself, pos is 0 and the result
      // stays "/". Unlike upDOS, this updates iCurDir directly.
      if (pos > 0) {  // go to parent
        iCurDir = iCurDir.substring(0, pos);
      } else if(pos == 0) {  // go to the root
        if (Utility.isUnixFilesystem()) {
          iCurDir = "/";
        } else {
          iCurDir = DOSDRIVES;
        }
      }
      iFilePanel.showDir(iCurDir);
    }
  }  // end UpHandler


  /*********************************************************************
    Handles the turn display thumbnails on/off button
   *********************************************************************/
  private class ThumbHandler implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      iShowThumbs = !iShowThumbs;

      if (iShowThumbs) {
        iThumbButton.setIcon(ThumbOnButtonIcon);
      } else {
        iThumbButton.setIcon(ThumbOffButtonIcon);
      }

      iFilePanel.showDir(iCurDir);
    }
  }


  /*********************************************************************
    If the new folder button has been clicked, display an area in which
    to enter a directory name.
   *********************************************************************/
  private class NewFolderClickHandler implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // The new folder panel takes the message label's place until removeNewFolder swaps them
      // back. The button is disabled so the panel cannot be added twice.
      iButtonPanel.remove(iMsgLabel);
      iButtonPanel.add(iNewFolderPanel);
      iButtonPanel.validate();
      iButtonPanel.repaint();
      iNewFolderPanel.setEnabled(true);
      iNewFolderPanel.putFocus();
      iNewFolderButton.setEnabled(false);
    }
  }


  /*********************************************************************
    The panel at the top of the frame that holds the up, thumbnails
    and new folder buttons plus the message area (which is on the
    right)
   *********************************************************************/
  private class ButtonPanel extends ColorPanel {

    ButtonPanel(boolean thumbButton, boolean createDirButton) {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      setBackground(iPref.headerBackColor());
      // emptyMsg needs iPref and iMsgLabel, so iPref must be set before this panel is built.
      emptyMsg();

      // add up button

      iUpButton = new ControlButton(
                            "Go to parent", UpButtonIcon, 'p');
      iUpButton.addActionListener(new UpHandler());
      add(iUpButton);

      // add thumbnails button

      if (thumbButton) {
        iThumbButton = new ControlButton("Show thumbnails",
                                     ThumbOffButtonIcon, 't');
        iThumbButton.addActionListener(new ThumbHandler());
        add(iThumbButton);
      }

      // add new folder button and folder name panel

      if (createDirButton) {
        iNewFolderButton = new ControlButton("Create folder",
                                        NewFolderIcon, 'f');
        iNewFolderButton.addActionListener(new NewFolderClickHandler());
        add(iNewFolderButton);
        iNewFolderPanel = new NewFolderPanel(FileChooser.this);
      }

      // add the message label

      add(iMsgLabel);
    }


    /**
     * Without this, the panel could not take the focus requested in windowOpened.
     */
    public boolean isFocusable() {
      return true;
    }

  }  // end ButtonPanel


  private class WindowHandler extends WindowAdapter {

    public void windowClosed(WindowEvent event) {
      iFilePanel.stopShow();
      // The size is remembered so that setVisible can reopen the dialog at the same size.
      iCurSize = getSize();
    }


    public void windowClosing(WindowEvent event) {
      // Closing the window reports an empty selection, the same as Cancel.
      fireSelection(new LinkedList<FilePopupObject>());  // dismiss dialog
    }


    /****
      This puts the focus on the button panel so that it can
      always be traversed.
     ****/
    public void windowOpened(WindowEvent event) {
      iButtonPanel.requestFocus();
    }

  }  // end WindowHandler


  /*********************************************************************
    Constructs a file chooser with file filter fileFilter, thumbButton
    true if you want a thumbnails button, createDirButton true if you
    want a new folder button, enableSelectAll true if you want to show
    the Select all button in the file chooser buttons, and with title
    title for the file chooser. If addStatusBox is true, a status box
    is placed at the bottom of the window.
   *********************************************************************/
  public FileChooser(Preferences pref, FileChooserFilter fileFilter,
      boolean thumbButton, boolean createDirButton,
      boolean enableSelectAll,
      Frame parent, String title, boolean modal,
      boolean addStatusBox) {
    super(parent, title, modal);

    initialize(pref, fileFilter, thumbButton, createDirButton,
               enableSelectAll, addStatusBox);
  }


  /*********************************************************************
    Constructs a file chooser. The parameters are described in the
    first constructor.
   *********************************************************************/
  public FileChooser(Preferences pref, FileChooserFilter fileFilter,
      boolean thumbButton, boolean createDirButton,
      boolean enableSelectAll,
      Frame parent, boolean modal) {
    super(parent, modal);

    // The two-argument parent constructor may not apply modality, so it is set explicitly here.
    setModal(modal);

    initialize(pref, fileFilter, thumbButton, createDirButton,
               enableSelectAll, false);
  }


  public String curDir() {
    return iCurDir;
  }


  public void setCurDir(String initdir) {
    iCurDir = initdir;
  }


  public int thumbSize() {
    return iThumbSize;
  }


  public void setThumbSize(int size) {
    iThumbSize = size;
  }


  public void setDisposeOnAccept(boolean dispose) {
    iDisposeOnAccept = dispose;
  }


  /*********************************************************************
    Converts the file panel's selections to FilePopupObjects, disposes
    the dialog if wanted, and fires the selections.
   *********************************************************************/
  public void accept(DialogEvent event) {
    LinkedList<FilePopupObject> selections =
      new LinkedList<FilePopupObject>();

    for (PopupObject obj : iFilePanel.selections()) {
      selections.add((FilePopupObject)obj);
    }

    // The dialog is disposed before listeners are told, so the selection is fired after the window
    // is gone.
    if (iDisposeOnAccept) {
      dispose();
    }

    fireSelection(selections);
  }


  public synchronized void addListener(Listener lis) {
    // Null and duplicate listeners are ignored, so each listener is notified only once.
    boolean exists = (lis == null);

    Iterator<Listener> iter = iLis.iterator();

    while (!exists && iter.hasNext()) {
      exists = (iter.next() == lis);
    }
    if (!exists) {
      iLis.add(lis);
    }
  }


  public synchronized void removeListener(Listener lis) {
    iLis.remove(lis);
  }


  /*********************************************************************
    Dismiss the dialog from Cancel button click. It also fires the
    selections, which is an empty list.
   *********************************************************************/
  public void cancel(DialogEvent event) {
    dispose();
    fireSelection(new LinkedList<FilePopupObject>());  // dismiss dialog
  }


  public void enableButtons(boolean val) {
    super.enableButtons(val);
    enableUpButton(val);
    enableThumbButton(val);
  }


  public void enableUpButton(boolean val) {
    if (iUpButton != null) {
      iUpButton.setEnabled(val);
    }
  }


  public void enableFolderButton(boolean val) {
    if (iNewFolderButton != null) {
      iNewFolderButton.setEnabled(val);
    }
  }


  public void enableThumbButton(boolean val) {
    if (iThumbButton != null) {
      iThumbButton.setEnabled(val);
    }
  }


  public void enableSelectAllButton(boolean val) {
    if (iShowSelectAll) {
      // Select all is always custom button 0 because it is the first one added in initialize.
      enableCustomButton(0, val);
    }
  }


  public boolean atTop(String path) {
    boolean rc = false;
  
    if (path.equals(DOSDRIVES) || path.equals(File.separator)) {
      rc = true;
    }

    return rc;
  }


  public boolean createFolder(String name) {
    File file = null;
    boolean rc = false;

    if (name.length() > 0) {
      // This returns false for an empty name, an existing path or a failed mkdir.
      file = new File(iCurDir + File.separatorChar + name);

      if (!file.exists() && file.mkdir()) {
        iFilePanel.showDir(iCurDir);
        rc = true;
      }
    }

    return rc;
  }


  public void sendMsg(String msg) {
    Event event = new Event(this, curDir(), null);

    event.setMsg(msg);

    Iterator<Listener> iter = iLis.iterator();

    while (iter.hasNext()) {
      Listener lis = iter.next();
      lis.message(event);
    }
  }


  public boolean isShowThumbs() {
    return iShowThumbs;
  }


  public boolean hasStatusBox() {
    return iHasStatusBox;
  }


  void putMsg(String path, String filter) {
    String msg = null;
  
    // The drives pseudo-directory is shown without the filter text. Otherwise the text becomes,
    // for example, " /home has *.jpg".
    if (path.equals(DOSDRIVES)) {
      msg = path;
    } else {
      msg = path;

      if (filter != null) {
        msg += " has " + filter;
      }
    }
    iMsgLabel.setText(" " + msg);
  }


  public void emptyMsg() {
    iMsgLabel.setBackground(iPref.headerBackColor());
    iMsgLabel.setForeground(SystemColor.controlText);
    iMsgLabel.setText("");
  }


  public void setFont(Font newFont) {
    super.setFont(newFont);
    iMsgLabel.setFont(newFont);
    iFilePanel.setMenuFont(newFont);
    iFilePanel.setLabelFont(newFont);
  }


  public void removeNewFolder() {
    iButtonPanel.remove(iNewFolderPanel);
    iButtonPanel.add(iMsgLabel);
    validate();
    repaint();
  }


  /*********************************************************************
    Special Select all button
   *********************************************************************/
  public void custom(int n, DialogEvent event) {
    // Select all is the only custom button added here, so n is ignored.
    iFilePanel.selectAll();
  }


  public void setVisible(boolean val) {
    if (val) {
      iFilePanel.showDir(iCurDir);

      // restore the size the file chooser had when it was closed

      if (iCurSize != null) {
        Toolkit tKit = Toolkit.getDefaultToolkit();
        Dimension screen = tKit.getScreenSize();
        // The size is kept as a fraction of the screen. For example, 800x600 on a 1600x1200 screen
        // gives 0.5 and 0.5.
        double horzFrac = (double)iCurSize.width/screen.width;
        double vertFrac = (double)iCurSize.height/screen.height;

        center(horzFrac, vertFrac);
      }
    }

    super.setVisible(val);
  }


  public void setMultipleSelect(boolean multiple) {
    iFilePanel.setMultipleSelect(multiple);
  }


  public boolean canSelectDir() {
    return iCanSelectDir;
  }


  public void setCanSelectDir(boolean canSelectDir) {
    iCanSelectDir = canSelectDir;
  }


  private void initialize(Preferences pref,
      FileChooserFilter fileFilter, boolean thumbButton,
      boolean createDirButton, boolean enableSelectAll,
      boolean addStatusBox) {
    ColorPanel panel = null;

    // setCurDir cannot have run before initialize, so this always starts at "/" or DOSDRIVES.
    if (iCurDir == null) {
      if (Utility.isUnixFilesystem()) {
        iCurDir = "/";
      } else {
        iCurDir = DOSDRIVES;
      }
    }

    iPref = pref;
    iFilePanel = new FilePanel(this, fileFilter);
    iFilePanel.setSelectionColor(pref.selectionColor());
    // This must follow setting iPref and iFilePanel, because ButtonPanel uses iPref and its
    // handlers use iFilePanel.
    iButtonPanel = new ButtonPanel(thumbButton, createDirButton);
    panel = new ColorPanel();
    panel.setLayout(new BorderLayout());
    panel.add(iButtonPanel, BorderLayout.NORTH);
    panel.add(iFilePanel, BorderLayout.CENTER);
    iHasStatusBox = addStatusBox;
    if (addStatusBox) {
      panel.add(StatusBox.obj(), BorderLayout.SOUTH);
    }
    this.getContentPane().add(panel, BorderLayout.CENTER);

    addWindowListener(new WindowHandler());
    iFilePanel.setMultipleSelect(true);

    // setFont needs iMsgLabel and iFilePanel, so it must come after both exist.
    setFont(Utility.stdFont());
    iShowSelectAll = enableSelectAll;

    if (iShowSelectAll) {
      addCustomButton("Select all", 's', null, "Select all");
    }
  }


  private void fireSelection(LinkedList<FilePopupObject> selections) {
    // Listeners are notified on the calling thread without the lock taken by addListener and
    // removeListener, from a copy of the list, so a listener may remove itself.
    Event event = new Event(this, iCurDir, selections);

    Iterator<Listener> iter = new LinkedList<Listener>(iLis).iterator();

    while (iter.hasNext()) {
      Listener lis = iter.next();
      lis.selected(event);
    }
  }


  private JPanel iButtonPanel = null;
  private ControlButton iUpButton = null;
  private ControlButton iThumbButton = null;
  private ControlButton iNewFolderButton = null;
  private PanelLabel iMsgLabel = new PanelLabel("");  // message label
  private FilePanel iFilePanel = null;
  private LinkedList<Listener> iLis =  // holds the event listeners
    new LinkedList<Listener>();
  private Preferences iPref = null;

  // new folder creation form

  private NewFolderPanel iNewFolderPanel = null;

  private boolean iShowThumbs = false;
  private boolean iCanSelectDir = true;
  private boolean iShowSelectAll = true;
  private boolean iDisposeOnAccept = true;
  private boolean iHasStatusBox = false;
  private int iThumbSize = 64;
  private Dimension iCurSize = null;
  private String iCurDir = null;

  /**
   * A filter with this description shows the folder path in the message, without a count.
   */
  public static final String DIRFILTERDESC = "SelectDir";

  // icons used for entries

  private static ImageIcon DirIcon = null;
  private static ImageIcon FileIcon = null;
  private static ImageIcon DriveIcon = null;

  // icons used for navigation buttons

  private static ImageIcon UpButtonIcon = null;
  private static ImageIcon ThumbOnButtonIcon = null;
  private static ImageIcon ThumbOffButtonIcon = null;
  private static ImageIcon NewFolderIcon = null;


  /*********************************************************************
    Load icons
   *********************************************************************/
  static {
    // The icons are loaded once per class. A missing name may leave its icon null.
    GifIconMgr mgr = new GifIconMgr(FileChooser.class, "");

    UpButtonIcon = mgr.icon("up");
    ThumbOnButtonIcon = mgr.icon("thumbson");
    ThumbOffButtonIcon = mgr.icon("thumbsoff");
    DirIcon = mgr.icon("folder");
    FileIcon = mgr.icon("file");
    DriveIcon = mgr.icon("drive");
    NewFolderIcon = mgr.icon("plus");
  }

}  // end FileChooser
