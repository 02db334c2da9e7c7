package quavovel;

 /**
  * Dispatches form events to FormListeners and validation requests to ValidatingListeners, both
  * kept in the inherited listenerList.
  */
 public class FormEventSource extends FormPanel {

  public FormEventSource () {
  }

  /** Registers a <b>FormListener</b> to receive form events from the bean.
   * @param listener The listener to register.
   */
  public void addFormListener(FormListener listener) {
    listenerList.add(FormListener.class, listener);
  }

  /** Removes a <b>FormListener</b> from the bean's listener list.
   * @param listener The listener to remove.
   */
  public void removeFormListener(FormListener listener) {
    listenerList.remove(FormListener.class, listener);
  }


  /** Registers a <b>ValidatingListener</b> that is asked to validate
   * by {@link #validateAll()}.
   *
   * @param listener The listener to register.
   */
  public void addValidatingListener(ValidatingListener listener) {
    listenerList.add(ValidatingListener.class, listener);
  }

  /** Notifies all registered FormListeners through onChanged.
   * @param ev The event to dispatch; created on demand when null.
   */
  public void fireChanged(final FormEvent ev) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // The event is built at most once, only when a listener exists, and the same instance goes to
    // every listener.
    FormEvent event = ev;// Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==FormListener.class) {
        if (event == null) {
          event = new FormEvent(this);
        }
        ((FormListener)listeners[i+1]).onChanged(event);
      }
    }
  }

  /** Notifies all registered FormListeners through onUpdated.
   * @param ev The event to dispatch; created on demand when null.
   */
  public void fireUpdated(final FormEvent ev) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    FormEvent event = ev;// Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==FormListener.class) {
        if (event == null) {
          event = new FormEvent(this);
        }
        ((FormListener)listeners[i+1]).onUpdated(event);
      }
    }
  }


  /**
   * True only if every FormListener confirms. Stops at the first refusal, and is true when none
   * are registered.
   */
  public boolean confirmAll(final FormEvent ev) {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    FormEvent event = ev;// Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==FormListener.class) {
        if (event == null) {
          event = new FormEvent(this);
        }
        if (!((FormListener)listeners[i+1]).confirm(event)) {
          return false;
        }
      }
    }

  return true;
  }

  /**
   * Same short-circuit rule as confirmAll, but asks ValidatingListeners and passes no event.
   */
  public boolean validateAll() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==ValidatingListener.class) {
        if (!((ValidatingListener)listeners[i+1]).validate()) {
          return false;
        }
      }
    }
    return true;
  }
} // End of FormEventSource
