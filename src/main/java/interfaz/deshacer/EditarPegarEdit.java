package interfaz.deshacer;

import bloques.Bloque;

import interfaz.Diagrama;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable paste: either replaces the block at posicion or, when copiaSobreNuevo is true, only
 * inserts the pasted one there.
 */
public class EditarPegarEdit extends AbstractUndoableEdit{
	// bloque a sustituir
	Bloque bloqueAnt;
	// bloque pegado
	Bloque bloqueNuevo;
	// bloque padre
	Bloque padre;
	// diagrama
	Diagrama diagrama;
	// si pegamos el copiado sobre el nuevo
	boolean copiaSobreNuevo;
	// posicion del bloqueNuevo dentro de los componentes del padre
	int posicion;
	
	// constructor de la clase
	public EditarPegarEdit(Bloque bloqueAntiguo, Bloque bloqueNuevo, Diagrama diagrama, boolean copiaSobreNuevo, int posicion, Bloque modelo){
		// asignamos valores a las variables
		this.bloqueAnt = bloqueAntiguo;
		this.bloqueNuevo = bloqueNuevo;
		padre = modelo;
		this.diagrama = diagrama;
		this.copiaSobreNuevo = copiaSobreNuevo;
		this.posicion = posicion;
	}
	
	// devuelve que puede rehacer la acción
	public boolean canRedo() {
		return true;
	}

	// devuelve que puede deshacer la acción
	public boolean canUndo() {
		return true;
	}

	// devuelve el nombre de la acción
	public String getPresentationName(){
		return "Pegar";
	}
	
	// rehace el pegado del bloque
	public void redo() throws CannotUndoException {
		// Redo and undo are mirror images: remove-then-add here, remove-then-re-add the old block
		// in undo, both at the same index.
		if(!copiaSobreNuevo)
			// eliminamos el bloque original
			padre.eliminaBloque(posicion);
		// anadimos el bloque pegado
		padre.add(bloqueNuevo, posicion);
		// mostramos en el chooser el bloque padre
		diagrama.cambiarBloqueMostrado(padre);
	}
	public void undo() throws CannotUndoException {
		// eliminamos el nuevo pegado
		padre.eliminaBloque(posicion);
		// When pasting over a new block nothing was replaced, so there is no old block to restore.
		if(!copiaSobreNuevo) // si no se ha copiado sobre el nuevo bloque, se introduce el viejo
			padre.add(bloqueAnt, posicion);
		// mostramos en el chooser el bloque padre
		diagrama.cambiarBloqueMostrado(padre);
	}
}
