/*
 * Menu listener that only forwards the save action to
 * FramePrincipal.jMenuArchivoGuardar_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuArchivoGuardar_ActionAdapter implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuArchivoGuardar_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuArchivoGuardar_actionPerformed(e);
  }
}
