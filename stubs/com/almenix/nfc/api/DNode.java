package com.almenix.nfc.api;

import java.io.File;
import java.io.Serializable;

/**
 * Stand-in for the host's node: a new one is the page being published, or a file of the site.
 */
public class DNode implements Serializable {

  final String page;
  final File file;

  public DNode() {
    page = Host.page;
    file = null;
  }

  DNode(File file) {
    page = null;
    this.file = file;
  }

  /** Where the node is published: a page under its extension, a file under its name. */
  String location() {
    return file != null ? file.getName() : fileOf(page);
  }

  static String fileOf(String page) {
    return page + "." + Host.extension.getOrDefault(page, "html");
  }
}
