package clp.demo;

import clp.AbstractGuiProg;
import clp.Clp;
import clp.CmdFileButton;
import clp.CmdPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 This class demonstrates how to display specialized content onscreen using
 a CLP-based GUI application program.
 <p>
  To see where an application specific panel appears on-screen,
  locate the demo code CLP.AppPanel subclass, and search for iOutputPanel.
 */
public class CustomGuiProg extends AbstractGuiProg
{
    /**
     Run the custom GUI program.

     @param args the command line arguments
     */
    public static void main(String[] args)
    {
        // All setup runs in one try, so any failure during panel, command or argument setup ends
        // main after printing a message.
        try
        {
            // Set the application-specific panel to display in the center
            // of the CLP GUI.
            Clp.AppPanel.setPanel(new CustomAppPanel());
            
            // create base CLP GUI
            Clp.createBaseGui("Demo Custom GUI CLP");
            
            // setup commands
            Clp.obj().addCmds(ConsoleCmds.cmds());
            // Both console and GUI commands must be added before the program arguments are parsed,
            // since those arguments may name them.
            Clp.obj().addCmds(GuiCmds.cmds());
            Clp.obj().setVersion("Demo, Mar 2026");
            
            // construct GUI application
            final CustomGuiProg prog = new CustomGuiProg();
            
            // process program arguments
            prog.progArgs().parse(args);
            
            // process (execute) application
            prog.setTitle("Demo Custom GUI CLP");
            prog.process();
        }
        catch (NullPointerException xcp)
        {
            xcp.printStackTrace();
        }
        catch (Clp.Xcp xcp)
        {
            System.out.println("Clp.Xcp: " + xcp.getMessage());
        }
        catch (Exception xcp)
        {
            System.out.println(xcp.getMessage());
        }
    }
    
    /**
     Private constructor.
     
     @throws Exception if unable to construct instance
     */
    private CustomGuiProg() throws Exception {}
    
    /**
     Setup application.
     */
    public void setup() throws Exception {}
    
    /**
     The application panel that appears in the center of the CLP GUI.
     */
    static class CustomAppPanel extends Clp.AppPanel
    {
        private JTextField iEntryField = new JTextField(50);
        private JPanel iOutputPanel = new JPanel();
        private Font iFont = null;
        
        /**
         Constructor.
         */
        CustomAppPanel()
        {
            setLayout(new BorderLayout());
            
            // font point size scaled to the screen resolution
            final Toolkit tKit = Toolkit.getDefaultToolkit();
            final int dpi = tKit.getScreenResolution();
            // About 0.175 points per dot, rounded: at 96 dpi 0.5 + 16.8 gives a 17-point font.
            final int fontSize = (int)(0.5f + 0.175f * dpi);
            iFont = new Font("Monospaced", Font.BOLD, fontSize);

            // arrange CLP panels, entry, buttons and optional main panel
            add(entryPanel(), BorderLayout.NORTH);
            iOutputPanel.setLayout(new BorderLayout());
            add(iOutputPanel, BorderLayout.CENTER);
            add(buttonPanel(), BorderLayout.SOUTH);
        }
        
        /**
         Return the panel for displaying application output.
         */
        @Override
        public JPanel outputPanel()
        {
            return iOutputPanel;
        }
        
        /**
         Scroll the display to show new output.
         */
        public void scroll()
        {
            // this demo supports scrolling only above the CLP buttons
            removeAll();
            add(entryPanel(), BorderLayout.NORTH);
            add(new JScrollPane(iOutputPanel), BorderLayout.CENTER);
            add(buttonPanel(), BorderLayout.SOUTH);
        }
        
        /**
         Set entry keboard focus on a specific CLP GUI component.
         */
        public void putFocus()
        {
            iEntryField.requestFocus();
        }
        
        /**
         Special app panel components: build and return application
         specific custom buttons.
         */
        JPanel buttonPanel()
        {
            final JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout());

            // Each button runs the lines of a command file of the working folder, with a tool tip.
            CmdFileButton button = new CmdFileButton("Show Barchart",
                "demo-barchart", "BarChart", Clp.obj());
            button.setFont(iFont);
            panel.add(button);

            button = new CmdFileButton("Show Images",
                "demo-showimages", "Images", Clp.obj());
            button.setFont(iFont);
            panel.add(button);
            
            return panel;
        }
        
        /**
         Build and return the entry panel.
         */
        private JPanel entryPanel()
        {
            final JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout());

            final JLabel prompt = new JLabel("Command file: ");
            prompt.setFont(iFont);
            panel.add(prompt);

            iEntryField.setFont(iFont);
            iEntryField.setEnabled(true);
            // scroll calls this again, and the field keeps its one handler
            if (iEntryField.getActionListeners().length == 0)
                iEntryField.addActionListener(new EntryHandler());
            panel.add(iEntryField);

            return panel;
        }
        
        /**
         Handles events from the entry field.
         */
        private class EntryHandler implements ActionListener
        {
            /**
             * Counts entries seen by this handler so echo is switched on only before its first
             * command.
             */
            private int iCount = 0;
            
            /**
             Perform any actions taken in response to an action (Enter) in
             the CLP entry field.
             
             @param event the event
             */
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // get Clp instance	and entry field contents
                final Clp clp = Clp.obj();
                final String cmd = iEntryField.getText().trim();
                
                try
                {
                    // turn on echoing on the first entry
                    if (iCount++ == 0) clp.execLine("$echo:on");
                    
                    // execute any user command
                    clp.execLine(cmd);
                    
                    // display success message in console
                    clp.logger().writeln("Executed " + cmd);
                }
                catch (Clp.Xcp xcp)
                {
                    final String msg = xcp.getMessage();
                    AbstractGuiProg.obj().showMsg(msg);
                    clp.logger().writeln("Error: " + msg);
                }
                catch (Exception xcp)
                {
                    AbstractGuiProg.obj().showMsg(xcp.getMessage());
                    clp.logger().writeln("Error: " + xcp.getMessage());
                }
                
                // show log message and clear field
                CmdPanel.obj().gotoLogEnd();
                iEntryField.setText("");
                iEntryField.requestFocus();
            }
        }
    }
}
