package quavovel;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DPage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

/**
 * What the host calls on a component. The components placed on the site are kept here, from
 * onInstall (or loading) to onFinalize. Host objects are not serialized.
 */
public abstract class BaseModule implements Serializable {

  public static final long serialVersionUID = 1L;

  private static final ArrayList site = new ArrayList();

  public SettingsBean componentSettings;
  /** Unique among the components sharing one property file. */
  public String componentId;

  protected transient DAssetManager assetManager;
  protected transient DPage page;
  protected transient Settings config;

  private final String tagName;
  private String name;
  private String codeBase;
  private transient String htmlBefore = "";
  private transient String htmlAfter = "";

  /**
   * @param tagName the class name that getModules finds this component by.
   */
  public BaseModule(String tagName) {
    this.tagName = tagName;
  }

  public abstract Settings getConfig();

  public abstract String getXmlTagName();

  public abstract String getInspectorName();

  public abstract String getPageIcon();

  public abstract boolean checkConflicts();

  public abstract SettingsBean findSettings();

  public abstract void loadSettings();

  public abstract void saveSettings();

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Gives the component an id of its own and the site's shared settings, overlaid by any it has
   * stored, and stores them.
   */
  public String onInstall(DAssetManager assets, String portableCodeBase) {
    assetManager = assets;
    codeBase = portableCodeBase;
    componentId = UUID.randomUUID().toString();

    componentSettings = findSettings();
    loadSettings();
    site.add(this);
    applySettings();

    return name;
  }

  /**
   * The page gets the extension of the script version, so that its script runs.
   */
  public void onPublish(DAssetManager assets, int pageIndex) {
    assetManager = assets;
    page = new DPage();
    AssetUtils.setPageExtension(getConfig().getString(componentSettings.scriptVersion + ".PAGE.EXTENSION"));
  }

  public void onFinalize() {
    site.remove(this);
  }

  public boolean initSharedSettings() {
    Messages.config = getConfig();
    Messages.assets = assetManager;
    return false;
  }

  public void applySettings() {
    saveSettings();
  }

  public String getNFXCodeBase() {
    return codeBase;
  }

  public Collection getModules(String className) {
    Collection modules = new ArrayList();
    for (Iterator i = site.iterator(); i.hasNext(); ) {
      BaseModule module = (BaseModule)i.next();
      if (module.tagName.equals(className)) {
        modules.add(module);
      }
    }
    return modules;
  }

  public int countModules(String className) {
    return getModules(className).size();
  }

  /**
   * The host's own part of the check, after the component's.
   */
  public boolean isLicensed() {
    return true;
  }

  public void setHtmlBefore(String html) {
    htmlBefore = html;
  }

  public String getHtmlBefore() {
    return htmlBefore;
  }

  public void setHtmlAfter(String html) {
    htmlAfter = html;
  }

  public String getHtmlAfter() {
    return htmlAfter;
  }

  /**
   * A loaded component is placed on the site again, with the host's asset manager.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    assetManager = new DAssetManager();
    site.add(this);
  }
}
