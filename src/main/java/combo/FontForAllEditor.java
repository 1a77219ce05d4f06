package combo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

public class FontForAllEditor extends PropertyEditorSupport
{
  public FontForAllEditor()
  {
  }

  public String getAsText()
  {
    // No text form, so the property sheet relies on paintValue and the custom editor.
    return null;
  }

  /**
   * Method to return the custom editor for use in the property sheet
   * 
   * @return the custom editor panel
   */
  public Component getCustomEditor()
  {
    return new FontForAllPanel (this);
  }

  /**
   * Flag to indicate that this automatically paints
   * 
   * @return boolean true - fixed
   */
  public boolean isPaintable()
  {
    return true;
  }

  /**
   * Method to paint in the property sheet
   * 
   * @param g
   * @param box
   */
  public void paintValue (Graphics g, Rectangle box)
  {
    // Assumes the edited value is a non-null Font; any other value throws here.
    Font curFont = (Font) getValue();
    Graphics2D g2 = (Graphics2D) g;

    // The text fills the cell less 6 pixels, e.g. a 20-pixel cell draws at 14 points with the
    // baseline 14 pixels down.
    int fontSize = box.height - 6;
    // Shows the real font size, not the size the sample is drawn at.
    String str = curFont.getName() + "," + curFont.getSize();
    Font drawFont = curFont.deriveFont ((float) fontSize);

    g2.setFont (drawFont);
    g2.setColor (Color.black);
    g2.drawString (str, box.x, box.y + fontSize);
  }

  /**
   * Flag to indicate that a custom editor is used
   * 
   * @return boolean true - fixed
   */
  public boolean supportsCustomEditor()
  {
    return true;
  }
}
