package dialog;

import java.util.EventListener;

/***********************************************************************
  The listener for dialog box buttons, such as the Accept, Cancel or
  custom buttons
 ***********************************************************************/
public interface DialogListener extends EventListener {
  public void accept(DialogEvent event);
  public void cancel(DialogEvent event);
  /**
   * index is the position returned by addCustomButton or addComp.
   */
  public void custom(int index, DialogEvent event);
}
