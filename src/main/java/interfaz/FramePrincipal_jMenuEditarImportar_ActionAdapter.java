/*
 * Menu listener that only forwards the import action to
 * FramePrincipal.jMenuEditarImportar_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuEditarImportar_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuEditarImportar_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuEditarImportar_actionPerformed(e);
  }
}
