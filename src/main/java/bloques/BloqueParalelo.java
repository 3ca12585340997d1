package bloques;

import java.util.ArrayList;
import java.util.Iterator;

import util.bloqueIndice;

/**
 * Bloque Paralelo. Contiene subbloques en paralelo.
 *
 */
public class BloqueParalelo extends Bloque {
	static final long serialVersionUID = 1111135267852834065L;

	public BloqueParalelo(String nombreInicio, Bloque padre_) {
		super(nombreInicio, padre_);
	}

	/**
	 * Rebuilds the list with b inserted before the element at posicion; posicion equal to the size
	 * appends, and a larger posicion drops b silently while still notifying observers.
	 */
	public void add(Bloque b, int posicion) {
		b.asignarPadre(this);
		Iterator iterador = componentes.iterator();
		ArrayList nuevaListaBloques = new ArrayList();
		int i = 0;
		while (iterador.hasNext()) {
			if (i == posicion) {
				nuevaListaBloques.add(b);
			}
			nuevaListaBloques.add(iterador.next());
			i++;
		}
		if (posicion == i) {
			nuevaListaBloques.add(b);
		}
		// Observers get the block and its index so views can insert at the same spot.
		bloqueIndice bI = new bloqueIndice(b, posicion);
		componentes = nuevaListaBloques;
		setChanged();
		notifyObservers(bI);
	}
	
	/**
	 * Crear nuevo bloque paralelo o en serie a partir de este, que es un expansible.
	 */
	
	public Bloque bloqueExpansible(boolean serie_o_paralelo) {
		if (serie_o_paralelo) {
			Bloque nuevoBloque = new BloqueParalelo("Paralelo", this);
			componentes.add(nuevoBloque);
			int posicion = componentes.size() - 1; // el último de todos
			bloqueIndice bI = new bloqueIndice(nuevoBloque, posicion);
			setChanged();
			notifyObservers(bI);
			return nuevoBloque;
		} else {
			Bloque nuevoBloque = new BloqueSerie("Serie", this);
			componentes.add(nuevoBloque);
			int posicion = componentes.size() - 1; // el último de todos
			bloqueIndice bI = new bloqueIndice(nuevoBloque, posicion);
			setChanged();
			notifyObservers(bI);
			return nuevoBloque;
		}
	}

	public Bloque bloqueSimple() {
		Bloque nuevoBloque = new BloqueBasico("", this);
		componentes.add(nuevoBloque);
		int posicion = componentes.size() - 1; // el último de todos
		bloqueIndice bI = new bloqueIndice(nuevoBloque, posicion);
		setChanged();
		notifyObservers(bI);
		return nuevoBloque;
	}
	
	/**
	 * Devuelve vacío si el bloque ha sido comprobado sin errores. Si no, devuelve una cadena con los resultados de la comprobación.
	 */

	public String comprobar(boolean tipo) {
		String correcto = "";
		if (componentes == null) {
			correcto = "El bloque extensible " + nombre() + " está vacío";
		}
		if ((componentes.size()) < 1) {
			correcto = "El bloque extensible " + nombre() + " está vacío";
		}
		Iterator i = componentes.iterator();
		while (i.hasNext()) {
			correcto = ((Bloque)i.next()).comprobar(tipo);
			if (correcto != "")
				break;
		}
		return correcto;
	}
	
	
	public boolean eliminaBloque(int i) {
		//falta comprobar que i está dentro de los límites del ArrayList
		componentes.remove(i);
		// A null block in the notification signals a removal at index i.
		bloqueIndice bI = new bloqueIndice(null, i);
		setChanged();
		notifyObservers(bI);
		return true;
	}

	public boolean esExtensible() {
		return true;
	}

	public boolean esParalelo() {
		return true;
	}
	
	/**
	 * Parallel availability is 1 minus the product of child unavailabilities, e.g. children 0.9
	 * and 0.8 give 1 - 0.1*0.2 = 0.98; with no children it is 0.
	 */
	public double obtenerDisponibilidad() {
		double a = 1;
		Iterator i = componentes.iterator();
		while (i.hasNext()) {
			a = a * (1 - ((Bloque)i.next()).obtenerDisponibilidad());
		}
		return (1 - a);
	}

	/**
	 * Same rule for reliability: the block fails only when every child fails.
	 */
	public double obtenerFiabilidad(double t, boolean tipo) {
		double r = 1;
		Iterator i = componentes.iterator();
		while (i.hasNext()) {
			r = r * (1 - ((Bloque)i.next()).obtenerFiabilidad(t, tipo));
		}
		return (1 - r);
	}

	/** Tasa Constante de averias para Bloque Paralelo (Exacta). */
	public double obtenerLambda(boolean tipo) {
		if (!tipo) {
			//Reparable = false
			return 1.0 / (this.obtenerMttf(tipo));
		}
		else
			return obtenerMu() * (1 - obtenerDisponibilidad()) / obtenerDisponibilidad();
	}

	/** Tiempo medio entre fallos.
	 * se calcula como tiempo medio de reparación + tiempo medio hasta el fallo */
	public double obtenerMtbf(boolean tipo) {
		return this.obtenerMttr()+ obtenerMttf(tipo);
	}

	/** Tiempo medio hasta el fallo para componentes paralelo(Aprox). */
	public double obtenerMttf(boolean tipo) {
		if(tipo){
			//Reparable = true
			return 1.0/obtenerLambda(tipo);
		}
	else {
		//Reparable = false
		double LambdaMedia = 0.0;
		Iterator e = componentes.iterator();
		while (e.hasNext()) {
			LambdaMedia += ((Bloque)e.next()).obtenerLambda(tipo);
		}
	LambdaMedia = LambdaMedia/componentes.size();
	double progresion = 0.0;
	for (int i = 1; i<componentes.size() + 1; i++){
		progresion += 1.0/i;
	}
	double MTTF = progresion/LambdaMedia;
	e = componentes.iterator();
	while (e.hasNext()){
		double mttfBloque = 1.0/((Bloque)e.next()).obtenerLambda(tipo);
		if (mttfBloque > MTTF) {
			MTTF = mttfBloque;
		}
	}
	
	return MTTF;
	}
	}
	
	public double obtenerMttr() {
		return 1.0 / obtenerMu();
	}

	/**
	 * Equivalent repair rate as the lambda-weighted harmonic mean of child mu values, e.g. lambdas
	 * 1 and 1 with mu 2 and 4 give 2/(0.5+0.25) ≈ 2.67; no children give 0/0 = NaN.
	 */
	public double obtenerMu() {
		double sumatorioLambdas = 0;
		double sumatorioDenominador = 0;
		Iterator i = componentes.iterator();
		while (i.hasNext()) {
			Bloque bloqueActual = (Bloque)i.next();
			sumatorioLambdas += bloqueActual.obtenerLambda(true);
			sumatorioDenominador += bloqueActual.obtenerLambda(true) / bloqueActual.obtenerMu();
		}
		return sumatorioLambdas/sumatorioDenominador;
	}

}
