package clp;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import swing.StatusBox;
import swing.SwingProgram;

import utilt.Utility;

/**
 The main window of a GUI program on a base GUI, see Clp.createBaseGui: the
 application panel in the centre, the log and the status box below it.
 */
public abstract class AbstractGuiProg extends SwingProgram
{
    private static AbstractGuiProg Singleton = null;
    
    private final Clp.ProgArgs iArgs = new Clp.ProgArgs();
    
    public static AbstractGuiProg obj()
    {
        return Singleton;
    }
    
    /**
     Constructor.
     
     @throws Exception if unable to construct the window
     */
    protected AbstractGuiProg() throws Exception
    {
        // The singleton is set before the subclass constructor finishes. obj() is null until a
        // window is built, and a later window replaces it.
        Singleton = this;
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The processor must already exist, from createBaseGui, because its logger is taken here.
        setLogger(Clp.obj().logger());
    }
    
    /**
     Return the program arguments.
     */
    public Clp.ProgArgs progArgs()
    {
        return iArgs;
    }
    
    /**
     Setup the program.
     
     @throws Exception on failure
     */
    public abstract void setup() throws Exception;
    
    /**
     Show an error in the status box.
     */
    public void showMsg(String msg)
    {
        StatusBox.obj().showMsg(msg, true);
    }
    
    /**
     Setup, show the window, then run the command line of the arguments.
     
     @throws Exception on failure
     */
    public void process() throws Exception
    {
        // setup must set the application panel, because it is added to the window right after.
        setup();
        final JPanel south = new JPanel(new BorderLayout());
        south.add(CmdPanel.obj(), BorderLayout.CENTER);
        south.add(StatusBox.obj(), BorderLayout.SOUTH);
        getContentPane().add(Clp.AppPanel.singleton(), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        center(0.75, 0.75);
        setVisible(true);
        // Focus is requested only after the window is shown, because requestFocusInWindow fails on
        // a window that is not showing.
        Clp.AppPanel.singleton().putFocus();
        final Clp clp = Clp.obj();
        clp.logger().writeln(clp.title() + ", " + clp.version());
        if (!iArgs.cmdTokens().isEmpty())
        {
            // The argument line runs after the window shows, so its error appears in the status
            // box.
            execShowing(clp, iArgs.cmdTokens());
        }
    }
    
    /**
     Run the tokens of a line; an error is shown and logged.
     
     @return true if the line ran
     */
    boolean execShowing(Clp clp, List<String> tokens)
    {
        boolean ok = true;
        try
        {
            clp.exec(tokens);
            // A line that runs clears the message of an earlier error.
            StatusBox.obj().showMsg("", false);
        }
        catch (Exception xcp)
        {
            ok = false;
            showMsg(Utility.xcpMsg(xcp));
            clp.logger().writeln("Error: " + Utility.xcpMsg(xcp), true);
        }
        // The log is scrolled to its end whether or not the line ran.
        CmdPanel.obj().gotoLogEnd();
        return ok;
    }
}
