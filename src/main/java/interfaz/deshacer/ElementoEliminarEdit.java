package interfaz.deshacer;

import bloques.Bloque;

import interfaz.Diagrama;
import interfaz.Opciones;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable deletion of the child at posicion, also saving the resolution option lists the deletion
 * changes.
 */
public class ElementoEliminarEdit extends AbstractUndoableEdit{
	// bloque padre
	Bloque bloquePadre;
	// bloque a eliminar
	Bloque bloqueEliminado;
	// posicion de bloqueEliminado entre los componentes de bloquePadre
	int posicion;
	
	// diagrama visible
	Diagrama diagramaVisible;
	
	// Opciones de resolucion
	Opciones opcionesResolucion;
	// lista de evaluables y elegidos
	String[] listaEvaluables;
	String[] listaElegidos;
	
	// constructor
	public ElementoEliminarEdit(Bloque modelo, int posicion, Diagrama diagramaVisible, Opciones opcionesResolucion){
		// inicializamos las variables
		this.diagramaVisible = diagramaVisible;
		this.posicion = posicion;
		bloquePadre = modelo;
		// Read before deletion; posicion must still be a valid index into the parent's components
		// here.
		bloqueEliminado = ((Bloque)modelo.componentes.get(posicion));
		
		// Guardamos valores de opcionesresolución Evaluables y Elegidos
		this.opcionesResolucion = opcionesResolucion;
		int numEvaluables = opcionesResolucion.obtenerListaEvaluables().size();
		listaEvaluables = new String[numEvaluables];
		// Arrays hold a copy, so undo restores the lists as they were before the block was removed
		// from the options.
		opcionesResolucion.obtenerListaEvaluables().copyInto(listaEvaluables);
		int numElegidos = opcionesResolucion.obtenerListaElegidos().size();
		listaElegidos = new String[numElegidos];
		opcionesResolucion.obtenerListaElegidos().copyInto(listaElegidos);
		
		// Removal from the options happens after the snapshot so the saved lists still include the
		// block.
		opcionesResolucion.eliminar(bloqueEliminado);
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
		return "Eliminar bloque";
	}
	
	// rehace en el modelo la opcion de eliminar bloque del padre
	@Override
	public void redo() throws CannotUndoException {
		bloquePadre.eliminaBloque(posicion);
		diagramaVisible.cambiarBloqueMostrado(bloquePadre);
		// Redo removes from the options again because undo restored the full lists.
		opcionesResolucion.eliminar(bloqueEliminado);
	}
	
	// deshace en el modelo la opcion de eliminar bloque del padre
	@Override
	public void undo() throws CannotUndoException {
		// Restoring the lists after reinserting the block keeps the options referring to a block
		// that is present in the model.
		bloquePadre.add(bloqueEliminado, posicion);
		diagramaVisible.cambiarBloqueMostrado(bloquePadre);
		opcionesResolucion.asignarListaEvaluables(listaEvaluables);
		opcionesResolucion.asignarListaElegidos(listaElegidos);
	}
}
