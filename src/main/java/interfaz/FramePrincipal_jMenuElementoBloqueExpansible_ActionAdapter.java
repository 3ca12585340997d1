/*
 * Menu listener that forwards to FramePrincipal.jMenuElementoBloqueExpansible_actionPerformed,
 * adding the boolean fixed at construction so one adapter class can drive either value.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuElementoBloqueExpansible_ActionAdapter
    implements ActionListener {
  FramePrincipal adaptee;
  boolean tipo;

  FramePrincipal_jMenuElementoBloqueExpansible_ActionAdapter(FramePrincipal
      adaptee, boolean tipo) {
    this.adaptee = adaptee;
    this.tipo = tipo;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuElementoBloqueExpansible_actionPerformed(e, this.tipo);
  }
}
