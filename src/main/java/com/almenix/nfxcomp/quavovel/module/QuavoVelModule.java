/*
 * Publishes the form handler's HTML form together with its server script. Each publish first
 * records the component's field types, pages and field names in the property file. It then builds
 * a multipart POST form whose action points at the script for the chosen version. The host's own
 * image tag is wrapped in an HTML comment, and the form HTML and formatted script follow it.
 * Editing goes through a dialog working on clones of the field and component settings. The module
 * refuses to share a site with ManagerModule, and serialization keeps only a modified flag and the
 * asset index.
 */
package com.almenix.nfxcomp.quavovel.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;

import quavovel.AssetUtils;
import quavovel.ComponentProperties;
import quavovel.FieldSettings;
import quavovel.FieldSettingsFactory;
import quavovel.FieldType;
import quavovel.FormBuilder;
import quavovel.FormField;
import quavovel.QuavoVelDialog;
import quavovel.Messages;
import quavovel.ScriptUtils;
import quavovel.TextFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JFrame;

import org.apache.ecs.html.Form;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class  QuavoVelModule extends QuavoVelAbstractFieldsModule
{
  public QuavoVelModule()
  {
    super(QuavoVelModule.class.getName());
    setName("NOF Forms Handler");
    // Field definitions come from the configuration keys under the "QUAVOVEL.FIELD" prefix.
    fieldSettings = FieldSettingsFactory.create(
          "QUAVOVEL.FIELD", getConfig());
  }

  public final String onInstall(DAssetManager assets, String portableCodeBase)
  {
    super.onInstall(assets, portableCodeBase);

    return("NOF Forms Handler");
  }

  public final void onPublish(DAssetManager assets, int pageIndex)
  {
    super.onPublish(assets, pageIndex);

    // Both property writes happen before any HTML is built, so the property file matches the
    // fields being published.
    saveProperties(assets, pageIndex);

    saveFieldNames();

    StringWriter      output = new StringWriter();

    String formName = getConfig().getString("QUAVOVEL.FORMNAME");

    Form form = new Form();

    form.setTarget("_self");
    // Multipart encoding and POST are fixed for every publish, whatever the script version.
    form.setEncType("multipart/form-data");
    // The action key is prefixed with the script version; for "php" it reads
    // "php.QUAVOVEL.ACTION".
    form.setAction(ScriptUtils.joinPath(ScriptUtils.normalizePath(AssetUtils.addAssetRelativeLocation(
                assetManager, pageIndex)),
             getConfig().getString(componentSettings.scriptVersion + ".QUAVOVEL.ACTION")));
    form.setMethod("POST");
    form.setName(formName);
    // The hidden componentid field sends this component's id with every submission.
    form.addElement("<!--id of the component hidden as a HTML field -->" +
                    "<input type='hidden' name='componentid' value='"+ componentId +"'>");

    Table table = new Table();

    // The form goes into the table and fields are then added to the form, so the fields and footer
    // row all render inside the form tag.
    table.addElement(form);

    FormBuilder.addFields(form, fieldSettings, componentSettings, formName, assets, pageIndex, getConfig());

    TD td = new TD();
    // The footer cell spans three columns of the field rows.
    td.setColSpan(3);
    td.addElement(FormBuilder.createFooter(componentSettings, fieldSettings, getConfig().getString("QUAVOVEL.PROPERTYFILE"), getConfig()));
    TR tr = new TR();
    tr.addElement(td);

    form.addElement(tr);

    // Renders the whole table into the StringWriter; the result is appended after the comment
    // closer below.
    table.output(output);

    Object []  userParams = new Object[]
               {
                  ScriptUtils.normalizePath(AssetUtils.addAssetRelativeLocation(assets, pageIndex)),
                  "{",
                  "}",
                  componentId
               };

    String    tagFragment = "";

    // For PHP the formatted before-fragment comes first and the comment opener is appended to it;
    // for other versions the fragment is the opener alone.
    if (componentSettings.scriptVersion.equalsIgnoreCase("php"))
    {
      tagFragment = TextFormat.format(getConfig().getString("PHP.QUAVOVEL.BEFORE"), userParams);

      page.setHTMLAtTopOfFile(getConfig().getString("PHP.QUAVOVEL.STARTOFPAGE"));
    }

    tagFragment += "<!-- Comment out Fusion's HTML IMG tag";


    setHtmlBefore(tagFragment);

    // The after-fragment closes the HTML comment, then adds the form HTML and the script template
    // filled with the same four values: page folder, "{", "}" and component id.
    tagFragment = "--> " + output + TextFormat.format(ScriptUtils.loadScript(componentSettings.scriptVersion, "QUAVOVEL",
       getConfig()),
       userParams);

    setHtmlAfter(tagFragment);
  }

  public final void onFinalize()
  {
    // -1 means no asset was recorded, so there is nothing to remove.
    if (assetIndex != -1)
       assetManager.RemoveAsset(assetIndex);

    ComponentProperties props =
          new ComponentProperties(
             getXmlTagName(),
             componentId,
             AssetUtils.profilePath("COMPONENT.PROPERTYFILE", getConfig()));

    // Deletes this component's property entry, and save writes the deletion out.
    props.remove();

    props.save();

    super.onFinalize();
  }

  public final boolean initSharedSettings()
  {
    try
    {
      super.initSharedSettings();

      Messages.config = getConfig();

      // Both settings objects are cloned, so the dialog's edits reach this module only when the
      // answer is accepted.
      FieldSettings mySettings = (FieldSettings)fieldSettings.clone();
      ComponentSettingsBean settings = (ComponentSettingsBean)componentSettings.clone();

      JFrame owner = new JFrame();
      QuavoVelDialog dialog =
                        new QuavoVelDialog(
                           this, owner, getInspectorName(), mySettings, settings, getNFXCodeBase());

      // The dialog starts from the module's modified flag and hands its own flag back only on
      // acceptance.
      dialog.modified = modified;

      int answer = dialog.showDialog();
      owner.dispose();

      // -1 is a cancel, which leaves the fields, settings and modified flag unchanged.
      if (answer == -1)
          return(false);

      fieldSettings = mySettings;
      componentSettings  = settings;

      modified = dialog.modified;

      applySettings();

      return(true);
    }
    catch(Throwable e)
    {
      try
      {
        // Any failure while setting up or running the dialog writes its stack trace to this file
        // in the code base, and the method falls through to return false.
        File file = new File(getNFXCodeBase() + "out9.log");

        FileWriter        writer = new FileWriter(file);

        e.printStackTrace(new PrintWriter(writer));

        writer.close();
      }
      catch(Exception e2)
      {
      }
    }

    return(false);
  }

  public final String getPageIcon()
  {
    return(AssetUtils.concatProperty("FORMSHANDLERMODULE.PAGE.ICON",getNFXCodeBase(), getConfig()));
  }

  public final String getInspectorName()
  {
    return(getConfig().getString("LABEL.FORMSHANDLERMODULE.INSPECTOR.NAME"));
  }

  public final String getXmlTagName()
  {
    return(getConfig().getString("QUAVOVEL.XMLTAGNAME"));
  }

  private final void saveProperties(
  DAssetManager assets,
                                    int                                      pageIndex)
  {
    ComponentProperties  props =
          new ComponentProperties(
             getXmlTagName(),
             componentId,
             AssetUtils.profilePath("COMPONENT.PROPERTYFILE", getConfig()));

    // Field entries are cleared first so that fields removed in the dialog leave no stale entries;
    // every field type is then added in list order, ignored fields included.
    props.resetFields();

    FormField componentField;

    for (Iterator fieldi = fieldSettings.fields.iterator();
              fieldi.hasNext();)
    {
      componentField = (FormField)fieldi.next();

      props.addField(componentField.type);
    }

    props.set("currentpage",
                    AssetUtils.addAssetRelativeLocation(assets, pageIndex));

    // nextpage and errormark are stored as locations relative to the page being published.
    props.set("nextpage",
                    assetManager.GetAssetRelativeLocation(fieldSettings.nextPage, pageIndex));

    props.set("errormark",AssetUtils.assetLocation
       (fieldSettings.errorMark, pageIndex, assetManager));

    props.save();
  }

  private final void saveFieldNames()
  {
    Collection  fields = new ArrayList();

    for (Iterator fieldi = fieldSettings.fields.iterator();
              fieldi.hasNext();)
    {
      FormField  componentField =
             (FormField)fieldi.next();

      // Ignored fields are left out, and a name already collected is not added again. For example,
      // three fields whose types map to "email", "name" and "email" store ["email", "name"].
      if (componentField.ignored)
        continue;

      String value = FieldType.nameOf(componentField.type);

      if (fields.contains(value))
        continue;

      fields.add(value);
    }

    ComponentProperties props =
          new ComponentProperties(
             getXmlTagName(),
             componentId,
             AssetUtils.profilePath("COMPONENT.PROPERTYFILE", getConfig()));

    // Old names are cleared before the new list is added, so the stored names always match this
    // publish.
    props.resetFieldNames();

    props.addFieldNames(fields);

    props.save();
  }

  public final boolean checkConflicts()
  {
    // Any ManagerModule on the site makes this check show a warning and return false;
    // ManagerModule makes the matching check against this class.
    if (countModules(ManagerModule.class.getName()) > 0)
    {
      DMessageBox box = new DMessageBox();
      box.Warning(getConfig().getString("label.formshandlermodule.samewithmanager.error"));

      return(false);
    }

    return(true);
  }

	public static final long serialVersionUID = -556936736196578557L;

  // Custom object serialization...

  private void writeObject(java.io.ObjectOutputStream stream)
        throws IOException
  {
    // Writes a version marker, then the modified flag and the asset index; readObject reads them
    // back in the same order and only for version 1.
    stream.writeInt(1);

    stream.writeBoolean(modified);
    stream.writeInt(assetIndex);
  }

  private void readObject(java.io.ObjectInputStream stream)
        throws IOException,
               ClassNotFoundException
  {
    int version = stream.readInt();

    if (version == 1)
    {
      modified  = stream.readBoolean();
      assetIndex = stream.readInt();
    }
  }

  /**
   * Set from the dialog when its answer is accepted, seeded into the next dialog, and carried
   * through serialization.
   */
  private boolean modified = false;
}
