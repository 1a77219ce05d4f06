/*
 * A two-button panel that serves as the custom editor for a font property: one button cycles
 * through three font names, the other through three sizes. Construction builds the buttons first,
 * then reads the editor's current Font and, where its name or size matches a listed choice, starts
 * that cycle there and shows it on the button. Each press advances its own index, wrapping around,
 * and then rebuilds a Font from both indexes and hands it back to the shared editor.
 */
package combo;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JButton;
import javax.swing.JPanel;

// =================================================================================
// CLASS:         FontForAllPanel
//
// COMBO-PACKAGE: combo
//
// Panel used to display the unique possibilities of font for all objects.
// =================================================================================

public class FontForAllPanel extends JPanel
{
  private PropertyEditorSupport iEditor = null;
  private Font iCurFont = null;
  private JButton iFontName = null;
  private JButton iFontSize = null;

  private int iNameIndex = 0;
  private int iSizeIndex = 0;

  private static final String FONTNAMES[] = new String[] { "Dialog", "Serif", "SansSerif" };

  private static final int FONTSIZES[] = new int[] { 12, 18, 24 };

  // ----------------------------------------------------------------------------
  // CONSTRUCTOR
  // ----------------------------------------------------------------------------

  public FontForAllPanel (PropertyEditorSupport editor)
  {
    super();
    // The buttons are built before iEditor is set; this works because iEditor is read only when a
    // button is pressed.
    initialize();
    iEditor = editor;
    iCurFont = (Font) iEditor.getValue();

    // The name match ignores case; with no match, iNameIndex stays 0 and the button keeps empty
    // text until its first press.
    for (int i = 0; i < FONTNAMES.length; i++)
      if (FONTNAMES[i].equalsIgnoreCase (iCurFont.getName()))
      {
        iNameIndex = i;
        iFontName.setText (FONTNAMES[iNameIndex]);
        break;
      }

    // Sizes must match exactly, so a 14-point font leaves iSizeIndex at 0 and the size button
    // blank.
    for (int i = 0; i < FONTSIZES.length; i++)
      if (FONTSIZES[i] == iCurFont.getSize())
      {
        iSizeIndex = i;
        iFontSize.setText (Integer.toString (FONTSIZES[iSizeIndex]));
        break;
      }
  }

  /**
   * This method initializes iFontName
   * 
   * @return javax.swing.JButton
   */
  private JButton getFontName()
  {
    // Created once, so initialize and the constructor both work on the same button instance.
    if (iFontName == null)
    {
      iFontName = new JButton();
      iFontName.setBackground (SystemColor.control);
      iFontName.setForeground (SystemColor.controlText);
      iFontName.addActionListener (new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          iNameIndex++;

          // Wraps the cycle: from index 2 ("SansSerif") a press goes back to 0 ("Dialog").
          if (iNameIndex >= FONTNAMES.length)
            iNameIndex = 0;

          iFontName.setText (FONTNAMES[iNameIndex]);
          makeFont();
        }
      });
    }
    return iFontName;
  }

  /**
   * This method initializes iFontSize
   * 
   * @return javax.swing.JButton
   */
  private JButton getFontSize()
  {
    if (iFontSize == null)
    {
      iFontSize = new JButton();
      iFontSize.setBackground (SystemColor.control);
      iFontSize.setForeground (SystemColor.controlText);
      iFontSize.addActionListener (new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          iSizeIndex++;

          if (iSizeIndex >= FONTSIZES.length)
            iSizeIndex = 0;

          iFontSize.setText (Integer.toString (FONTSIZES[iSizeIndex]));
          makeFont();
        }
      });
    }
    return iFontSize;
  }

  private void initialize()
  {
    GridLayout gridLayout1 = new GridLayout();

    gridLayout1.setRows (2);
    gridLayout1.setColumns (1);
    setLayout (gridLayout1);
    // Name button goes in the top row and size button in the bottom row of the 2x1 grid.
    add (getFontName(), null);
    add (getFontSize(), null);
    this.setSize (206, 104);
  }

  private void makeFont()
  {
    // Always plain, so any bold or italic in the starting font is lost at the first press.
    iCurFont = new Font (FONTNAMES[iNameIndex], Font.PLAIN, FONTSIZES[iSizeIndex]);
    // The new font goes back into the editor so the property sheet can read and repaint it.
    iEditor.setValue(iCurFont);
    iEditor.firePropertyChange();
  }
}
