/*
 * Menu listener that only forwards the simple-block action to
 * FramePrincipal.jMenuElementoBloqueSimple_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuElementoBloqueSimple_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuElementoBloqueSimple_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuElementoBloqueSimple_actionPerformed(e);
  }
}
