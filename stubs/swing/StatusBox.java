// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import java.awt.Color;
import java.awt.SystemColor;

/**
 * The one status line of a program: messages, errors in red.
 */
public class StatusBox extends PanelLabel {
    private static StatusBox Singleton = null;

    public static synchronized StatusBox obj() {
        if (Singleton == null) Singleton = new StatusBox();
        return Singleton;
    }

    public void showMsg(String msg, boolean isError) {
        setForeground(isError ? Color.red : SystemColor.controlText);
        setText(" " + msg);
    }

    private StatusBox() { super(" "); }
}
