package clp;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JPanel;

import mlib.MLogger;
import mlib.MLogging;

/**
 The command line processor: it holds the commands, the state parameters and
 the logger, and runs command lines.
 <p>
 A line is blank-separated tokens, each <code>name</code> or
 <code>name:value</code>, a value with blanks in double quotes. A token
 <code>$name:value</code> sets a state parameter; the other tokens run the
 first command that has an arg for each of their names and gets all of its
 required args.
 */
public class Clp
{
    /**
     An error in a command line or in a command.
     */
    public static class Xcp extends Exception
    {
        public Xcp(String msg)
        {
            super(msg);
        }
    }
    
    /**
     The state parameters, set by <code>$name:value</code>.
     */
    public static class State
    {
        private final TreeMap<String, Object> iParms = new TreeMap<String, Object>();
        
        /**
         Return the value of a state parameter.
         
         @param name the name, without the $
         @return the value, or null if there is none
         */
        public Object parm(String name)
        {
            return iParms.get(name);
        }
        
        void setParm(String name, Object value)
        {
            iParms.put(name, value);
        }
    }
    
    /**
     A command line built by the program, run as one line.
     */
    public static class DynamicCmd
    {
        private final Clp iClp;
        private final String iDesc;
        private final LinkedList<String> iTokens = new LinkedList<String>();
        
        /**
         Constructor.
         
         @param clp the processor to run the line
         @param desc what the command is for, which starts its errors
         */
        public DynamicCmd(Clp clp, String desc)
        {
            iClp = clp;
            iDesc = desc;
        }
        
        /**
         Add an arg; a null value gives the name alone.
         */
        public void addArg(String name, String value)
        {
            // The tokens reach exec without being split again, so a value with blanks needs no
            // quotes here.
            iTokens.add(value == null ? name : name + ":" + value);
        }
        
        /**
         Run the args as one command line.
         
         @throws Exception on error in the line or the command
         */
        public void execute() throws Exception
        {
            try
            {
                // Only an Xcp gets the description in front; other exceptions pass through
                // unchanged.
                iClp.exec(iTokens);
            }
            catch (Xcp xcp)
            {
                throw new Xcp(iDesc + ": " + xcp.getMessage());
            }
        }
    }
    
    /**
     The application panel in the centre of the GUI.
     */
    public static abstract class AppPanel extends JPanel
    {
        private static AppPanel Singleton = null;
        
        public static void setPanel(AppPanel panel)
        {
            Singleton = panel;
        }
        
        public static AppPanel singleton()
        {
            return Singleton;
        }
        
        /**
         Return the panel that GUI commands draw into.
         */
        public abstract JPanel outputPanel();
        
        /**
         Scroll the display to show new output.
         */
        public abstract void scroll();
        
        /**
         Put the keyboard focus where commands are entered.
         */
        public abstract void putFocus();
    }
    
    /**
     The program arguments: the $ settings are applied as they are parsed,
     the rest is a command line.
     */
    public static class ProgArgs
    {
        private List<String> iCmdTokens = new LinkedList<String>();
        
        public void parse(String[] args)
        {
            // The processor must exist before parsing. Settings take effect now, before any line
            // runs.
            iCmdTokens = Clp.obj().applySettings(Arrays.asList(args));
        }
        
        List<String> cmdTokens()
        {
            return iCmdTokens;
        }
    }
    
    private static final String ROOTFOLDER = "rootfolder";
    private static final String TITLE = "title";
    private static final String ECHO = "echo";
    
    private static Clp Singleton = null;
    
    private final LinkedList<ClpCmd> iCmds = new LinkedList<ClpCmd>();
    private final State iState = new State();
    private final MLogging iLogger;
    private final boolean iGui;
    private String iVersion = "";
    
    /**
     Create the processor of a console program, logging to standard output.
     */
    public static void createBaseConsole(String title)
    {
        // Each create replaces the processor, so commands and settings added to the old one are
        // lost.
        Singleton = new Clp(title, false, new MLogger.System());
    }
    
    /**
     Create the processor of a GUI program, logging to the window's log.
     */
    public static void createBaseGui(String title)
    {
        // This also builds the CmdPanel singleton, so the log area exists before any logging.
        Singleton = new Clp(title, true,
            new MLogger.TextArea(CmdPanel.obj().logArea()));
    }
    
