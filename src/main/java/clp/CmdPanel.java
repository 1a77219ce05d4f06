/*
 * Holds the GUI log: a read-only monospaced text area in a scroll pane, made once on first use.
 * Clp.createBaseGui writes its logger into the area, and AbstractGuiProg puts the panel above the
 * status box and calls gotoLogEnd after each line it runs.
 */
package clp;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import swing.ColorPanel;

/**
 The log area of the GUI window.
 */
public class CmdPanel extends ColorPanel
{
    private static CmdPanel Singleton = null;
    
    private final JTextArea jLog = new JTextArea(8, 80);
    
    public static synchronized CmdPanel obj()
    {
        if (Singleton == null)
        {
            Singleton = new CmdPanel();
        }
        return Singleton;
    }
    
    /**
     Show the end of the log.
     */
    public void gotoLogEnd()
    {
        // Putting the caret after the last character makes the scroll pane show the newest log
        // line.
        jLog.setCaretPosition(jLog.getDocument().getLength());
    }
    
    JTextArea logArea()
    {
        return jLog;
    }
    
    private CmdPanel()
    {
        setLayout(new BorderLayout());
        jLog.setEditable(false);
        // Only the family changes; the area's default font size is kept.
        jLog.setFont(new Font("Monospaced", Font.PLAIN, jLog.getFont().getSize()));
        add(new JScrollPane(jLog), BorderLayout.CENTER);
    }
}
