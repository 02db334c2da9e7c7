/*
 * The CSS class and text that FormBuilder gives a field's label cell.
 */
package quavovel;

final public class LabelStyle {
  public String css;
  public String text;
}
