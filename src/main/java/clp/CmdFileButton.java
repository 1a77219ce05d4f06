package clp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;

/**
 A button that runs each line of a command file, stopping at the first
 error.
 */
public class CmdFileButton extends JButton
{
    private final String iFileName;
    private final Clp iClp;
    
    /**
     Runs the file.
     */
    private class ClickHandler implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // the button may be built before the processor
            final Clp clp = (iClp != null) ? iClp : Clp.obj();
            try
            {
                // The whole file is read before any line runs. A relative name is resolved against
                // the working folder.
                for (final String line : Files.readAllLines(Paths.get(iFileName)))
                {
                    // A blank line has no tokens and counts as run. The first failing line stops
                    // the rest, and its error is already shown.
                    if (!AbstractGuiProg.obj().execShowing(clp, Clp.tokens(line)))
                    {
                        break;
                    }
                }
            }
            catch (Exception xcp)
            {
                // Command errors are caught inside execShowing, so what reaches here is mostly a
                // failure to read the file.
                AbstractGuiProg.obj().showMsg("Cannot read command file " + iFileName);
            }
        }
    }
    
    /**
     Constructor.
     
     @param label the button label
     @param fileName the command file, relative to the working folder
     @param tip the tool tip
     @param clp the processor, or null for the one there is when clicked
     */
    public CmdFileButton(String label, String fileName, String tip, Clp clp)
    {
        super(label);
        setToolTipText(tip);
        iFileName = fileName;
        iClp = clp;
        addActionListener(new ClickHandler());
    }
}
