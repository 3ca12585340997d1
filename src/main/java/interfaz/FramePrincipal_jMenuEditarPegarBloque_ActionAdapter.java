/*
 * Menu listener that only forwards the paste-block action to
 * FramePrincipal.jMenuEditarPegarBloque_actionPerformed with the event unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuEditarPegarBloque_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuEditarPegarBloque_ActionAdapter(FramePrincipal adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuEditarPegarBloque_actionPerformed(e);
  }
}
