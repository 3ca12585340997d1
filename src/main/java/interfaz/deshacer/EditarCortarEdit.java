package interfaz.deshacer;

import bloques.Bloque;

import interfaz.Diagrama;
import interfaz.Opciones;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable cut of a block from its parent; the constructor captures the position and the
 * evaluable/chosen lists before removing the block from the resolution options.
 */
public class EditarCortarEdit extends AbstractUndoableEdit{
	// Bloque cortado
	Bloque bloqueCortado;
	// bloque padre
	Bloque padre;
	// Posicion entre sus hermanos
	int posicion;
	// Diagrama al que pertenecen
	Diagrama diagrama;
	// Opciones de resolucion
	Opciones opcionesResolucion;
	// lista de evaluables y elegidos
	String[] listaEvaluables;
	String[] listaElegidos;

	// constructor de la clase
	public EditarCortarEdit(Bloque modelo, Bloque bloqueCortado, Diagrama diagrama, Opciones opcionesResolucion){
		// asignamos valores a las variables
		this.bloqueCortado = bloqueCortado;
		padre = modelo;
		this.diagrama = diagrama;
		// Must run before the block leaves the parent's components, or indexOf returns -1 and undo
		// would insert at an invalid position.
		posicion = padre.componentes.indexOf(bloqueCortado);
		// Guardamos valores de opcionesresolución Evaluables y Elegidos
		this.opcionesResolucion = opcionesResolucion;
		int numEvaluables = opcionesResolucion.obtenerListaEvaluables().size();
		listaEvaluables = new String[numEvaluables];
		// Copied into arrays, so later edits to the option vectors do not alter the snapshot that
		// undo restores.
		opcionesResolucion.obtenerListaEvaluables().copyInto(listaEvaluables);
		int numElegidos = opcionesResolucion.obtenerListaElegidos().size();
		listaElegidos = new String[numElegidos];
		opcionesResolucion.obtenerListaElegidos().copyInto(listaElegidos);
		// The snapshot above has to be taken before this call, since removing the block changes
		// the lists being saved.
		opcionesResolucion.eliminar(bloqueCortado);
	}
	
	// define si se puede rehacer la operación
	public boolean canRedo() {
		return true;
	}

	// define si se puede deshacer la operacion
	public boolean canUndo() {
		return true;
	}

	// obtiene el nombre que damos a la operación
	public String getPresentationName(){
		return "Cortar";
	}
	
	// rehace el cortado del bloque
	public void redo() throws CannotUndoException {
		// Redo cuts again through the diagram rather than removing by position, so the block also
		// goes back to the clipboard.
		diagrama.copiarBloques(bloqueCortado, true);
		// cambiamos el modelo mostrado al padre
		diagrama.cambiarBloqueMostrado(padre);
	}
	
	// deshace el cortado del bloque
	public void undo() throws CannotUndoException {
		// insertamos el bloque cortado
		padre.add(bloqueCortado, posicion);
		// deshabilitamos el pegar para el diagrama pase a no poder pegar
		diagrama.asignarPuedePegar(false);
		// cambiamos el modelo mostrado al padre
		diagrama.cambiarBloqueMostrado(padre);
		// añadimos las variables de resolucion Evaluables y Elegidos
		opcionesResolucion.asignarListaEvaluables(listaEvaluables);
		opcionesResolucion.asignarListaElegidos(listaElegidos);
	}
}
