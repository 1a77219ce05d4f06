/*
 * Lets the user type command lines above an output panel that GUI commands draw into. Enter splits
 * the field's text with Clp.tokens and runs it through AbstractGuiProg.execShowing, which shows
 * and logs any error. ClpCmd.Gui.run may clear the output panel, then calls scroll and revalidates
 * this panel.
 */
package clp;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 The default application panel: a command entry field above the output
 panel.
 */
public class DefaultAppPanel extends Clp.AppPanel
{
    private final JTextField jEntryField = new JTextField();
    private final JPanel jOutputPanel = new JPanel(new BorderLayout());
    /**
     * The output panel sits in this scroll pane, so scroll can move its viewport.
     */
    private final JScrollPane jScroll = new JScrollPane(jOutputPanel);
    
    /**
     Runs the line entered.
     */
    private class EntryHandler implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Both singletons are looked up when Enter is pressed, not when the panel is built, so
            // the panel may be made before the processor and the window.
            AbstractGuiProg.obj().execShowing(Clp.obj(),
                Clp.tokens(jEntryField.getText()));
            // The field is cleared even when the line failed; the error stays in the status box
            // and the log.
            jEntryField.setText("");
        }
    }
    
    public DefaultAppPanel()
    {
        setLayout(new BorderLayout());
        final JPanel entryPanel = new JPanel(new BorderLayout());
        entryPanel.add(new JLabel(" Command: "), BorderLayout.WEST);
        entryPanel.add(jEntryField, BorderLayout.CENTER);
        jEntryField.addActionListener(new EntryHandler());
        add(entryPanel, BorderLayout.NORTH);
        add(jScroll, BorderLayout.CENTER);
    }
    
    @Override
    public JPanel outputPanel()
    {
        return jOutputPanel;
    }
    
    /**
     Show the output from its start.
     */
    @Override
    public void scroll()
    {
        // This moves the view to the top-left, so new output is shown from its start, not its end.
        jScroll.getViewport().setViewPosition(new Point(0, 0));
    }
    
    @Override
    public void putFocus()
    {
        // AbstractGuiProg.process calls this after setVisible, when the request can take effect.
        jEntryField.requestFocusInWindow();
    }
}
