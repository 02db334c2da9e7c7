package quavovel;

/**
 * A component with form fields.
 */
public abstract class BaseFieldsModule extends BaseModule {

  public static final long serialVersionUID = 1L;

  public FieldSettings fieldSettings;

  /** Index of an asset the component added, -1 for none. */
  protected int assetIndex = -1;

  public BaseFieldsModule(String tagName) {
    super(tagName);
  }
}
