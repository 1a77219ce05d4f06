package popup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.border.Border;

import swing.ColorPanel;

public abstract class PopupPanel extends ColorPanel
{
	/**
	 * Orders items by label ignoring case. Returns -1 whenever either item or either label is
	 * null, so such items never compare equal and the sorted set keeps them all.
	 */
	private class DefaultComparator implements Comparator<PopupItem>
	{
	    public int compare(PopupItem item1, PopupItem item2)
		{
			int result = -1;
					
			if(item1 != null && item2 != null)
			{
				String str1 = item1.getPopupObject().label();
				String str2 = item2.getPopupObject().label();
					
				if(str1 != null && str2 != null)
				{
					// Two labels that differ only in case compare as 0, so the sorted set treats
					// them as duplicates and keeps only the first one added.
					result = str1.compareToIgnoreCase(str2);
				}
			}
			
			return(result);
		}
	}

	/*
	 * Instance variables.
	 */
	private Font iLabelFont = null; 
	private Font iMenuFont = null; 
	private Color iItemSelColor = AllSelectionColor;
	/**
	 * Taken from the panel background when the instance is created.
	 */
	private Color iItemBackColor = getBackground();
	private Color iItemForeColor = SystemColor.windowText;
	private int iHgap = 5;
	private int iVgap = 5;	
	private boolean iMultipleSelect = false;
	private transient JPanel iItemsPanel = null;
	/**
	 * Sorted when a comparator is set and kept in insertion order when it is null; iteration order
	 * here is the display order and the order of iItemsArray.
	 */
	private transient Collection<PopupItem> iItems = null;
	private transient Comparator<PopupItem> iComparator = null;
	private transient JScrollPane iSpane = null;
	private transient LayoutManager iLayout = null;
	private transient MouseListener iMouseHandler =
		new MouseHandler();
	private transient KeyListener iKeyHandler =
		new KeyHandler();
	private transient JPopupMenu iMenu = null;
	private transient LinkedList<PopupItem> iSelections = 
		new LinkedList<PopupItem>();
	/**
	 * Null until fillItemsArray runs, so the setters check for null before looping.
	 */
	private transient PopupItem iItemsArray[] = null;
	/**
	 * Index into iItemsArray of the single selection, or NOSELECTION; it is only refreshed by
	 * firstSelectionIndex and the select methods.
	 */
	private transient int iSelIndex = NOSELECTION;
	private transient LinkedList<Listener> iLis = 
		new LinkedList<Listener>();
	private transient boolean iEnablePopup = true;
	private transient boolean iEnableSelection = true;
	private transient Border iSelectionBorder = null;
	private transient Border iItemBorder = null;
	
	/**
	 * Mouse button mask for activation of popup menu. Default
	 * is the third mouse button.
	 */
	private static int PopupButtonMask = MouseEvent.BUTTON3_MASK;
	
	/**
	 * Value denoting that there is currently no selected item.
	 */
	private static final int NOSELECTION = -1;
	
	/**
	 * Color to be used to indicate that an item has been selected
	 * for all items.
	 */
	private static Color AllSelectionColor = Color.magenta;
	
	/**
	 * List of instances.
	 */
	private static LinkedList<PopupPanel> Instances = 
		new LinkedList<PopupPanel>();

	/**
	 * Class to denote an event.
	 */
	public class Event extends EventObject
	{
		private PopupItem iSelection = null;
		private boolean iDoubleClick = false;
		
		public Event(Object source)
		{
		    super(source);
		}
		
		public PopupItem getSelection() {return(iSelection);}
		
		public void setSelection(PopupItem selection)
		{iSelection = selection;}		
		
		public boolean isDoubleClick() {return(iDoubleClick);}
		
		public void setDoubleClick(boolean doubleClick)
		{iDoubleClick = doubleClick;}
	}
	
	/**
	 * Listener interface for supporting events occurring from
	 * this popup panel.
	 */
	public interface Listener
	{
		/**
		 * Notification that an item has been selected from
		 * this popup panel.
		 * 
		 * @param event the event.
		 */
		public void selected(Event event);
	}
	
	/**
	 * Put the select color for all panels.
	 * 
	 * @param fore the select color.
	 */
	public static void putSelectColorAll(Color fore)
	{
		// The shared colour is stored first so panels made later start with it.
		AllSelectionColor = fore;
		Iterator<PopupPanel> iter = Instances.iterator();
		
		while(iter.hasNext())
		{
			PopupPanel panel = iter.next();
			panel.setSelectionColor(AllSelectionColor);
		}
	}
	
	/**
	 * Put the back color for all panels.
	 * 
	 * @param back the back color.
	 */
	public static void putBackColorAll(Color back)
	{
		Iterator<PopupPanel> iter = Instances.iterator();
		
		while(iter.hasNext())
		{
			PopupPanel panel = iter.next();
			panel.setItemBackColor(back);
		}
	}
	
