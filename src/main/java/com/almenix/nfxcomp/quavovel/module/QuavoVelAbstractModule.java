/*
 * Base for form-handler modules without field lists, and the parent of ManagerModule. It finds
 * settings to share from modules already on the site, checks the license, and copies the settings
 * bean to and from the component property file under the same keys that loadSettings reads.
 * getConfig lazily builds and caches the QuavoVel resource settings used by every other method.
 * The license check turns any failure into an unlicensed answer.
 */
package com.almenix.nfxcomp.quavovel.module;

import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.util.RegistryUtil;

import quavovel.AssetUtils;
import quavovel.BaseModule;
import quavovel.ComponentProperties;
import quavovel.DefaultSettings;
import quavovel.Messages;
import quavovel.Settings;
import quavovel.SettingsBean;

import java.util.Collection;
import java.util.Iterator;

public abstract class QuavoVelAbstractModule extends BaseModule
{

  public QuavoVelAbstractModule(String tagName)
  {
    super(tagName);
  }

  public boolean initSharedSettings()
  {
    // The base setup runs first, then the shared message configuration is pointed at this module's
    // settings; false is returned so that subclasses must decide acceptance themselves.
    super.initSharedSettings();

    Messages.config = getConfig();

    return(false);
  }

  /**
   * Returns a copy of the first QuavoVelModule's settings on the site, else the first
   * ManagerModule's, else fresh defaults.
   */
  public final SettingsBean findSettings()
  {
    Collection  modules =
                   getModules(QuavoVelModule.class.getName());

    for (Iterator i = modules.iterator();
              i.hasNext();)
    {
      // Returning inside the loop means only the first module whose settings clone is used; later
      // modules of the same type are never read.
      QuavoVelModule form = (QuavoVelModule)i.next();
      try
      {
        return((ComponentSettingsBean)form.componentSettings.clone());
      }
      catch(CloneNotSupportedException e)
      {
        // A failed clone moves on to the next module rather than ending the search.
        continue;
      }
    }

    modules =
       getModules(ManagerModule.class.getName());

    for (Iterator i = modules.iterator();
              i.hasNext();)
    {
      ManagerModule mgr = (ManagerModule)i.next();
      try
      {
        return((ComponentSettingsBean)mgr.componentSettings.clone());
      }
      catch(CloneNotSupportedException e)
      {
        continue;
      }
    }

    // Fresh defaults are the last choice, used when no module of either type gave a copy.
    return(DefaultSettings.createDefaultSettings());
  }

  public final boolean isLicensed()
  {
    try
    {
      String key = RegistryUtil.readValue(getConfig().getString("REGISTRY.KEY"),
                                 getConfig().getString("REGISTRY.SN.VALUE"), "");

      // A key that is absent reads as the empty default, which does not start with the prefix, so
      // it reports unlicensed.
      if (!key.startsWith("NETO"))
        return (false);

      return (super.isLicensed());
    }
    catch(Throwable e)
    {
      // Any error, including one from the registry read or the base check, is reported as
      // unlicensed instead of reaching the caller.
      return(false);
    }
  } // end isLicensed()

  public final void loadSettings()
  {
    ComponentProperties  props =
          new ComponentProperties(getXmlTagName(),
                                      componentId,
                                      AssetUtils.profilePath("COMPONENT.PROPERTYFILE", getConfig()));

    // Only keys present in the property file replace bean values, so a partial file updates just
    // those fields.
    if (props.get("scriptversion") != null)
      componentSettings.scriptVersion = props.get("scriptversion");

    if (props.get("smtpip")        != null)
      ((ComponentSettingsBean)componentSettings).smtpIp     = props.get("smtpip");

    if (props.get("email")         != null)
      ((ComponentSettingsBean)componentSettings).email      = props.get("email");

    if (props.get("dbpath")        != null)
      ((ComponentSettingsBean)componentSettings).dbPath     = props.get("dbpath");

    // Boolean.valueOf maps "true" in any case to true and every other string to false.
    if (props.get("writetodb")     != null)
      ((ComponentSettingsBean)componentSettings).writeToDb = Boolean.valueOf(props.get("writetodb"));

    if (props.get("sendemail")     != null)
      ((ComponentSettingsBean)componentSettings).sendEmail = Boolean.valueOf(props.get("sendemail"));

    if (props.get("uploaddir") != null)
      ((ComponentSettingsBean)componentSettings).uploadDir = props.get("uploaddir");
  }

  public final void saveSettings()
  {
    ComponentProperties  props =
          new ComponentProperties(getXmlTagName(),
                                      componentId,
                                      AssetUtils.profilePath("COMPONENT.PROPERTYFILE", getConfig()));

    // String fields that are null are not written, but sendemail and writetodb are always written
    // from the bean's booleans.
    if (componentSettings.scriptVersion != null)
      props.set("scriptversion", componentSettings.scriptVersion);

    if (((ComponentSettingsBean)componentSettings).smtpIp    != null)
      props.set("smtpip",        ((ComponentSettingsBean)componentSettings).smtpIp);

    if (((ComponentSettingsBean)componentSettings).email     != null)
      props.set("email",         ((ComponentSettingsBean)componentSettings).email);

    if (((ComponentSettingsBean)componentSettings).dbPath    != null)
      props.set("dbpath",        ((ComponentSettingsBean)componentSettings).dbPath);

    if (((ComponentSettingsBean)componentSettings).uploadDir != null)
      props.set("uploaddir",     ((ComponentSettingsBean)componentSettings).uploadDir);

    props.set("sendemail",     String.valueOf(((ComponentSettingsBean)componentSettings).sendEmail));

    props.set("writetodb",     String.valueOf(((ComponentSettingsBean)componentSettings).writeToDb));

    // Nothing set above reaches the file until this save.
    props.save();
  }

  public final Settings getConfig()
  {
    // Lazily creates the configuration for the QuavoVel resource bundle once and reuses it
    // afterwards.
    if (config == null)
      config = new Settings(
         "com.almenix.nfxcomp.quavovel.QuavoVel");

    return (config);
  }
}
