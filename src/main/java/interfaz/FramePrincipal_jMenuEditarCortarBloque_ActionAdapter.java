/*
 * Menu listener that only forwards the cut-block action to
 * FramePrincipal.jMenuEditarCortarBloque_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuEditarCortarBloque_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuEditarCortarBloque_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuEditarCortarBloque_actionPerformed(e);
  }
}