	/**
	 * Put the fore color for all panels.
	 * 
	 * @param fore the fore color.
	 */
	public static void putForeColorAll(Color fore)
	{
		Iterator<PopupPanel> iter = Instances.iterator();
		
		while(iter.hasNext())
		{
			PopupPanel panel = iter.next();
			panel.setItemForeColor(fore);
		}
	}
	
	/**
	 * Put the label and menu font for all panels.
	 * 
	 * @param font the label and menu font.
	 */
	public static void putFontAll(Font font)
	{
		Iterator<PopupPanel> iter = Instances.iterator();
		
		while(iter.hasNext())
		{
			PopupPanel panel = iter.next();
			panel.setMenuFont(font);
		}
	}
	
	/**
	 * Obtain the popup button mask.
	 * @return the popup menu button mask.
	 */
	public static int obtainPopupButtonMask()
	{
		return(PopupButtonMask);
	}
	
	/**
	 * Put the mask for indicating that the popup menu is
	 * to be displayed.
	 * 
 	 * @param mask the button mask constant.
	 */
	public static void putPopupButtonMask(int mask)
	{
		PopupButtonMask = mask;
	}
	
	/**
	 * Mouse event handler.
	 */
	private class MouseHandler extends MouseAdapter 
		implements ActionListener
	{
		/**
		 * When the menu button is activated, the menu for 
		 * the panel is triggered.
		 * 
		 * @param event the event.
		 */
		public void mouseClicked(MouseEvent event)
		{
			if(event.getClickCount() == 1)
			{
				// The popup menu only opens for a single click, and only when the click modifiers
				// include the configured button mask.
				if(iEnablePopup && (getMenu() != null) && ((event.getModifiers() &
					PopupPanel.obtainPopupButtonMask()) > 0))
				{
					showMenu(event);
				}
			}			
		}
		
		/**
		 * Action performed on a menu action.
		 * 
		 * @param event the event.
		 */
		public void actionPerformed(ActionEvent event)
		{
			/*
			 * Remove the listener from the menu items.
			 */
			removeMenuListener();			
		
			/*
			 * Handle the menu.
			 */
			handleMenu(event.getActionCommand());
		
			/*
			 * Put the listener back on the menu items.
			 */
			addMenuListener();
		}
	}
	
	/**
	 * Inner class to handle key events.
	 */
	private class KeyHandler extends KeyAdapter
	{
		/**
		 * Handle a key pressed event.
		 * 
		 * @param event the event.
		 */
		public void keyPressed(KeyEvent event)
		{
			if(iEnableSelection)
			{
				if(iEnablePopup)
				{
					if(event.getKeyCode() == KeyEvent.VK_RIGHT)
					{
						selectNextItem(false);
					}
					else if(event.getKeyCode() == KeyEvent.VK_LEFT)
					{
						selectPrevItem(false);
					}
					else if(event.getKeyCode() == KeyEvent.VK_ENTER)
					{
						// Enter only acts when exactly one item is selected.
						if(iSelections.size() == 1)
						{
							PopupItem item = iSelections.getFirst();
							item.handleEnter();
						}
					}
					else if(event.getKeyCode() == KeyEvent.VK_SPACE)
					{
						// Space moves to the next item without wrap and then activates it; on the
						// last item it activates that same item again.
						if(iSelections.size() == 1)
						{
							selectNextItem(false);
							PopupItem item = iSelections.getFirst();
							item.handleEnter();
						}
					}
				}
			}
		}
	}
		
	/**
	 * Constructor.
	 */
	protected PopupPanel()
	{
		setLayout(new GridLayout(1, 0));
		iItemsPanel = new ColorPanel();
		iSpane = new JScrollPane(iItemsPanel);
		iLayout = new PopupPanelLayout(iSpane, 0, iHgap,
			iVgap, true);
		iItemsPanel.setLayout(iLayout);
		add(iSpane);
		iSelectionBorder = BorderFactory.createLineBorder(
			iItemSelColor, PopupItem.borderWidth());
		iComparator = new DefaultComparator();
		// The sorted set uses the comparator, not equals, to reject duplicates: an item whose
		// label matches an existing one ignoring case is not added.
		iItems = new TreeSet<PopupItem>(iComparator);
		iItemsPanel.addMouseListener(iMouseHandler);
		addKeyListener(iKeyHandler);
		// Every instance is kept in the static list for the shared setters and is never removed
		// from it.
		Instances.add(this);
	}
		
