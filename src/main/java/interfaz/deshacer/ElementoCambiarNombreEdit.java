package interfaz.deshacer;

import bloques.Bloque;

import interfaz.Diagrama;
import interfaz.FramePrincipal;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable rename; exactly one of diagramaVisible or ventanaPrincipal is set, depending on which
 * constructor was used.
 */
public class ElementoCambiarNombreEdit extends AbstractUndoableEdit {

	// nombre antiguo del bloque
	String antiguoNombre;
	// nuevo nombre del bloque
	String nuevoNombre;
	// componente al que estamos cambiando el nombre
	Bloque bloque;

	// diagrama
	Diagrama diagramaVisible = null;
	// ventanaPrincipal
	FramePrincipal ventanaPrincipal = null;

	// constructor
	public ElementoCambiarNombreEdit(FramePrincipal ventana, Bloque bloque,
			String nombreAntiguo, String nombreNuevo) {
		this.bloque = bloque;
		this.antiguoNombre = nombreAntiguo;
		this.nuevoNombre = nombreNuevo;
		ventanaPrincipal = ventana;
	}

	// constructor
	public ElementoCambiarNombreEdit(Diagrama diagramaVisible, Bloque bloque,
			String nombreAntiguo, String nombreNuevo) {
		this.bloque = bloque;
		this.antiguoNombre = nombreAntiguo;
		this.nuevoNombre = nombreNuevo;
		this.diagramaVisible = diagramaVisible;
	}

	// devuelve que puede rehacer la acción
	@Override
	public boolean canRedo() {
		return true;
	}

	// Puede deshacer la acción
	@Override
	public boolean canUndo() {
		return true;
	}

	// devuelve el nombre de la acción
	public String getPresentationName() {
		return "Cambiar Nombre";
	}

	// rehace el caso de que renombremos un bloque
	public void redo() throws CannotUndoException {
		bloque.cambiarNombre(nuevoNombre);
		// A null diagram means the edit came from the main window constructor, so the window
		// handles the rename.
		if (diagramaVisible != null)
			diagramaVisible.gestionarCambioNombre(antiguoNombre, nuevoNombre);
		else
			ventanaPrincipal.gestionarCambioNombre(antiguoNombre, nuevoNombre);
	}

	// deshace el renombrado del bloque
	public void undo() throws CannotUndoException {
		bloque.cambiarNombre(antiguoNombre);
		// Old and new names are swapped relative to redo so the listener maps from the current
		// name back to the previous one.
		if (diagramaVisible != null)
			diagramaVisible.gestionarCambioNombre(nuevoNombre, antiguoNombre);
		else
			ventanaPrincipal.gestionarCambioNombre(nuevoNombre, antiguoNombre);
	}

}
