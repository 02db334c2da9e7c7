package com.almenix.nfc.api;

import java.io.File;

/**
 * Stand-in for the host program's properties. nfx.profilespath, the folder of the components'
 * files, is ~/.nfx/profiles unless the system property of that name points elsewhere.
 */
public class DFusion {

  public String GetProperty(String name) {
    return System.getProperty(name, System.getProperty("user.home") + File.separator + ".nfx" + File.separator + "profiles");
  }
}
