/*
 * Checks two combo widgets. FifoComboBox must keep at most its limit of items newest first, refuse
 * a repeat and restyle every box at once. The font property editor must paint its value and step
 * font name and size through its custom panel's buttons.
 */
package combo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class ComboTest
{
  @Test
  void fifoBoxKeepsNewestFirstWithoutDuplicates()
  {
    FifoComboBox box = new FifoComboBox();
    box.setMaxItems(3);
    assertTrue(box.putItem("a", false, false));
    assertTrue(box.putItem("b", false, false));
    assertTrue(box.putItem("z", false, true));
    // Putting a again returns false. The final order c, b, a shows the repeat was not moved to the
    // front, and the item put with the last flag set is not among the three kept.
    assertFalse(box.putItem("a", false, false));
    assertTrue(box.putItem("c", false, false));
    assertEquals(3, box.getItemCount());
    assertEquals("c", box.getItemAt(0));
    assertEquals("b", box.getItemAt(1));
    assertEquals("a", box.getItemAt(2));

    FifoComboBox other = new FifoComboBox();
    // Both boxes exist before the call, so the static setter must reach each live box.
    FifoComboBox.putBackColorAll(Color.cyan);
    assertEquals(Color.cyan, box.getBackground());
    assertEquals(Color.cyan, other.getBackground());
  }

  @Test
  void fontEditorPaintsItsValueAndPanelCyclesNameAndSize()
  {
    FontForAllEditor editor = new FontForAllEditor();
    editor.setValue(new Font("Dialog", Font.PLAIN, 12));
    BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 200, 20);
    editor.paintValue(g, new Rectangle(0, 0, 200, 20));
    boolean painted = false;
    for (int x = 0; x < 200; x++)
      painted |= image.getRGB(x, 10) != Color.white.getRGB();
    // Any non-white pixel along the middle row proves paintValue drew something.
    assertTrue(painted);

    FontForAllPanel panel = (FontForAllPanel) editor.getCustomEditor();
    JButton name = (JButton) panel.getComponent(0);
    JButton size = (JButton) panel.getComponent(1);
    name.doClick();
    size.doClick();
    size.doClick();
    // One name click gives Serif; two size clicks take 12 to 24, and a third wraps back to 12.
    assertEquals(new Font("Serif", Font.PLAIN, 24), editor.getValue());
    size.doClick();
    assertEquals(12, ((Font) editor.getValue()).getSize());
  }
}
