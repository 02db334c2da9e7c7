package quavovel;

import java.io.Serializable;

/**
 * One field of the form: an input with its row, or a button of the footer.
 */
public class FormField implements Cloneable, Serializable {

  public static final long serialVersionUID = 1L;

  public int type;
  /** An ignored field is neither shown nor stored. */
  public boolean ignored;
  public String name;
  public String cssClass = "";
  public int size;
  public int maxLength;

  // A button shows its text, its link or its image, as ElementEditor edits it; text is also an
  // input's first value.
  public String text = "";
  public String link = "";
  public boolean linkSelected;
  public boolean imageSelected;
  public int imageIndex = -1;
  public String image = "";

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
