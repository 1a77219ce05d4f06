// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * An icon button with a tool tip and a mnemonic.
 */
public class ControlButton extends JButton {
    public ControlButton(String tip, ImageIcon icon, char mnemonic) {
        super(icon);
        setToolTipText(tip);
        setMnemonic(mnemonic);
    }
}
