package quavovel;

import com.almenix.nfxcomp.quavovel.bean.ComponentSettingsBean;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Modal editor of a component's settings. OK writes the panel into the bean it was given; Cancel
 * or closing leaves the bean as it was and showDialog answers -1.
 */
public class ManagerDialog extends JDialog {

  protected final ComponentSettingsPanel settingsPanel = new ComponentSettingsPanel();

  private int result = -1;

  public ManagerDialog(JFrame frame, String title, ComponentSettingsBean settings, String codeBase) {
    super(frame, title, true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    settingsPanel.setSettings(settings);

    JButton ok = new JButton(Messages.instance.get("label.dialog.ok"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        if (accept()) {
          result = 0;
          dispose();
        }
      }
    });
    JButton cancel = new JButton(Messages.instance.get("label.dialog.cancel"));
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        dispose();
      }
    });

    JPanel buttons = new JPanel();
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(settingsPanel, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Writes what was edited; false keeps the dialog open.
   */
  protected boolean accept() {
    return settingsPanel.saveSettings();
  }

  /**
   * @return 0 after OK, -1 after Cancel or closing.
   */
  public int showDialog() {
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return result;
  }
}
