/*
 * Edits a form's fields in a modal dialog built on ManagerDialog. The constructor turns each
 * FormField into a tab, inputs before buttons, adds two asset choosers and a red error label, and
 * places them above the inherited settings panel. The widgets start from the FieldSettings values
 * and hold every edit until OK. On OK, accept checks the button editors through the validating
 * listener, copies each row back into its FormField and the chosen indexes into fieldSettings, and
 * only then lets the superclass save its panel. Messages.config and Messages.assets must be set
 * before construction, because labels and asset locations come from them.
 */
package quavovel;

import com.almenix.nfc.api.NImageDialog;
import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The settings of a form: a tab for each field, the next page and the error mark above the
 * component settings. Every change in the fields part reaches this dialog as a FormListener and
 * sets modified; OK applies nothing until every button's editor validates.
 */
public class QuavoVelDialog extends ManagerDialog implements FormListener {

  /**
   * Becomes true on the first edit in the fields part and stays true, so a caller can read it
   * after showDialog returns.
   */
  public boolean modified;

  /**
   * The caller's own object, changed in place by accept; Cancel leaves it as it was, because rows
   * copy back only on OK.
   */
  private final FieldSettings fieldSettings;
  private final FormEventSource fieldsPanel = new FormEventSource();
  private final JTabbedPane tabs = new JTabbedPane();
  private final JLabel errorLabel = new JLabel(" ");
  /**
   * FieldRows in tab order, inputs first and then buttons; accept and validateButtons walk them in
   * this order, so the first failing button in tab order is the one reported.
   */
  private final ArrayList rows = new ArrayList();
  private final AssetChooser nextPage;
  private final AssetChooser errorMark;

  public QuavoVelDialog(BaseModule module, JFrame frame, String title, FieldSettings fieldSettings,
                        ComponentSettingsBean settings, String codeBase) {
    super(frame, title, settings, codeBase);
    this.fieldSettings = fieldSettings;

    addRows(fieldSettings.fields);
    addRows(fieldSettings.buttons);
    nextPage = new AssetChooser("label.dialog.nextpage", fieldSettings.nextPage);
    errorMark = new AssetChooser("label.dialog.errormark", fieldSettings.errorMark);
    errorLabel.setForeground(Color.RED);

    fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
    fieldsPanel.add(tabs);
    fieldsPanel.add(nextPage);
    fieldsPanel.add(errorMark);
    fieldsPanel.add(errorLabel);
    // NORTH, because the inherited settings panel already holds CENTER and the OK and Cancel bar
    // holds SOUTH.
    getContentPane().add(fieldsPanel, BorderLayout.NORTH);

    fieldsPanel.addFormListener(this);
    // The fields panel's validateAll runs this listener, which is how accept reaches
    // validateButtons.
    fieldsPanel.addValidatingListener(new ValidatingListener() {
      public boolean validate() {
        return validateButtons();
      }
    });
    // Runs after every widget above has been added, tabs and asset choosers included, so all of
    // them are hooked; a widget added later would not set modified.
    watch(fieldsPanel, new ChangeWatcher());
  }

  public void onChanged(FormEvent evt) {
    modified = true;
  }

  public void onUpdated(FormEvent evt) {
  }

  public boolean confirm(FormEvent evt) {
    return true;
  }

  protected boolean accept() {
    // Returns before anything is written to fieldSettings, so a failing button editor leaves the
    // dialog open with its edits still in the widgets.
    if (!fieldsPanel.validateAll()) {
      return false;
    }
    // Rows are written back first, then the asset indexes, then the superclass saves its panel;
    // the field changes are already made by the time that save answers.
    for (Iterator i = rows.iterator(); i.hasNext(); ) {
      ((FieldRow)i.next()).apply();
    }
    fieldSettings.nextPage = nextPage.index;
    fieldSettings.errorMark = errorMark.index;
    return super.accept();
  }

  /**
   * Shows the first error of the first button editor that fails, on its tab.
   */
  private boolean validateButtons() {
    for (Iterator i = rows.iterator(); i.hasNext(); ) {
      FieldRow row = (FieldRow)i.next();
      // Input rows have no editor and are skipped; only SUBMIT and RESET rows are checked.
      if (row.editor != null && !row.editor.validateFields()) {
        // When validateFields returns false it must have left at least one entry in errors, or
        // next() throws NoSuchElementException; the key is the message and the value is the widget
        // at fault.
        Map.Entry error = (Map.Entry)row.editor.errors.entrySet().iterator().next();
        // Switches to the failing tab, shows the message in red and moves focus to the offending
        // widget, so the user sees where to fix it.
        tabs.setSelectedComponent(row);
        errorLabel.setText((String)error.getKey());
        ((JComponent)error.getValue()).requestFocusInWindow();
        return false;
      }
    }
    return true;
  }

  private void addRows(ArrayList fields) {
    for (Iterator i = fields.iterator(); i.hasNext(); ) {
      FieldRow row = new FieldRow((FormField)i.next());
      rows.add(row);
      // The tab title is the field name at the time the dialog is built; a name changed in the
      // editor does not retitle the tab.
      tabs.addTab(row.field.name, row);
    }
  }

