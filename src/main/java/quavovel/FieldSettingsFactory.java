package quavovel;

final public class FieldSettingsFactory {

  /**
   * Reads prefix.0.TYPE, prefix.1.TYPE, … up to the first index without one. NAME defaults to the
   * kind's name; SIZE, MAXLENGTH and TEXT are optional.
   */
  public static final FieldSettings create(String prefix, Settings config) {
    FieldSettings settings = new FieldSettings();

    for (int n = 0; config.get(prefix + "." + n + ".TYPE") != null; n++) {
      String key = prefix + "." + n + ".";
      FormField field = new FormField();
      field.type = Integer.parseInt(config.get(key + "TYPE"));
      field.name = config.get(key + "NAME", FieldType.nameOf(field.type));
      field.size = Integer.parseInt(config.get(key + "SIZE", "0"));
      field.maxLength = Integer.parseInt(config.get(key + "MAXLENGTH", "0"));
      field.text = config.get(key + "TEXT", "");

      if (field.type >= FieldType.SUBMIT) {
        settings.buttons.add(field);
      } else {
        settings.fields.add(field);
      }
    }
    return settings;
  }
}
