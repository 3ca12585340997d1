package interfaz.deshacer;

import bloques.Bloque;

import interfaz.Diagrama;
import interfaz.FiguraBloque;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable addition of a simple block, always appended as the last child of bloque.
 */
public class ElementoBloqueSimpleEdit extends AbstractUndoableEdit{
	// bloques referentes
	Bloque bloque;
	
	// bloques a añadir/eliminar/mover
	FiguraBloque figuraEliminada;
	Bloque bloqueCreado;
	
	// diagrama visible
	Diagrama diagramaVisible;
	
	// constructor de la clase
	public ElementoBloqueSimpleEdit(Bloque bloque, Diagrama diagramaVisible){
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
		return "Añadir bloque simple";
	}
	
	// rehace en el modelo la opcion de crear bloque simple
	@Override
	public void redo() throws CannotUndoException {
		bloque.add(bloqueCreado, bloque.componentes.size());
		diagramaVisible.cambiarBloqueMostrado(bloqueCreado.padre());
	}
	
	// deshace en el modelo la opcion de crear bloque simple
	@Override
	public void undo() throws CannotUndoException {
		// Takes the last child as the created block; this holds only while nothing else was
		// appended after it.
		bloqueCreado = ((Bloque)bloque.componentes.get(bloque.componentes.size()-1));
		bloque.eliminaBloque(bloque.componentes.size()-1);
		diagramaVisible.cambiarBloqueMostrado(bloqueCreado.padre());
	}
}
