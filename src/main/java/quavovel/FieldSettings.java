package quavovel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The fields of a form. nextPage and errorMark are asset indexes, -1 for none.
 */
public class FieldSettings implements Cloneable, Serializable {

  public static final long serialVersionUID = 1L;

  public ArrayList fields = new ArrayList();
  public ArrayList buttons = new ArrayList();
  public int nextPage = -1;
  public int errorMark = -1;

  /**
   * Copies every field too, so that editing the copy leaves this one as it is.
   */
  public Object clone() throws CloneNotSupportedException {
    FieldSettings copy = (FieldSettings)super.clone();
    copy.fields = copyOf(fields);
    copy.buttons = copyOf(buttons);
    return copy;
  }

  private static ArrayList copyOf(ArrayList list) {
    ArrayList copy = new ArrayList();
    for (Iterator i = list.iterator(); i.hasNext(); ) {
      copy.add(((FormField)i.next()).clone());
    }
    return copy;
  }
}
