package clp.demo;

import clp.AbstractGuiProg;
import clp.Clp;
import clp.DefaultAppPanel;

//---------------------------------------------------------------------------

/** This demo application uses the CLP framework to implement a simple 
 *  console and GUI application.
 */
public class GuiProg extends AbstractGuiProg {

  /**
   * Setup order matters: the panel and base GUI are installed before the console and GUI command
   * sets are added, and all of that happens before the program object is built and its arguments
   * parsed.
   */
  public static void main(String[] args) {
    try {
      // Set the application panel to the default one
      Clp.AppPanel.setPanel(new DefaultAppPanel());

      // set up the base GUI
      Clp.createBaseGui("Demo Gui CLP");

      // add application-specific commands for console mode
      Clp.obj().addCmds(ConsoleCmds.cmds());

      // add application-specific commands for GUI mode
      Clp.obj().addCmds(GuiCmds.cmds());

      // set the version string
      Clp.obj().setVersion("Demo, Apr 2026");

      // create an instance of our application and process its
      // arguments 
      GuiProg prog = new GuiProg();
      prog.progArgs().parse(args);

      // The window title comes from Clp, so it is read only after argument parsing.
      prog.setTitle(Clp.obj().title());
      prog.process();
    } 
    catch (NullPointerException xcp) {
      // The NullPointerException is caught separately so its full stack trace is printed rather
      // than just a message.
      xcp.printStackTrace();
    } catch (Clp.Xcp xcp) {
      // Clp.Xcp errors are reported by message only, tagged so they stand apart from other
      // exceptions.
      System.out.println("Clp.Xcp: "+xcp.getMessage());
    } catch (Exception xcp) {
      System.out.println(xcp.getMessage());
    }
  }

  //-------------------------------------------------------------------------

  private GuiProg() throws Exception {
  }

  //-------------------------------------------------------------------------
  //
  //   AbstractGuiProg implementation
  //
  //-------------------------------------------------------------------------
 
  public void setup() throws Exception {
  }
}
