// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import java.awt.SystemColor;

import javax.swing.JButton;

/**
 * A text button in the control colours.
 */
public class ColorButton extends JButton {
    public ColorButton() { this(""); }

    public ColorButton(String text) {
        super(text);
        setBackground(SystemColor.control);
        setForeground(SystemColor.controlText);
    }
}