    public static Clp obj()
    {
        return Singleton;
    }
    
    public static void throwAppError(String msg) throws Xcp
    {
        throw new Xcp(msg);
    }
    
    public void addCmds(Collection<ClpCmd> cmds)
    {
        iCmds.addAll(cmds);
    }
    
    public void setVersion(String version)
    {
        iVersion = version;
    }
    
    public String version()
    {
        return iVersion;
    }
    
    public String title()
    {
        // An unset or null title gives the text "null".
        return String.valueOf(iState.parm(TITLE));
    }
    
    public MLogging logger()
    {
        return iLogger;
    }
    
    public State state()
    {
        return iState;
    }
    
    public boolean isGui()
    {
        return iGui;
    }
    
    /**
     Run a command line.
     
     @param line the line
     @throws Exception on error in the line or the command
     */
    public void execLine(String line) throws Exception
    {
        exec(tokens(line));
    }
    
    /**
     Split a line into its tokens, dropping the quotes.
     */
    static List<String> tokens(String line)
    {
        final LinkedList<String> tokens = new LinkedList<String>();
        final StringBuilder token = new StringBuilder();
        boolean quoted = false;
        // The appended blank flushes the last token, so no check is needed after the loop.
        for (final char chr : (line + " ").toCharArray())
        {
            if (chr == '"')
            {
                // Quotes are dropped, not kept. Blanks between them stay inside the token, so x:"a
                // b" gives x:a b.
                quoted = !quoted;
            }
            else if (!quoted && Character.isWhitespace(chr))
            {
                // Runs of blanks, and an empty pair of quotes, give no empty token.
                if (token.length() > 0)
                {
                    tokens.add(token.toString());
                }
                token.setLength(0);
            }
            else
            {
                token.append(chr);
            }
        }
        return tokens;
    }
    
    /**
     Run the tokens of a line: apply its settings, then run its command.
     */
    void exec(List<String> tokens) throws Exception
    {
        // Echo is checked before this line's settings apply, so a line that turns echo on is not
        // itself echoed.
        if ("on".equals(iState.parm(ECHO)))
        {
            iLogger.writeln(String.join(" ", tokens));
        }
        // Settings apply before the command, so its @ options see them. A line of settings alone
        // runs nothing.
        final List<String> cmdTokens = applySettings(tokens);
        if (!cmdTokens.isEmpty())
        {
            final LinkedHashMap<String, String> values =
                new LinkedHashMap<String, String>();
            for (final String token : cmdTokens)
            {
                final String[] pair = pair(token);
                // A repeated name keeps its last value, in the place where it first appeared.
                values.put(pair[0], pair[1]);
            }
            // Commands are tried in the order added. The first one that takes the names wins, even
            // if a later one fits better.
            for (final ClpCmd cmd : iCmds)
            {
                if (cmd.takes(values.keySet()))
                {
                    // An error in taking values or in a precondition is thrown; later commands are
                    // not tried.
                    cmd.run(values);
                    return;
                }
            }
            throwAppError("No command takes: " + String.join(" ", cmdTokens));
        }
    }
    
    /**
     Set the state parameters the tokens name and return the other tokens.
     */
    List<String> applySettings(List<String> tokens)
    {
        final LinkedList<String> rest = new LinkedList<String>();
        for (final String token : tokens)
        {
            if (token.startsWith("$"))
            {
                final String[] pair = pair(token.substring(1));
                // $name without a colon stores null, which parm reports the same as unset.
                iState.setParm(pair[0], pair[1]);
            }
            else
            {
                rest.add(token);
            }
        }
        return rest;
    }
    
    /**
     Split name:value; the value is null if there is no colon.
     */
    private static String[] pair(String token)
    {
        // The split is at the first colon, so $dir:C:\x sets dir to C:\x.
        final int colon = token.indexOf(':');
        return colon < 0 ? new String[] {token, null} :
            new String[] {token.substring(0, colon), token.substring(colon + 1)};
    }
    
    private Clp(String title, boolean gui, MLogging logger)
    {
        iGui = gui;
        iLogger = logger;
        // rootfolder is the working folder at the time the processor is created.
        iState.setParm(ROOTFOLDER, System.getProperty("user.dir"));
        iState.setParm(TITLE, title);
    }
}
