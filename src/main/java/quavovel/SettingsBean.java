package quavovel;

import java.io.Serializable;

public class SettingsBean implements Cloneable, Serializable {

  public static final long serialVersionUID = 1L;

  /**
   * The script language of the published pages, one of the configuration's label.scriptversion.N.
   */
  public String scriptVersion;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