	/**
	 * Constructor.
	 * 
	 * @param comparator the comparator for sorting.
	 * @param hgap the horizontal gap.
	 * @param vgap the vertical gap.
	 * @param itemBack item back color.
	 * @param itemFore item fore color.
	 * @param itemSel item select color.
	 * @param label the label font.
	 * @param menu the title font.
	 */
	protected PopupPanel(Comparator<PopupItem> comparator, 
		int hgap, int vgap, Color itemBack, Color itemFore, 
		Color itemSel, Font label, Font menu)
	{
		/*
		 * Create the items panel and scroll pane first.
		 */
		this();
		// Replacing the comparator rebuilds the item set, so the set made by this() is discarded;
		// this is only harmless because no items exist yet.
		iComparator = comparator;
		iItems = new TreeSet<PopupItem>(iComparator);
		iItemForeColor = itemFore;
		iItemBackColor = itemBack;
		iItemSelColor = itemSel;
		// The border is rebuilt so it uses the new selection colour rather than the default
		// magenta from this().
		iSelectionBorder = BorderFactory.createLineBorder(
			iItemSelColor, PopupItem.borderWidth());
		iLabelFont = label;
		iMenuFont = menu;
		iHgap = hgap;
		iVgap = vgap;
		// The layout is rebuilt because this() created one with the default gaps before hgap and
		// vgap were known.
		iLayout = new PopupPanelLayout(iSpane, 0, iHgap,
			iVgap, true);
		iItemsPanel.setLayout(iLayout);
	}
	
	/**
	 * Add an object to the panel.
	 * 
	 * @param obj the popup object.
 	 * @param selectable whether the item can be selected.
 	 * @param selectAsMultiple whether the item can be selected as a multiple select.
	 */
	public synchronized void add(PopupObject obj, boolean selectable, 
		boolean selectAsMultiple)
	{
		/*
		 * Create the item.
		 */
		PopupItem item = new PopupItem(this, obj, iItemBackColor, 
			iItemForeColor, iLabelFont, iMenuFont, iItemBorder);
			
		/*
		 * Add the item to the list.
		 */
		iItems.add(item);	
		// Flags are set after insertion; if the set rejected the item as a duplicate, this item is
		// configured but never shown.
		item.setSelectable(selectable);
		item.setCanSelectAsMultiple(selectAsMultiple);	
	}	
	
	/**
	 * Add an object to the panel.
	 * 
	 * @param obj the popup object.
 	 * @param selectable whether the item can be selected.
 	 * @param selectAsMultiple whether the item can be selected as a multiple select.
 	 * @param fore the fore color.
	 */
	public synchronized void add(PopupObject obj, boolean selectable, 
		boolean selectAsMultiple, Color fore)
	{
		/*
		 * Create the item.
		 */
		PopupItem item = new PopupItem(this, obj, iItemBackColor, 
			fore, iLabelFont, iMenuFont, iItemBorder);
			
		/*
		 * Add the item to the list.
		 */
		iItems.add(item);	
		item.setSelectable(selectable);
		item.setCanSelectAsMultiple(selectAsMultiple);	
	}	

	
	/**
	 * Fix the vertical scroll bar.
	 * 
	 * @param fix whether to fix the vertical scroll bar.
	 * The default is <code>false</code>.
	 */
	public void fixVerticalScroll(boolean fix)
	{
		if(fix)
		{
			iSpane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
		else
		{
			iSpane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);			
		}
	}

	/**
	 * Calculate the position that the menu should be popped up at
	 * based on the mouse event.
	 * 
	 * @param event the mouse event.
	 * @param itemLocation the location of the item that generated the
	 * event.
	 */
	Point calcMenuPos(MouseEvent event, Point itemLocation)
	{
		Point pos = new Point();
		int scrollPos =
			iSpane.getVerticalScrollBar().getValue();
		
		pos.x = event.getX() + itemLocation.x;
		pos.y = event.getY() + itemLocation.y - scrollPos;
		
		return(pos);
	}
	
	/**
	 * Clear the selected items.
	 */
	public void clearSelectedItems()
	{
		/*
		 * Clear the selections.
		 */
		Iterator<PopupItem> items = iSelections.iterator();
	
		while(items.hasNext())
		{
			PopupItem selection = items.next();
			clearItem(selection);
		}
	
		iSelections.clear();
	}
	
	/**
	 * Obtain the number of items.
	 * 
	 * @return the number of items.
	 */
	public int numItems()
	{
		return(iItems.size());
	}
		
	/**
	 * Obtain the item number for a popup object.
	 *
	 * @param obj the popup object.
	 * @return the item number. If not found, returns -1.
	 */
	public int itemNum(PopupObject obj)
	{
		int num = -1;
			
		/*
		 * Loop through all of the items.
		 */
		int i = 0;
		Iterator<PopupItem> iter = iItems.iterator();
		
		// Stops at the first match; positions follow iteration order, which matches iItemsArray
		// only after fillItemsArray.
		while((iter.hasNext()) && (!(num >= 0)))
		{
			PopupItem anItem = iter.next();
			
			/*
			 * Compare the popup object.
			 */
			if(anItem.getPopupObject() == obj)
			{
				num = i;
			}
			
			i++;
		}

		return(num);
	}
	
