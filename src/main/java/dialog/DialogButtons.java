package dialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import swing.ColorButton;
import swing.ControlButton;

/***********************************************************************
  This class handles the Accept, Cancel, etc. buttons at the bottom of
  a dialog box.  It arranges them in a flow layout.
 ***********************************************************************/
public class DialogButtons extends JPanel {
  private class ActionHandler implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      boolean done = false;

      // The accept and cancel buttons are checked first because they are never stored in
      // iComponents.
      if (event.getSource() == getAcceptButton()) {
        fireAccept();
      } else if (event.getSource() == getCancelButton()) {
        fireCancel();
      } else {  // it must be one of the custom buttons

        // Custom buttons sit in iComponents from index 0 up to iCurIndex, and the position found
        // here is the index passed to listeners. A removed button leaves a null slot, so later
        // buttons keep their indexes.
        for (int i = 0; !done && i <= iCurIndex; i++) {
          if (event.getSource() == iComponents[i]) {
            fireCustom(i);
            done = true;
          }
        }
      }
    }
  }


  public DialogButtons() {
    initialize(true, true);
  }


  public DialogButtons(boolean acceptButton, boolean cancelButton) {
    initialize(acceptButton, cancelButton);
  }


  public void addButtonListener(DialogListener lis) {
    iLis.add(lis);
  }


  /*********************************************************************
    This adds a custom button whose label is lbl, whose mnemonic is
    mnem, whose icon is icon, and whose tool tip is tip, and returns
    the index of the new button.
   *********************************************************************/
  public int addCustomButton(String lbl, char mnem, ImageIcon icon, String tip) {
    ColorButton button = null;
    int index = -1;


    // A label that is a prefix of an existing button's label matches that button. It is reused and
    // its index returned, so no duplicate is added.
    index = findButton(lbl);

    if (index < 0) {  // make a new button and add it

      // No bound check is made: more than MAXCOMPS (16) additions throw
      // ArrayIndexOutOfBoundsException. Removing a button never frees its index.
      iCurIndex++;

      // add label button

      if (lbl != null) {
        button = new ColorButton();
        button.setText(lbl);
        button.setMnemonic(mnem);
        button.setToolTipText(tip);
        button.addActionListener(iHandler);
        iComponents[iCurIndex] = button;
      } else {  // add control button
        ControlButton control = new ControlButton(tip, icon, mnem);
        control.addActionListener(iHandler);
        iComponents[iCurIndex] = control;
      }

      index = iCurIndex;
    }

    // The panel is rebuilt on every call, including when an existing button was found, so that the
    // custom buttons stay between Accept and Cancel.
    addComps();

    return index;
  }


  /*********************************************************************
    Adds a component to the button panel, and returns the component's
    index.
   *********************************************************************/
  public int addComp(Component comp) {
    // It shares the 16-slot limit and index space with the custom buttons.
    iCurIndex++;
    iComponents[iCurIndex] = comp;
    addComps();
    return iCurIndex;
  }


  public void enableCustomButton(int index, boolean val) {
    Component comp = null;

    // Focus is moved to the accept button even when that button has been removed from the panel.
    if (!val) {  // don't allow a disabled component to keep the focus
      getAcceptButton().requestFocus();
    }

    comp = iComponents[index];

    if (comp != null) {
      comp.setEnabled(val);
    }
  }


  public void removeCustomButton(int index) {
    // The index is never reused.
    iComponents[index] = null;
    addComps();
  }


  public void enableButtons(boolean val) {
    getAcceptButton().setEnabled(val);
    getCancelButton().setEnabled(val);

    for (Component comp : iComponents) {
      if (comp != null) {
        comp.setEnabled(val);
      }
    }
  }


  public void enableAcceptButton(boolean val) {
    getAcceptButton().setEnabled(val);
  }


  public void enableCancelButton(boolean val) {
    getCancelButton().setEnabled(val);
  }


  public void putAcceptLabel(String name, char mnemonic) {
    getAcceptButton().setText(name);
    getAcceptButton().setMnemonic(mnemonic);
  }


  public void putCancelLabel(String name, char mnemonic) {
    getCancelButton().setText(name);
    getCancelButton().setMnemonic(mnemonic);
  }


  public void putCustomLabel(String oldname, String newname) {
    ColorButton button = null;
    int index = findButton(oldname);

    // Only a plain ColorButton matches, not a subclass or a ControlButton, so icon-only buttons
    // cannot be relabelled.
    if ((index >= 0) &&
        iComponents[index].getClass().equals( ColorButton.class )) {
      button = (ColorButton)iComponents[index];
      button.setText(newname);
    }
  }


  public void removeButtonListener(DialogListener lis) {
    iLis.remove(lis);
  }


  public void removeCancelButton() {
    remove(getCancelButton());
    iHasCancel = false;
  }


  public void removeAcceptButton() {
    remove(getAcceptButton());
    iHasAccept = false;
  }


  public void setFont(Font font) {
    // The JPanel constructor can call setFont before the field initializers run. The array is
    // still null then, so the call must return early.
    if (iComponents == null) {
      return;
    }

    getAcceptButton().setFont(font);
    getCancelButton().setFont(font);

    for (int i = 0; i <= iCurIndex; i++) {
      if (iComponents[i] != null) {
        iComponents[i].setFont(font);
      }
    }
  }


  private void addComps() {
    // This makes Accept first, then the custom components in index order, then Cancel.
    this.removeAll();
    if (iHasAccept) {
      add(getAcceptButton());
    }
    for (Component comp : iComponents) {
      if (comp != null) {
        add(comp);
      }
    }
    if (iHasCancel) {
      add(getCancelButton());
    }
    revalidate();
    repaint();
  }


  /*********************************************************************
    Returns -1 if a button that starts with name isn't found, else
    it returns the index of the first button whose label starts with
    name.  Control buttons (those with no labels) are not counted.
   *********************************************************************/
  private int findButton(String name) {
    ColorButton button = null;
    int index = -1;


    if (name != null) {  // try to match names

      // The loop stops at the first match, so the lowest index wins when several labels start with
      // name. A null name always gives -1.
      for (int i = 0; (i <= iCurIndex) && (index == -1); i++) {
        if (iComponents[i] != null) {

          if (iComponents[i]
              .getClass().equals( ColorButton.class )) {

            button = (ColorButton)iComponents[i];

            if (button.getText().startsWith(name)) {
              index = i;
            }
          }

        }
      }
    }

    return index;
  }


  private void fireAccept() {
    DialogEvent event = new DialogEvent(this);

    for (DialogListener lis : iLis) {
      lis.accept(event);
    }
  }


  private void fireCancel() {
    DialogEvent event = new DialogEvent(this);

    for (DialogListener lis : iLis) {
      lis.cancel(event);
    }
  }


  private void fireCustom(int index) {
    DialogEvent event = new DialogEvent(this);

    for (DialogListener lis : iLis) {
      lis.custom(index, event);
    }
  }


  /**
   * The button is created lazily so that setFont and enable calls work even when the button was
   * left out of the panel.
   */
  private ColorButton getAcceptButton() {
    if (jAcceptButton == null) {
      jAcceptButton = new ColorButton();
      jAcceptButton.setMnemonic('A');
      jAcceptButton.setText(" Accept ");
    }
    return jAcceptButton;
  }


  private ColorButton getCancelButton() {
    if (jCancelButton == null) {
      jCancelButton = new ColorButton();
      jCancelButton.setMnemonic('C');
      jCancelButton.setText(" Cancel ");
    }
    return jCancelButton;
  }


  private void initialize(boolean hasaccept, boolean hascancel) {
    this.setLayout(new FlowLayout());
    this.setBackground(SystemColor.control);
    iHandler = new ActionHandler();

    iHasAccept = hasaccept;
    iHasCancel = hascancel;

    if (iHasAccept) {
      add(getAcceptButton());
      getAcceptButton().addActionListener(iHandler);
    }

    if (iHasCancel) {
      add(getCancelButton());
      getCancelButton().addActionListener(iHandler);
    }
  }


  /**
   * This is the fixed capacity for custom buttons and added components together.
   */
  private static final int MAXCOMPS = 16;

  private ColorButton jCancelButton = null;
  private ColorButton jAcceptButton = null;

  private LinkedList<DialogListener> iLis =
    new LinkedList<DialogListener>();
  private int iCurIndex = -1;  // current index into iComponents
  private Component[] iComponents = new Component[MAXCOMPS];
  private ActionListener iHandler = null;
  private boolean iHasAccept = false;
  private boolean iHasCancel = false;
}
