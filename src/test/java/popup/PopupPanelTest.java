/*
 * Drives a PopupPanel shown in a JFrame with synthetic mouse and key events and records what it
 * reports as strings in iEvents: selections from the panel's listener, commands and opens from
 * each Obj, and panel menu commands from Panel. The helpers reach the items through the scroll
 * pane that is the panel's first child, whose view holds them in label order. The expected lists
 * pin both which events happen and their order.
 */
package popup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PopupPanelTest
{
	private LinkedList<String> iEvents = new LinkedList<String>();
	private JPopupMenu iPanelMenu = new JPopupMenu();
	private JFrame iFrame = new JFrame();
	
	/**
	 * Items are ordered by label through compareTo, so index 0 is aaaaaaaaaa even though it was
	 * added second.
	 */
	private class Obj implements PopupObject
	{
		private String iLabel;
		private JPopupMenu iMenu = new JPopupMenu();
		
		Obj(String label)
		{
			iLabel = label;
			iMenu.add(new JMenuItem("Rename"));
		}
		
		/**
		 * A double click is recorded as the label and "open", any other event as the label and its
		 * menu command.
		 */
		public void handleEvent(PopupPanel panel, boolean doubleClick, String command)
		{
			iEvents.add(iLabel + (doubleClick ? " open" : " " + command));
		}
		
		public JPopupMenu menu() {return(iMenu);}
		public Icon thumb() {return(null);}
		public String label() {return(iLabel);}
		public String id() {return(iLabel);}
		public boolean equalTo(Object obj) {return(obj == this);}
		public int compareTo(PopupObject obj) {return(iLabel.compareTo(obj.label()));}
	}
	
	private class Panel extends PopupPanel
	{
		public void handleMenu(String command) {iEvents.add("panel " + command);}
		public JPopupMenu panelMenu() {return(iPanelMenu);}
	}
	
	private PopupPanel show()
	{
		// Three ten-character labels in a 160-pixel-wide frame, so that they wrap into more than
		// one row.
		return(show(160, 300, "bbbbbbbbbb", "aaaaaaaaaa", "cccccccccc"));
	}
	
	private PopupPanel show(int width, int height, String... labels)
	{
		PopupPanel panel = new Panel();
		for(String label : labels)
		{
			panel.add(new Obj(label), true, true);
		}
		panel.addListener(event -> iEvents.add("selected " + event.getSelection().getLabel()));
		// Each call adds a Refresh item to the panel menu; JUnit makes a new test instance per
		// test and each test calls this at most once, so the menu holds one item.
		iPanelMenu.add(new JMenuItem("Refresh"));
		iFrame.add(panel);
		iFrame.setSize(width, height);
		iFrame.setVisible(true);
		panel.showItems();
		// validate lays the items out, so their bounds and rows can be compared.
		iFrame.validate();
		return(panel);
	}
	
	private static PopupItem item(PopupPanel panel, int i)
	{
		return((PopupItem)items(panel).getComponent(i));
	}
	
	private static Container items(PopupPanel panel)
	{
		return((Container)((JScrollPane)panel.getComponent(0)).getViewport().getView());
	}
	
	private static void click(Component comp, int mods)
	{
		// A single click at (5,5) inside the component with the given button and modifier masks;
		// right clicks use BUTTON3_MASK, not the popup trigger flag.
		comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_CLICKED, 0, mods, 5, 5, 1, false));
	}
	
	private static void key(PopupPanel panel, int code)
	{
		// Key presses go to the panel itself, not to an item.
		panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}
	
	@AfterEach
	void close()
	{
		iFrame.dispose();
	}
	
	@Test
	void itemsWrapInRowsAndAreSelectedByMouseAndKeys()
	{
		PopupPanel panel = show();
		assertEquals("aaaaaaaaaa", panel.firstItemLabel());
		assertTrue(item(panel, 0).getY() < item(panel, 2).getY());
		click(item(panel, 0), InputEvent.BUTTON1_MASK);
		assertEquals(0, panel.firstSelectionIndex());
		panel.setMultipleSelect(true);
		click(item(panel, 2), InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK);
		assertEquals(2, panel.numSelections());
		click(item(panel, 1), InputEvent.BUTTON1_MASK);
		// The expected list has no "selected" entry for these arrow keys, and Enter and Space each
		// record cccccccccc open.
		key(panel, KeyEvent.VK_RIGHT);
		key(panel, KeyEvent.VK_ENTER);
		key(panel, KeyEvent.VK_LEFT);
		key(panel, KeyEvent.VK_SPACE);
		assertEquals("[selected aaaaaaaaaa, selected cccccccccc, selected bbbbbbbbbb, " +
			"cccccccccc open, cccccccccc open]", iEvents.toString());
	}
	
	@Test
	void eachMenuCommandRunsOnce()
	{
		PopupPanel panel = show();
		click(item(panel, 0), InputEvent.BUTTON3_MASK);
		((JMenuItem)item(panel, 0).getPopupObject().menu().getComponent(0)).doClick();
		// The panel menu is shown twice before Refresh is clicked; the single "panel Refresh"
		// expected shows that showing it again must not add a second handler.
		click(items(panel), InputEvent.BUTTON3_MASK);
		iPanelMenu.setVisible(false);
		click(items(panel), InputEvent.BUTTON3_MASK);
		((JMenuItem)iPanelMenu.getComponent(0)).doClick();
		assertEquals("[aaaaaaaaaa Rename, panel Refresh]", iEvents.toString());
		iPanelMenu.setVisible(false);
		panel.enablePopupMenus(false);
		click(items(panel), InputEvent.BUTTON3_MASK);
		assertFalse(iPanelMenu.isVisible());
	}
	
	@Test
	void selectionsFollowTheItemsAddedAndRemoved()
	{
		PopupPanel panel = new Panel();
		Obj first = new Obj("first");
		Obj second = new Obj("second");
		panel.add(first, true, true);
		panel.add(second, true, true);
		panel.setSelection(second);
		assertEquals(1, panel.firstSelectionIndex());
		panel.remove(second);
		assertEquals(0, panel.numSelections());
		panel.setSelection(first);
		panel.removeAll();
		assertEquals(0, panel.selections().size());
	}
	
	@Test
	void arrowKeysKeepTheSelectedItemInView()
	{
		String[] labels = new String[148];
		for(int i = 0; i < labels.length; i++)
		{
			// Three-digit numbers keep label order the same as index order, so index 147 is the
			// last item.
			labels[i] = String.format("item%03d", i);
		}
		PopupPanel panel = show(600, 200, labels);
		JViewport viewport = ((JScrollPane)panel.getComponent(0)).getViewport();
		click(item(panel, 147), InputEvent.BUTTON1_MASK);
		// Sixty left presses from the last item, then a click on the first and forty right
		// presses; after each press the selected item must lie fully inside the visible part of
		// the viewport.
		for(int i = 0; i < 100; i++)
		{
			if(i == 60)
			{
				click(item(panel, 0), InputEvent.BUTTON1_MASK);
			}
			key(panel, i < 60 ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT);
			Rectangle bounds = item(panel, panel.firstSelectionIndex()).getBounds();
			assertTrue(viewport.getViewRect().contains(bounds), i + ": " + bounds);
		}
	}
}
