/*
 * Menu listener that only forwards the preferences action to
 * FramePrincipal.jMenuEditPreferences_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuEditPreferences_ActionAdapter implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuEditPreferences_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuEditPreferences_actionPerformed(e);
  }
}
