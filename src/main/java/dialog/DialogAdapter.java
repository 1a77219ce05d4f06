package dialog;

/**
 * Base class for dialog event listener - all of the event handler methods are stubs here - but they
 * should be overridden by subclasses
 */
public class DialogAdapter implements DialogListener
{
  public void accept (DialogEvent ev)
  {}

  public void cancel (DialogEvent ev)
  {}

  public void custom (int index, DialogEvent ev)
  {}
}
