/*
 * Menu listener that only forwards the save-as action to
 * FramePrincipal.jMenuArchivoGuardarComo_actionPerformed with the unchanged event.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuArchivoGuardarComo_ActionAdapter implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuArchivoGuardarComo_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuArchivoGuardarComo_actionPerformed(e);
  }
}
