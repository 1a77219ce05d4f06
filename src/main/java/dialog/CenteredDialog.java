package dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import evnovia.WindowPos;

import utilt.Utility;

// =================================================================================
// CLASS:         CenteredDialog
//
// DIALOG-PACKAGE: dialog
//
// Root class for a centered dialog - with the buttons shown at the bottom. The subclass
// should addClientPanel(Panel) if the dialog is to have a panel other than the standard
// buttons. The subclass must implement method custom() to handle custom buttons.
// =================================================================================

public abstract class CenteredDialog extends JDialog implements DialogListener
{
  private DialogButtons jButtons = new DialogButtons (true, true);
  private Component iFocusComp = null;
  private JComponent jClientPanel = null;
  /**
   * Every dialog built is kept here and never removed, even after dispose, so the putXxxAll
   * methods also restyle disposed dialogs.
   */
  private static LinkedList<CenteredDialog> Instances = new LinkedList<CenteredDialog>();
  private LinkedList<DialogListener> iLis = new LinkedList<DialogListener>();

  private static Color AllFore = SystemColor.windowText;
  private static Color AllBack = SystemColor.window;
  private static Font AllFont = Utility.stdFont();
  public static final String CANCELLED = "Cancelled";
  
  // ----------------------------------------------------------------------------
  // SUBCLASS WINDOWHANDLER
  // ----------------------------------------------------------------------------

  private class WindowHandler extends WindowAdapter
  {
    public void windowOpened (WindowEvent e)
    {
      if (iFocusComp != null)
        iFocusComp.requestFocus();
    }
  }

  // ----------------------------------------------------------------------------
  // STATIC
  // ----------------------------------------------------------------------------

  public static Color buttonColor()
  {
    return SystemColor.control;
  }

  public static Color backColorAll()
  {
    return AllBack;
  }

  public static void putBackColorAll (Color back)
  {
    AllBack = back;

    for (CenteredDialog dialog : Instances)
    {
      dialog.setBackground (AllBack);
      // The client panel is coloured too because it is opaque and covers the dialog background.
      dialog.getClientPanel().setBackground (AllBack);
    }
  }

  public static void putFontAll (Font font)
  {
    AllFont = font;

    for (CenteredDialog dialog : Instances)
      dialog.setFont (AllFont);
  }

  public static void putForeColorAll (Color fore)
  {
    AllFore = fore;

    for (CenteredDialog dialog : Instances)
      dialog.setForeground (AllFore);
  }


  // ----------------------------------------------------------------------------
  // CONSTRUCTOR
  // ----------------------------------------------------------------------------

  public CenteredDialog()
  {
    super();
    // Constructors without a modal flag make a modal dialog.
    initialize (true);
  }

  public CenteredDialog (Dialog owner)
  {
    super (owner);
    initialize (true);
  }

  public CenteredDialog (Frame owner)
  {
    super (owner);
    initialize (true);
  }

  public CenteredDialog (Frame owner, String title)
  {
    super (owner, title);
    initialize (true);
  }

  public CenteredDialog (Frame owner, String title, boolean modal)
  {
    super (owner, title, modal);
    initialize (modal);
  }

  public CenteredDialog (Frame owner, boolean modal)
  {
    super (owner, modal);
    initialize (modal);
  }

  // ----------------------------------------------------------------------------
  // PUBLIC METHODS
  // ----------------------------------------------------------------------------

  /**
   * Add the client panel to the dialog replacing any earlier client panel
   * 
   * @param comp Component to display in the client panel
   */
  public void addClientPanel (JComponent comp)
  {
    // Only one client component is shown at a time; adding another discards the earlier one.
    jClientPanel.removeAll();
    jClientPanel.add (comp);
    jClientPanel.validate();
  }

  /**
   * accept() is called if the accept button is pushed.
   * The subclass should call super.accept() after updating the business object.
   * 
   * @param event
   */
  public void accept (DialogEvent event)
  {
    Iterator<DialogListener> iter = iLis.iterator();
    DialogListener lis;

    while (iter.hasNext())
    {
      lis = iter.next();
      lis.accept (event);
    }
  }

  /**
   * cancel() is called if the cancel button is pushed
   * The subclass should call super.cancel() after updating the business object.
   * 
   * @param event
   */
  public void cancel (DialogEvent event)
  {
    Iterator<DialogListener> iter = iLis.iterator();
    DialogListener lis;

    while (iter.hasNext())
    {
      lis = iter.next();
      lis.cancel (event);
    }
    dispose();
  }

