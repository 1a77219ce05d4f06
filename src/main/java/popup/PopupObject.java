package popup;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * PopupObject is used in conjunction with PopupItem & PopupPanel
 * It's for any object that can be displayed in JPanel
 *
 */
public interface PopupObject extends Comparable<PopupObject> {
	
	/**
	 *  Handle double click or menu item selected in JPopupMenu, the latter is for executing the menu action
	 * @param panel
	 * @param doubleClick - indicates we get  double Click
	 */
	public void handleEvent(PopupPanel panel, boolean doubleClick, String actionEvent);
	public JPopupMenu menu();
	public Icon thumb();
	public String label();
	public String id();
	public boolean equalTo(Object obj);							// implemented in a derived class
}
