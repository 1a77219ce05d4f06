/*
 * Drives a visible FileChooser over a temporary folder with two JPEG images, a text file and a
 * subfolder, filtered for JPG. A listener turns each selection event into the sorted names in
 * iFired, showing both what was selected and how many events fired. Helpers find controls by type
 * and label or tooltip, list the labels the file panel shows, and drain the event queue before
 * checks on fired events.
 */
package filedialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evnovia.Preferences;

import popup.PopupItem;
import popup.PopupObject;

class FileChooserTest {
  @TempDir File iDir;

  /**
   * One entry per selection event, holding the sorted base names of the selected files.
   */
  private LinkedList<String> iFired = new LinkedList<String>();

  private FileChooser show() throws Exception {
    ImageIO.write(new BufferedImage(128, 64, BufferedImage.TYPE_INT_RGB), "jpg", new File(iDir, "a.jpg"));
    ImageIO.write(new BufferedImage(128, 64, BufferedImage.TYPE_INT_RGB), "jpg", new File(iDir, "b.jpg"));
    new File(iDir, "notes.txt").createNewFile();
    new File(iDir, "sub").mkdir();
    // The first test expects the text file to be left out of the listing and the subfolder shown.
    FileChooser chooser = new FileChooser(new Preferences(),
      new FileChooserFilter(new String[] {"JPG"}, false, true, "images"),
      true, true, true, null, "Choose", false, true);
    chooser.addListener(new FileChooser.Listener() {
      public void selected(FileChooser.Event event) {
        TreeSet<String> names = new TreeSet<String>();
        for (FilePopupObject obj : event.selections())
          names.add(new File(obj.getName()).getName());
        iFired.add(names.toString());
      }

      public void message(FileChooser.Event event) {}
    });
    chooser.setCurDir(iDir.getPath());
    chooser.setVisible(true);
    return chooser;
  }

  /**
   * Depth-first, returning the first match or null. A null text accepts any component of the type.
   * A non-null text is compared with the button text and then the tooltip; since each candidate is
   * then cast to AbstractButton, it is only used with button types.
   */
  private static <T> T find(Container parent, Class<T> type, String text) {
    for (Component comp : parent.getComponents()) {
      if (type.isInstance(comp) && (text == null || text.equals(((AbstractButton) comp).getText())
          || text.equals(((JComponent) comp).getToolTipText())))
        return type.cast(comp);
      if (comp instanceof Container) {
        T found = find((Container) comp, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  private static TreeSet<String> shown(FileChooser chooser) {
    TreeSet<String> names = new TreeSet<String>();
    for (PopupObject obj : find(chooser.getContentPane(), FilePanel.class, null).allObjects())
      names.add(obj.label());
    return names;
  }

  private static void flush() throws Exception {
    // Each call waits for every event queued before it; the second also drains events that tasks
    // run during the first one queued.
    SwingUtilities.invokeAndWait(() -> {});
    SwingUtilities.invokeAndWait(() -> {});
  }

  @Test
  void browsesMakesFoldersAndFiresTheAcceptedSelectionOnce() throws Exception {
    FileChooser chooser = show();
    assertEquals("[a.jpg, b.jpg, sub]", shown(chooser).toString());

    find(chooser.getContentPane(), AbstractButton.class, "Go to parent").doClick();
    assertEquals(iDir.getParent(), chooser.curDir());
    chooser.setCurDir(iDir.getPath());

    AbstractButton thumbs = find(chooser.getContentPane(), AbstractButton.class, "Show thumbnails");
    thumbs.doClick();
    // Polls for up to 100 × 50 ms, 5 seconds, until the thumbnail button is enabled again.
    for (int i = 0; i < 100 && !thumbs.isEnabled(); i++)
      Thread.sleep(50);
    // The 128 × 64 images get 64-pixel-wide thumbnails, other entries 16-pixel icons.
    for (PopupObject obj : find(chooser.getContentPane(), FilePanel.class, null).allObjects())
      assertEquals(obj.label().endsWith(".jpg") ? 64 : 16, obj.thumb().getIconWidth());
    thumbs.doClick();
    assertFalse(chooser.isShowThumbs());

    find(chooser.getContentPane(), AbstractButton.class, "Create folder").doClick();
    NewFolderPanel folderPanel = find(chooser.getContentPane(), NewFolderPanel.class, null);
    find(folderPanel, JTextField.class, null).setText("made");
    find(folderPanel, AbstractButton.class, "Ok").doClick();
    assertTrue(new File(iDir, "made").isDirectory());
    assertTrue(shown(chooser).contains("made"));

    find(chooser.getContentPane(), AbstractButton.class, "Select all").doClick();
    find(chooser.getContentPane(), AbstractButton.class, " Accept ").doClick();
    flush();
    // After Select all and Accept, exactly one event fires, and it names only the two images, not
    // the folders.
    assertEquals("[[a.jpg, b.jpg]]", iFired.toString());
  }

  @Test
  void anotherFolderOpenedDuringTheThumbnailsShowsOnlyItsOwn() throws Exception {
    // 150 images of 400 × 300 keep thumbnail loading busy while the folder is switched below.
    for (int i = 0; i < 150; i++)
      ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(iDir, "p" + i + ".jpg"));
    File other = new File(iDir, "other/folder");
    // mkdirs makes both other and other/folder; q.jpg sits in other.
    other.mkdirs();
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(other.getParent(), "q.jpg"));
    FileChooser chooser = show();
    FilePanel panel = find(chooser.getContentPane(), FilePanel.class, null);
    AbstractButton thumbs = find(chooser.getContentPane(), AbstractButton.class, "Show thumbnails");
    SwingUtilities.invokeAndWait(() -> thumbs.doClick());
    // The 200 ms pause lets loading begin before the panel is switched to other.
    Thread.sleep(200);
    SwingUtilities.invokeAndWait(() -> panel.showDir(other.getParent()));
    for (int i = 0; i < 100 && !thumbs.isEnabled(); i++)
      Thread.sleep(50);
    Thread.sleep(500);
    flush();
    assertEquals("[folder, q.jpg]", shown(chooser).toString());
    // Only other's own entries may remain, and every item shown must be selectable.
    for (Component comp : ((Container) find(panel, PopupItem.class, null).getParent()).getComponents())
      assertTrue(((PopupItem) comp).isSelectable(), ((PopupItem) comp).getLabel());
    chooser.dispose();
  }

  @Test
  void cancelFiresOneEmptySelection() throws Exception {
    FileChooser chooser = show();
    find(chooser.getContentPane(), AbstractButton.class, " Cancel ").doClick();
    flush();
    // Cancel still fires exactly one event, with an empty selection.
    assertEquals("[[]]", iFired.toString());
  }
}
