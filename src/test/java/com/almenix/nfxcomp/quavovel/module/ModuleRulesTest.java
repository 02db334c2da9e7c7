/*
 * Checks the modules' rules by calling them the way the host does: onInstall with an asset manager
 * and code base, then onPublish, onFinalize and Java serialization. Installed modules are tracked
 * so that each one is finalized after its test, which removes its keys from the shared property
 * file under target/profiles. stored() opens a fresh ComponentProperties on every call, so
 * assertions see what was written rather than what the module holds in memory. Footer building,
 * TextFormat, settings layout versions and the licence check are called directly, without
 * installing.
 */
package com.almenix.nfxcomp.quavovel.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import quavovel.BaseModule;
import quavovel.ComponentProperties;
import quavovel.FieldSettings;
import quavovel.FormBuilder;
import quavovel.FormField;
import quavovel.NamedItems;
import quavovel.TextFormat;

/**
 * The rules that the modules rest on, through the modules as the host calls them.
 */
public class ModuleRulesTest {

  /**
   * Modules to finalize after each test; a test that finalizes one itself must first take it out
   * of this list.
   */
  private final ArrayList<BaseModule> installed = new ArrayList<>();

  @BeforeClass
  public static void profiles() {
    // Points the profiles folder at target/profiles before any module is created, so the file that
    // stored() opens is the one the modules write.
    System.setProperty("nfx.profilespath", "target/profiles");
  }

  @After
  public void remove() {
    for (BaseModule module : installed) {
      module.onFinalize();
    }
  }

  private <T extends BaseModule> T install(T module) {
    // Installing gives a module its componentId and its keys in the property file.
    module.onInstall(new DAssetManager(), "code/");
    installed.add(module);
    return module;
  }

  /** The module's keys in the property file, as stored now. */
  private static ComponentProperties stored(BaseModule module) {
    // Keyed by tag name and componentId, and built anew on each call so every get reads the file
    // as it stands.
    return new ComponentProperties(module.getXmlTagName(), module.componentId, "target/profiles/quavovel/quavovel.properties");
  }

  private static ComponentSettingsBean settings(BaseModule module) {
    return (ComponentSettingsBean)module.componentSettings;
  }

  /**
   * The first manager gets the defaults. Each later install copies from the first form if there is
   * one, else from the first manager, so the second manager sees the form's address. It gets its
   * own settings object, not a shared one.
   */
  @Test
  public void sharedSettingsComeFromTheFirstFormElseTheFirstManagerElseTheDefaults() {
    ManagerModule manager = install(new ManagerModule());
    assertEquals("name@domain", settings(manager).email);
    settings(manager).email = "manager@example.org";

    QuavoVelModule form = install(new QuavoVelModule());
    assertEquals("manager@example.org", settings(form).email);
    settings(form).email = "form@example.org";

    ManagerModule second = install(new ManagerModule());
    assertEquals("form@example.org", settings(second).email);
    assertNotSame(form.componentSettings, second.componentSettings);
  }

  @Test
  public void removingAComponentDropsOnlyItsOwnKeys() {
    QuavoVelModule first = install(new QuavoVelModule());
    QuavoVelModule second = install(new QuavoVelModule());
    assertFalse(first.componentId.equals(second.componentId));

    first.onFinalize();
    // Taken out of the list so that @After does not finalize it a second time.
    installed.remove(first);
    // Only the first component's keys are gone; the second, with its different componentId, keeps
    // its default email.
    assertNull(stored(first).get("email"));
    assertEquals("name@domain", stored(second).get("email"));
  }

  @Test
  public void publishStoresEveryKindButNamesOnlyFieldsShownOnce() {
    QuavoVelModule form = install(new QuavoVelModule());
    ((FormField)form.fieldSettings.fields.get(1)).ignored = true;
    // Appends a copy of field 0, so two fields now share a name.
    form.fieldSettings.fields.add(((FormField)form.fieldSettings.fields.get(0)).clone());

    form.onPublish(new DAssetManager(), 0);

    ComponentProperties props = stored(form);
    // All five fields are stored, the copy repeating the first's entry; the names list skips the
    // ignored second field and the repeated name, leaving three.
    assertEquals("0,1,2,3,0", props.get("fields"));
    assertEquals("name,comments,upload", props.get("fieldnames"));
    assertFalse(form.getHtmlAfter().contains("name='email'"));
    assertTrue(form.getHtmlAfter().contains("<input type='hidden' name='componentid' value='" + form.componentId + "'>"));
  }

