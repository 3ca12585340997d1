/*
 * Records a change of resolution options as an undoable edit: undo and redo push a stored Opciones
 * into the live object through copiarEstado, so holders of that object keep the same reference.
 */
package interfaz.deshacer;

import bloques.Bloque;

import interfaz.Opciones;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class ResolverOpcionesEdit extends AbstractUndoableEdit {
	Opciones opcionesAnterior;
	Opciones opcionesNuevas;
	Opciones referenciaOpciones;

	public ResolverOpcionesEdit(Opciones opcAnterior, Opciones opcNueva,
			Bloque modelo) {
		opcionesAnterior = opcAnterior;
		// opcNueva becomes the live target, so its current state goes into a separate Opciones for
		// redo.
		opcionesNuevas = new Opciones(null, modelo);
		opcionesNuevas.copiarEstado(opcNueva);
		referenciaOpciones = opcNueva;
	}

	public boolean canRedo() {
		return true;
	}

	public boolean canUndo() {
		return true;
	}

	public String getPresentationName() {
		return "Cambiar opciones";
	}

	public void redo() throws CannotUndoException {
		referenciaOpciones.copiarEstado(opcionesNuevas);
	}

	public void undo() throws CannotUndoException {
		// opcionesAnterior is held as passed in, not copied.
		referenciaOpciones.copiarEstado(opcionesAnterior);
	}
}