  /**
   * custom() is called if there is a custom button (other than accept/cancel) that
   * has been pushed
   * 
   * @param index index of the custom button that was pressed
   * @param event
   */
  public abstract void custom (int index, DialogEvent event);

  /**
   * @see DialogButtons addCustomButton()
   */
  public int addCustomButton (String label, char mnemonic, ImageIcon icon, String tipText)
  {
    return jButtons.addCustomButton (label, mnemonic, icon, tipText);
  }

  public int addComp (Component comp)
  {
    return jButtons.addComp (comp);
  }

  /**
   * @see DialogButtons enableCustomButton()
   */
  public void enableCustomButton (int index, boolean isEnabled)
  {
    jButtons.enableCustomButton (index, isEnabled);
  }

  /**
   * @see DialogButtons removeCustomButton()
   */

  public void removeCustomButton (int index)
  {
    jButtons.removeCustomButton (index);
  }

  /**
   * Center the dialog on the screen to take a specified fraction of the screen
   * 
   * @param horzFraction fraction of the horizontal screen
   * @param vertFraction fraction of the vertical screen
   * @return int maximum of the horiz/vert dimensions
   */
  public int center (double horzFraction, double vertFraction)
  {
    Toolkit tKit = Toolkit.getDefaultToolkit();
    Dimension screen = tKit.getScreenSize();
    // Adding 0.5 rounds to the nearest pixel, e.g. 0.5 of a 1366 screen gives 683.
    int width = (int) (horzFraction * screen.getWidth() + 0.5);
    int height = (int) (vertFraction * screen.getHeight() + 0.5);
    
    // On a widescreen the height grows by 10 percent, e.g. 540 becomes 594, and the dialog is then
    // centred at that height.
    if (Utility.widescreen()) // make the dialog taller on a widescreen display
      height *= 1.10;
    
    setSize (width, height);

    // A dialog larger than the screen gets a negative position so its centre still matches the
    // screen centre.
    int x = (int) (screen.getWidth() - width) / 2;
    int y = (int) (screen.getHeight() - height) / 2;

    setLocation (x, y);
    return Math.max (width, height);
  }

  /**
   * Center the dialog on the screen to take a specified fraction of the screen
   * 
   * @param horzFraction fraction of the horizontal screen
   * @param vertFraction fraction of the vertical screen
   * @param maxHorz - max horz size
   * @param maxVert - max vert size
   * @return int maximum of the horiz/vert dimensions
   */
  public int center (double horzFraction, double vertFraction, int maxHorz, int maxVert)
  {
    Toolkit tKit = Toolkit.getDefaultToolkit();
    Dimension screen = tKit.getScreenSize();
    int width = (int) (horzFraction * screen.getWidth() + 0.5);
    int height = (int) (vertFraction * screen.getHeight() + 0.5);

    // The limits only shrink the size; a smaller fractional size is kept.
    if (width > maxHorz)
      width = maxHorz;

    if (height > maxVert)
      height = maxVert;

    setSize (width, height);

    int x = (int) (screen.getWidth() - width) / 2;
    int y = (int) (screen.getHeight() - height) / 2;

    setLocation (x, y);
    return Math.max (width, height);
  }

  /**
   * Center the dialog on the screen with the specified size
   * 
   * @param width new width
   * @param height new height
   * @return int maximum of the horiz/vert dimensions
   */
  public int center (int width, int height)
  {
    Toolkit tKit = Toolkit.getDefaultToolkit();
    Dimension screen = tKit.getScreenSize();

    setSize (width, height);

    int x = (int) (screen.getWidth() - width) / 2;
    int y = (int) (screen.getHeight() - height) / 2;

    setLocation (x, y);
    return Math.max (width, height);
  }

  /**
   * Center the dialog on the screen to take a specified fraction of the screen vertically and
   * The whole horizontal screen - this is useful if only the vertical screen needs to be adjusted
   * 
   * @param vertFraction fraction of the vertical screen
   * @return int maximum of the horiz/vert dimensions
   */
  public int centerTop (double vertFraction)
  {
    Toolkit tKit = Toolkit.getDefaultToolkit();
    Dimension screen = tKit.getScreenSize();
    // Full screen width, placed at the top-left rather than centred vertically.
    int width = (int) screen.getWidth();
    int height = (int) (vertFraction * screen.getHeight() + 0.5);

    setSize (width, height);
    setLocation (0, 0);
    return Math.max (width, height);
  }

