package userkey;

import dialog.CenteredDialog;
import dialog.DialogEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;

import swing.PanelLabel;
import swing.StdScrollPane;

/**
 *	Dialog for entering user key
 */
public class UserKeyDialog
	extends CenteredDialog
{
	// Dialog's panel
	private KeyPanel iKeyPanel = new KeyPanel();
	
	/**
	 *	Event listeners
	 */
	private LinkedList<Listener> iLis = new LinkedList<Listener>();
	
	// Positions in the key of the number
	// from which the square root was taken
	private int[] iNumPos = null;
	
	// Positions in the key of the square root
	private int[] iSqrtPos = null;
	
	/**
	 *	The user key event is fired when an attempt has been made
	 *	to retrieve the key. The valid flag indicates whether
	 *	the key was valid
	 */
	public static class Event
		extends EventObject
	{
		// Whether the key was valid
		private boolean iValid = false;
		
		/**
		 *	Construct the event
		 */
		public Event(Object source, boolean valid) {
			super(source);
			iValid = valid;
		}
		
		/**
		 *	Return true if the key was valid
		 */
		public boolean isValid() {
			return iValid;
		}
	}
	
	/**
	 *	Listener
	 */
	public interface Listener
		extends EventListener
	{
		/**
		 *	Function executed on occurance of the user key event
		 */
		public void keyEntered(Event evnt);
	}
	
	/**
	 *	Callback for window events
	 */
	private class WindowHandler
		extends WindowAdapter
	{
		/**
		 *	The dialog window is being closed by the user; Accept and Cancel
		 *	fire their own event
		 */
		public void windowClosing(WindowEvent evnt) {
			// This fires only when the window's close control is used. Accept and Cancel report
			// their own events.
			fireUserKeyEvent(UserKeyDialog.this, false);
		}
	}
	
	/**
	 *	Construct the dialog. Pass in a list of positions in
	 *	the key where the number digits should be located.
	 *	This is necessary to determine whether the key is valid.
	 *	Also, pass in the location of digits used to compose
	 *	the square root
	 */
	public UserKeyDialog(Frame owner, int[] numPos, int[] sqrtPos) {
	    super(owner);
	    // The arrays are kept as passed and used on every accept. They must match the positions
	    // the keys were generated with.
	    iNumPos = numPos;
	    iSqrtPos = sqrtPos;
	    
	    setModal(false);
	    getContentPane().add(new StdScrollPane(iKeyPanel), "Center");
	    addWindowListener(new WindowHandler());
	    setTitle("Enter license key");
	}

	 /**
	 *	The horizontal fraction of the dialog relative to the
	 *	width of the screen
	 */
	public static float  horzFrac() {
	    return 0.5f;
	}
	
	/**
	 *	The vertical fraction of the dialog relative to the
	 *	height of the screen
	 */
	public static float  vertFrac() {
        Toolkit tKit = Toolkit.getDefaultToolkit();
        Dimension screen = tKit.getScreenSize();
		// The height is six font heights plus 50 pixels. With a 12-point font that is 122 pixels,
		// about 0.11 of a 1080-pixel-high screen.
		int height = 6 * PanelLabel.fontAll().getSize();
		height += 50;

		float vertFrac = (float) height / screen.height;
	    return vertFrac;
	}
	
	/**
	 *	Process dialog messages
	 */
	public void accept(DialogEvent evnt) {
	    String entry = iKeyPanel.userEntry();
	    if (UserKey.isKey(entry, iNumPos, iSqrtPos)) {
	        // The dialog is disposed before listeners are told, so they see it already closed. An
	        // invalid key leaves the dialog open for another try.
	        dispose();
	        fireUserKeyEvent(this, true);
	    }
	    else {
	        iKeyPanel.showMsg("Invalid key");
	        iKeyPanel.requestFocus();
	    }
	}
	
	public synchronized void addListener(Listener lis) {
	    // See if the listener is in the list already
	    boolean exists = lis == null;
	    for (Iterator<Listener> iter=iLis.iterator(); !exists && iter.hasNext(); ) {
	        Listener l = iter.next();
	        exists = l == lis;
	    }
	    if (!exists)
	        iLis.add(lis);
	}
	
	public synchronized void removeListener(Listener lis) {
	    iLis.remove(lis);
	}
	
	/**
	 *	No custom messages are expected
	 */
	public void custom(int messageID, DialogEvent evnt) {
	}
	
	/**
	 *	Cancel the dialog
	 */
	public void cancel(DialogEvent evnt) {
	    dispose();
	    fireUserKeyEvent(this, false);
	}
	
	private void fireUserKeyEvent(Object source, boolean validKey) {
	    Event evnt = new Event(source, validKey);
	    for (Iterator<Listener> iter=iLis.iterator(); iter.hasNext(); ) {
	        Listener lis = iter.next();
	        lis.keyEntered(evnt);
	    }
	}
}
