package interfaz.deshacer;

import bloques.BloqueBasico;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

import util.DatosBloque;

/**
 * Undoable change of a basic block's failure and repair metrics, restoring either the rate or the
 * mean-time form as each snapshot recorded it.
 */
public class ElementoDefinirBloqueEdit extends AbstractUndoableEdit {

	// modelo redefinido
	BloqueBasico bloqueRedefinido;
	// propiedades iniciales del bloque
	DatosBloque datosAnteriores;
	// propiedades finales del bloque
	DatosBloque datosFinales;

	// constructor de la clase
	public ElementoDefinirBloqueEdit(BloqueBasico bloque,
			DatosBloque datosAnteriores, DatosBloque datosFinales) {
		super();
		bloqueRedefinido = bloque;
		this.datosAnteriores = datosAnteriores;
		this.datosFinales = datosFinales;
	}

	// devuelve que se puede rehacer el caso
	public boolean canRedo() {
		return true;
	}

	// devuelve que se puede deshacer el caso
	public boolean canUndo() {
		return true;
	}

	// devuelve el nombre de este caso
	public String getPresentationName() {
		return "Definir bloque";
	}

	// rehace la definicion del bloque
	public void redo() throws CannotUndoException {
		// The failure metric is stored as lambda or as MTTF depending on which one the data
		// defined; applying the wrong setter would misread the value.
		if (datosFinales.definidoLambda())
			bloqueRedefinido.asignarLambda(datosFinales.metricaFallos());
		else
			bloqueRedefinido.asignarMttf(datosFinales.metricaFallos());
		// Same choice for repair: mu when defined, otherwise MTTR.
		if (datosFinales.definidoMu())
			bloqueRedefinido.asignarMu(datosFinales.metricaReparabilidad());
		else
			bloqueRedefinido.asignarMttr(datosFinales.metricaReparabilidad());
		// MTBF is set last, after both metrics, exactly as in undo.
		bloqueRedefinido.asignarMtbf(datosFinales.valorMtbf());
	}

	// deshace la definicion del bloque
	public void undo() throws CannotUndoException {
		if (datosAnteriores.definidoLambda())
			bloqueRedefinido.asignarLambda(datosAnteriores.metricaFallos());
		else
			bloqueRedefinido.asignarMttf(datosAnteriores.metricaFallos());
		if (datosAnteriores.definidoMu())
			bloqueRedefinido.asignarMu(datosAnteriores.metricaReparabilidad());
		else
			bloqueRedefinido.asignarMttr(datosAnteriores.metricaReparabilidad());
		bloqueRedefinido.asignarMtbf(datosAnteriores.valorMtbf());
	}

}
