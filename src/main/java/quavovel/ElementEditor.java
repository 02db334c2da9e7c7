package quavovel;

import com.almenix.nfc.api.NImageDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Editor for one form element whose content is text, a link or an image. The three radios share a
 * ButtonGroup, so exactly one mode is active once one is selected.
 */
final public class ElementEditor extends FormPanel implements ActionListener {

  /**
   * Asset index of the chosen image. -1 means no image chosen: validateFields rejects image mode
   * while it is -1, and updateFieldStates then leaves the path field as it is.
   */
  public int          imageIndex = -1;

  public JLabel nameLabel;
  public JTextField nameField;

  public JRadioButton textRadio;
  public JTextField textField;
  
  public JRadioButton linkRadio;
  public JTextField linkField;
  
  public JRadioButton imageRadio;
  public JTextField imageField;
  public JButton browseButton;
  
  public JLabel cssLabel;
  public ValueComboBox cssCombo;

  public ElementEditor(){
    buildUi();
  }


  /**
   * Only the three mode radios are registered here; any mode switch reapplies editability.
   */
  public void actionPerformed(ActionEvent ev) {
    Object src = ev.getSource();
    if(src==imageRadio||src==textRadio||src==linkRadio){
      updateFieldStates();
    }
  }

 
  
  /**
   *    Validates editor fields and records an error in the errors table if
   * validation fails.
   *
   *@return true if element is valid false otherwise.
   */
  public boolean validateFields() {

    // Cleared on every call and filled with at most one entry, because checks stop at the first
    // failure.
    errors.clear();

    // Characters are checked before emptiness. "first name" fails here; "" passes this test and
    // fails the next one.
    if ((nameField.getText().indexOf(" ") != -1) || 
        (nameField.getText().indexOf("\"") !=-1) ||
        (nameField.getText().indexOf("'") !=-1)) {
      errors.put(Messages.instance.get("label.notallowedchars.error"), nameField);
      return false;
    } else if ((nameField.getText().length() == 0)) {
      errors.put(Messages.instance.get("label.nameempty.error"), nameField);
      return false;
    }
    if (textRadio.isSelected()) {
      if (textField.getText().length() == 0) {
        errors.put(Messages.instance.get("label.textempty.error"), textField);
        return false;
      }
    }
    if (imageRadio.isSelected()) {
      if (imageIndex == -1) {
        // The error points at the browse button, since the index only changes through the dialog.
        errors.put(Messages.instance.get("label.imageempty.error"), browseButton);
        return false;
      }
    }
    if (linkRadio.isSelected()) {
      if (linkField.getText().length() == 0) {
        errors.put(Messages.instance.get("label.linkempty.error"), linkField);
        return false;
      }
    }

    return true;
  }

  public String getCssClass() {
    return cssCombo.getValue();
  }

  public void setCssClass(String name) {
    cssCombo.setSelectedItem(name);
  }

  public String getName() {
    return nameField.getText();
  }

  public void setName(String name) {
    nameField.setText(name);
  }

  public void setNameEnabled(boolean enable) {
    nameField.setEnabled(enable);
  }

  public String getTextValue() {
    return textField.getText();
  }
  public void setTextValue(String text) {
    textField.setText(text);
  }


  public String getLinkValue() {
    return linkField.getText();
  }

  public void setLinkValue(String link) {
    linkField.setText(link);
  }


  public boolean isImageSelected() {
    return imageRadio.isSelected();
  }

  public void setImageSelected(boolean selected) {
    imageRadio.setSelected(selected);
  }


  public boolean isLinkSelected() {
    return linkRadio.isSelected();
  }

  public void setLinkSelected(boolean selected) {
    linkRadio.setSelected(selected);
  }

  public void updateFieldStates() {

    // Rebuilds the shown path from the index, so an index set from outside is displayed.
    if (imageIndex != -1) {
      imageField.setText(AssetUtils.assetLocation(imageIndex, 0, Messages.assets));
    }

    // Fields of inactive modes keep their text but are read-only.
    imageField.setEditable(imageRadio.isSelected());
    browseButton.setEnabled(imageRadio.isSelected());

    textField.setEditable(textRadio.isSelected());
    linkField.setEditable(linkRadio.isSelected());
  }


  public void buildUi() {

    nameLabel   = new JLabel(Messages.instance.get("label.editor.name"));
    nameField   = new JTextField();
  
    cssLabel    = new JLabel(Messages.instance.get("label.editor.css"));
    cssCombo    = new ValueComboBox();
    
    textRadio   = new JRadioButton(Messages.instance.get("label.buttonff.text"));
    textField   = new JTextField();
    
    linkRadio   = new JRadioButton(Messages.instance.get("label.editor.link"));
    linkField   = new JTextField();
 
    imageRadio    = new JRadioButton(Messages.instance.get("label.editor.image"));
    imageField    = new JTextField();
    imageField.setPreferredSize(new Dimension(150, 25));
    browseButton  = new JButton("...");

    ButtonGroup group = new ButtonGroup();
    group.add(textRadio);
    group.add(linkRadio);
    group.add(imageRadio);

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = c.LINE_START;
    c.fill = c.HORIZONTAL;
    c.insets = new Insets(0, 5, 0, 5);

    c.gridx = 0;
    c.gridy = 0;
    // Replaces the insets set just above, so every row gets a 10 px bottom gap and no side gaps.
    c.insets = new Insets(0, 0, 10, 0);
    add(nameLabel, c);
    c.gridx = 1;
    c.gridy = 0;
    add(nameField, c);


    c.gridx = 0;
    c.gridy = 1;
    add(cssLabel, c);
    c.gridx = 1;
    c.gridy = 1;
    add(cssCombo, c);

    c.gridx = 0;
    c.gridy = 2;
    add(textRadio, c);
    
    c.gridx = 1;
    c.gridy = 2;
    add(textField, c);

    c.gridx = 0;
    c.gridy = 3;
    add(imageRadio, c);

    c.gridx = 1;
    c.gridy = 3;
    add(imageField, c);

    c.gridx = 2;
    c.gridy = 3;
    // Only the browse button gets a left gap; the next row restores the row insets.
    c.insets = new Insets(0, 10, 10, 0);
    add(browseButton, c);


    c.gridx = 0;
    c.gridy = 4;
    c.insets = new Insets(0, 0, 10, 0);
    add(linkRadio, c);

    c.gridx = 1;
    c.gridy = 4;
    add(linkField, c);
    
    localizer.register(this);
    imageRadio.addActionListener(this);
    textRadio.addActionListener(this);
    linkRadio.addActionListener(this);
    
    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        NImageDialog dlg = new NImageDialog();
        int id = dlg.show();

        // -1 from the dialog is treated as cancel and keeps the previous image.
        if (id != -1) {
          imageIndex = id;
          imageField.setText(AssetUtils.assetLocation(imageIndex, 0, Messages.assets));
        }
      }
    });


    // setSelected fires no ActionEvent, so updateFieldStates does not run here; callers must run
    // it for editability to match the mode.
    textRadio.setSelected(true);

}
}
