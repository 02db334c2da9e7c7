package quavovel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

final public class ScriptUtils {

  /**
   * The folder part of a location, with forward slashes: "sub\page.php" gives "sub/", and
   * "page.php" gives "".
   */
  public static final String normalizePath(String path) {
    path = path.replace('\\', '/');
    return path.substring(0, path.lastIndexOf('/') + 1);
  }

  public static final String joinPath(String folder, String name) {
    if (folder.length() == 0 || folder.endsWith("/")) {
      return folder + name;
    }
    return folder + "/" + name;
  }

  /**
   * The manager's script template.
   */
  public static final String loadScript(String version, Settings config) {
    return loadScript(version, "MANAGER", config);
  }

  /**
   * The text of the resource that the configuration names under version.prefix.SCRIPT.
   */
  public static final String loadScript(String version, String prefix, Settings config) {
    String name = config.getString(version + "." + prefix + ".SCRIPT");

    try (InputStream in = ScriptUtils.class.getResourceAsStream(name)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
