// Stand-in for the maker's help viewer settings, which no registry serves:
// only the members this project calls.
package help;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours of the help viewer.
 */
public class HelpPrefs {
    private Font  iTextFont   = null;
    private Font  iHeaderFont = null;
    private Font  iTitleFont  = null;
    private Color iFoundColor = null;

    public void setTextFont(Font font) { iTextFont = font; }

    public void setHeaderFont(Font font) { iHeaderFont = font; }

    public void setTitleFont(Font font) { iTitleFont = font; }

    public void setFoundColor(Color color) { iFoundColor = color; }
}
