package userkey;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import swing.PanelLabel;
import swing.SwingProgram;

/**
 *	License key panel
 */
public class KeyPanel
	extends JPanel
{
	// Panel components
	private PanelLabel jMsg = null;
	private UserEntryPanel jUserEntryPanel = null;
	
	/**
	 *	Construct the panel
	 */
	public KeyPanel() {
		initialize();
	}
	
	/**
	 *	Get the message label
	 */
	private PanelLabel getMsgLabel() {
		// The label is created on first use, so initialize and showMsg share one instance.
		if (jMsg == null)
			jMsg = new PanelLabel(" ", true);
		return jMsg;
	}
	
	/**
	 *	Get the user entry panel
	 */
	private UserEntryPanel getUserEntryPanel() {
		if (jUserEntryPanel == null)
			jUserEntryPanel = new UserEntryPanel();
		return jUserEntryPanel;
	}
	
	/**
	 *	Create the panel
	 */
	private void initialize() {
		setBackground(SwingProgram.DIALOGBACKCOLOR);
		setBorder(new EtchedBorder());
		setLayout(new BorderLayout());
		add(Box.createVerticalStrut(5), "North");
		add(getUserEntryPanel(), "Center");
		add(getMsgLabel(), "South");
		// This is called from the constructor, so getMsgLabel must already work at that point.
		showMsg("Enter your key, 3 digits per box, left to right");
	}
	
	/**
	 *	Retrieve the user entry
	 */
	public String userEntry() {
		return getUserEntryPanel().userEntry();
	}
	
	/**
	 *	Display a message in the message label
	 */
	public void showMsg(String msg) {
		// The leading space keeps the text off the panel's left border.
		getMsgLabel().setText(" " + msg);
	}
}
