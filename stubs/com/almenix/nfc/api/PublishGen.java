package com.almenix.nfc.api;

/**
 * Stand-in for the host's publish generator: it writes the site into SITE_DIR/publish.
 */
public class PublishGen {

  public String GetOutputPath() {
    return Host.publish.getPath();
  }
}
