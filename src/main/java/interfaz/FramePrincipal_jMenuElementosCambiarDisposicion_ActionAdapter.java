/*
 * Menu listener that only forwards the change-layout action to
 * FramePrincipal.jMenuElementoCambiarDisposicion_actionPerformed, passing the event through
 * unchanged.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuElementosCambiarDisposicion_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;

  FramePrincipal_jMenuElementosCambiarDisposicion_ActionAdapter (FramePrincipal
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuElementoCambiarDisposicion_actionPerformed(e);
  }
}