  /**
   * Tells the fields part of every edit in its text, buttons and spinners.
   */
  private static void watch(Container container, ChangeWatcher watcher) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      // JSpinner is tested before the general Container case, so a spinner gets one change
      // listener and its inner text field is not hooked too; every other container, the tabbed
      // pane and panels included, is searched down to its leaves.
      if (children[i] instanceof JTextComponent) {
        ((JTextComponent)children[i]).getDocument().addDocumentListener(watcher);
      } else if (children[i] instanceof AbstractButton) {
        ((AbstractButton)children[i]).addActionListener(watcher);
      } else if (children[i] instanceof JSpinner) {
        ((JSpinner)children[i]).addChangeListener(watcher);
      } else if (children[i] instanceof Container) {
        watch((Container)children[i], watcher);
      }
    }
  }

  /**
   * All five callbacks do the same thing, so each keystroke, click or spinner step counts as a
   * change, and none is told apart.
   */
  final class ChangeWatcher implements DocumentListener, ActionListener, ChangeListener {
    public void insertUpdate(DocumentEvent e) { fieldsPanel.fireChanged(null); }
    public void removeUpdate(DocumentEvent e) { fieldsPanel.fireChanged(null); }
    public void changedUpdate(DocumentEvent e) { fieldsPanel.fireChanged(null); }
    public void actionPerformed(ActionEvent e) { fieldsPanel.fireChanged(null); }
    public void stateChanged(ChangeEvent e) { fieldsPanel.fireChanged(null); }
  }

  /**
   * One field's tab: whether it is included, then an ElementEditor for a button, or the css class,
   * size and maximum length of an input.
   */
  final class FieldRow extends JPanel {
    final FormField field;
    final JCheckBox include;
    ElementEditor editor;
    ValueComboBox css;
    SpinnerField size;
    SpinnerField maxLength;

    FieldRow(FormField field) {
      super(new BorderLayout());
      this.field = field;
      // Checked when the field is not ignored; apply stores the inverse back into ignored.
      include = new JCheckBox(Messages.instance.get("label.dialog.include"), !field.ignored);
      add(include, BorderLayout.NORTH);

      // SUBMIT and RESET both have a type of at least 4; they get an ElementEditor and return
      // early, leaving css, size and maxLength null, which is why apply tells the kinds apart by
      // editor == null.
      if (field.type >= FieldType.SUBMIT) {
        editor = new ElementEditor();
        editor.setName(field.name);
        editor.setCssClass(field.cssClass);
        editor.setTextValue(field.text);
        editor.setLinkValue(field.link);
        editor.imageField.setText(field.image);
        editor.imageIndex = field.imageIndex;
        editor.setLinkSelected(field.linkSelected);
        editor.setImageSelected(field.imageSelected);
        editor.updateFieldStates();
        add(editor);
        return;
      }

      css = new ValueComboBox();
      css.setSelectedItem(field.cssClass);
      size = new SpinnerField(Messages.instance.get("label.dialog.size"), "");
      size.setValue(field.size);
      maxLength = new SpinnerField(Messages.instance.get("label.dialog.maxlength"), "");
      maxLength.setValue(field.maxLength);

      // Two columns with as many rows as needed: the label and the combo box on the first row, the
      // two spinners on the second. The holder's default FlowLayout keeps the grid at its
      // preferred size instead of stretching it across the BorderLayout centre.
      JPanel input = new JPanel(new GridLayout(0, 2));
      input.add(new JLabel(Messages.instance.get("label.editor.css")));
      input.add(css);
      input.add(size);
      input.add(maxLength);
      JPanel holder = new JPanel();
      holder.add(input);
      add(holder);
    }

    void apply() {
      field.ignored = !include.isSelected();
      if (editor == null) {
        field.cssClass = css.getValue();
        field.size = size.getValue();
        field.maxLength = maxLength.getValue();
        return;
      }
      // A button's name is copied back as well, so renaming it changes the name that FormBuilder
      // writes on the button.
      field.name = editor.getName();
      field.cssClass = editor.getCssClass();
      field.text = editor.getTextValue();
      field.link = editor.getLinkValue();
      field.linkSelected = editor.isLinkSelected();
      field.imageSelected = editor.isImageSelected();
      field.imageIndex = editor.imageIndex;
      field.image = editor.imageField.getText();
    }
  }

  /**
   * An asset chosen with the host's image dialog: its location shown, its index kept.
   */
  final class AssetChooser extends JPanel implements ActionListener {
    /**
     * The chosen asset's index, -1 for none, which accept copies into fieldSettings.
     */
    int index;
    final JTextField location = new JTextField(20);

    AssetChooser(String label, int index) {
      this.index = index;
      location.setEditable(false);
      // Reads Messages.assets, so it must be set before the dialog is built.
      location.setText(AssetUtils.assetLocation(index, 0, Messages.assets));
      JButton browse = new JButton("...");
      browse.addActionListener(this);
      add(new JLabel(Messages.instance.get(label)));
      add(location);
      add(browse);
    }

    /**
     * The browse button is an AbstractButton hooked by watch, so pressing it sets modified even
     * when no image is then picked.
     */
    public void actionPerformed(ActionEvent ev) {
      int id = new NImageDialog().show();
      // An answer of -1 leaves the current index and location as they were.
      if (id != -1) {
        index = id;
        location.setText(AssetUtils.assetLocation(id, 0, Messages.assets));
      }
    }
  }
}
