package clp;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import utilt.Utility;

/**
 Base of a console program on a base console, see Clp.createBaseConsole.
 */
public abstract class AbstractConsoleProg
{
    private final Clp.ProgArgs iArgs = new Clp.ProgArgs();
    
    /**
     Parse the program arguments: $ settings and a command line.
     */
    public void parseArgs(String[] args)
    {
        // The $ settings go straight into the processor, so Clp must be created before this is
        // called.
        iArgs.parse(args);
    }
    
    /**
     Setup the program.
     
     @throws Exception on failure
     */
    public abstract void setup() throws Exception;
    
    /**
     Run the command line of the arguments once if there is one, else run
     the lines of standard input, logging each error and going on.
     
     @throws Exception on error in the argument line
     */
    public void process() throws Exception
    {
        final Clp clp = Clp.obj();
        // An argument line runs once and its error is thrown; standard input is then never read.
        if (!iArgs.cmdTokens().isEmpty())
        {
            clp.exec(iArgs.cmdTokens());
        }
        else
        {
            clp.logger().writeln(clp.title() + ", " + clp.version());
            final BufferedReader in =
                new BufferedReader(new InputStreamReader(System.in));
            // Reading ends at end of input. An error on one line is logged, and the next line
            // still runs.
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                try
                {
                    clp.execLine(line);
                }
                catch (Exception xcp)
                {
                    clp.logger().writeln(Utility.xcpMsg(xcp), true);
                }
            }
        }
    }
}
