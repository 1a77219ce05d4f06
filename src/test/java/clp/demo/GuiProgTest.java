/*
 * Starts the demo GUI programs through their main methods and drives them as a user would. find
 * walks the Swing tree, enter types a command line into the app panel's first text field and fires
 * it, and click presses buttons by label. output and log read back what the program showed. After
 * each test, close disposes the frame the test's main opened.
 */
package clp.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clp.AbstractGuiProg;
import clp.Clp;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import swing.StatusBox;

/**
 GuiProg and CustomGuiProg, started by their main, driven through their own
 fields and buttons. The working folder holds the demo's command files.
 */
class GuiProgTest
{
    /**
     * Depth-first search that collects every descendant assignable to type, in tree order. A match
     * is still searched further, since Swing components are themselves containers.
     */
    static <T> List<T> find(Container parent, Class<T> type)
    {
        final List<T> found = new LinkedList<T>();
        for (final Component comp : parent.getComponents())
        {
            if (type.isInstance(comp))
            {
                found.add(type.cast(comp));
            }
            if (comp instanceof Container)
            {
                found.addAll(find((Container)comp, type));
            }
        }
        return found;
    }
    
    static void enter(String line)
    {
        // Uses the first text field in tree order; postActionEvent notifies its action listeners
        // just as pressing Enter in the field would.
        final JTextField field = find(Clp.AppPanel.singleton(), JTextField.class).get(0);
        field.setText(line);
        field.postActionEvent();
    }
    
    static void click(String text)
    {
        // Every button carrying the text is clicked, not only the first.
        for (final AbstractButton button : find(Clp.AppPanel.singleton(), AbstractButton.class))
        {
            if (button.getText().equals(text))
            {
                button.doClick();
            }
        }
    }
    
    static Component[] output()
    {
        return Clp.AppPanel.singleton().outputPanel().getComponents();
    }
    
    static String log()
    {
        // The log is read from the first text area in the frame's content pane.
        return find(AbstractGuiProg.obj().getContentPane(), JTextArea.class).get(0).getText();
    }
    
    @AfterEach
    void close()
    {
        AbstractGuiProg.obj().dispose();
    }
    
    @Test
    void guiProgDrawsChartsAndShowsThumbnails(@TempDir File dir) throws Exception
    {
        GuiProg.main(new String[] {"$title:Test GUI"});
        assertEquals("Test GUI", AbstractGuiProg.obj().getTitle());
        enter("draw chart:scatter xvalues:1,2,3 yvalues:4,5,6 xlabel:x ylabel:y title:\"A chart\"");
        enter("draw chart:vertbar xvalues:1,2,3 yvalues:4,5,6 xlabel:x ylabel:y title:\"A chart\"");
        // After two draw commands the output holds a single chart panel, so the second chart takes
        // the place of the first.
        assertEquals(1, output().length);
        assertTrue(output()[0] instanceof chart.ChartPanel);
        enter("showimages:demo-images size:64");
        assertEquals(3, output().length);
        assertTrue(output()[0] instanceof JLabel);
        final File pics = new File(dir, "Pics");
        pics.mkdir();
        // Photo1.JPG has an upper-case extension; the two output components expected below show it
        // is listed along with sunset.jpg.
        Files.copy(new File("demo-images/sunset.jpg").toPath(), new File(pics, "Photo1.JPG").toPath());
        Files.copy(new File("demo-images/sunset.jpg").toPath(), new File(pics, "sunset.jpg").toPath());
        enter("showimages:" + pics + " size:64");
        assertEquals(2, output().length);
        enter("draw chart:vertbar xvalues:1,2 yvalues:4 xlabel:x ylabel:y title:t");
        // Two x values against one y value must be refused with this status text, leading space
        // included.
        assertEquals(" Number of x and y points must be the same", StatusBox.obj().getText());
    }
    
    @Test
    void customGuiProgButtonsRunTheirCommandFiles()
    {
        CustomGuiProg.main(new String[0]);
        click("Show Barchart");
        assertTrue(output()[0] instanceof chart.ChartPanel);
        click("Show Images");
        assertEquals(3, output().length);
        // The output panel is expected to sit in a viewport, so large output can scroll.
        assertTrue(Clp.AppPanel.singleton().outputPanel().getParent() instanceof JViewport);
        enter("multiply:2,3,4");
        // 24.0 is the product 2 × 3 × 4. Equal first and last indexes mean it is logged at most
        // once, and the next check proves the command ran.
        assertEquals(log().indexOf("24.0"), log().lastIndexOf("24.0"), log());
        assertTrue(log().endsWith("Executed multiply:2,3,4\n"), log());
    }
}
