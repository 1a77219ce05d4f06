package filedialog;

import java.util.EventObject;
import java.util.LinkedList;

/***********************************************************************
  Carries the current directory, the selected entries and a status
  message of a file dialog to its listeners.
 ***********************************************************************/
public class FileChooserEvent extends EventObject {
  /**
   * This mirrors FileChooser.Event, using get-style accessors.
   */
  private LinkedList<FilePopupObject> iSelections =   // selected entries
    null;
  private String iCurDir = null;
  /**
   * This is set only by setMsg. It stays null for selection events.
   */
  private String iMsg = null;  // status message of the file chooser

  public FileChooserEvent(Object source, String curDir,
                          LinkedList<FilePopupObject> selections) {
    super(source);
    // The list is stored as given, not copied. It is null for message events.
    iSelections = selections;
    iCurDir = curDir;
  }

  public LinkedList<FilePopupObject> getSelections() {
    return iSelections;
  }

  public String getCurDir() {
    return iCurDir;
  }

  public String getMsg() {
    return iMsg;
  }

  public void setMsg(String msg) {
    iMsg = msg;
  }

}  // end FileChooserEvent
