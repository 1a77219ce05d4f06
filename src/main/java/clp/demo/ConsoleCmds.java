package clp.demo;

import clp.Clp;
import clp.ClpCmd;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import mlib.MLogging;

/**
 Console commands.
 */
class ConsoleCmds
{
    public static final String ARG1 = "arg1";
    public static final String ARG2 = "arg2";
    public static final String ARG3 = "arg3";
    public static final String ARG4 = "arg4";
    
    public static final String MULTIPLYARG = "multiply";
    
    /**
     Return the console commands.

     @return the commands
     @throws Clp.Xcp on a fatal error when creating the command
     @throws Exception on a fatal error when creating a command
     */
    static Collection<ClpCmd> cmds() throws Clp.Xcp, Exception
    {
        // The list order is the order the commands are handed to Clp.addCmds; each constructor may
        // throw, so one failing command stops the whole set from being returned.
        final LinkedList<ClpCmd> cmds = new LinkedList<ClpCmd>();
        cmds.add(new Cmd1());
        cmds.add(new Cmd2());
        cmds.add(new Cmd3());
        cmds.add(new Cmd4());
        cmds.add(new Cmd5());
        cmds.add(new ListImagesCmd());
        return cmds;
    }
    
    /**
     A command precondition.
     */
    static class MustBeMonday extends ClpCmd.PreCondition
    {
        /**
         Constructor.
         */
        public MustBeMonday()
        {
            // This text is both the description and, through toString, the error message returned
            // when the check fails.
            super("the day must be Monday");
        }
        
        /**
         Execute the precondition.
         
         @return an error message if the day is not Monday; else null
         */
        public String result()
        {
            // The result stays null on a Monday, which is how a passing precondition is reported.
            String result = null;
            if (result == null)
            {
                // A new calendar is built on each call, so the check uses the current day in the
                // default time zone at execution time, not at construction.
                final Calendar cal = new GregorianCalendar();
                
                final int day = cal.get(Calendar.DAY_OF_WEEK);
                if (day != Calendar.MONDAY)
                {
                    result = toString();
                }
            }
            return result;
        }
        
        /**
         Return the message displayed if the command fails to satisfy the
         precondition.
         
         @return the message
         */
        @Override
        public String toString()
        {
            return desc();
        }
    }
    
    /**
     Console comamnd 1.
     */
    static class Cmd1 extends ClpCmd.Console
    {
        /**
         Constructor.
         
         @throws Clp.Xcp on failure to create the command
         */
        Cmd1() throws Clp.Xcp
        {
            super("DEMO command 1, required and optional arguments");
            ClpCmd.Arg arg;
            
            // arg1 (required)
            arg = add(new ClpCmd.Arg(ARG1, ClpCmd.Arg.Type.REQUIRED));
            // The two options accept one free value or two comma-separated free values for arg1.
            arg.add(new ClpCmd.Option("*"));
            arg.add(new ClpCmd.Option("*,*"));
            
            // arg2 (required); has no options
            arg = add(new ClpCmd.Arg(ARG2, ClpCmd.Arg.Type.REQUIRED));
            
            // arg3 (optional); has no options
            arg = add(new ClpCmd.Arg(ARG3, ClpCmd.Arg.Type.OPTIONAL));
        }
        
        /**
         Execute the command.
         */
        public void execute() throws Clp.Xcp
        {
            final MLogging logger = Clp.obj().logger();
            logger.writeln("Command 1 results:");
            
            // Every value matched by the arg1 option is logged, one per line, so a two-part entry
            // prints two lines.
            final String[] values = arg(ARG1).optionValues();
            logger.writeln("arg1 option values:");
            for (final String value : values)
            {
                logger.writeln(value);
            }
            
            // arg3 is optional, so this branch is the only way to tell whether it was given.
            if (supplied(ARG3))
            {
                logger.writeln("arg3 was supplied");
            }
            else
            {
                logger.writeln("arg3 was not supplied");
            }
        }
    }
    
