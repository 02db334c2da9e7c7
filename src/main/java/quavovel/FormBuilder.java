package quavovel;

import com.almenix.nfc.api.DAssetManager;

import java.util.Iterator;

import org.apache.ecs.html.A;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;

final public class FormBuilder {

  /**
   * Adds a row for each field not ignored: its label, its input and its error mark. The mark is
   * hidden by the class quavovelmark until the page's script shows it by its id.
   */
  public static final void addFields(Form form, FieldSettings fieldSettings, SettingsBean componentSettings,
                                     String formName, DAssetManager currentpage, int file, Settings config) {
    String mark = AssetUtils.assetLocation(fieldSettings.errorMark, file, currentpage);

    for (Iterator i = fieldSettings.fields.iterator(); i.hasNext(); ) {
      FormField field = (FormField)i.next();
      if (field.ignored) {
        continue;
      }
      LabelStyle style = LabelStyles.labelStyle(FieldType.nameOf(field.type).toUpperCase(), config);

      TD label = new TD(style.text);
      label.setClass(style.css);

      TR tr = new TR();
      tr.addElement(label);
      tr.addElement(new TD(new InputElement(spec(field, FieldType.inputOf(field.type)))));
      tr.addElement(new TD("<img class='quavovelmark' id='quavovel_err_" + field.name + "' src='" + mark + "' alt='*'>"));
      form.addElement(tr);
    }
  }

  /**
   * The buttons not ignored, then the hidden name of the property file. A button as a link or an
   * image submits (or resets) the form through its name.
   */
  public static final String createFooter(SettingsBean componentSettings, FieldSettings fieldSettings,
                                          String propertyFile, Settings config) {
    StringBuffer footer = new StringBuffer();

    for (Iterator i = fieldSettings.buttons.iterator(); i.hasNext(); ) {
      FormField button = (FormField)i.next();
      if (button.ignored) {
        continue;
      }
      String action = "javascript:document." + config.getString("QUAVOVEL.FORMNAME") + "."
                      + FieldType.nameOf(button.type) + "()";

      if (button.imageSelected) {
        IMG image = new IMG(button.image, button.name);
        image.setClass(button.cssClass);
        footer.append(new A(action, image));
      } else if (button.linkSelected) {
        A link = new A(action, button.link);
        link.setClass(button.cssClass);
        footer.append(link);
      } else {
        footer.append(new InputElement(spec(button, FieldType.inputOf(button.type))));
      }
    }

    InputSpec hidden = new InputSpec();
    hidden.type = "hidden";
    hidden.name = "propertyfile";
    hidden.value = propertyFile;
    footer.append(new InputElement(hidden));

    return footer.toString();
  }

  private static InputSpec spec(FormField field, String type) {
    InputSpec spec = new InputSpec();
    spec.name = field.name;
    spec.type = type;
    spec.value = field.text;
    spec.cssClass = field.cssClass;
    spec.size = field.size;
    spec.maxLength = field.maxLength;
    return spec;
  }
}
