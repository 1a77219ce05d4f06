/*
 * An inline row where the user types a new folder name and then confirms or cancels. The Ok button
 * and an action on the name field go to the same handler, which asks the chooser to create the
 * folder. Success or cancel disables the row, removes it from the chooser and turns the chooser's
 * folder button back on.
 */
package filedialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import swing.ColorButton;
import swing.EntryField;
import swing.PanelLabel;

public class NewFolderPanel extends JPanel
{
  private FileChooser iChooser = null;
  private ColorButton jOkButton = new ColorButton("Ok");
  private ColorButton jCancelButton = new ColorButton("Cancel");
  private EntryField jFolderName = new EntryField();
  private PanelLabel jLabel = new PanelLabel(" New folder name: ");
  
  private class OkHandler implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      // On failure the error text replaces the label, and the name stays in the field.
      boolean result = iChooser.createFolder(jFolderName.getText());
      if(result)
      {
        // Disabling first also clears the field and label before the chooser removes the panel.
        NewFolderPanel.this.setEnabled(false);
        iChooser.removeNewFolder();
        iChooser.enableFolderButton(true);
      }
      else
      {
        jLabel.setText(" Unable to create folder: ");
        // Focus returns to the field so the name can be corrected and submitted again.
        jFolderName.requestFocus();
      }
    }
  }
  
  private class CancelHandler implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      NewFolderPanel.this.setEnabled(false);
      iChooser.removeNewFolder();
      iChooser.enableFolderButton(true);
    }
  }
  
  public NewFolderPanel(FileChooser chooser)
  {
    super();
    iChooser = chooser;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBackground(PanelLabel.backColorAll());
    add(jLabel);
    add(jFolderName);
    add(jOkButton);
    add(jCancelButton);
    OkHandler handler = new OkHandler();
    jOkButton.addActionListener(handler);
    jFolderName.addActionListener(handler);
    jCancelButton.addActionListener(new CancelHandler());
    setEnabled(true);
  }
  
  @Override public void setEnabled(boolean enable)
  {
    // Every enable or disable clears the entered name and restores the label, including the call
    // in the constructor.
    jFolderName.setText("");
    jLabel.setText(" New folder name: ");
    jLabel.setEnabled(enable);
    jFolderName.setEnabled(enable);
    jOkButton.setEnabled(enable);
    jCancelButton.setEnabled(enable);
  }
  
  public void putFocus()
  {
    // Moves keyboard focus to the name field.
    jFolderName.requestFocus();
  }
}