	/**
	 * Set tool tip text.
	 * 
	 * @param text the tool tip text
	 */
	public void setToolTipText(String text)
	{
		iItemsPanel.setToolTipText(text);
	}
	
	/**
	 * Set the item border.
	 * 
	 * @param border the border to be used for an item.
	 * <code>null</code> indicates to use the default.
	 */
	public void setItemBorder(Border border)
	{
		iItemBorder = border;
	}
	
	/**
	 * Obtain the index of the first selection.
	 * 
	 * @return the index of the first selection. If not
	 * found, returns <code>NOSELECTION</code>.
	 */
	public int firstSelectionIndex()
	{
		// An index is only reported for exactly one selection; with none or several the result is
		// NOSELECTION.
		if((iSelections.size() == 1) &&
			(iItems.size() != 0))
		{
			// Items added since the last fill are not in the array yet.
			if(iItemsArray == null || iItemsArray.length != iItems.size())
			{
				fillItemsArray();
			}
			
			/*
			 * Loop through all of the items.
			 */
			for(int i = 0;i < iItemsArray.length;i++)
			{
				/*
				 * Get an item.
				 */
				if(iItemsArray[i] ==
					iSelections.getFirst())
				{
					iSelIndex = i;
					break;
				}
			}			
		}
		else
		{
			iSelIndex = NOSELECTION;
		}
		
		// If the selected item is not found in the array, iSelIndex keeps its previous value
		// rather than becoming NOSELECTION.
		return(iSelIndex);
	}	
	
	/**
	 * Obtain whether it is possible to set the focus for this component.
	 * 
	 * @return whether it is possible to set the focus.
	 */
	public boolean isFocusable()
	{
		return(true);
	}
	
	/**
	 * Obtain the number of selections.
	 * 
	 * @return the number of selections made.
	 */
	public synchronized int numSelections()
	{
		return(iSelections.size());
	}

	/**
	 * Obtain the selections.
	 * 
	 * @return the selected objects.
	 */
	public synchronized LinkedList<PopupObject> selections()
	{
		LinkedList<PopupObject> objs = new LinkedList<PopupObject>();
		Iterator<PopupItem> items = iSelections.iterator();
		
		while(items.hasNext())
		{
			PopupItem item = items.next();
			objs.add(item.getPopupObject());
		}
		
		return(objs);
	}
	
	/**
	 * Obtain the first item label.
	 * 
	 * @return the first item label. <code>null</code>
	 * indicates that there are no items.
	 */	
	public String firstItemLabel()
	{
		String label = null;
					
		/*
		 * Check if there are any items.
		 */
		if(iItems.size() > 0)
		{
			Iterator<PopupItem> iter = iItems.iterator();
			PopupItem item = iter.next();
			label = item.getLabel();
		}
		
		return(label);
	}
	
	/**
	 * Remove an object from the list.
	 * 
	 * @param obj the popup object.
	 */
	public synchronized void remove(PopupObject obj)
	{
		/*
		 * Find the item.
		 */
		PopupItem item = findItem(obj);
		
		/*
		 * Check if it exists.
		 */
		if(item != null)
		{
			/*
			 * Remove the selection.
			 */
			clearItem(item);
			iSelections.remove(item);
			
			/*
			 * Remove the item.
			 */
			iItems.remove(item);
			// Removed from the set before the array is refilled, so the array no longer holds the
			// disposed item.
			item.dispose();
		}
			
		/*
		 * Fill the items array.
		 */
		fillItemsArray();
	
		/*
		 * Set the selected index.
		 */
		firstSelectionIndex();
	}
	
	/**
	 * Remove all of the objects.
	 */
	public synchronized void removeAll()
	{
		iItemsPanel.removeAll();
		iItemsPanel.validate();
		iItemsPanel.repaint();
		iItems.clear();
		iSelections.clear();
		
		/*
		 * Fill the items array.
		 */
		fillItemsArray();

		/*
		 * Set the selected index.
		 */
		firstSelectionIndex();		
	}
	
