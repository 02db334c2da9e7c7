package quavovel;

import java.awt.Component;
import java.util.Locale;

/**
 * Gives a panel the locale named by the configuration's LOCALE.
 */
final public class localizer {

  public static void register(Component component) {
    component.setLocale(new Locale(Messages.config.get("LOCALE", "")));
  }
}
