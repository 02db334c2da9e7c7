package quavovel;

final public class LabelStyles {


  public static final LabelStyle defaultLabelStyle(Settings settings) {
    return labelStyle("DEFAULT", settings);
  

  }

  /**
   * Keys are the prefix plus a fixed suffix, for example "DEFAULT.LABEL.CSS". Missing keys give
   * empty strings.
   */
  public static final LabelStyle labelStyle(String prefix, Settings settings) {
    LabelStyle style = new LabelStyle();
    style.css = settings.get(prefix+".LABEL.CSS", "");
    style.text = settings.get(prefix+".LABEL.TEXT", "");
    
    return style;
  }
}