	/**
	 * Select the first item.
	 *
	 * @return the first selected item. If
	 * no selection, returns <code>null</code>.
	 */
	public synchronized PopupObject selectFirstItem()
	{
		PopupObject first = null;
		
		/*
		 * Check if there are any items.
		 */
		if(iItems.size() > 0)
		{
			/*
			 * Check that the items array has been
			 * filled.
			 */
			if(iItemsArray == null || iItemsArray.length == 0)
			{
				fillItemsArray();
			}
			
			/*
			 * Set the selection.
			 */
			iSelIndex = 0;
			// Selecting the same item twice has the same result as selecting it once; the second
			// call also reaches the scroll below.
			setSelectedItem(iItemsArray[iSelIndex]);
			first = iItemsArray[iSelIndex].getPopupObject();
			PopupItem item = iItemsArray[iSelIndex];
			setSelectedItem(item);
			scrollToItem(item);
		}
		
		return(first);
	}
	
	/**
	 * Select the next item.
	 * 
	 * @param wrap whether to wrap around.
	 */
	public synchronized void selectNextItem(boolean wrap)
	{
		boolean doNext = wrap;
		
		/*
		 * Check if the selected index
		 * is valid.
		 */
		if(iSelIndex != NOSELECTION)
		{
			/*
			 * Check if the index is the end of the 
			 * list and whether to wrap.
			 */
			if(wrap || (iSelIndex < (iItemsArray.length-1)))
			{
				doNext = true;
			}
			
			/*
			 * Check if proceeding.
			 */
			if(doNext)
			{
				/*
				 * Remove the current selections.
				 */
				clearSelectedItems();
				
				/*
				 * Set the next item as the selection.
				 */
				iSelIndex++;
				
				// Only reached with wrap, or when stepping past the end.
				if(iSelIndex >= iItemsArray.length)
				{
					iSelIndex = 0;
				}
				
				PopupItem item = iItemsArray[iSelIndex];
				setSelectedItem(item);
				scrollToItem(item);
			}
		}
	}
	
	/**
	 * Select the previous item.
	 * 
	 * @param wrap whether to wrap around.
	 */
	public synchronized void selectPrevItem(boolean wrap)
	{
		boolean doPrev = wrap;
		
		/*
		 * Check if the selected index
		 * is valid.
		 */
		if(iSelIndex != NOSELECTION)
		{
			/*
			 * Check if the index is the start of the 
			 * list and whether to wrap.
			 */
			if(wrap || (iSelIndex > 0))
			{
				doPrev = true;
			}
			
			/*
			 * Check if proceeding.
			 */
			if(doPrev)
			{
				/*
				 * Remove the current selections.
				 */
				clearSelectedItems();
				
				/*
				 * Set the previous item as the selection.
				 */
				iSelIndex--;
				
				if(iSelIndex < 0)
				{
					// Only reached with wrap, or when stepping back from index 0.
					iSelIndex = iItemsArray.length-1;
				}
				
				PopupItem item = iItemsArray[iSelIndex];
				setSelectedItem(item);
				scrollToItem(item);
			}
		}
	}
	
	/**
	 * Set the comparator.
	 * 
	 * @param comparator the comparator.
	 */
	public void setComparator(Comparator<PopupItem> comparator)
	{
		if(comparator != null)
		{
			iComparator = comparator;
			// Switching the collection drops every existing item; callers must add items again and
			// call showItems.
			iItems = new TreeSet<PopupItem>(iComparator);
		}
		else
		{
			iComparator = null;
			// Without a comparator items keep insertion order and duplicates are allowed.
			iItems = new LinkedList<PopupItem>();
		}
	}
	
	/**
	 * Set the horizontal gap between components.
	 * 
	 * @param gap the horizontal gap.
	 */
	public void setHgap(int gap)
	{
		iHgap = gap;
		iLayout = new PopupPanelLayout(iSpane, 0, iHgap,
			iVgap, true);
		iItemsPanel.setLayout(iLayout);
	}
	
	/**
	 * Set the item background color.
	 * 
	 * @param back the background color.
	 */
	public void setItemBackColor(Color back)
	{
		iItemBackColor = back;
		
		if(iItemsArray != null)
		{
			/*
			 * Loop through all of the items.
			 */
			for(int i = 0;i < iItemsArray.length;i++)
			{
				iItemsArray[i].setBackground(back);
			}			
		}
	}
	
	/**
	 * Set the item fore color.
	 * 
	 * @param fore the fore color.
	 */
	public void setItemForeColor(Color fore)
	{
		iItemForeColor = fore;
		
		if(iItemsArray != null)
		{
			/*
			 * Loop through all of the items.
			 */
			for(int i = 0;i < iItemsArray.length;i++)
			{
				iItemsArray[i].setForeground(fore);
			}			
		}
	}
	
	/**
	 * Set the label font.
	 * 
	 * @param font the label font.
	 */
	public void setLabelFont(Font font)
	{
		iLabelFont = font;
		
		if(iItemsArray != null)
		{
			/*
			 * Loop through all of the items.
			 */
			for(int i = 0;i < iItemsArray.length;i++)
			{
				iItemsArray[i].setFont(font);
			}			
		}
	}
	