    /**
     Console command 2.
     */
    static class Cmd2 extends ClpCmd.Console
    {
        /**
         Constructor.
         
         @throws Exception on failure to create the command
         */
        Cmd2() throws Exception
        {
            super("DEMO command 2, discrete value and state parameter " +
                "command options");
            
            ClpCmd.Arg arg;
            
            // arg2 (required)
            arg = add(new ClpCmd.Arg(ARG2, ClpCmd.Arg.Type.REQUIRED));
            // These options restrict arg2 to one of three fixed words; the chosen word comes back
            // from firstOptionValue.
            arg.add(new ClpCmd.Option(">aaa"));
            arg.add(new ClpCmd.Option(">bbb"));
            arg.add(new ClpCmd.Option(">ccccc"));
            
            // arg3 (required)
            arg = add(new ClpCmd.Arg(ARG3, ClpCmd.Arg.Type.REQUIRED));
            // The value for arg3 names a state parameter; execute looks it up through the Clp
            // state rather than using the text directly.
            arg.add(new ClpCmd.Option("@stateparm"));
        }
        
        /**
         Execute the command.
         
         @throws Exception on error during processing
         */
        public void execute() throws Exception
        {
            final MLogging logger = Clp.obj().logger();
            logger.writeln("Command 2 results:");
            
            // discrete value
            String value = arg(ARG2).firstOptionValue();
            logger.writeln("arg2 option value: " + value);
            
            // state parameter
            value = arg(ARG3).firstOptionValue();
            // The parameter is dereferenced without a null check, so the name must resolve to an
            // existing state parameter.
            Object parm = Clp.obj().state().parm(value);
            logger.writeln("arg3 option value: " + parm.toString());
        }
    }
    
    /**
     Console command 3.
     */
    static class Cmd3 extends ClpCmd.Console
    {
        /**
         Constructor.
         
         @throws Exception on failure to create the command
         */
        Cmd3() throws Exception
        {
            super("DEMO command 3, mutiply three numbers");
            ClpCmd.Arg arg;
            
            // multiply (required)
            arg = add(new ClpCmd.Arg(MULTIPLYARG, ClpCmd.Arg.Type.REQUIRED));
            // The single option takes three numeric values; execute multiplies however many values
            // it gets back.
            arg.add(new ClpCmd.Option("#number1,#number2,#number3"));
        }
        
        /**
         Execute the command.
         
         @throws Exception on error during processing
         */
        public void execute() throws Exception
        {
            final MLogging logger = Clp.obj().logger();
            logger.writeln("Command 3 results:");
            
            // Starting at 1.0 makes the product of the parsed values; for inputs 2, 3 and 4 it is
            // 24.0.
            Double product = 1.0;
            
            final String[] values = arg(MULTIPLYARG).optionValues();
            for (final String value : values)
            {
                // Each value is parsed as a double, so text that is not a number throws
                // NumberFormatException out of execute.
                product *= Double.parseDouble(value);
            }
            logger.writeln(product.toString());
        }

    }
    
    /**
     Command 4, which demonstrates a CLP command precondition.
     */
    static class Cmd4 extends ClpCmd.Console
    {
        /**
         Constructor.
         
         @throws Exception on error during creation
         */
        Cmd4() throws Exception
        {
            super("DEMO command 4, command with a precondition");
            add(new ClpCmd.Arg(ARG3, ClpCmd.Arg.Type.REQUIRED));
            // The precondition is attached to the command, so on days other than Monday its
            // message is reported in place of running execute.
            add(new MustBeMonday());
        }

        /**
         Execute the command.
         
         @throws Exception on error during processing
         */
        public void execute() throws Exception
        {
            final MLogging logger = Clp.obj().logger();
            logger.writeln("executing");
        }
    }
    
    /**
     Command 5, to demo execution of other commands from the host
     application.
     */
    static class Cmd5 extends ClpCmd.Console
    {
        /**
         Constructor.
         
         @throws Exception on error during creation
         */
        Cmd5() throws Exception
        {
            super("DEMO command 5, execute command 2 programmatically");
            add(new ClpCmd.Arg(ARG4, ClpCmd.Arg.Type.REQUIRED));
        }
        
