// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;

import utilt.Utility;

/**
 * An opaque label in the panel (or dialog) colours and the shared font.
 */
public class PanelLabel extends JLabel {
    private static Color AllBack = SystemColor.control;
    private static Font  AllFont = Utility.stdFont();

    public static Font fontAll() { return AllFont; }

    public static Color backColorAll() { return AllBack; }

    public PanelLabel(String text) { this(text, false); }

    /**
     * inDialog gives the label the dialog background.
     */
    public PanelLabel(String text, boolean inDialog) {
        super(text);
        setOpaque(true);
        setFont(AllFont);
        setBackground(inDialog ? SwingProgram.DIALOGBACKCOLOR : AllBack);
    }
}
