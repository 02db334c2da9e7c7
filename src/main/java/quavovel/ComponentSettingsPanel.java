package quavovel;

import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

/**
 * Edits a ComponentSettingsBean in place. setSettings must run before saveSettings, which writes
 * into the same bean.
 */
final public class ComponentSettingsPanel extends JPanel implements ItemListener {

  private JLabel      languageLabel;
  private JComboBox   languageCombo;
  private JCheckBox   writeToDbCheck;
  private JTextField  fileNameField;
  private JLabel      uploadDirLabel;
  private JTextField  uploadDirField;
  private JLabel      serverIpLabel;
  private JTextField  serverIpField;
  private JCheckBox   sendEmailCheck;
  private JTextField  emailField;

  private ComponentSettingsBean settings;

  public ComponentSettingsPanel() {
    buildUi();
  }

  public void setSettings(ComponentSettingsBean set) {
    settings = set;
    
    emailField.setText(settings.email);
    serverIpField.setText(settings.smtpIp);
    fileNameField.setText(settings.dbPath);
    writeToDbCheck.setSelected(settings.writeToDb);
    sendEmailCheck.setSelected(set.sendEmail);
    uploadDirField.setText(settings.uploadDir);

    // The language options are filled here, not in buildUi, and are appended on every call without
    // clearing the combo.
    selectScriptVersion();
  }

  public boolean saveSettings() {
    settings.email = emailField.getText();
    settings.smtpIp = serverIpField.getText();
    settings.dbPath = fileNameField.getText();
    // The combo holds only ScriptOption items. The stored language is the option's value text.
    settings.scriptVersion = ((ScriptOption)languageCombo.getSelectedItem()).value;
    settings.writeToDb = writeToDbCheck.isSelected();
    settings.sendEmail = sendEmailCheck.isSelected();
    settings.uploadDir = uploadDirField.getText();
    return true;
  }

  /**
   * Enables the field tied to each checkbox. It runs only for checkboxes this panel is registered
   * on.
   */
  public void itemStateChanged(ItemEvent ev) {
    ItemSelectable sel = ev.getItemSelectable();
    int state = ev.getStateChange();

    if (sel == writeToDbCheck) {
      if (state == ItemEvent.SELECTED) {
        fileNameField.setEnabled(true);
      } else {
        fileNameField.setEnabled(false);
      }
    } 
    if (sel == sendEmailCheck) {
      if (state == ItemEvent.SELECTED) {
        emailField.setEnabled(true);
      } else {
        emailField.setEnabled(false);
      }
    }
  }
  
  public String getFileName() {
    return fileNameField.getText();
  }

  /**
   * Probes label.scriptversion.0, .1, … in order and stops at the first index with no matching
   * key. Each round rescans all keys. Matching is by prefix, so index 1 is also met by a key such
   * as label.scriptversion.12.
   */
  private void selectScriptVersion() {

    boolean foundScript =true;
    int idx = 0;

    while (foundScript) {
      foundScript = false;
      for (Enumeration enm = Messages.instance.keys(); enm.hasMoreElements();) {
        String k = (String)enm.nextElement();
        if (k.startsWith("label.scriptversion."+idx)) {
          // The description comes from the message with the same index.
          languageCombo.addItem(new ScriptOption(this, Messages.instance.get(k), Messages.instance.get("label.scriptdescription."+idx)));
          foundScript = true;
          idx++;
          break;
        }
      } 
    }

    // Selects the stored language by value. With no match, the combo keeps its current selection.
    if (settings.scriptVersion != null) {
      for (int i = 0; i < languageCombo.getItemCount(); i++) {
        if (settings.scriptVersion.equals(((ScriptOption)languageCombo.getItemAt(i)).value)) {
          languageCombo.getModel().setSelectedItem(languageCombo.getItemAt(i));
          break;
        }
      }
    }
  }