	/**
	 * Set the menu font.
	 * 
	 * @param font the menu font.
	 */
	public void setMenuFont(Font font)
	{
		iMenuFont = font;
		// The menu font also replaces the label font on every item.
		setLabelFont(font);
	}
	
	/**
	 * Set the selected item.
	 * 
	 * @param item the selected item.
	 */
	public synchronized void setSelectedItem(PopupItem item)
	{
		/*
		 * Clear the selections.
		 */
		clearSelectedItems();
		
		/*
		 * Set the selection.
		 */
		iSelections.add(item);
		firstSelectionIndex();
		highlightItem(item);
	}
	
	/**
	 * Add an item to the selections.
	 * 
	 * @param item the item to be added.
	 */
	public synchronized void addSelection(PopupItem item)
	{
		boolean reset = false;
		
		/*
		 * Loop through all of the selections.
		 */
		Iterator<PopupItem> items = iSelections.iterator();
		
		while(!(reset) && items.hasNext())
		{
			PopupItem anItem = items.next();
			
			/*
			 * Check that more than one can be checked.
			 */
			if(!(anItem.canSelectAsMultiple()))
			{
				reset = true;
			}
		}
		
		if(!reset)
		{
			/*
			 * Check that the item does not already exist
			 * in the selections.
			 */
			boolean exists = false;		
			items = iSelections.iterator();
		
			while(!(exists) && items.hasNext())
			{
				PopupItem anItem = items.next();
						
				/*
				 * Compare the objects.
				 */
				if(anItem.getPopupObject().equalTo(
					item.getPopupObject()))
				{
					exists = true;
				}
			}
		
			/*
			 * Check if it already exists.
			 */
			if(!exists)
			{
				/*
				 * Set the selection.
				 */
				iSelections.add(item);
				highlightItem(item);
			}
		}
		else
		{
			// Replaces all selections with this item, found again by its popup object.
			setSelection(item.getPopupObject());
		}
	}
	
	/**
	 * Add an object to the selection list.
	 * 
	 * @param obj the popup object.
	 */
	public synchronized void addSelection(PopupObject obj)
	{
		PopupItem item = findItem(obj);
		
		if(item != null)
		{
			addSelection(item);
		}
	}
	
	/**
	 * Select all of the items.
	 */
	public synchronized void selectAll()
	{
		clearSelectedItems();
		Iterator<PopupItem> iter = iItems.iterator();
		
		while(iter.hasNext())
		{		
			PopupItem item = iter.next();
			// Each item goes through addSelection, so an item that cannot be part of a multiple
			// selection resets the selections to just itself.
			addSelection(item);
		}
	}
	
	/**
	 * Set the selection.
	 * 
	 * @param obj the selected object.
	 */
	public synchronized void setSelection(
		PopupObject obj)
	{
		/*
		 * Remove the current selections.
		 */
		clearSelectedItems();

		/*
		 * Set the selection.
		 */
		PopupItem item = findItem(obj);
		
		if(item != null)
		{
			iSelections.add(item);
			firstSelectionIndex();
		}
		
		// Only a single selection is highlighted here; if obj is not found, the selections stay
		// empty.
		if(iSelections.size() == 1)
		{
			item = iSelections.getFirst();
			highlightItem(item);
		}
	}
	
	/**
	 * Select an item.
	 * 
	 * @param label the item label.
	 */
	public synchronized void selectItem(String label)
	{
		Iterator<PopupItem> iter = iItems.iterator();
		
		while(iter.hasNext())
		{
			PopupItem item = iter.next();
			
			// Compares case-sensitively, unlike the default sort order, and a null label throws.
			if(item.getPopupObject().label().equals(label))
			{
				setSelectedItem(item);
				break;
			}
		}
	}
	
 	/**
 	 * Set the color used to highlight a selected object.
 	 * 
 	 * @param selection the selection color.
 	 */
 	public void setSelectionColor(Color selection)
 	{
 		iItemSelColor = selection;
 		iSelectionBorder = BorderFactory.createLineBorder(
 			iItemSelColor, PopupItem.borderWidth());
 	}
	
	/**
	 * Set the vertical gap between components.
	 * 
	 * @param gap the vertical gap.
	 */
	public void setVgap(int gap)
	{
		iVgap = gap;
		iLayout = new PopupPanelLayout(iSpane, 0, iHgap,
			iVgap, true);
		iItemsPanel.setLayout(iLayout);
	}
	
