/*
 * Swing action that passes every action event to the Diagrama given at construction, calling its
 * eliminaBloque, which does the removal; the action holds no state besides that reference.
 */
package interfaz;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//------------------------------------------------------------------
class AccionEliminarBloque extends AbstractAction {
/**
 * AccionEliminar.
 * Elimina el elemento seleccionado del panel.
 */
	Diagrama diagrama;

	//----------------------------------------------------------------
	public AccionEliminarBloque (Diagrama diagrama) {
		this.diagrama = diagrama;
	}
	//----------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		diagrama.eliminaBloque();
	}
//------------------------------------------------------------------
}
