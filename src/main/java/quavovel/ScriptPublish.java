/*
 * Writes the site-wide server files into the publish output: onPrePublish creates the output
 * folder and writes the handler script there, and onFinalize copies the component property file
 * into that same folder. The two calls share the folder, so they must happen in that order on the
 * same object.
 */
package quavovel;

import com.almenix.nfc.api.PublishGen;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Puts the site-wide server files into the published site: the handler script before the pages,
 * the component property file after them.
 */
public class ScriptPublish implements Serializable {

  public static final long serialVersionUID = 1L;

  private final Settings config;
  /**
   * Set only by onPrePublish and not serialized, so onFinalize relies on onPrePublish having run
   * earlier on this instance.
   */
  private transient File folder;

  public ScriptPublish(Settings config) {
    this.config = config;
  }

  public void onPrePublish(PublishGen gen) {
    folder = new File(gen.GetOutputPath());
    folder.mkdirs();

    try {
      // The script is written as UTF-8 under the name given by PHP.QUAVOVEL.ACTION and replaces
      // any earlier copy; a write error is rethrown unchecked.
      Files.write(new File(folder, config.getString("PHP.QUAVOVEL.ACTION")).toPath(),
                  ScriptUtils.loadScript("PHP", "HANDLER", config).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void onFinalize() {
    File properties = new File(AssetUtils.profilePath("COMPONENT.PROPERTYFILE", config));

    try {
      // No property file means nothing is copied; an existing copy from an earlier publish is
      // overwritten.
      if (properties.exists()) {
        Files.copy(properties.toPath(), new File(folder, config.getString("QUAVOVEL.PROPERTYFILE")).toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
