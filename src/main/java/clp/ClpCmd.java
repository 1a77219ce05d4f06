package clp;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 A command: its args, each with the options its value may take, and its
 preconditions.
 */
public abstract class ClpCmd
{
    /**
     A form a value may take: comma-separated parts, each <code>*text</code>
     any text, <code>#text</code> a number, <code>&gt;word</code> that word or
     <code>@text</code> a state parameter written <code>$name</code>.
     */
    public static class Option
    {
        private final String[] iParts;
        
        public Option(String pattern)
        {
            // String.split drops trailing empty parts, so the pattern "*," has one part.
            iParts = pattern.split(",");
        }
        
        /**
         Return the values of the pieces, or null if they don't fit.
         */
        String[] fit(String[] pieces)
        {
            String[] values = null;
            // The number of pieces must equal the number of parts exactly.
            if (pieces.length == iParts.length)
            {
                values = new String[pieces.length];
                // The loop stops at the first piece that doesn't fit, because values becomes null.
                for (int i = 0; values != null && i < pieces.length; ++i)
                {
                    values[i] = fitPart(iParts[i], pieces[i]);
                    if (values[i] == null)
                    {
                        values = null;
                    }
                }
            }
            return values;
        }
        
        /**
         Return true if this option takes any whole value.
         */
        boolean takesAll()
        {
            // This is only the fallback used after no option fits piece by piece.
            return iParts.length == 1 && iParts[0].startsWith("*");
        }
        
        private static String fitPart(String part, String piece)
        {
            // A * part, or a part with no known prefix, takes any piece, even an empty one.
            String value = piece;
            if (part.startsWith("#"))
            {
                try
                {
                    // This accepts whatever Double.parseDouble accepts, such as 1e3, NaN or
                    // padding blanks. The piece is kept as text.
                    Double.parseDouble(piece);
                }
                catch (NumberFormatException xcp)
                {
                    value = null;
                }
            }
            else if (part.startsWith(">"))
            {
                // The match is exact and case-sensitive.
                value = piece.equals(part.substring(1)) ? piece : null;
            }
            else if (part.startsWith("@"))
            {
                // the value is the parameter's name
                value = piece.startsWith("$") &&
                    Clp.obj().state().parm(piece.substring(1)) != null ?
                    piece.substring(1) : null;
            }
            return value;
        }
    }
    
    /**
     A command argument. An arg with no options takes no value.
     */
    public static class Arg
    {
        public enum Type
        {
            REQUIRED, OPTIONAL
        }
        
        private final String iName;
        private final Type iType;
        private final LinkedList<Option> iOptions = new LinkedList<Option>();
        private boolean iSupplied = false;
        private String[] iValues = new String[0];
        
        public Arg(String name, Type type)
        {
            iName = name;
            iType = type;
        }
        
        public void add(Option option)
        {
            iOptions.add(option);
        }
        
        /**
         Return the pieces of the value, as the option that took it gives
         them.
         */
        public String[] optionValues()
        {
            return iValues;
        }
        
        public String firstOptionValue()
        {
            return iValues.length > 0 ? iValues[0] : null;
        }
        
        /**
         Return the values split at their commas.
         */
        public String[] delimitedOptionValues()
        {
            // {"a b,c"} gives {"a b","c"}. With no values the result is {""}, one empty string,
            // not an empty array.
            return String.join(",", iValues).split(",");
        }
        
        /**
         Take the value given on the line.
         */
        void take(boolean supplied, String value) throws Clp.Xcp
        {
            // Arg objects are reused across runs, so every take resets what the last run left.
            iSupplied = supplied;
            iValues = new String[0];
            // A supplied arg with no options must have no value. One with options must have a
            // value. An arg that is not supplied gets no values.
            if (supplied && iOptions.isEmpty() && value != null)
            {
                Clp.throwAppError(iName + " takes no value");
            }
            if (supplied && !iOptions.isEmpty())
            {
                if (value == null)
                {
                    Clp.throwAppError(iName + " needs a value");
                }
                iValues = fit(value);
            }
        }
        
        /**
         An option with one part per piece of the value, else a one-part *
         option for the whole value.
         */
        private String[] fit(String value) throws Clp.Xcp
        {
            // The -1 limit keeps empty pieces, so "a,,b" has 3 pieces and "a," has 2.
            final String[] pieces = value.split(",", -1);
            // Options are tried in the order added. The whole value is taken only if no option
            // fits piece by piece, for example "a b,c,d" with no 3-part option.
            for (final Option option : iOptions)
            {
                final String[] values = option.fit(pieces);
                if (values != null)
                {
                    return values;
                }
            }
            for (final Option option : iOptions)
            {
                if (option.takesAll())
                {
                    return new String[] {value};
                }
            }
            throw new Clp.Xcp(iName + " does not take " + value);
        }
    }
    
