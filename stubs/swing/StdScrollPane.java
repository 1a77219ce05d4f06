// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose bars show as needed.
 */
public class StdScrollPane extends JScrollPane {
    public StdScrollPane(Component view) { super(view); }
}
