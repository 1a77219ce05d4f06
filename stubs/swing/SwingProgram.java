// Stand-in for the maker's swing library, which no registry serves:
// only the members this project calls.
package swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.border.Border;

import mlib.MLogger;
import mlib.MLogging;

import utilt.GifIconMgr;

/**
 * The main window of a program, with its logger and icons.
 */
public class SwingProgram extends JFrame {
    public static final Border STDBORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    public static final Color DIALOGBACKCOLOR = SystemColor.control;

    private MLogging   iLogger  = new MLogger.System();
    private GifIconMgr iIconMgr = new GifIconMgr(SwingProgram.class, "/");

    /**
     * Sizes the window to the given fractions of the screen and centres it.
     */
    public void center(double horzFraction, double vertFraction) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setSize((int) (horzFraction * screen.width), (int) (vertFraction * screen.height));
        setLocationRelativeTo(null);
    }

    public MLogging logger() { return iLogger; }

    public void setLogger(MLogging logger) { iLogger = logger; }

    /**
     * Icons from the root of the class path.
     */
    public GifIconMgr iconMgr() { return iIconMgr; }
}
