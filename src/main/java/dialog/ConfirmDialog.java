package dialog;

import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import swing.PanelLabel;
import swing.StatusBox;
import swing.SwingProgram;

/**
 * A confirmation dialog is used (eg) in the user interface - it contains a client panel which contains the message and icon.
 */

public class ConfirmDialog extends CenteredDialog
{
  // ---------------------------------------------------------------------------------
  // MSGPANEL
  //
  // The panel for the message and icon
  // ---------------------------------------------------------------------------------

  private class MsgPanel extends JPanel
  {
    MsgPanel (Icon icon, String msg)
    {
      setLayout (new BoxLayout (this, BoxLayout.X_AXIS));
      add (Box.createHorizontalStrut (10));
      add (new JLabel (icon));
      add (Box.createHorizontalStrut (10));
      setBackground (CenteredDialog.backColorAll());
      iMsg.setForeground (SystemColor.windowText);
      iMsg.setBackground (CenteredDialog.backColorAll());
      iMsg.setHorizontalAlignment (SwingConstants.CENTER);
      iMsg.setText (msg);
      iMsg.setOpaque (true);
      add (iMsg);
    }
  }

  // ----------------------------------------------------------------------------
  // SUBCLASS CANCELHANDLER
  // ----------------------------------------------------------------------------

  private class CancelHandler extends DialogAdapter
  {
    /**
     * @see DialogAdapter#cancel(DialogEvent)
     */
    public void cancel (DialogEvent ev)
    {
      StatusBox.obj().showMsg ("", false);
    }
  }

  // ----------------------------------------------------------------------------
  // DATA MEMBERS
  // ----------------------------------------------------------------------------

  private JLabel iMsg = new JLabel();
  private JPanel iMsgPanel = new JPanel();
  private boolean iAccepted = false;

  public ConfirmDialog (Frame owner, String title, String msg, Icon icon)
  {
    // Always modal, so display blocks until the dialog closes.
    super (owner, title, true);
    iMsgPanel = new MsgPanel (icon, msg);
    addClientPanel (iMsgPanel);
    iMsgPanel.setBorder (SwingProgram.STDBORDER);
    center (0.40, 0.15);
    setFont (PanelLabel.fontAll());
    // Focus goes to the message panel, leaving no button focused by default.
    setFocusComp (iMsgPanel);
    addListener (new CancelHandler());
  }

  public void setFont (Font font)
  {
    super.setFont (font);
    iMsg.setFont (font);
  }

  // ---------------------------------------------------------------------------------
  // PUBLIC METHODS
  // ---------------------------------------------------------------------------------
  /**
   * @see CenteredDialog#accept
   */
  public void accept (DialogEvent ev)
  {
    iAccepted = true;
    dispose();
  }

  /**
   * Call this method to display the dialog to the user
   * 
   * @return true if the dialog was ended with an accept button - false for a cancel button
   */
  public boolean display()
  {
    // Sets the label font again in case the dialog font changed after construction.
    iMsg.setFont (getFont());
    super.setVisible (true);
    // False when the dialog was cancelled or closed from the window.
    return iAccepted;
  }

  public void putAcceptLabel (String label, char mnemonic)
  {
    buttons().putAcceptLabel (label, mnemonic);
  }

  /**
   * @see DialogListener#custom
   */
  public void custom (int index, DialogEvent ev)
  {}
}
