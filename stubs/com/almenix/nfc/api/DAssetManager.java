package com.almenix.nfc.api;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the host's asset manager: the site's assets, published flat in one folder, so an
 * asset's location from any page is its published name. An unknown index has the location "".
 */
public class DAssetManager {

  public int AddAsset(DNode node) {
    Host.assets.add(node);
    return Host.assets.size() - 1;
  }

  public String GetAssetLocation(int id, int mapping) {
    return GetAssetRelativeLocation(id, mapping);
  }

  public String GetAssetRelativeLocation(int id, int page) {
    return id < 0 || id >= Host.assets.size() || Host.assets.get(id) == null ? "" : Host.assets.get(id).location();
  }

  public void RemoveAsset(int id) {
    Host.assets.set(id, null);
  }

  /** Copies a file asset into the published site. */
  public void CopyAsset(int id) {
    DNode node = Host.assets.get(id);
    if (node == null || node.file == null) {
      return;
    }
    try {
      Files.copy(node.file.toPath(), new File(Host.publish, node.location()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
