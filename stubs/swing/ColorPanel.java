// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import javax.swing.JPanel;

/**
 * A panel in the panel (or dialog) colour.
 */
public class ColorPanel extends JPanel {
    public ColorPanel() { this(false); }

    public ColorPanel(boolean inDialog) {
        setBackground(inDialog ? SwingProgram.DIALOGBACKCOLOR : PanelLabel.backColorAll());
    }
}