  @Test
  public void aButtonIsAnInputALinkOrAnImageThatSubmitsThroughTheFormsName() {
    QuavoVelModule form = new QuavoVelModule();
    FieldSettings fields = form.fieldSettings;
    FormField send = (FormField)fields.buttons.get(0);
    ((FormField)fields.buttons.get(1)).ignored = true;
    String footer = FormBuilder.createFooter(null, fields, "props", form.getConfig());
    // The first button, with no link or image, is a submit input; the second is ignored and so
    // absent.
    assertTrue(footer, footer.startsWith("<input size='0' value='Send' class='' name='send' maxlength='0' type='submit'>"));
    assertFalse(footer, footer.contains("Clear"));

    send.linkSelected = true;
    send.link = "Go";
    footer = FormBuilder.createFooter(null, fields, "props", form.getConfig());
    // With linkSelected set, the button becomes a link that submits the form named quavovelform.
    assertTrue(footer, footer.startsWith("<a href='javascript:document.quavovelform.submit()' class=''>Go</a>"));

    // Both flags are now set, and the image is what comes out, still inside the submitting link.
    send.imageSelected = true;
    send.image = "go.gif";
    footer = FormBuilder.createFooter(null, fields, "props", form.getConfig());
    assertTrue(footer, footer.startsWith("<a href='javascript:document.quavovelform.submit()'><img ") && footer.contains("src='go.gif'"));
  }

  @Test
  public void textFormatReplacesOnlyNumberedArguments() {
    // Only {0}, {1} and {2} are replaced; {c} stays as written, and the literal braces come in as
    // arguments.
    assertEquals("echo 'x'; if (a) { b(\"{c}\"); }",
                 TextFormat.format("echo '{0}'; if (a) {1} b(\"{c}\"); {2}", new Object[] {"x", "{", "}"}));
  }

  @Test
  public void componentsSurviveSavingAndLoading() throws Exception {
    QuavoVelModule form = install(new QuavoVelModule());
    ((FormField)form.fieldSettings.fields.get(0)).ignored = true;
    settings(form).email = "saved@example.org";
    ManagerModule manager = install(new ManagerModule());
    NamedItems items = new NamedItems();
    items.name = "css";
    items.items = new ArrayList<>(Arrays.asList("a", "b"));

    Object[] loaded = (Object[])reload(new Object[] {form, manager, items});
    // The loaded modules use the same property file, so they are finalized too.
    installed.add((BaseModule)loaded[0]);
    installed.add((BaseModule)loaded[1]);

    QuavoVelModule form2 = (QuavoVelModule)loaded[0];
    assertEquals(form.componentId, form2.componentId);
    assertTrue(((FormField)form2.fieldSettings.fields.get(0)).ignored);
    assertEquals("saved@example.org", settings(form2).email);
    assertEquals("PHP", settings((BaseModule)loaded[1]).scriptVersion);
    assertEquals(Arrays.asList("a", "b"), ((NamedItems)loaded[2]).items);
  }

  @Test
  public void settingsOfAnotherLayoutVersionLoadAsDefaults() throws Exception {
    ComponentSettingsBean bean = new ComponentSettingsBean();
    bean.dbPath = "db.csv";
    byte[] bytes = write(bean);
    // At each place this six-byte tag occurs in the stream, its last byte (i + 5) is set to 2; the
    // bean should then load with its defaults, leaving dbPath null.
    byte[] tag = {0x77, 4, 0, 0, 0, 1};
    for (int i = 0; i < bytes.length; i++) {
      // Near the end, copyOfRange pads with zeros instead of throwing, so the scan can run to the
      // last byte.
      if (Arrays.equals(Arrays.copyOfRange(bytes, i, i + tag.length), tag)) {
        bytes[i + 5] = 2;
      }
    }
    assertNull(((ComponentSettingsBean)new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject()).dbPath);
  }

  @Test
  public void theLicenceCheckRefusesWithoutASerial() {
    // Neither module counts as licensed without a serial.
    assertFalse(new QuavoVelModule().isLicensed());
    assertFalse(new ManagerModule().isLicensed());
  }

  private static byte[] write(Object o) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream flushes it before toByteArray reads the bytes.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(o);
    }
    return bytes.toByteArray();
  }

  private static Object reload(Object o) throws Exception {
    // A write followed by a read gives a deep copy, as saving and reloading a site would.
    return new ObjectInputStream(new ByteArrayInputStream(write(o))).readObject();
  }
}
