package quavovel;

import com.almenix.nfc.api.DAssetManager;

import java.util.Enumeration;

/**
 * Where the panels read their labels: the modules set config (and assets, for the image browse)
 * before a dialog opens.
 */
final public class Messages {

  public static Settings config;
  public static DAssetManager assets;
  public static final Messages instance = new Messages();

  public String get(String key) {
    return config.get(key);
  }

  public Enumeration keys() {
    return config.keys();
  }
}
