/*
 * Base for form modules that have field lists. It supplies settings lookup, the license check and
 * the mapping between the settings bean and the component property file. loadSettings and
 * saveSettings use the same keys, so a saved bean reads back as the same values. getConfig builds
 * the resource settings lazily and caches them, and every other method reads its keys through it.
 * Unlike the non-field base, the license check here lets exceptions from the registry read
 * propagate.
 */
package com.almenix.nfxcomp.quavovel.module;

import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.util.RegistryUtil;

import quavovel.AssetUtils;
import quavovel.BaseFieldsModule;
import quavovel.ComponentProperties;
import quavovel.DefaultSettings;
import quavovel.Messages;
import quavovel.Settings;
import quavovel.SettingsBean;

import java.util.Collection;
import java.util.Iterator;

public abstract class QuavoVelAbstractFieldsModule extends BaseFieldsModule
{

  public QuavoVelAbstractFieldsModule(String tagName)
  {
    super(tagName);
  }

  public boolean initSharedSettings()
  {
    // Returns false after the base setup, so subclasses that show a dialog must override this and
    // return true on acceptance.
    super.initSharedSettings();

    // Points the shared static Messages at this module's configuration, so later messages from any
    // caller read this bundle.
    Messages.config = getConfig();

    return(false);
  }

  /**
   * Returns a copy of the first QuavoVelModule's settings on the site, else the first
   * ManagerModule's, else fresh defaults; the copy keeps edits away from the other module's bean.
   */
  public final SettingsBean findSettings()
  {
    Collection modules = getModules(QuavoVelModule.class.getName());

    for (Iterator i = modules.iterator(); i.hasNext();)
    {
      QuavoVelModule form = (QuavoVelModule)i.next();
      try
      {
        return (ComponentSettingsBean)form.componentSettings.clone();
      }
      catch(CloneNotSupportedException e)
      {
        // A module whose settings cannot be cloned is skipped, and the next one of the same type
        // is tried.
        continue;
      }
    }

    modules = getModules(ManagerModule.class.getName());

    for (Iterator i = modules.iterator(); i.hasNext();)
    {
      ManagerModule mgr = (ManagerModule)i.next();
      try
      {
        return (ComponentSettingsBean)mgr.componentSettings.clone();
      }
      catch(CloneNotSupportedException e)
      {
        continue;
      }
    }

    // Reached only when neither module type yields a clone, for example on a site with no form
    // handler yet.
    return(DefaultSettings.createDefaultSettings());
  }

  public final boolean isLicensed()
  {
    String key = RegistryUtil.readValue(getConfig().getString("REGISTRY.KEY"),
                               getConfig().getString("REGISTRY.SN.VALUE"), "");

    // A missing registry value reads as "", which fails this prefix test and reports unlicensed
    // before the base check runs.
    if (!key.startsWith("NETO"))
      return (false);

    return (super.isLicensed());
  }

  public final void loadSettings()
  {
    ComponentProperties  props =
          new ComponentProperties(getXmlTagName(),
                                      componentId,
                                      AssetUtils.profilePath("COMPONENT.PROPERTYFILE", getConfig()));

    // Each key overrides its bean field only when present; a missing key keeps the bean's current
    // value.
    if (props.get("scriptversion") != null)
      componentSettings.scriptVersion = props.get("scriptversion");

    if (props.get("smtpip")        != null)
      ((ComponentSettingsBean)componentSettings).smtpIp     = props.get("smtpip");

    if (props.get("email")         != null)
      ((ComponentSettingsBean)componentSettings).email      = props.get("email");

    if (props.get("dbpath")        != null)
      ((ComponentSettingsBean)componentSettings).dbPath     = props.get("dbpath");

    // Boolean.valueOf gives true only for "true" in any case, so "TRUE" loads as true and "yes" or
    // "1" load as false.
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

    // Null strings are skipped rather than stored; the two booleans are always written, as "true"
    // or "false", which loadSettings turns back into the same values.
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

    props.save();
  }

  public final Settings getConfig()
  {
    // Built on first use and cached in config, so all later calls share one Settings instance for
    // the QuavoVel bundle.
    if (config == null)
      config = new Settings("com.almenix.nfxcomp.quavovel.QuavoVel");

    return (config);
  }
}