  /**
   * Enable/Disable all of the panel buttons
   * 
   * @param enable true - if the buttons should be enabled
   */
  public void enableButtons (boolean enable)
  {
    jButtons.enableButtons (enable);
    jButtons.repaint();
  }

  /**
   * Enable/Disable only the accept button
   * 
   * @param enable true - if the buttons should be enabled
   */
  public void enableAcceptButton (boolean enable)
  {
    jButtons.enableAcceptButton (enable);
  }

  /**
   * Enable/Disable only the cancel button
   * 
   * @param enable true - if the buttons should be enabled
   */
  public void enableCancelButton (boolean enable)
  {
    jButtons.enableCancelButton (enable);
  }

  /**
   * Put a label for the accept button
   * 
   * @param label new label text
   * @param mnemonic
   */
  public void putAcceptLabel (String label, char mnemonic)
  {
    jButtons.putAcceptLabel (label, mnemonic);
  }

  /**
   * Put a label for the cancel button
   * 
   * @param label new label text
   * @param mnemonic
   */
  public void putCancelLabel (String label, char mnemonic)
  {
    jButtons.putCancelLabel (label, mnemonic);
  }

  /**
   * @return Component that gets the input focus when the dialog is opened
   */
  public Component focusComp()
  {
    return iFocusComp;
  }

  /**
   * Set the component that gets focus after the dialog is opened
   * 
   * @param comp The Component that gets focus When dialog is opened
   */
  public void setFocusComp (Component comp)
  {
    iFocusComp = comp;
  }

  /**
   * @return DialogButtons for the dialog - returned so that custom buttons
   * can be added
   */
  protected DialogButtons buttons()
  {
    return jButtons;
  }

  /**
   * Remove the cancel button - calls DialogButtons.removeCancelButton
   */
  public void removeCancelButton()
  {
    jButtons.removeCancelButton();
  }

  /**
   * Remove the accept button - calls DialogButtons.removeAcceptButton
   */
  public void removeAcceptButton()
  {
    jButtons.removeAcceptButton();
  }

  /**
   * Override of default setFont - this passes font on to jButtons
   * 
   * @param font Font to use for the dialog
   */
  public void setFont (Font font)
  {
    super.setFont (font);
    jButtons.setFont (font);
  }

  /**
   * @see DialogButtons putCustomLabel()
   */
  public void putCustomLabel (String oldLabel, String newLabel)
  {
    jButtons.putCustomLabel (oldLabel, newLabel);
  }

  // ----------------------------------------------------------------------------
  // SYNCHRONIZED METHODS
  // ----------------------------------------------------------------------------

  public synchronized void addListener (DialogListener lis)
  {
    // A null listener counts as already present and is never added.
    boolean exists = (lis == null);
    Iterator<DialogListener> iter = iLis.iterator();

    while (!exists && iter.hasNext())
    {
      // Duplicates are found by identity, so an equal but distinct listener is still added.
      exists = (iter.next() == lis);
    }

    if (!exists) // avoid duplicate entries
      iLis.add (lis);
  }

  public synchronized void removeListener (DialogListener lis)
  {
    iLis.remove (lis);
  }

  public WindowPos windowPos()
  {
    return null;
  }

  // ----------------------------------------------------------------------------
  // PRIVATE METHODS
  // ----------------------------------------------------------------------------

  /**
   * @param modal true if the dialog is modal - the dialog also has buttons and
   * adds itself as a DialogListener
   */

  private void initialize (boolean modal)
  {
    // Closing the window disposes it without calling cancel, so listeners are not told.
    setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
    setModal (modal);

    getContentPane().setLayout (new BorderLayout());
    setBackground (AllBack);
    getContentPane().add (jButtons, BorderLayout.SOUTH);
    // getClientPanel builds the panel here, so addClientPanel relies on initialize having run.
    getContentPane().add (getClientPanel(), BorderLayout.CENTER);
    // Default size of half the screen each way; subclasses normally call center again afterwards.
    center (0.50, 0.50);
    // The dialog hears its own buttons, so accept, cancel and custom run here or in the subclass.
    jButtons.addButtonListener (this);
    addWindowListener (new WindowHandler());
    Instances.add (this);
  }

  private JComponent getClientPanel()
  {
    if (jClientPanel == null)
    {
      GridLayout gridLayout1 = new GridLayout();
      jClientPanel = new JPanel();
      jClientPanel.setLayout (gridLayout1);
      jClientPanel.setBackground (AllBack);
      // One row: each component added to the panel becomes a column.
      gridLayout1.setRows (1);
    }
    return jClientPanel;
  }
}
