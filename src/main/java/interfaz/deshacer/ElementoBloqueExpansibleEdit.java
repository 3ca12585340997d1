package interfaz.deshacer;

import bloques.Bloque;

import interfaz.Diagrama;
import interfaz.FiguraBloque;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable addition of an expansible block, always appended as the last child of bloque.
 */
public class ElementoBloqueExpansibleEdit extends AbstractUndoableEdit{

	// componente referente
	Bloque bloque;
	
	// componentes a añadir/eliminar/mover
	FiguraBloque figuraEliminada;
	Bloque bloqueCreado;
	
	// diagrama visible
	Diagrama diagramaVisible;
	
	// constructor de la clase
	public ElementoBloqueExpansibleEdit(Bloque bloque, Diagrama diagramaVisible){
		this.bloque = bloque;
		this.diagramaVisible = diagramaVisible;
	}

	// devuelve que puede rehacer la acción
	@Override
	public boolean canRedo() {
		return true;
	}

	// devuelve que puede deshacer la acción
	@Override
	public boolean canUndo() {
		return true;
	}
	
	// nombre de esta clase
	@Override
	public String getPresentationName(){
		return "Añadir bloque expansible";
	}
	
	// rehace en el modelo la opcion de crear bloque expansible
	@Override
	public void redo() throws CannotUndoException {
		// Reinserts at the end, the same slot undo took it from, so repeated undo/redo keeps the
		// order.
		bloque.add(bloqueCreado, bloque.componentes.size());
		diagramaVisible.cambiarBloqueMostrado(bloqueCreado.padre());
	}
	
	// deshace en el modelo la opcion de crear bloque expansible
	@Override
	public void undo() throws CannotUndoException {
		// Undo assumes the created block is still the last child; a later append without its own
		// edit would make it remove the wrong block.
		bloqueCreado = ((Bloque)bloque.componentes.get(bloque.componentes.size()-1));
		bloque.eliminaBloque(bloque.componentes.size()-1);
		diagramaVisible.cambiarBloqueMostrado(bloqueCreado.padre());
	}
}
