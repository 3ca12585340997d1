/*
 * Menu listener that only forwards the delete-block action to
 * FramePrincipal.jMenuElementoEliminaBloque_actionPerformed, passing the event through unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuElementoEliminaBloque_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuElementoEliminaBloque_ActionAdapter(FramePrincipal
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuElementoEliminaBloque_actionPerformed(e);
  }
}
