/*
 * Menu listener that only forwards the copy-block action to
 * FramePrincipal.jMenuEditarCopiarBloque_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuEditarCopiarBloque_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuEditarCopiarBloque_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuEditarCopiarBloque_actionPerformed(e);
  }
}
