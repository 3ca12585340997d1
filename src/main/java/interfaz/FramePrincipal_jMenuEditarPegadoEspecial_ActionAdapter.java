/*
 * Menu listener that only forwards the special-paste action to
 * FramePrincipal.jMenuEditarPegadoEspecialBloque_actionPerformed, passing the event through
 * unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuEditarPegadoEspecial_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuEditarPegadoEspecial_ActionAdapter(FramePrincipal
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuEditarPegadoEspecialBloque_actionPerformed(e);
  }
}
