/*
 * Runs ConsoleProg.main with standard input and output swapped for in-memory streams, then checks
 * the text it wrote. An argument line runs once with no title line; otherwise each input line
 * runs, and errors are logged while reading goes on.
 */
package clp.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clp.Clp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 ConsoleProg as its users run it: lines on standard input, or one line as
 program arguments.
 */
class ConsoleProgTest
{
    /**
     Run ConsoleProg on the input and the args; return all it wrote.
     */
    static String run(String input, String... args)
    {
        final PrintStream out = System.out;
        final PrintStream err = System.err;
        final InputStream in = System.in;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final PrintStream capture = new PrintStream(bytes, true);
        System.setOut(capture);
        // Errors are captured too, so they appear in the same string, in order, among the results.
        System.setErr(capture);
        // This must be set before main, because process reads System.in only when it runs.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        // The finally block restores the real streams even when main throws.
        try
        {
            ConsoleProg.main(args);
        }
        finally
        {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        return bytes.toString();
    }
    
    @Test
    void multipliesTheArgumentLine()
    {
        // Exact equality shows that an argument line writes no title: 2*3*4 prints as the double
        // 24.0.
        assertEquals("Command 3 results:\n24.0\n", run("", "multiply:2,3,4"));
    }
    
    @Test
    void cmd1TakesOneOrTwoValuesAndAnOptionalArg()
    {
        // The value a,b gives two pieces and c gives one; arg3 is optional on both lines.
        final String out = run("arg1:a,b arg2\narg1:c arg2 arg3\n");
        assertTrue(out.contains("arg1 option values:\na\nb\narg3 was not supplied\n"), out);
        assertTrue(out.contains("arg1 option values:\nc\narg3 was supplied\n"), out);
    }
    
    @Test
    void cmd2TakesAWordAndAStateParameter()
    {
        // $rootfolder fits an @ option because the Clp constructor sets rootfolder to user.dir.
        final String out = run("arg2:bbb arg3:$rootfolder\n");
        assertTrue(out.contains("arg2 option value: bbb\narg3 option value: " +
            System.getProperty("user.dir") + "\n"), out);
    }
    
    @Test
    void cmd5RunsCmd2()
    {
        final String out = run("arg4\n");
        assertTrue(out.contains("Command 5 results:\nCommand 2 results:\n" +
            "arg2 option value: aaa\n"), out);
    }
    
    @Test
    void cmd4RunsOnlyOnMonday()
    {
        final String out = run("arg3\n");
        // The expected text depends on the day the test runs.
        final boolean monday =
            new GregorianCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        assertTrue(out.contains(monday ? "executing" : "the day must be Monday"), out);
    }
    
    @Test
    void listsImagesWithAndWithoutRecursion(@TempDir Path dir) throws Exception
    {
        new File(dir.toFile(), "sub").mkdir();
        for (final String name : new String[] {"a.jpg", "sub/b.JPG", "c.png"})
        {
            new File(dir.toFile(), name).createNewFile();
        }
        final String out = run("list:" + dir + " type:jpg recurse\nlist:" + dir + " type:jpg\n");
        assertTrue(out.contains("   " + dir + "/sub/b.jpg\nFound 2 images"), out);
        assertTrue(out.contains("Found 1 images"), out);
    }
    
    @Test
    void errorsAreLoggedAndReadingGoesOn()
    {
        // The x fails the # part of multiply's option; the last line still runs: 1*2*3 = 6.0.
        final String out = run("multiply:2,x,4\nfoo\nmultiply:1,2,3\n");
        assertTrue(out.contains("multiply does not take 2,x,4\n"), out);
        assertTrue(out.contains("No command takes: foo\n"), out);
        assertTrue(out.endsWith("Command 3 results:\n6.0\n"), out);
    }
    
    @Test
    void valuesMustFitTheArgsOptions()
    {
        // Each line fails alone, and the messages appear in input order; $nosuch fails because no
        // such parameter is set.
        final String out = run("arg1:a arg2:x\narg2 arg3:$rootfolder\n" +
            "arg2:zzz arg3:$rootfolder\narg2:aaa arg3:$nosuch\narg1:a arg5\n");
        assertTrue(out.contains("arg2 takes no value\narg2 needs a value\n" +
            "arg2 does not take zzz\narg3 does not take $nosuch\n" +
            "No command takes: arg1:a arg5\n"), out);
    }
    
    @Test
    void quotedValueWithMorePiecesThanAnyOptionGoesWhole()
    {
        // The quotes keep the blank; three pieces fit no option, so the value is taken whole by a
        // * option.
        final String out = run("arg1:\"a b,c,d\" arg2\n");
        assertTrue(out.contains("arg1 option values:\na b,c,d\narg3"), out);
    }
    
    @Test
    void argumentSettingsApplyBeforeTheLineRuns()
    {
        // $echo:on is applied while the args are parsed, so the command line itself is echoed. On
        // its own input line, the setting runs no command, and echo then also shows the line that
        // cmd5 builds.
        assertEquals("multiply:2,3,4\nCommand 3 results:\n24.0\n",
            run("", "$echo:on", "multiply:2,3,4"));
        assertTrue(run("$echo:on\narg4\n").contains("arg4\nCommand 5 results:\n" +
            "arg2:aaa arg3:$rootfolder\nCommand 2"));
    }
    
    @Test
    void guiCommandRunsOnlyInTheGui() throws Exception
    {
        // A console processor is made directly, so Gui.run rejects the draw command before it
        // takes any value.
        Clp.createBaseConsole("test");
        Clp.obj().addCmds(GuiCmds.cmds());
        final Exception xcp = assertThrows(Clp.Xcp.class, () -> Clp.obj().execLine(
            "draw chart:vertbar xvalues:1 yvalues:2 xlabel:x ylabel:y title:t"));
        assertTrue(xcp.getMessage().endsWith("runs only in the GUI"));
    }
}
