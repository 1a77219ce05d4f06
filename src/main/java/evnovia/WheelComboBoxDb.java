/*
 * Keeps a capped, ordered history of items shared by several WheelComboBox instances and saves it
 * to a file path by Java serialization. A change made through addItem, removeItem, setItems or
 * clear updates the stored list first, then is pushed to each registered box except the sender, so
 * the box that caused the change is not edited twice. Only the cap and the item list are written.
 * The box list and the path are transient, so read restores them and addBox must be called again
 * after loading.
 */
package evnovia;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import mlib.MLogging;

import swing.WheelComboBox;

public class WheelComboBoxDb implements Serializable {
	/**
	 * Upper bound on stored items; addItem evicts the oldest entry to stay within it and setItems
	 * truncates to it.
	 */
	private int 				iMaxItems  	= 50;
	private LinkedList<Object>  iItems		= new LinkedList<Object>();
	private transient LinkedList<WheelComboBox> iBoxes = new LinkedList<WheelComboBox>();
	private transient String iPath	= null;

	private static final long serialVersionUID = 2692375932792971619L;
	
	public WheelComboBoxDb(String path, int maxItems) throws Exception {
		iPath = path;
		iMaxItems = maxItems;
	}
	
	public String path() {
		return iPath;
	}
	
	public void setPath(String path) {
		iPath = path;
	}
	
	/**
	 * Deserializes a saved history. The transient path is set to the file just read, and the
	 * transient box list, which comes back null, is replaced with an empty list so addBox works.
	 */
	public static WheelComboBoxDb read(String path) throws Exception {
		FileInputStream stream = new FileInputStream(path);
		WheelComboBoxDb item = null;
		try {
			ObjectInputStream in = new ObjectInputStream(stream);
			item = (WheelComboBoxDb) in.readObject();
		} finally {
			stream.close();
		}
		item.setPath(path);
		item.iBoxes = new LinkedList<WheelComboBox>();			// will loose the boxes
		return item;
	}
	
	public void addBox(WheelComboBox box) {
		iBoxes.add(box);
	}
	
	/**
	 * Adds an item, if is NEW!
	 * @param item
	 * @throws Exception 
	 */
	public boolean addItem(Object item, WheelComboBox sender) throws Exception {
		// A duplicate is ignored entirely: the list and the boxes are left as they are and false
		// is returned.
		boolean added = isNewItem(item); 
		if (added) {
			// When full, the oldest entry goes first; with a cap of 50 and 50 items, one is
			// dropped and one appended, so the list stays at 50.
			if (iItems.size() >= iMaxItems)
				iItems.removeFirst();				// remove first, most oldest
			iItems.addLast(item);
			Iterator<WheelComboBox> boxes = iBoxes.iterator();
			while (boxes.hasNext()) {
				WheelComboBox box = boxes.next();
				// Boxes are only updated when a sender is given; with a null sender only the
				// stored list changes.
				if (sender != null) {
					if (box != sender)
						box.addItem(item);
				}
			}
		}
		return added;
	}
	
	/**
	 * Removes first item that matched item. 
	 * @param item
	 * @throws Exception 
	 */
	public void removeItem(Object item, WheelComboBox sender) throws Exception {
		iItems.remove(item);

		Iterator<WheelComboBox> boxes = iBoxes.iterator();
		while (boxes.hasNext()) {
			WheelComboBox box = boxes.next();
			if (sender != null) {
				if (box != sender)
					box.removeItem(item);
			}
		}
	}
	
	public void setItems(LinkedList<Object> items, WheelComboBox sender) throws Exception {
		iItems.clear();
		int count = 0;
		Iterator<Object> iter = items.iterator();
		
		// Because of the short-circuit order, count only advances when another item exists; with a
		// cap of 3 and 5 input items, the first 3 are kept.
		while (iter.hasNext() && count++ < iMaxItems) {
			Object item = iter.next();
			iItems.add(item);
		}
		Iterator<WheelComboBox> boxes = iBoxes.iterator();
		while (boxes.hasNext()) {
			WheelComboBox box = boxes.next();
			if (sender != null) {
				if (box != sender) {									// dont't call items protected by caller
					// Callbacks are turned off while the box is emptied and refilled, and turned
					// back on afterwards.
					box.setDoCallbacks(false);
					box.removeAllItems();
					for (Object item : iItems)
						box.addItem(item);
					box.setDoCallbacks(true);
				}
			}
		}
	}
	
	public void clear(WheelComboBox sender) throws Exception {
		iItems.clear();
		Iterator<WheelComboBox> boxes = iBoxes.iterator();
		while (boxes.hasNext()) {
			WheelComboBox box = boxes.next();
			if (sender != null) {
				if (box != sender)
					box.removeAllItems();
			}
		}
	}
	
	public void list(MLogging logger) {
		logger.writeln(this.getClass().getName() + ": " + iPath, false);
		for (Object item : iItems) {
			if (item.getClass() == String.class) {
				String str = (String) item;
				String text = str;
				// Empty strings are logged as blank so they stay visible in the listing.
				if (text.length() == 0)
					text = "blank";
				logger.writeln("   |" + text + "|", false);
			}
			else {
				logger.writeln("   |" + item.toString() + "|", false);
			}
		}
	}
	
	public LinkedList<Object> getItems() {
		return iItems;
	}
	
	public void save() throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(iPath));
		try {
			out.writeObject(this);
		} finally {
			out.close();
		}
	}

	@Override
	public String toString() {
		String str = iPath + "," + iItems.size();
		return str;
	}
	
	private boolean isNewItem(Object item) {
		boolean isNew = true;
		
		// Strings match other strings ignoring case, so "Foo" is not new if "foo" is stored; other
		// objects are matched with equals through contains. The item must not be null, because
		// getClass is called on it.
		if (item.getClass() == String.class) {
			String str = (String) item;
			Iterator<Object> iter = iItems.iterator();
			while (isNew && iter.hasNext()) {
				Object next = iter.next();
				if (next.getClass() == String.class) {
					String aStr = (String) next;
					isNew &= !str.equalsIgnoreCase(aStr); 
				}
			}
		}
		else
			isNew = !iItems.contains(item);
		
		return isNew;
	}
}
