package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu listener that only forwards the close action to
 * FramePrincipal.jMenuArchivoCerrar_actionPerformed, passing the event through unchanged.
 */
class FramePrincipal_jMenuArchivoCerrar_ActionAdapter implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuArchivoCerrar_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuArchivoCerrar_actionPerformed(e);
  }
}