	/**
	 * Show the objects in the panel.
	 */
	public synchronized void showItems()
	{
		/*
		 * Remove any of the items.
		 */
		iItemsPanel.removeAll();
		
		/*
		 * Loop through all of the items.
		 */
		Iterator<PopupItem> iter = iItems.iterator();
		
		while(iter.hasNext())
		{
			PopupItem item = iter.next();
			item.updateIcon();
			
			/*
			 * Add the item to the panel.
			 */
			iItemsPanel.add(item);
			
			/*
			 * Check if the item is selected.
			 */
			if(isSelected(item))
			{
				highlightItem(item);
				
				// Re-selecting the only selected item refreshes iSelIndex and its highlight after
				// the items are re-added.
				if(iSelections.size() == 1)
				{
					setSelectedItem(item);
				}
			}
		}
		
		/*
		 * Fill the items array.
		 */
		fillItemsArray();

		/*
		 * Set the selected index.
		 */
		firstSelectionIndex();
		// Validate before doLayout so the scroll pane sizes itself to the newly added items.
		iItemsPanel.validate();
		iSpane.doLayout();
		iItemsPanel.repaint();
	}
	
	/**
	 * Obtain all of the objects.
	 * 
	 * @return the objects in the collection.
	 */
	public Collection<PopupObject> allObjects()
	{
		LinkedList<PopupObject> objs = new LinkedList<PopupObject>();
		Iterator<PopupItem> items = iItems.iterator();
		
		/*
		 * Loop through all of the items.
		 */
		while(items.hasNext())
		{
		    PopupItem item = items.next();
		    objs.add(item.getPopupObject());
		}
		
		return(objs);
	}
	
	/**
	 * Add a listener.
	 * 
	 * @param lis the popup panel listener.
	 */
	public synchronized void addListener(Listener lis)
	{
		/*
		 * Check if the listener exists.
		 */
		boolean exists = (lis == null);
		// A null listener counts as already present, so it is never added; duplicates are checked
		// by reference.
		Iterator<Listener> iter = iLis.iterator();
		
		while(!exists && iter.hasNext())
		{
			Listener l = iter.next();
			
			if(l == lis)
			{
				exists = true;
			}
		}
		
		if(!exists)
		{
			iLis.add(lis);
		}
	}
	
	/**
	 * Remove a listener.
	 * 
	 * @param lis the popup panel listener.
	 */
	public synchronized void removeListener(Listener lis)
	{
		iLis.remove(lis);
	}
	
	/**
	 * Signal that an item has been selected from the panel.
	 * 
	 * @param item the selected item.
	 * @param doubleClick whether the event is due to double click.
	 */
	public synchronized void fireSelected(PopupItem item, boolean doubleClick)
	{
		Event event = new Event(this);
		event.setSelection(item);
		event.setDoubleClick(doubleClick);
		
		// Listeners are called while holding the panel lock; a listener that adds or removes
		// listeners during the loop makes the iterator fail.
		Iterator<Listener> iter = iLis.iterator();
		
		while(iter.hasNext())
		{
			Listener lis = iter.next();
			lis.selected(event);
		}
	}
	
	/**
	 * Obtain whether the panel supports multiple select.
	 * 
	 * @return <code>true</code> if the panel supports multiple
	 * select.
	 */
	public boolean isMultipleSelect()
	{
		return(iMultipleSelect);
	}
	
	/**
	 * Put as to whether the panel is multiple select.
	 * 
	 * @param multipleSelect whether the panel is multiple select.
	 */
	public void setMultipleSelect(boolean multipleSelect)
	{
	    iMultipleSelect = multipleSelect;
	}
	
	/**
	 * Enable the popup menus for the panel.
	 * 
	 * @param enable whether to enable the popup menus
	 * or not. The default value is <code>true</code>.
	 */
	public void enablePopupMenus(boolean enable)
	{
		iEnablePopup = enable;
	}
	
	/**
	 * Determine whether popup menus are enabled.
	 * 
	 * @return whether popup menus are enabled.
	 */
	public boolean popupMenusEnabled()
	{
		return(iEnablePopup);
	}
	
	/**
	 * Enable selection.
	 * 
	 * @param enable whether to enable selection. The default is
	 * <code>true</code>.
	 */
	public void enableSelection(boolean enable)
	{
		iEnableSelection = enable;
	}
	
	/**
	 * Determine whether selection is enabled.
	 * 
	 * @return whether selection is enabled.
	 */
	public boolean selectionEnabled()
	{
		return(iEnableSelection);
	}
	
	/**
	 * Method to handle a menu.
	 * 
	 * @param command the menu command.
	 */
	public abstract void handleMenu(String command);
	
	/**
	 * Method to obtain the menu associated with the panel.
	 * 
	 * @return the menu associated with the panel.
	 */
	public abstract JPopupMenu panelMenu();

	/**
	 * Obtain the menu for the panel.
	 *  
	 * @return the menu for the panel.
	 */
	private JPopupMenu getMenu()
	{
		// The menu is built lazily once and cached; if panelMenu returns null it is asked again on
		// each call.
		if(iMenu == null)
		{
			iMenu = panelMenu();
		}
		
		return(iMenu);
	}
	
