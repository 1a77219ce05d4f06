/*
 * Builds two GUI commands: one turns paired comma-separated x and y values into a data series and
 * shows it as a bar or scatter chart, the other loads the .jpg files of a folder and shows them as
 * thumbnails in a grid. Each constructor declares the command's arguments and options, and each
 * execute method reads the parsed values back through arg() using the same name constants. Both
 * commands draw into the panel returned by Clp.AppPanel.singleton().outputPanel(), setting its
 * layout before adding components.
 */
package clp.demo;

import chart.Appearance;
import chart.Chart;
import chart.ChartPanel;

import clp.Clp;
import clp.ClpCmd;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import math.DataSeries;
import math.XYpoint;

import mlib.MLogging;

import utilt.ImageIOUtil;

/**
 GUI commands.
 */
class GuiCmds
{
    /**
     Return the GUI console commands.
     
     @return the commands
     @throws Clp.Xcp on a fatal error when creating the command
     @throws Exception on a fatal error when creating a command
     */
    static Collection<ClpCmd> cmds() throws Clp.Xcp, Exception
    {
        // The list keeps insertion order, so the chart command is added before the image command.
        final LinkedList<ClpCmd> cmds = new LinkedList<ClpCmd>();
        cmds.add(new DrawChartCmd());
        cmds.add(new ShowImagesCmd());
        return cmds;
    }
    
    /**
     A command that demonstrates drawing a chart using the chart package.
     */
    static class DrawChartCmd extends ClpCmd.Gui
    {
        /**
         * Argument names; execute must look values up by these same constants.
         */
        public static final String DRAWARG = "draw";
        public static final String CHARTARG = "chart";
        public static final String XVALUESARG = "xvalues";
        public static final String YVALUESARG = "yvalues";
        public static final String XLABELARG = "xlabel";
        public static final String YLABELARG = "ylabel";
        public static final String TITLEARG = "title";
        
        /**
         * Bare chart type words; the constructor prefixes them with ">" as options, and execute
         * compares the chosen value against the bare word.
         */
        private final String VERTBAR = "vertbar";
        private final String SCATTER = "scatter";
        
        /**
         Constructor.
         
         @throws Exception on error during creation
         */
        DrawChartCmd() throws Exception
        {
            super("DEMO command: show a chart using chart package",
                ClpCmd.Gui.ClearOutput.YES, ClpCmd.Gui.ScrollOutput.NO);

            ClpCmd.Arg arg;

            // draw
            arg = add(new ClpCmd.Arg(DRAWARG, ClpCmd.Arg.Type.REQUIRED));
            
            // chart type
            arg = add(new ClpCmd.Arg(CHARTARG, ClpCmd.Arg.Type.REQUIRED));
            arg.add(new ClpCmd.Option(">" + VERTBAR));
            arg.add(new ClpCmd.Option(">" + SCATTER));
            
            // x values
            arg = add(new ClpCmd.Arg(XVALUESARG, ClpCmd.Arg.Type.REQUIRED));
            arg.add(new ClpCmd.Option(
                "*x data values as a comma-delimited string"));
            
            // y values
            arg = add(new ClpCmd.Arg(YVALUESARG, ClpCmd.Arg.Type.REQUIRED));
            arg.add(new ClpCmd.Option(
                "*y data values as a comma-delimited string"));
            
            // x label
            arg = add(new ClpCmd.Arg(XLABELARG, ClpCmd.Arg.Type.REQUIRED));
            arg.add(new ClpCmd.Option("*x label"));
            
            // y label
            arg = add(new ClpCmd.Arg(YLABELARG, ClpCmd.Arg.Type.REQUIRED));
            arg.add(new ClpCmd.Option("*y label"));
            
            // title
            arg = add(new ClpCmd.Arg(TITLEARG, ClpCmd.Arg.Type.REQUIRED));
            arg.add(new ClpCmd.Option("*title"));
        }
        
        /**
         Execute the command.
         
         @throws Exception on error during processing
         */
        public void execute() throws Exception
        {
            // get chart arguments
            final String xlabel = arg(XLABELARG).firstOptionValue();
            final String ylabel = arg(YLABELARG).firstOptionValue();
            final String title = arg(TITLEARG).firstOptionValue();
            final String[] xValues = arg(XVALUESARG).delimitedOptionValues();
            final String[] yValues = arg(YVALUESARG).delimitedOptionValues();
            // The loop below reads xValues[i] and yValues[i] with the same index, so both lists
            // must have the same length; for example "1,2,3" against "4,5" gives lengths 3 and 2
            // and is reported.
            if (xValues.length != yValues.length)
            {
                final String errMsg =
                    "Number of x and y points must be the same";
                Clp.throwAppError(errMsg);
            }

            // XYpoint data
            final DataSeries.Set<XYpoint.Float> points =
                new DataSeries.Set<XYpoint.Float>("dataset",
                    new XYpoint.Float.XOrderer(true));
            
            // Float.parseFloat throws NumberFormatException on any entry that is not a number, so
            // one bad value stops the whole chart.
            for (int i = 0; i < xValues.length; ++i)
            {
                final float x = Float.parseFloat(xValues[i]);
                final float y = Float.parseFloat(yValues[i]);
                final XYpoint.Float dataPoint = new XYpoint.Float(x, y);
                // The set was built with XYpoint.Float.XOrderer(true), so points are kept in that
                // orderer's x order rather than in the order they were entered.
                points.add(dataPoint);
            }
            
            // chart appearance
            Appearance appearance = null;
            final String type = arg(CHARTARG).firstOptionValue();
            // Only the two declared chart types are tested here, and each builds its own
            // Appearance.
            if (type.equals(VERTBAR))
            {
                appearance = new Appearance.VertBarChart();
            }
            else if (type.equals(SCATTER))
            {
                appearance = new Appearance.ScatterChart();
                // Scatter charts extend the tick marks on both axes; the bar chart keeps the
                // default ticks.
                appearance.xAxis().ticks().setExtend(true);
                appearance.yAxis().ticks().setExtend(true);
            }
            // Title and axis labels are applied after the type-specific setup, so they apply the
            // same way to either chart type.
            appearance.title().setText(title);
            appearance.xAxis().label().setText(xlabel);
            appearance.yAxis().label().setText(ylabel);
            
            // chart graphic component
            final Chart chart = new Chart(appearance);
            chart.addDataSeries(points);
            
            // chart panel to be shown
            final ChartPanel chartPanel = new ChartPanel(chart);
            
            // add the chart to be displayed in the center of CLP GUI
            final Clp.AppPanel panel = Clp.AppPanel.singleton();
            // add() without a constraint places the chart in BorderLayout's CENTER, so it fills
            // the output panel.
            panel.outputPanel().setLayout(new BorderLayout());
            panel.outputPanel().add(chartPanel);
        }
    }
    
