/*
 * Checks the dialog classes. TestDialog records every accept, cancel and custom-button callback in
 * iEvents, so one list shows the order in which clicks reached the dialog and its listener. Other
 * tests restyle every open dialog at once, and run ConfirmDialog's blocking display on the event
 * thread while a queued action clicks or closes it.
 */
package dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogTest
{
  /**
   * JUnit makes a new test instance for each test, so each test starts with an empty list.
   */
  private LinkedList<String> iEvents = new LinkedList<String>();

  private class TestDialog extends CenteredDialog
  {
    TestDialog()
    {
      super((Frame) null, "test", false);
      addListener(new DialogAdapter()
      {
        public void accept(DialogEvent ev) { iEvents.add("accept"); }

        public void cancel(DialogEvent ev) { iEvents.add("cancel"); }
      });
    }

    public void custom(int index, DialogEvent event)
    {
      iEvents.add("custom " + index);
    }
  }

  /**
   * Searches only direct children, returning the first button whose text matches, or null.
   */
  static AbstractButton button(Component[] comps, String text)
  {
    for (Component comp : comps)
      if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))
        return (AbstractButton) comp;
    return null;
  }

  @Test
  void buttonsReachTheDialogAndItsListeners()
  {
    TestDialog dialog = new TestDialog();
    DialogButtons buttons = dialog.buttons();
    // Custom buttons are numbered from 0 in the order added, and addComp continues the same count.
    assertEquals(0, dialog.addCustomButton("Extra", 'x', null, "extra"));
    assertEquals(1, dialog.addCustomButton(null, 'i', new ImageIcon(), "icon only"));
    JLabel label = new JLabel("comp");
    assertEquals(2, dialog.addComp(label));
    assertSame(buttons, label.getParent());

    button(buttons.getComponents(), " Accept ").doClick();
    // After Extra, the child at index 2 is clicked; it must be the icon-only button, since that
    // click has to record custom 1.
    button(buttons.getComponents(), "Extra").doClick();
    ((AbstractButton) buttons.getComponent(2)).doClick();
    dialog.removeCustomButton(0);
    assertNull(button(buttons.getComponents(), "Extra"));
    button(buttons.getComponents(), " Cancel ").doClick();
    assertEquals("[accept, custom 0, custom 1, cancel]", iEvents.toString());
    assertFalse(dialog.isDisplayable());
  }

  @Test
  void restyleAllReachesAnOpenDialog()
  {
    TestDialog dialog = new TestDialog();
    dialog.setVisible(true);
    Color back = CenteredDialog.backColorAll();
    CenteredDialog.putBackColorAll(Color.green);
    assertEquals(Color.green, dialog.getBackground());
    // Restores the shared color so later tests see the original.
    CenteredDialog.putBackColorAll(back);
    dialog.dispose();
  }

  /**
   * Displays the dialog on the event thread; the action runs in its modal loop.
   */
  static boolean display(ConfirmDialog dialog, Consumer<ConfirmDialog> action) throws Exception
  {
    boolean[] result = new boolean[1];
    // The action is queued before display is called, so it can only run once display pumps events
    // with the dialog up. The one-element array carries the result out of the lambda, and
    // invokeAndWait holds the test thread until display returns.
    SwingUtilities.invokeAndWait(() -> {
      SwingUtilities.invokeLater(() -> action.accept(dialog));
      result[0] = dialog.display();
    });
    return result[0];
  }

  static void click(ConfirmDialog dialog, String text)
  {
    button(dialog.buttons().getComponents(), text).doClick();
  }

  @Test
  void confirmIsTrueOnlyAfterAccept() throws Exception
  {
    assertTrue(display(new ConfirmDialog(null, "Confirm", "Sure?", null), d -> click(d, " Accept ")));
    assertFalse(display(new ConfirmDialog(null, "Confirm", "Sure?", null), d -> click(d, " Cancel ")));
    // Closing the window through a window-closing event must also give false, like Cancel.
    assertFalse(display(new ConfirmDialog(null, "Confirm", "Sure?", null),
      d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
  }
}
