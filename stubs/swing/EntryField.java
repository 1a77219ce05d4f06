// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import javax.swing.JTextField;

/**
 * A text entry field.
 */
public class EntryField extends JTextField {
    public EntryField() { super(); }
}
