/*
 * Lays out six text boxes in one row with dash labels between them, and joins their contents into
 * a single dash-separated entry string. userEntry reads the fields the constructor built.
 */
package userkey;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

import swing.ColorPanel;
import swing.EntryField;
import swing.PanelLabel;
import swing.SwingProgram;

/**
 *	User entry panel
 */
public class UserEntryPanel
	extends JPanel
{
	// Panel components
	private EntryField[] jFields = new EntryField[6];
	
	// Number of characters in each field
	private static final int DIGITSPERBOX = 3;
	
	// Number of entry fields
	private static final int NUMFIELDS = 6;
	
	/**
	 *	Construct the panel
	 */
	public UserEntryPanel() {
		setBackground(SwingProgram.DIALOGBACKCOLOR);
		setLayout(new BorderLayout());
		
		
		JPanel grid = new JPanel();
		grid.setBackground(SwingProgram.DIALOGBACKCOLOR);
		// Zero rows lets the grid add rows as needed, while six columns put all six boxes in one
		// row.
		grid.setLayout(new GridLayout(0, NUMFIELDS));
		
		for (int i=0; i < NUMFIELDS; i++) {
			jFields[i] = new EntryField();
			ColorPanel panel = new ColorPanel(true);
			panel.setLayout(new BorderLayout());
			panel.add(jFields[i], "Center");
			// Only the last box is followed by blank padding instead of a dash.
			if (i < NUMFIELDS - 1) {
				PanelLabel label = new PanelLabel(" - ", true);
				panel.add(label, "East");
			}
			else {
				PanelLabel label = new PanelLabel("   ", true);
				panel.add(label, "East");
			}
			grid.add(panel);
		}
		
		PanelLabel label = new PanelLabel("   ", true);
		this.add(label, "West");
		this.add(grid, "Center");
	}
	
	/**
	 *	Retrieve the user entry
	 */
	public String userEntry() {
		String entry = "";
		for (int i=0; i < NUMFIELDS; i++) {
			String digits = jFields[i].getText();
			// Longer text is cut to three characters, but shorter text is kept as it is. Six full
			// boxes give 6*3 + 5 dashes = 23 characters, while a two-digit box makes the entry
			// shorter.
			if (digits.length() > DIGITSPERBOX)
				digits = digits.substring(0, DIGITSPERBOX);
			if (i < NUMFIELDS - 1)
				entry += digits + "-";
			else 
				entry += digits;
		}
		return entry;
	}
}