  public void buildUi() {
    languageLabel = new JLabel(Messages.instance.get("label.componentsettingspanel.selectlang"));
    writeToDbCheck = new JCheckBox(Messages.instance.get("label.componentsettingspanel.writetodb"));
    writeToDbCheck.addItemListener(this);
    uploadDirLabel = new JLabel(Messages.instance.get("label.componentsettingspanel.uploaddir"));
    uploadDirField = new JTextField(15);
    languageCombo = new JComboBox();
    languageCombo.setRenderer(new ScriptOptionRenderer());
    fileNameField = new JTextField(15);
    serverIpLabel = new JLabel(Messages.instance.get("label.componentsettingspanel.serverip"));
    serverIpField = new JTextField(15);
    sendEmailCheck = new JCheckBox(Messages.instance.get("label.componentsettingspanel.sendemail"));
    sendEmailCheck.addItemListener(this);
    emailField = new JTextField(15);
    
  // One constraints object is reused for three panels. Any field set for one panel carries over to
  // the next unless it is reset.
  GridBagConstraints c = new GridBagConstraints();
  
    JPanel checkPanel = new JPanel();
    checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.X_AXIS));
    checkPanel.add(writeToDbCheck);
    checkPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    checkPanel.add(fileNameField);

    JPanel scriptPanel = new JPanel();
    scriptPanel.setLayout(new GridBagLayout());
    scriptPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Messages.instance.get("label.componentsettingspanel.Script")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    c.fill = c.HORIZONTAL;
    c.anchor = c.WEST;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(0, 0, 10, 5);
    scriptPanel.add(languageLabel, c);
    c.gridx = 1;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 10, 0);
    scriptPanel.add(languageCombo, c);

    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.insets = new Insets(0, 0, 10, 5);
    scriptPanel.add(uploadDirLabel, c);
    c.gridx = 1;
    c.gridy = 1;
    c.insets = new Insets(0, 0, 10, 0);
    scriptPanel.add(uploadDirField, c);

    c.gridx = 0;
    c.gridy = 2;
    // The checkbox row spans both columns of the script panel.
    c.gridwidth = 2;
    c.insets = new Insets(0, 0, 10, 5);
    scriptPanel.add(checkPanel, c);
    
    
    JPanel smtpPanel = new JPanel();
    smtpPanel.setLayout(new GridBagLayout());
    smtpPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Messages.instance.get("label.componentsettingspanel.stmpsettings")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    c.gridx = 0;
    c.gridy = 0;
    // Resets the width left at 2 by the script panel.
    c.gridwidth = 1;
    c.insets = new Insets(0, 0, 10, 5);
    smtpPanel.add(serverIpLabel, c);
    c.gridx = 1;
    c.gridy = 0;
    c.insets = new Insets(0, 0, 10, 0);
    smtpPanel.add(serverIpField, c);
    
    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(0, 0, 10, 5);
    smtpPanel.add(sendEmailCheck, c);
    c.gridx = 1;
    c.gridy = 1;
    c.insets = new Insets(0, 0, 10, 0);
    smtpPanel.add(emailField, c);

    setLayout(new GridBagLayout());

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(0, 5, 0, 5);
    add(scriptPanel, c);

    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(10, 5, 0, 5);
    add(smtpPanel, c);

    // An empty filler takes all vertical slack, so both sections stay at the top.
    c.gridx = 0;
    c.gridy = 2;
    c.fill = c.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    add(new JPanel(), c);

    localizer.register(this);

    // Runs after the listener is registered, so itemStateChanged fires for both boxes.
    writeToDbCheck.setSelected(true);
    sendEmailCheck.setSelected(true);
  }


  /**
   * Shows each option's description instead of its toString.
   */
  final class ScriptOptionRenderer extends JLabel implements ListCellRenderer {

    public ScriptOptionRenderer() { setOpaque(true); }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

      // A null value keeps the previously rendered text.
      if (value != null) {
        setText(((ScriptOption)value).description);
      }

      setBackground(isSelected ? Color.BLUE : Color.white);
      setForeground(isSelected ? Color.white : Color.black);

      return this;
    }

  }

}
