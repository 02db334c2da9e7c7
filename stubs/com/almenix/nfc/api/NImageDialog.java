package com.almenix.nfc.api;

import javax.swing.JFileChooser;

/**
 * Stand-in for the host's image dialog: a file chooser in the site's folder; the chosen file
 * becomes an asset of the site.
 */
public class NImageDialog {

  /**
   * @return the chosen file's asset index, -1 on cancel.
   */
  public int show() {
    JFileChooser chooser = new JFileChooser(Host.site);
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
      return -1;
    }
    return new DAssetManager().AddAsset(new DNode(chooser.getSelectedFile()));
  }
}
