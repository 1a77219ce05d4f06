/*
 * Shows one PopupObject as a panel, with its thumbnail above its label, and turns mouse clicks
 * into selection changes, popup menus or actions on the owning PopupPanel. A single inner handler
 * serves as the mouse, popup-menu and action listener. showMenu fetches the object's menu and
 * attaches the handler to it and its items, and actionPerformed detaches the handler again before
 * running the chosen command. Ordering, equality and hash all follow the object's label ignoring
 * case, so items can be sorted and looked up by label.
 */
package popup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import utilt.Utility;

public class PopupItem	extends JPanel
						implements Comparable<PopupItem> {
	private JLabel  		iIcon		   		= new JLabel();
	private JLabel	 		iLabel		   		= new JLabel();
	private PopupObject 	iPopupObject	    = null;
	private PopupPanel		iPopupPanel	   		= null;
	private JPopupMenu		iMenu		   		= null;
	/**
	 * Set when the popup becomes visible and cleared once an action runs, so a menu action only
	 * reaches the object if the menu was actually shown.
	 */
	private volatile boolean iWasVisible		= false;
	private boolean			iSelectable			= true;
	private boolean			iCanSelectAsMultiple= false;
	private Font			iMenuFont			= Utility.stdFont();
	private Color           iForeColor          = Color.black;
	
	/**
	 * EMPTYBORDER is built once from the initial width of 3, so putBorderWidth only changes the
	 * icon borders of items created afterwards.
	 */
	private static int BorderWidth		 = 3;		// thickness
	public  static final Border EMPTYBORDER = BorderFactory.createEmptyBorder(BorderWidth, BorderWidth, BorderWidth, BorderWidth);
	
	private MouseListener iEventHandler = this.new EventHandler();
	
	public static void putBorderWidth(int width) {
		BorderWidth = width;
	}
	public static int borderWidth() {
		return BorderWidth;
	}
	
	private class EventHandler  extends  					MouseAdapter
								implements 					ActionListener,
															PopupMenuListener {
		public void mouseClicked(MouseEvent event) {

			// With selections disabled the click is ignored and focus is not requested.
			if (iPopupPanel.selectionEnabled()) {										// are selections enabled?

				PopupItem item= PopupItem.this;
				int mods	  = event.getModifiers();
	
				if (iSelectable) {
					if (iPopupPanel.isMultipleSelect() == false)
						iPopupPanel.setSelectedItem(item);
					else {
						// A Ctrl-click extends the selection only in multiple-select mode and only
						// for items allowed to join it; any other click replaces the selection.
						if (((mods & InputEvent.CTRL_MASK) > 0) && item.canSelectAsMultiple())
							iPopupPanel.addSelection(item);								// adds item to the selection
						else																					
							iPopupPanel.setSelectedItem(item);
					}
				}

				boolean doubleClick = event.getClickCount() == 2;

				if (iPopupPanel.popupMenusEnabled()) {

					if (doubleClick)
						iPopupObject.handleEvent(iPopupPanel, true, "");
					else {
						// A single click with the panel's popup button opens the menu. Any other
						// click notifies the panel, with doubleClick always false on this branch
						// because double clicks are handled above. Nothing is fired when popup
						// menus are disabled.
						if ((event.getClickCount() == 1) && ((mods & PopupPanel.obtainPopupButtonMask()) > 0))
							PopupItem.this.showMenu(event);
						else
							iPopupPanel.fireSelected(item, doubleClick);
					}
				}
				iPopupPanel.requestFocus();
			}
		}
		
		public void popupMenuCanceled(PopupMenuEvent event) {
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
			iWasVisible = true;
		}
		public void actionPerformed(ActionEvent event) {
			
			// The handler is detached before the action runs, so the next showMenu starts without
			// it.
			removeMenuListener();

			if (iWasVisible) {
				
				iWasVisible = false;
				
				iPopupObject.handleEvent(iPopupPanel, false, event.getActionCommand());	// do the action
			}
		} 
	}
	public PopupItem(PopupPanel panel, PopupObject obj, Color back, Color fore, Border border) {

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		iForeColor = fore;
		
		add(iIcon);
		add(iLabel);
		
		if (fore != null)
			setForeground(iForeColor);
		else
			setForeground(SystemColor.windowText);
		
		if (back != null)
			setBackground(back);
		else
			setBackground(SystemColor.window);
		
		// obj must not be null, because its thumb and label are read at once.
		iIcon.setIcon(obj.thumb());											// put thumbnail on item
		iLabel.setText(obj.label());										// label the thumbnail

		iLabel.setFont(iMenuFont);
		iIcon.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		iLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		
		iLabel.setHorizontalTextPosition(JLabel.CENTER);
		iIcon.setHorizontalAlignment(JLabel.CENTER);
		
		setOpaque(true);													// opaque this/border
		if (border == null)
			iIcon.setBorder(BorderFactory.createEmptyBorder(BorderWidth, BorderWidth, BorderWidth, BorderWidth));						// empty border
		else
			iIcon.setBorder(border);
		
		setBorder(EMPTYBORDER);
		
		iPopupObject = obj;
		iPopupPanel  = panel;
		
		this.addMouseListener(iEventHandler);
	}
	public PopupItem(PopupPanel panel, PopupObject obj, Color back, Color fore, Font label, Font menu, Border border) {

		this(panel, obj, back, fore, border);
		
		if (label != null)
			setFont(label);
		
		// A null menu font leaves menu items with their own font, since addMenuListener only sets
		// the font when one is present.
		iMenuFont = menu;											// set font for our menu items
	}
	public void setSelectable(boolean selectable) {
		iSelectable = selectable;
	}
	public boolean isSelectable() {
		return iSelectable;
	}
	/**
	 * Gives each plain menu item the system control colors and the menu font, and routes its
	 * action to the handler; elements that are not a JMenuItem are skipped.
	 */
	private void addMenuListener() {
		if (iMenu != null) {
			iMenu.addPopupMenuListener((PopupMenuListener) iEventHandler);

			MenuElement[] eles = iMenu.getSubElements();

			for (int i=0; i<eles.length;++i) {
				if (eles[i] instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) eles[i];
					item.setBackground(SystemColor.control);
					item.setForeground(SystemColor.controlText);
					item.addActionListener((ActionListener) iEventHandler);
					if (iMenuFont != null)
						item.setFont(iMenuFont);
				}
			}
		}
	}
	public void clearWasVisible() {
		iWasVisible = false;
		removeMenuListener();
	}
	public void dispose() {
		removeMouseListener(iEventHandler);
	}
	public PopupObject getPopupObject() {
		return iPopupObject;
	}
	private void removeMenuListener() {
		if (iMenu != null) {
			iMenu.removePopupMenuListener((PopupMenuListener) iEventHandler);
			MenuElement[] eles = iMenu.getSubElements();

			for (int i=0; i<eles.length;++i) {
				if (eles[i] instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) eles[i];
					item.removeActionListener((ActionListener) iEventHandler);
				}
			}
		}
	}
	/**
	 * 	Display popup menu under this item
	 * @param event
	 */
	public void showMenu(MouseEvent event) {

		iMenu = iPopupObject.menu();

		if (iPopupPanel.popupMenusEnabled() && (iMenu != null)) {

			// The panel computes the position from the click and this item's location, and the
			// menu is shown relative to the panel.
			Point pos = iPopupPanel.calcMenuPos(event, getLocation());		// get menu position
			addMenuListener();
			iMenu.show(iPopupPanel, pos.x, pos.y);
		}
	}
	public void updateIcon() {
		iIcon.setIcon(iPopupObject.thumb());						// put thumbnail on item
	}
	/**
	 * Handle enter key
	 */
	public void handleEnter() {
		iPopupObject.handleEvent(iPopupPanel, true, "");
	}
	@Override
	public String toString() {
		return iLabel.getText() + " " + iPopupObject.toString();
	}
	public String getLabel() {
		return iLabel.getText();
	}
	@Override
	public int compareTo(PopupItem item) {
		int result = 0;
		// The same instance compares as 0 and null sorts as -1; otherwise labels compare ignoring
		// case, so "Beach" and "beach" are equal.
		if (item != this) {
			result = -1;
			if (item != null)
				result = iPopupObject.label().compareToIgnoreCase(item.iPopupObject.label());
		}
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj.getClass() == PopupItem.class)
			result = compareTo((PopupItem) obj) == 0;
		return result;
	}
	@Override
	public int hashCode() {
		// Lower-casing the label keeps the hash consistent with equals, which ignores case.
		return iPopupObject.label().toLowerCase().hashCode();
	}
	public boolean canSelectAsMultiple() {
		return iCanSelectAsMultiple;
	}
	public void setCanSelectAsMultiple(boolean can) {
		iCanSelectAsMultiple = can;
	}
	@Override
	public void setBackground(Color back) {
		super.setBackground(back);
		// The superclass constructor can call these setters before iLabel is assigned, so the null
		// check is needed.
		if (iLabel != null)
			iLabel.setBackground(back);
	}
	@Override
	public void setForeground(Color fore) {
		super.setForeground(fore);
		if (iLabel != null)
			iLabel.setForeground(fore);
	}
	public Color getForeColor() {
		return iForeColor;
	}
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (iLabel != null)
			iLabel.setFont(font);
	}
}
