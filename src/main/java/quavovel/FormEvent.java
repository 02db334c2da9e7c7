/*
 * An EventObject that holds only its source; FormListener callbacks such as onChanged receive it.
 */
package quavovel;

import java.util.EventObject;

public class FormEvent extends EventObject {

  public FormEvent(Object source) {
    super(source);
  }
}
