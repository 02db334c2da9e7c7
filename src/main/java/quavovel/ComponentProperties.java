package quavovel;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * One properties file at path for all components: each component's keys are kept apart behind
 * "tagName.componentId.". The published handler script reads the same file. Changes are written
 * by save().
 */
public class ComponentProperties {

  private final Properties props = new Properties();
  private final String prefix;
  private final File file;

  public ComponentProperties(String tagName, String componentId, String path) {
    prefix = tagName + "." + componentId + ".";
    file = new File(path);

    if (file.exists()) {
      try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
        props.load(in);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public String get(String key) {
    return props.getProperty(prefix + key);
  }

  public void set(String key, String value) {
    props.setProperty(prefix + key, value);
  }

  /**
   * Drops every key of this component.
   */
  public void remove() {
    for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
      if (((String)i.next()).startsWith(prefix)) {
        i.remove();
      }
    }
  }

  public void save() {
    file.getParentFile().mkdirs();

    try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
      props.store(out, null);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * "fields" lists the kinds of all fields, comma separated.
   */
  public void resetFields() {
    props.remove(prefix + "fields");
  }

  public void addField(int type) {
    append("fields", String.valueOf(type));
  }

  /**
   * "fieldnames" lists the names the handler reads from a post, comma separated.
   */
  public void resetFieldNames() {
    props.remove(prefix + "fieldnames");
  }

  public void addFieldNames(Collection names) {
    for (Iterator i = names.iterator(); i.hasNext(); ) {
      append("fieldnames", (String)i.next());
    }
  }

  private void append(String key, String value) {
    String list = get(key);
    set(key, list == null ? value : list + "," + value);
  }
}
