package combo;

import java.util.EventListener;

// =================================================================================
// INTERFACE:        EntryListener
//
// COMBO-PACKAGE:     combo
//
// Listener for the EntryEvent
// =================================================================================

public interface EntryListener extends EventListener
{

  /**
   * Called once for each entry event the listener is registered for; the event's source is the
   * object that raised it.
   */
  public abstract void entry (EntryEvent e);
}
