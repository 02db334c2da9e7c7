package com.almenix.nfc.api;

/**
 * Stand-in for the host's page: a new one is the page being published.
 */
public class DPage {

  public void setExtension(String extension) {
    Host.extension.put(Host.page, extension);
  }

  public void setHTMLAtTopOfFile(String html) {
    Host.top.put(Host.page, html);
  }
}
