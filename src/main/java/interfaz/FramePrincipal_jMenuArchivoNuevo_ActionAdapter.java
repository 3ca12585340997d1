/*
 * Menu listener that only forwards the new-diagram action to
 * FramePrincipal.jMenuArchivoNuevo_actionPerformed with the unchanged event.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuArchivoNuevo_ActionAdapter implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuArchivoNuevo_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuArchivoNuevo_actionPerformed(e);
  }
}
