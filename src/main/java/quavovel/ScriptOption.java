package quavovel;

/**
 * One entry in the language combo. value is stored in the settings; description is what the
 * renderer shows.
 */
final public class ScriptOption {
  public String value;
  public String description;

  public ScriptOption(ComponentSettingsPanel csp, String val, String descr) {
    value = val;
    description = descr;
  }
}
