package quavovel;

import javax.swing.JComboBox;

/**
 * An editable combo box whose value is the chosen or typed text.
 */
public class ValueComboBox extends JComboBox {

  public ValueComboBox() {
    setEditable(true);
  }

  public String getValue() {
    Object value = getEditor().getItem();
    return value == null ? "" : value.toString();
  }
}