        /**
         Execute the command.
         
         @throws Exception on error during processing
         */
        public void execute() throws Exception
        {
            Clp.obj().logger().writeln("Command 5 results:");
            
            // programmatically execute command 2
            final Clp.DynamicCmd dynamCmd =
                new Clp.DynamicCmd(Clp.obj(), "command to execute command 2");
            // These pairs fill arg2 with a fixed word and arg3 with a state parameter reference,
            // matching the options Cmd2 declares.
            dynamCmd.addArg(ARG2, "aaa");
            dynamCmd.addArg(ARG3, "$rootfolder");
            dynamCmd.execute();
        }
    }
    
    /**
     Command 6, lists image files in a folder and optionally in its
     subfolders.
     */
    static class ListImagesCmd extends ClpCmd.Console
    {
        public static final String LISTARG = "list";
        public static final String TYPEARG = "type";
        public static final String RECURSEARG = "recurse";
        
        /**
         Constructor.
         
         @throws Exception on error during creation
         */
        ListImagesCmd() throws Exception
        {
            super("DEMO command 6, list image files in a folder");
            
            ClpCmd.Arg arg;
            
            // list
            arg = add(new ClpCmd.Arg(LISTARG, ClpCmd.Arg.Type.REQUIRED));
            // The single free option takes the folder path to list.
            arg.add(new ClpCmd.Option("*folder path"));
            
            // image file type
            arg = add(new ClpCmd.Arg(TYPEARG, ClpCmd.Arg.Type.REQUIRED));
            // The type options double as file-name suffixes; listDir matches paths that end with
            // the chosen word.
            arg.add(new ClpCmd.Option(">jpg"));
            arg.add(new ClpCmd.Option(">gif"));
            arg.add(new ClpCmd.Option(">png"));
            arg.add(new ClpCmd.Option(">tif"));
            
            // recurse
            arg = add(new ClpCmd.Arg(RECURSEARG, ClpCmd.Arg.Type.OPTIONAL));
        }
        
        /**
         Execute the command.
         
         @throws Exception on error during processing
         */
        public void execute() throws Exception
        {
            final MLogging logger = Clp.obj().logger();
            logger.writeln("Command 6 results:");
            String folder = arg(LISTARG).firstOptionValue();
            final File dir = new File(folder);
            if (!dir.exists())
            {
                // A missing or non-folder path is logged and the command returns without throwing.
                logger.writeln("File not found: " + folder, true);
            }
            else if (!dir.isDirectory())
            {
                logger.writeln("File is not a folder: " + folder, true);
            }
            else
            {
                final String type = arg(TYPEARG).firstOptionValue();
                // recurse has no options, so its presence alone switches on descent into
                // subfolders.
                final boolean recurse = supplied(RECURSEARG);
                String msg = "Listing " + type + " images in " + folder;
                if (recurse)
                {
                    msg += " with recursion";
                }
                logger.writeln(msg);
                // The returned count covers the top folder plus any subfolders visited.
                final int count = listDir(logger, dir, type, recurse);
                logger.writeln("Found " + count + " images");
            }
        }
        
        /**
         List files in folder dir, and if param recurse is true, in all
         descendents. Only include files with extension type, which is
         one of "jpg", etc.
         */
        private int listDir(final MLogging logger,
            final File dir, final String type, final boolean recurse)
            throws Exception
        {
            logger.writeln(dir.getPath());
            int count = 0;
            // A folder that cannot be read lists as empty.
            final File[] files = dir.listFiles();
            for (final File file : files == null ? new File[0] : files)
            {
                // The path is lowercased before the suffix test, so JPG and jpg both match the
                // lowercase type words.
                final String path = file.getAbsolutePath().toLowerCase();
                // The match is on the raw suffix with no dot, so a name such as "xjpg" also
                // counts.
                final boolean isType = path.endsWith(type);
                if (file.isDirectory())
                {
                    if (recurse)
                    {
                        // The prefix is extended by three spaces for the nested call and then
                        // restored, so subfolder listings appear indented one step deeper per
                        // level.
                        String prefix = logger.prefix();
                        logger.setPrefix(prefix + "   ");
                        count += listDir(logger, file, type, recurse);
                        logger.setPrefix(prefix);
                    }
                }
                else if (isType)
                {
                    logger.writeln(path);
                    ++count;
                }
            }
            return count;
        }
    }
}
