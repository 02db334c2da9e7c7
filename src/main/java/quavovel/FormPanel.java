package quavovel;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A panel that reports what it finds wrong in errors: each message with the component at fault.
 */
public class FormPanel extends JPanel {

  public Map errors = new LinkedHashMap();
}