    /**
     A condition checked before the command runs.
     */
    public static abstract class PreCondition
    {
        private final String iDesc;
        
        public PreCondition(String desc)
        {
            iDesc = desc;
        }
        
        public String desc()
        {
            return iDesc;
        }
        
        /**
         Return null if the command may run, else the error.
         */
        public abstract String result();
    }
    
    /**
     A command for the console and the GUI.
     */
    public static abstract class Console extends ClpCmd
    {
        public Console(String desc)
        {
            super(desc);
        }
    }
    
    /**
     A command that runs only in the GUI and draws into its output panel.
     */
    public static abstract class Gui extends ClpCmd
    {
        public enum ClearOutput
        {
            YES, NO
        }
        
        public enum ScrollOutput
        {
            YES, NO
        }
        
        private final ClearOutput iClear;
        private final ScrollOutput iScroll;
        
        public Gui(String desc, ClearOutput clear, ScrollOutput scroll)
        {
            super(desc);
            iClear = clear;
            iScroll = scroll;
        }
        
        @Override
        void run(Map<String, String> values) throws Exception
        {
            // This is checked before values are taken, so on the console no arg is touched.
            if (!Clp.obj().isGui())
            {
                Clp.throwAppError(desc() + " runs only in the GUI");
            }
            prepare(values);
            final Clp.AppPanel panel = Clp.AppPanel.singleton();
            if (iClear == ClearOutput.YES)
            {
                // Output is cleared only after prepare succeeds, so a bad line leaves old output
                // in place.
                panel.outputPanel().removeAll();
            }
            try
            {
                execute();
                if (iScroll == ScrollOutput.YES)
                {
                    // The panel is scrolled only if execute succeeds.
                    panel.scroll();
                }
            }
            finally
            {
                // The panel is redrawn even when execute throws, so partly drawn output is still
                // shown.
                panel.revalidate();
                panel.repaint();
            }
        }
    }
    
    private final String iDesc;
    private final LinkedList<Arg> iArgs = new LinkedList<Arg>();
    private final LinkedList<PreCondition> iConditions =
        new LinkedList<PreCondition>();
    
    protected ClpCmd(String desc)
    {
        iDesc = desc;
    }
    
    public String desc()
    {
        return iDesc;
    }
    
    public Arg add(Arg arg)
    {
        iArgs.add(arg);
        return arg;
    }
    
    public void add(PreCondition condition)
    {
        iConditions.add(condition);
    }
    
    public Arg arg(String name)
    {
        for (final Arg arg : iArgs)
        {
            // Names match exactly, and the first arg with a name wins.
            if (arg.iName.equals(name))
            {
                return arg;
            }
        }
        return null;
    }
    
    public boolean supplied(String name)
    {
        // The name must be an arg of this command, or arg returns null here.
        return arg(name).iSupplied;
    }
    
    /**
     Execute the command.
     
     @throws Exception on error during processing
     */
    public abstract void execute() throws Exception;
    
    /**
     Return true if the command has an arg for each name and all of its
     required args are named.
     */
    boolean takes(Set<String> names)
    {
        boolean takes = true;
        for (final String name : names)
        {
            // One name with no matching arg is enough to refuse the line. &= keeps checking, but
            // the result stays false.
            takes &= arg(name) != null;
        }
        for (final Arg arg : iArgs)
        {
            // Every required arg must be named. Optional ones may be left out.
            takes &= arg.iType == Arg.Type.OPTIONAL || names.contains(arg.iName);
        }
        return takes;
    }
    
    void run(Map<String, String> values) throws Exception
    {
        prepare(values);
        execute();
    }
    
    /**
     Take the values and check the preconditions.
     */
    void prepare(Map<String, String> values) throws Exception
    {
        for (final Arg arg : iArgs)
        {
            // Every arg is taken, named or not, so values from a previous run never linger.
            arg.take(values.containsKey(arg.iName), values.get(arg.iName));
        }
        // Preconditions run only after all values are taken, so they can read them.
        for (final PreCondition condition : iConditions)
        {
            final String result = condition.result();
            if (result != null)
            {
                Clp.throwAppError(result);
            }
        }
    }
}
