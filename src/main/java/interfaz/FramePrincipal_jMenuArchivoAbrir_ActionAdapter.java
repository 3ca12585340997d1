package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu listener that only forwards the open action to
 * FramePrincipal.jMenuArchivoAbrir_actionPerformed, keeping the event unchanged.
 */
class FramePrincipal_jMenuArchivoAbrir_ActionAdapter implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuArchivoAbrir_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuArchivoAbrir_actionPerformed(e);
  }
}
