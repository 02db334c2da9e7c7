package quavovel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Labelled integer spinner with suffix text, laid out in one row.
 */
final public class SpinnerField extends JPanel {
  
  private   JLabel titleLabel;
  private   JLabel suffixLabel;
  private   JSpinner spinner;

  private   String title;
  private   String suffix;

  public    SpinnerField(String title, String suffix) {
  
    this.title    = title;
    this.suffix   = suffix;

    buildLayout();
  }

  /**
   * The cast holds because the model is built from Integer values.
   */
  public int getValue() {
    return ((Integer)spinner.getValue()).intValue(); 
  }


  public void setValue(int value) {
    spinner.setValue(new Integer(value)); 
  }

  public void setEditorMinimumSize(Dimension d) {
    spinner.getEditor().setMinimumSize(d);
  }
  
  public void setEditorPreferredSize(Dimension d) {
    spinner.getEditor().setPreferredSize(d);
  }

  
  /**
   * Overrides Component.enable(boolean). Only the spinner is toggled; the labels and the panel
   * stay enabled.
   */
  public void enable(boolean enable) {
    spinner.setEnabled(enable);
  }

  public void buildLayout() {
    titleLabel = new JLabel(title);
    suffixLabel = new JLabel(suffix);

    // Starts at 0, arrows stop at 0, no upper limit, step 1.
    spinner = new JSpinner(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(1)));
    spinner.getEditor().setMinimumSize(new Dimension(30, 15));
    spinner.getEditor().setPreferredSize(new Dimension(30, 15));

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = c.NORTHWEST;
    c.fill = c.NONE;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(0, 0, 0, 10);
    add(titleLabel, c);

    c.gridx = 1;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 0, 10);
    add(spinner, c);

    c.gridx = 2;
    c.gridy = 0;
    // The suffix takes all spare space, so the title and spinner stay packed at the left.
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = new Insets(0, 0, 0, 0);
    add(suffixLabel, c);
  }
}