	/**
	 * Method to find an item.
	 * 
	 * @param obj the popup object.
	 * 
	 * @return the corresponding item or
	 * <code>null</code> if none found.
	 */
	private PopupItem findItem(PopupObject obj)
	{
		PopupItem item = null;
			
		/*
		 * Loop through all of the items.
		 */
		Iterator<PopupItem> iter = iItems.iterator();
		
		while((iter.hasNext()) && (item == null))
		{
			PopupItem anItem = iter.next();
			
			/*
			 * Compare the popup object.
			 */
			if(anItem.getPopupObject().equalTo(obj))
			{
				item = anItem;
			}
		}
		
		return(item);
	}
	
	/**
	 * Clear a selected item.
	 * 
	 * @param item the item to be cleared.
	 */
	private void clearItem(PopupItem item)
	{
		// Restores the item's own colour and the panel's label font, and removes the border.
		item.clearWasVisible();
		item.setForeground(item.getForeColor());
		item.setBorder(PopupItem.EMPTYBORDER);
		item.setFont(iLabelFont);
		iSpane.repaint();
	}
	
	/**
	 * Fill the items array.
	 */
	private void fillItemsArray()
	{
		// The array is a snapshot of iItems in iteration order; every index-based method
		// (selection index, next/prev, colour and font setters) reads this array, so it must be
		// refilled after any change to iItems or those indexes go stale.
		iItemsArray = new PopupItem[iItems.size()];
		
		/*
		 * Loop through all of the items.
		 */
		int i = 0;
		Iterator<PopupItem> iter = iItems.iterator();
		
		while(iter.hasNext())
		{
			iItemsArray[i] = iter.next();
			i++;
		}
	}
	
	/**
	 * Remove the menu listener.
	 */
	private void removeMenuListener()
	{
		MenuElement[] eles = getMenu().getSubElements();
		
		for(int i = 0;i < eles.length;i++)
		{
			if(eles[i] instanceof JMenuItem)
			{
				JMenuItem item = (JMenuItem)eles[i];
				
				item.removeActionListener(
					(ActionListener)iMouseHandler);
			}
		}		
	}	
	
	/**
	 * Add the menu listener.
	 */
	private void addMenuListener()
	{
		MenuElement[] eles = getMenu().getSubElements();
		
		for(int i = 0;i < eles.length;i++)
		{
			if(eles[i] instanceof JMenuItem)
			{
				JMenuItem item = (JMenuItem)eles[i];
				// Menu items are always reset to system colours, and the menu font is only applied
				// when one has been set.
				item.setBackground(SystemColor.control);
				item.setForeground(SystemColor.controlText);
				
				item.addActionListener(
					(ActionListener)iMouseHandler);

				if(iMenuFont != null)
				{
					item.setFont(iMenuFont);
				}
			}
		}
	}
	
	/**
	 * Method to determine if an item is selected.
	 * 
	 * @param item the item to be checked.
	 */
	private boolean isSelected(PopupItem item)
	{
		boolean selected = false;
		
		Iterator<PopupItem> items = iSelections.iterator();
		
		while(!selected && items.hasNext())
		{
			PopupItem anItem = items.next();
			
			if(anItem == item)
			{
				selected = true;
			}
		}
		
		return(selected);
	}
	
	/**
 	 * Show the popup menu.
 	 * 
 	 * @param event the event that triggered the menu.
 	 */
 	private void showMenu(MouseEvent event)
 	{
 		if(getMenu() != null)
 		{
 			// The origin is passed as the item location, so the menu opens at the click point less
 			// the vertical scroll offset.
 			Point location = new Point(0, 0);
 			Point pos = calcMenuPos(event, location);
 			// The listener left by an earlier opening is removed first, so each item has one copy.
 			removeMenuListener();
 			addMenuListener();
 			getMenu().show(this, pos.x, pos.y);
 		}
 	}
 	
 	/**
 	 * Highlight a selected item.
 	 * 
 	 * @param item the item to be highlighted.
 	 */
 	private void highlightItem(PopupItem item)
 	{
 		/*
 		 * Highlight the item.
 		 */
		item.setForeground(iItemSelColor);
		item.setBorder(iSelectionBorder);
		iSpane.repaint();
 	}

	/**
	 * Show an item in the panel.
	 * 
	 * @param item the item to be shown.
	 */
	private void scrollToItem(PopupItem item)
	{
		// The rectangle is in the item's own coordinates.
		Dimension size = item.getSize();
		Rectangle rect = new Rectangle(0, 0, size.width, size.height);
		item.scrollRectToVisible(rect);		
	}
}
