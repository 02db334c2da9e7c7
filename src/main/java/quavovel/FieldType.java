package quavovel;

/**
 * The kinds of form field. A kind's name is the name its value is posted and stored under.
 */
final public class FieldType {

  public static final int NAME     = 0;
  public static final int EMAIL    = 1;
  public static final int COMMENTS = 2;
  public static final int UPLOAD   = 3;
  public static final int SUBMIT   = 4;
  public static final int RESET    = 5;

  private static final String[] NAMES = {"name", "email", "comments", "upload", "submit", "reset"};

  public static final String nameOf(int type) {
    return NAMES[type];
  }

  /**
   * The input tag's type: a file for an upload, the kind's own name for a button, else text.
   */
  public static final String inputOf(int type) {
    return type == UPLOAD ? "file" : type >= SUBMIT ? NAMES[type] : "text";
  }
}
