package quavovel;

import java.util.EventListener;

public interface ValidatingListener extends EventListener {

  /**
   * Returning false makes FormEventSource.validateAll stop and return false.
   */
  boolean validate();
}
