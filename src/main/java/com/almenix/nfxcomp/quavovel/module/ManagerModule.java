/*
 * Places the form handler's server script on a page without building a form, and refuses to share
 * a site with QuavoVelModule. On publish it wraps the host's own image tag in an HTML comment and
 * appends the script loaded for the chosen script version. The settings dialog edits a clone that
 * replaces the live bean only when accepted. On finalize it drops its asset and its entry in the
 * component property file. Serialization writes a version marker, the settings bean and the asset
 * index.
 */
package com.almenix.nfxcomp.quavovel.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;

import quavovel.AssetUtils;
import quavovel.ComponentProperties;
import quavovel.ManagerDialog;
import quavovel.ScriptUtils;
import quavovel.TextFormat;

import java.io.IOException;

import javax.swing.JFrame;

/**
 * Emits only the server script, no form; cannot share a page with QuavoVelModule.
 */
public class ManagerModule extends QuavoVelAbstractModule
{
  public ManagerModule()
  {
    super(ManagerModule.class.getName());
    setName("NOF Forms Handler");
  }

  public final String onInstall(DAssetManager assets, String portableCodeBase)
  {
    super.onInstall(assets, portableCodeBase);

    return("NOF Forms Handler");
  }

  public final void onPublish(DAssetManager assets, int pageIndex)
  {
    super.onPublish(assets, pageIndex);

    // These four values fill the template from ScriptUtils.loadScript in this order: the
    // normalized page folder, an opening brace, a closing brace, and this component's id.
    Object []  userParams = new Object[]
               {
                  ScriptUtils.normalizePath(AssetUtils.addAssetRelativeLocation(assets, pageIndex)),
                  "{",
                  "}",
                  componentId
               };

    String    tagFragment = "";

    // The script version must be set here, because equalsIgnoreCase is called on it; a match such
    // as "PHP" or "php" adds the PHP start-of-page fragment.
    if (componentSettings.scriptVersion.equalsIgnoreCase("php"))
       page.setHTMLAtTopOfFile(getConfig()
                   .getString("PHP.MANAGER.STARTOFPAGE"));

    // The fragment opens an HTML comment that the "--> " at the start of the after-fragment
    // closes, so whatever the host emits between the two is hidden.
    tagFragment += "<!-- Comment out Fusion's HTML IMG tag";

    setHtmlBefore(tagFragment);

    tagFragment = "--> " + TextFormat.format(ScriptUtils.loadScript(componentSettings.scriptVersion,
       getConfig()),
             userParams);

    setHtmlAfter(tagFragment);
  }

  public final void onFinalize()
  {
    // -1 marks that no asset was recorded; otherwise the recorded asset is removed before the
    // property entry goes.
    if (assetIndex != -1)
    {
      assetManager.RemoveAsset(assetIndex);
    }

    ComponentProperties props =
          new ComponentProperties(getXmlTagName(),
                                             componentId,
                                             AssetUtils.profilePath("COMPONENT.PROPERTYFILE", getConfig()));

    // Deletes this component's entry, and the save that follows is what writes the deletion to the
    // property file.
    props.remove();

    props.save();

    super.onFinalize();
  }

  public final boolean initSharedSettings()
  {
    super.initSharedSettings();

    // The dialog edits this clone, so cancelling leaves the live settings exactly as they were.
    ComponentSettingsBean settings = (ComponentSettingsBean)((ComponentSettingsBean)componentSettings).clone();

    // This owner frame is never shown and is disposed as soon as showDialog returns.
    JFrame owner = new JFrame();
    ManagerDialog dialog =
                         new ManagerDialog(owner,
                            getInspectorName(), settings, getNFXCodeBase());

    int answer = dialog.showDialog();
    owner.dispose();

    // An answer of -1 is a cancel and keeps the old settings; any other answer installs the clone
    // and applies it.
    if (answer == -1)
        return(false);

    componentSettings = settings;
    applySettings();

    return(true);
  }

  public final String getPageIcon()
  {
    return(AssetUtils.concatProperty("MANAGERMODULE.PAGE.ICON", getNFXCodeBase(), getConfig()));
  }

  public final String getInspectorName()
  {
    return(getConfig().getString("LABEL.MANAGERMODULE.INSPECTOR.NAME"));
  }

  public final boolean checkConflicts()
  {
    // Any QuavoVelModule on the site makes this check show a warning and return false;
    // QuavoVelModule makes the same check against this class, so the two never coexist.
    if (countModules(QuavoVelModule.class.getName()) > 0)
    {
      DMessageBox box = new DMessageBox();

      box.Warning(
         getConfig()
                   .getString("label.managermodule.samewithformshandler.error"));

      return(false);
    }

    return(true);
  }

  public final String getXmlTagName()
  {
    return(getConfig().getString("MANAGER.XMLTAGNAME"));
  }

	public static final long serialVersionUID = -7581854676248736111L;

  // Custom object serialization...

  private void writeObject(java.io.ObjectOutputStream stream)
        throws IOException
  {
    stream.writeInt(1);

    // The settings bean goes through its own custom writeObject, nested inside this stream.
    stream.writeObject(componentSettings);
    stream.writeInt(assetIndex);
  }

  private void readObject(java.io.ObjectInputStream stream)
        throws IOException,
               ClassNotFoundException
  {
    int version = stream.readInt();

    if (version == 1)
    {
      componentSettings  = (ComponentSettingsBean)stream.readObject();
      assetIndex = stream.readInt();
    }
  }

  /**
   * -1 means no asset has been recorded; onFinalize checks for this before removing one.
   */
  private int assetIndex = -1;
}
