package com.almenix.nfc.api;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host's message box: a warning box, or a line on standard error without a
 * display.
 */
public class DMessageBox {

  public void Warning(String message) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("Warning: " + message);
    } else {
      JOptionPane.showMessageDialog(null, message, "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }
}
