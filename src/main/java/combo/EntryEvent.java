package combo;

import java.util.EventObject;

/**
 * Defines a new event type: EntryEvent carrying the entry that was made
 */

public class EntryEvent extends EventObject
{
  /**
   * Null when the event was built with a null entry; getEntry passes it back unchanged.
   */
  private Object iEntry = null;

  // ----------------------------------------------------------------------------
  //                                                                CONSTRUCTOR
  // ----------------------------------------------------------------------------

  public EntryEvent (Object source, Object entry)
  {
    super (source);
    iEntry = entry;
  }

  public Object getEntry ()
  {
    return iEntry;
  }
}
