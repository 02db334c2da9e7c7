package quavovel;

import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;

final public class DefaultSettings {

  /**
   * Returns a new bean on each call, so callers may change it freely.
   */
  public static final ComponentSettingsBean createDefaultSettings() {
  
    ComponentSettingsBean settings = new ComponentSettingsBean();
      settings.email = "name@domain";
      settings.smtpIp = "";
      settings.dbPath = "customerinfo.csv";
      settings.writeToDb = true;
      settings.scriptVersion = "PHP";
      settings.sendEmail = true;
      settings.uploadDir = ".";
      return settings;
  }


}
