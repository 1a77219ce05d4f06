package combo;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;

import utilt.Utility;

// =================================================================================
// CLASS:          FifoComboBox
//
// COMBO-PACKAGE:  combo
//
// FifoComboBox behaves like a normal combobox except it has the configurable behaviour
// that if something is put that is not in the combobox then it is added to the TOP
// of the combobox making a first in first out stack.
// =================================================================================
public class FifoComboBox extends JComboBox<Object>
{
  private int iMaxItems = DEFAULTMAXITEMS;
  private Object iLastItem = null;

  private static final int DEFAULTMAXITEMS = 10;
  /**
   * Every box ever built is kept here and never removed, so the putXxxAll methods reach all of
   * them and none is garbage collected.
   */
  private static LinkedList<FifoComboBox> Instances = new LinkedList<FifoComboBox>();
  private static Color AllFore = SystemColor.controlText;
  private static Color AllBack = SystemColor.window;
  private static Font AllFont = Utility.stdFont();

  // ----------------------------------------------------------------------------
  // STATIC
  // ----------------------------------------------------------------------------

  public static void putBackColorAll (Color back)
  {
    AllBack = back;
    Iterator<FifoComboBox> iter = Instances.iterator();

    while (iter.hasNext())
    {
      FifoComboBox box = iter.next();
      box.setBackground (AllBack);
    }
  }

  public static void putFontAll (Font font)
  {
    AllFont = font;
    Iterator<FifoComboBox> iter = Instances.iterator();

    while (iter.hasNext())
    {
      FifoComboBox box = iter.next();

      box.setFont (AllFont);
    }
  }

  public static void putForeColorAll (Color fore)
  {
    AllFore = fore;
    Iterator<FifoComboBox> iter = Instances.iterator();

    while (iter.hasNext())
    {
      FifoComboBox box = iter.next();
      box.setForeground (AllFore);
    }
  }

  // ----------------------------------------------------------------------------
  // CONSTRUCTOR
  // ----------------------------------------------------------------------------

  public FifoComboBox()
  {
    setBackground (AllBack);
    setForeground (AllFore);
    // New boxes start from the shared colours and font so they match boxes already restyled by the
    // putXxxAll methods.
    setFont (AllFont);
    Instances.add (this);
  }

  // ----------------------------------------------------------------------------
  // PUBLIC METHODS
  // ----------------------------------------------------------------------------

  /**
   * Return the maximum items for the box
   * 
   * @return max items
   */
  public int getMaxItems()
  {
    return iMaxItems;
  }

  /**
   * Put the specified item into the box
   * 
   * @param newItem new item to put into the box
   * @param allowDuplicates true if duplicates are allowed
   * @param putAtTail true if the item should be placed at the tail of the list otherwise placed at the head
   * @return true if the item was added
   */
  public boolean putItem (Object newItem, boolean allowDuplicates, boolean putAtTail)
  {
    boolean ok = true;
    int itemCount = getItemCount();

    // Duplicates are found with equals, so a null newItem throws here once the box has any items.
    if (!allowDuplicates)
    {
      for (int i = 0; i < itemCount; i++)
      {
        if (getItemAt (i).equals (newItem))
        {
          ok = false;
          break;
        }
      }
    }

    if (ok)
    {
      // Drops the tail item to make room, so with maxItems 10 and 10 items the count stays at 10;
      // a maxItems of 0 or less still removes one, if there is one, and then adds one.
      if (itemCount >= iMaxItems && itemCount > 0)
        removeItemAt (itemCount - 1);

      // An empty box always appends, as head and tail are the same place.
      if ((itemCount == 0) || putAtTail)
        addItem (newItem);
      else
        insertItemAt (newItem, 0);

      // Index 0 is selected even when the item went to the tail, so a tail insert does not select
      // the new item.
      setSelectedIndex (0);
      iLastItem = newItem;
    }
    return ok;
  }

  /**
   * Set the maximum number of items for the box
   * 
   * @param maxItems maximum number of items
   */
  public void setMaxItems (int maxItems)
  {
    iMaxItems = maxItems;
  }

  /**
   * Make last added item the selected item
   */
  public void setToTop()
  {
    if (iLastItem != null)
      super.setSelectedItem (iLastItem);
  }
}
