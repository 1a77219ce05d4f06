/*
 * Tests UserKeyDialog, whose listener results are collected in iEntered, and UserKey's main, which
 * writes keys to a file; both use the same two position arrays, which are also passed to isKey.
 */
package userkey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserKeyTest {
	private static final int[] NUMPOS = {0, 4, 5, 8, 10, 12, 13, 17, 20};
	private static final int[] SQRTPOS = {1, 2, 6, 9, 14, 16, 18, 21, 22};

	private LinkedList<Boolean> iEntered = new LinkedList<Boolean>();

	/**
	 * Collects matching components depth first, through every nested container.
	 */
	private static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new LinkedList<T>();
		for (Component comp : parent.getComponents()) {
			if (type.isInstance(comp))
				found.add(type.cast(comp));
			if (comp instanceof Container)
				found.addAll(find((Container) comp, type));
		}
		return found;
	}

	private UserKeyDialog dialog() {
		UserKeyDialog dialog = new UserKeyDialog(null, NUMPOS, SQRTPOS);
		dialog.addListener(event -> iEntered.add(event.isValid()));
		dialog.setVisible(true);
		return dialog;
	}

	private static AbstractButton button(UserKeyDialog dialog, String text) {
		for (AbstractButton button : find(dialog.getContentPane(), AbstractButton.class))
			if (button.getText().equals(text))
				return button;
		// Null when no button has exactly this text, padding spaces included; the doClick that
		// follows then fails the test.
		return null;
	}

	@Test
	void wrongKeyIsRefusedAndCancelOrCloseReportNoKey() throws Exception {
		UserKeyDialog dialog = dialog();
		// Each field gets 123, which the test expects to be refused: the dialog shows " Invalid
		// key" and stays open.
		for (JTextField field : find(dialog.getContentPane(), JTextField.class))
			field.setText("123");
		button(dialog, " Accept ").doClick();
		boolean shown = false;
		for (JLabel label : find(dialog.getContentPane(), JLabel.class))
			shown |= label.getText().equals(" Invalid key");
		assertTrue(shown);
		assertTrue(dialog.isDisplayable());
		button(dialog, " Cancel ").doClick();
		dialog = dialog();
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		// Each invokeAndWait returns once the events queued before it have run; the second also
		// covers events queued while the first ones ran.
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals("[false, false]", iEntered.toString());
	}

	@Test
	void programWritesKeysThatFitTheirPositions(@TempDir File dir) throws Exception {
		String path = dir + "/keys.txt";
		// With 3 the file is expected to hold two header lines listing the positions, then three
		// keys of six three-digit groups.
		UserKey.main(new String[] {"3", path});
		List<String> lines = Files.readAllLines(new File(path).toPath());
		assertEquals("Number positions: 0-4-5-8-10-12-13-17-20", lines.get(0));
		assertEquals("Sqrt positions: 1-2-6-9-14-16-18-21-22", lines.get(1));
		assertEquals(5, lines.size());
		for (String key : lines.subList(2, 5))
			assertTrue(key.matches("\\d{3}(-\\d{3}){5}") && UserKey.isKey(key, NUMPOS, SQRTPOS), key);
	}
}