    /**
     A command that shows miniature versions (thumbnails) of JPG files in a
     specified folder.
     */
    static class ShowImagesCmd extends ClpCmd.Gui
    {
        public static final String SHOWIMAGESARG = "showimages";
        public static final String SIZEARG = "size";
        
        /**
         Constructor.
         
         @throws Exception on error during creation
         */
        ShowImagesCmd() throws Exception
        {
            super("DEMO command: show thumbnails of JPG images",
                ClpCmd.Gui.ClearOutput.YES, ClpCmd.Gui.ScrollOutput.YES);

            ClpCmd.Arg arg;

            // showimages
            arg = add(new ClpCmd.Arg(SHOWIMAGESARG, ClpCmd.Arg.Type.REQUIRED));
            arg.add(new ClpCmd.Option("*folder"));
            
            // size
            arg = add(new ClpCmd.Arg(SIZEARG, ClpCmd.Arg.Type.REQUIRED));
            // The "#" option takes a number; execute enforces the 64 to 256 range itself.
            arg.add(new ClpCmd.Option("#maximum thumbnail dimension 64-256"));
        }
        
        /**
         Execute the command.
         
         @throws Exception on error during processing
         */
        public void execute() throws Exception
        {
            final MLogging logger = Clp.obj().logger();
            // The value is parsed as a float and then truncated, so "100.7" becomes 100; a
            // non-numeric value throws NumberFormatException.
            final int maxDimen = (int)Float.parseFloat(arg(SIZEARG).firstOptionValue());
            // Both bounds are inclusive: 64 and 256 are accepted, 63 and 257 are rejected with a
            // log message and nothing is drawn.
            if (maxDimen < 64 || maxDimen > 256)
            {
                logger.writeln("Invalid size: " + maxDimen);
            }
            else
            {
                // determine number of columns
                final Toolkit tKit = Toolkit.getDefaultToolkit();
                final Dimension screen = tKit.getScreenSize();
                // Each column allows 10% more than the maximum thumbnail size; for example a
                // 1920-pixel-wide screen with size 128 gives 1920 / 140.8 = 13.6, truncated to 13
                // columns.
                final int numCols =
                    (int)(screen.width/(1.1f * maxDimen));
                
                // specify image grid
                Clp.AppPanel.singleton().outputPanel().setLayout(
                    new GridLayout(0, numCols));
                
                // get file
                final String folder = arg(SHOWIMAGESARG).firstOptionValue();
                final File dir = new File(folder);
                // The grid layout is set before these checks, so a bad folder still leaves the
                // output panel with the new layout.
                if (!dir.exists())
                {
                    final String errMsg = "File not found: " + folder;
                    Clp.throwAppError(errMsg);
                }
                if (!dir.isDirectory())
                {
                    final String errMsg = "File is not a folder: " +
                        folder;
                    Clp.throwAppError(errMsg);
                }
                // The extra indent is undone on both exits: at the end of the try block and in the
                // catch before rethrowing, so a failed load does not leave later log lines
                // indented.
                final String prefix = logger.prefix();
                logger.setPrefix(prefix + "   ");
                logger.writeln(dir.getPath());
                
                try
                {
                    // for each image file:
                    int count = 0;
                    // Only the folder's direct entries are examined; subfolders are not searched.
                    for (final File file : dir.listFiles())
                    {
                        // load
                        final String path = file.getAbsolutePath();
                        // The match ignores case, so "A.JPG" is shown, but files ending in ".jpeg"
                        // are not.
                        if (path.toLowerCase().endsWith(".jpg"))
                        {
                            // Each image is loaded in full and then reduced by ImageIOUtil.resize
                            // using maxDimen as its size limit.
                            final BufferedImage image =
                                ImageIOUtil.load(path);
                            
                            // resize
                            final BufferedImage thumbnail =
                                ImageIOUtil.resize(image, maxDimen);
                            
                            // display
                            final ImageIcon icon = new ImageIcon(thumbnail);
                            final JLabel thumb = new JLabel(icon);
                            Clp.AppPanel.singleton().outputPanel().add(thumb);
                            logger.writeln("Added image: " + path);
                            ++count;
                        }
                    }
                    // The count covers only .jpg files that were added, not every entry in the
                    // folder.
                    logger.writeln(count + " images");
                    logger.setPrefix(prefix);
                }
                catch (Exception xcp)
                {
                    logger.setPrefix(prefix);
                    // The original exception is rethrown unchanged after the prefix is restored,
                    // so the caller still sees the failure.
                    throw xcp;
                }
            }
        }
    }
}
