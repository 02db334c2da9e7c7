package com.almenix.nfxcomp.util;

/**
 * Stand-in for the Windows registry, which does not exist here: every read answers the default.
 */
public final class RegistryUtil {

  public static String readValue(String key, String value, String defaultValue) {
    return defaultValue;
  }
}
