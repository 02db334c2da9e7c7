/*
 * Drives the modules' settings dialogs as a user would, and checks the editors' validation rules.
 * initSharedSettings shows a modal dialog and blocks, so each test calls whenShown first. Its
 * helper thread waits for the dialog, then hands it to an action on the event thread. The action
 * finds fields by their current text and buttons by their labels, edits them and clicks OK or
 * Cancel. The test then reads the module's settings and the property file.
 */
package quavovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;
import com.almenix.nfxcomp.quavovel.module.ManagerModule;
import com.almenix.nfxcomp.quavovel.module.QuavoVelModule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings dialogs driven as a user would, and the editors' rules.
 */
public class DialogTest {

  private final List<BaseModule> installed = new ArrayList<>();

  @BeforeClass
  public static void profiles() {
    System.setProperty("nfx.profilespath", "target/profiles");
    // Messages reads this configuration; it is set once, before any dialog is built.
    Messages.config = new Settings("com.almenix.nfxcomp.quavovel.QuavoVel");
  }

  @After
  public void remove() {
    for (BaseModule module : installed) {
      module.onFinalize();
    }
  }

  /**
   * Cancel leaves the email and the field's include flag unchanged and initSharedSettings returns
   * false; OK applies every edit and writes the email to the property file.
   */
  @Test
  public void formDialogAppliesOnOkOnly() {
    QuavoVelModule form = install(new QuavoVelModule());

    whenShown(dialog -> {
      text(dialog, "name@domain").setText("cancelled@example.org");
      button(dialog, "Include this field").setSelected(false);
      button(dialog, "Cancel").doClick();
    });
    // whenShown must come before this call, which blocks until the dialog closes.
    assertFalse(form.initSharedSettings());
    assertEquals("name@domain", ((ComponentSettingsBean)form.componentSettings).email);
    assertFalse(((FormField)form.fieldSettings.fields.get(0)).ignored);

    whenShown(dialog -> {
      text(dialog, "name@domain").setText("ok@example.org");
      button(dialog, "Include this field").doClick();
      // Selects the fifth tab (index 4) before the button's name is edited.
      all(dialog, JTabbedPane.class).get(0).setSelectedIndex(4);
      text(dialog, "send").setText("my send");
      button(dialog, "OK").doClick();
      // A name with a space is refused: OK leaves the dialog open with the error label, and the
      // field is then found by its new text.
      assertTrue(dialog.isShowing());
      assertTrue(all(dialog, JLabel.class).stream().anyMatch(l -> "The name may not hold spaces or quotes.".equals(l.getText())));
      text(dialog, "my send").setText("go");
      button(dialog, "OK").doClick();
    });
    assertTrue(form.initSharedSettings());
    assertEquals("ok@example.org", ((ComponentSettingsBean)form.componentSettings).email);
    assertTrue(((FormField)form.fieldSettings.fields.get(0)).ignored);
    assertEquals("go", ((FormField)form.fieldSettings.buttons.get(0)).name);
    assertEquals("ok@example.org", stored(form).get("email"));
  }

  @Test
  public void managerDialogSavesOnOk() {
    ManagerModule manager = install(new ManagerModule());

    whenShown(dialog -> {
      text(dialog, "customerinfo.csv").setText("posts.csv");
      button(dialog, "OK").doClick();
    });
    assertTrue(manager.initSharedSettings());
    assertEquals("posts.csv", stored(manager).get("dbpath"));
  }

  @Test
  public void anElementEditorReportsOneErrorAtATimeCharactersFirst() {
    ElementEditor editor = new ElementEditor();
    editor.setName("a b");
    editor.setTextValue("");
    assertFalse(editor.validateFields());
    assertEquals(1, editor.errors.size());
    assertEquals(editor.nameField, editor.errors.get("The name may not hold spaces or quotes."));

    // With an empty name, the empty-name message is reported instead.
    editor.setName("");
    assertFalse(editor.validateFields());
    assertTrue(editor.errors.containsKey("The name is empty."));

    editor.setName("go");
    // With a valid name, selecting an image without picking one points the error at the browse
    // button.
    editor.setImageSelected(true);
    assertFalse(editor.validateFields());
    assertEquals(editor.browseButton, editor.errors.get("No image is chosen."));
  }

  @Test
  public void validationStopsAtTheFirstRefusal() {
    FormEventSource source = new FormEventSource();
    final int[] asked = {0};
    // The first listener returns false on its first call (1 > 5 fails), so validateAll stops there
    // and the second listener is never asked; asked stays 1.
    source.addValidatingListener(() -> ++asked[0] > 5);
    source.addValidatingListener(() -> ++asked[0] > 5);
    assertFalse(source.validateAll());
    assertEquals(1, asked[0]);
    assertTrue(source.confirmAll(null));
  }

  private <T extends BaseModule> T install(T module) {
    module.onInstall(new DAssetManager(), "target/");
    installed.add(module);
    return module;
  }

  /** The module's keys in the property file, as stored now. */
  private static ComponentProperties stored(BaseModule module) {
    // The same path the modules resolve through AssetUtils from their config, so it follows
    // nfx.profilespath.
    return new ComponentProperties(module.getXmlTagName(), module.componentId,
                                   AssetUtils.profilePath("COMPONENT.PROPERTYFILE", module.getConfig()));
  }

  /** Runs the action on the event thread once a modal dialog shows; the dialog blocks meanwhile. */
  private static void whenShown(Consumer<JDialog> action) {
    // Polls every 50 ms, up to 200 times (about ten seconds), for a showing JDialog; after that it
    // gives up without a sign.
    Thread waiter = new Thread(() -> {
      for (int tries = 0; tries < 200; tries++) {
        for (Window window : Window.getWindows()) {
          if (window instanceof JDialog && window.isShowing()) {
            // Swing components must be touched on the event thread; the modal dialog keeps pumping
            // events while the test thread is blocked.
            SwingUtilities.invokeLater(() -> action.accept((JDialog)window));
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    // A daemon, so a thread still waiting cannot keep the JVM running.
    waiter.setDaemon(true);
    waiter.start();
  }

  /**
   * Depth-first: a match is listed before its own descendants, which are searched too, since every
   * Swing component is a Container.
   */
  private static <T extends Component> List<T> all(Container root, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component child : root.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(all((Container)child, type));
      }
    }
    return found;
  }

  private static JTextField text(Container root, String value) {
    // Matches on the current text, so after setText a field is found by its new value; with no
    // match, get throws NoSuchElementException.
    return all(root, JTextField.class).stream().filter(t -> value.equals(t.getText())).findFirst().get();
  }

  private static AbstractButton button(Container root, String label) {
    return all(root, AbstractButton.class).stream().filter(b -> label.equals(b.getText())).findFirst().get();
  }
}
