/*
 * Menu listener that only forwards the rename action to
 * FramePrincipal.jMenuElementosCambiarNombre_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuElementosCambiarNombre_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuElementosCambiarNombre_ActionAdapter(FramePrincipal
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuElementosCambiarNombre_actionPerformed(e);
  }
}
