package quavovel;

import java.util.EventListener;

public interface FormListener extends EventListener {

  void onChanged(FormEvent evt);
  void onUpdated(FormEvent evt);
  /**
   * Returning false makes FormEventSource.confirmAll stop and return false.
   */
  boolean confirm(FormEvent evt);
  }
