package clp.demo;

import clp.AbstractConsoleProg;
import clp.Clp;

/**
 * Console program built on a <em>clp</em> base console.
 */
class ConsoleProg extends AbstractConsoleProg {

	/**
	 * Here is the <b>main()</b>.
	 * @param args - command line parameters.
	 */
	public static void main(String[] args) {
		// Order matters: the base console must exist before Clp.obj() is used, and commands and
		// version are registered before the arguments are parsed.
		try {
			Clp.createBaseConsole("Demo Console Program");
			Clp.obj().addCmds(ConsoleCmds.cmds());
			Clp.obj().setVersion("Demo, Apr 2026");
			ConsoleProg prog = new ConsoleProg();
			prog.parseArgs(args);
			prog.setup();
			prog.process();
		} catch (NullPointerException xcp) {
			xcp.printStackTrace();
		} catch (Clp.Xcp xcp) {
			System.out.println("Clp.Xcp: " + xcp.getMessage());
		} catch (Exception xcp) {
			System.out.println(xcp.getMessage());
		}
	}

	//*******************************************************************
	// Our stuff
	//*******************************************************************
	/**
	 * Setup our stuff; the base console is already created in main().
	 */
	public void setup() {
		// nothing to do here
	}
	//------------------------------------------------------------------

	/**
	 * Constructor.
	 * @throws Clp.Xcp if something which prevents us from running the program
	 */
	private ConsoleProg() throws Clp.Xcp, Exception {}
	//------------------------------------------------------------------

}
