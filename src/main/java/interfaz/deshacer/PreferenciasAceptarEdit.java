package interfaz.deshacer;

import interfaz.FramePrincipal;
import interfaz.Preferencias;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable acceptance of the preferences dialog; every setting is stored twice, new and previous,
 * and applied as a whole.
 */
public class PreferenciasAceptarEdit extends AbstractUndoableEdit{

	// UI del sistema
	UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
	// look al que vamos a cambiar
	String look;
	// atributos de la clase
	Preferencias preferencias;
	// look que teniamos
	String antLook;
	double multiplicador;
	double antiguoMultiplicador;
	FramePrincipal framePadre;
	int anchoLineas;
	int antiguoAnchoLineas;
	int decimalesP;
	int decimalesPNuevo;
	int decimalesR;
	int decimalesRNuevo;
	int mostradoF;
	int nuevoMostradoF;
	int mostradoR;
	int nuevoMostradoR;
	// Colores de los elementos y tamanio de la fuente
	Color colorFondo;
	Color antiguoColorFondo;
	Color colorLineas;
	Color antiguoColorLineas;
	Color colorBloques;
	Color antiguoColorBloques;
	Color colorFuente;
	Color antiguoColorFuente;
	int tamanioFuente;
	int antiguoTamanioFuente;
	// constructor
	public PreferenciasAceptarEdit(FramePrincipal ventana, Preferencias ventPreferencias, String aLook, String aAntLook, int nuevoAnchoLineas, int antAnchoLineas, double multiplicadorBloques, double antiguoMultiplicadorBloques, Color colorFondo, Color antiguoColorFondo, Color colorLineas, Color antiguoColorLineas, Color colorBloques, Color antiguoColorBloques, Color colorFuente, Color antiguoColorFuente, int nuevoTamanioFuente, int antiguoTamanioFuente, int decimalesNuevo, int decimalesPantalla, int aDecimalesRNuevo, int aDecimalesResultado, int aMostradoNuevoF, int aMostradoFiabilidad, int aMostradoReparabilidad, int aMostradoNuevoR){
		antLook = aAntLook;
		look = aLook;
		decimalesP = decimalesPantalla;
		decimalesPNuevo = decimalesNuevo;
		decimalesR = aDecimalesResultado;
		decimalesRNuevo = aDecimalesRNuevo;
		mostradoF = aMostradoFiabilidad;
		mostradoR = aMostradoReparabilidad;
		nuevoMostradoF = aMostradoNuevoF;
		nuevoMostradoR = aMostradoNuevoR;
		anchoLineas = nuevoAnchoLineas;
		antiguoAnchoLineas = antAnchoLineas;
		framePadre = ventana;
		preferencias = ventPreferencias;
		multiplicador = multiplicadorBloques;
		antiguoMultiplicador = antiguoMultiplicadorBloques;
		this.colorFondo = colorFondo;
		this.antiguoColorFondo = antiguoColorFondo;
		this.colorLineas = colorLineas;
		this.antiguoColorLineas = antiguoColorLineas;
		this.colorBloques = colorBloques;
		this.antiguoColorBloques = antiguoColorBloques;
		tamanioFuente = nuevoTamanioFuente;
		this.antiguoTamanioFuente = antiguoTamanioFuente;
		this.colorFuente = colorFuente;
		this.antiguoColorFuente = antiguoColorFuente;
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
	// devuelve el nombre de la acción
	@Override
	public String getPresentationName() {
		return " Cambiar preferencias ";
	}
	// el método que rehace la acción en caso de ser necesario
	@Override
	public void redo() throws CannotUndoException {
		// The look is reapplied only when its name changed.
		if(!look.equals(antLook)){
			for(int i=0;i<looks.length;i++){
				// Finds the look by its display name; nuevoLook stores its class name, which is what
				// the program applies at the next start.
				if(looks[i].getName().equals(look))
					preferencias.nuevoLook(looks[i].getClassName());
			}
		}
		// All remaining preferences are reapplied unconditionally, even when unchanged.
		FramePrincipal.prefVars.asignarAnchoLineas(anchoLineas);
		FramePrincipal.prefVars.asignarMultiplicadorBloques(multiplicador);
		FramePrincipal.prefVars.asignarColorFondo(colorFondo);
		FramePrincipal.prefVars.asignarColorLineas(colorLineas);
		FramePrincipal.prefVars.asignarColorBloques(colorBloques);
		FramePrincipal.prefVars.asignarColorFuente(colorFuente);
		FramePrincipal.prefVars.asignarTamanioFuente(tamanioFuente);
		FramePrincipal.prefVars.asignarNumeroDecimalesPantalla(decimalesPNuevo);
		FramePrincipal.prefVars.asignarNumeroDecimalesResultado(decimalesRNuevo);
		FramePrincipal.prefVars.asignarValorMostrarFiabilidad(nuevoMostradoF);
		FramePrincipal.prefVars.asignarValorMostrarReparabilidad(nuevoMostradoR);
		// Refreshes the window only after every value is set, so the view reflects the complete
		// preference set.
		framePadre.actualizarVista();
	}
	// el método al que invocamos para deshacer la acción
	@Override
	public void undo() throws CannotUndoException {
		// Same comparison as in redo, here restoring the previous look.
		if(!look.equals(antLook)){
			for(int i=0; i<looks.length; i++){
				if(looks[i].getName().equals(antLook))
					preferencias.nuevoLook(looks[i].getClassName());
			}
		}
		FramePrincipal.prefVars.asignarAnchoLineas(antiguoAnchoLineas);
		FramePrincipal.prefVars.asignarMultiplicadorBloques(antiguoMultiplicador);
		FramePrincipal.prefVars.asignarColorFondo(antiguoColorFondo);
		FramePrincipal.prefVars.asignarColorLineas(antiguoColorLineas);
		FramePrincipal.prefVars.asignarColorBloques(antiguoColorBloques);
		FramePrincipal.prefVars.asignarColorFuente(antiguoColorFuente);
		FramePrincipal.prefVars.asignarTamanioFuente(antiguoTamanioFuente);
		FramePrincipal.prefVars.asignarNumeroDecimalesPantalla(decimalesP);
		FramePrincipal.prefVars.asignarNumeroDecimalesResultado(decimalesR);
		FramePrincipal.prefVars.asignarValorMostrarFiabilidad(mostradoF);
		FramePrincipal.prefVars.asignarValorMostrarReparabilidad(mostradoR);
		// Refresh after restoring all previous values.
		framePadre.actualizarVista();
	}
}
