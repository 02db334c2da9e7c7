package quavovel;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The configuration and messages of a component, read from the named ResourceBundle. Only the
 * bundle's name is serialized; the bundle is loaded again on first use.
 */
public class Settings implements Serializable {

  public static final long serialVersionUID = 1L;

  private final String name;
  private transient ResourceBundle bundle;

  public Settings(String name) {
    this.name = name;
  }

  private ResourceBundle bundle() {
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(name);
    }
    return bundle;
  }

  /**
   * Throws MissingResourceException when the key is absent.
   */
  public String getString(String key) {
    return bundle().getString(key);
  }

  public String get(String key) {
    return bundle().containsKey(key) ? bundle().getString(key) : null;
  }

  public String get(String key, String defaultValue) {
    String value = get(key);
    return value == null ? defaultValue : value;
  }

  public Enumeration keys() {
    return bundle().getKeys();
  }
}
