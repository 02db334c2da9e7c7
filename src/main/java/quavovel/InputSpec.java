package quavovel;

/**
 * What InputElement copies onto an input tag; the strings must not be null.
 */
final public class InputSpec {
  public String name = "";
  public String type = "text";
  public String value = "";
  public String cssClass = "";
  public int size;
  public int maxLength;
  public boolean checked;
}
