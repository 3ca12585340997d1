/*
 * Combines child blocks as a series system, so every child must work for the whole to work:
 * availability and reliability are products of the children's values, and rates and times are
 * derived from them recursively on each call, with nothing cached. Children are added through add,
 * bloqueSimple or bloqueExpansible, and removed through eliminaBloque. Each of these notifies
 * observers with a bloqueIndice carrying the child and its position.
 */
package bloques;

import java.util.ArrayList;
import java.util.Iterator;

import util.bloqueIndice;

/**
 * Bloque Serie. Contiene subbloques en serie.
 *
 */
public class BloqueSerie extends Bloque {
	static final long serialVersionUID = 5922824709810074326L;

	public BloqueSerie(String nombreInicio, Bloque padre_) {
		super(nombreInicio, padre_);
	}

	/**
	 * Rebuilds the list, putting b before the element at posicion, or at the end when posicion
	 * equals the current size; for example, with [A, B], posicion 1 gives [A, b, B] and posicion 2
	 * gives [A, B, b].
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
		bloqueIndice bI = new bloqueIndice(b, posicion);
		componentes = nuevaListaBloques;
		setChanged();
		notifyObservers(bI);
	}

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
		// The empty name is replaced in the Bloque constructor by the first free "Bloque N"
		// anywhere in the tree, since the parent is set before that lookup.
		Bloque nuevoBloque = new BloqueBasico("", this);
		componentes.add(nuevoBloque);
		int posicion = componentes.size() - 1; // el último de todos
		bloqueIndice bI = new bloqueIndice(nuevoBloque, posicion);
		setChanged();
		notifyObservers(bI);
		return nuevoBloque;
	}

	/**
	 * Returns the first non-empty message from the children; the "empty" message survives only
	 * when there are no children, because then the loop never runs.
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
		// A null block in the notification tells observers that position i was removed.
		bloqueIndice bI = new bloqueIndice(null, i);
		setChanged();
		notifyObservers(bI);
		return true;
	}

	public boolean esExtensible() {
		return true;
	}

	public double obtenerDisponibilidad() {
		double a = 1;
		Iterator i = componentes.iterator();
		while (i.hasNext()) {
			// For example, availabilities of 0.9 and 0.8 give 0.72; an empty series gives 1.
			a = a * ((Bloque)i.next()).obtenerDisponibilidad();
		}
		return a;
	}

	public double obtenerFiabilidad(double t, boolean tipo) {
		double r = 1;
		Iterator i = componentes.iterator();
		while (i.hasNext()) {
			r = r * ((Bloque)i.next()).obtenerFiabilidad(t, tipo);
		}
		return r;
	}

	/**
	 * Tasa Constante de averias para Bloque Serie (Mttr depende de mu o lambda
	 * -> nodo hoja. Exacta).
	 */
	public double obtenerLambda(boolean tipo) {
		double lambda = 0;

		if (!tipo) {
			Iterator i = componentes.iterator();
			while (i.hasNext())
				lambda += ((Bloque)i.next()).obtenerLambda(tipo);
		} else {
			// This inverts A = mu / (lambda + mu); for example, mu = 2 and A = 0.8 give lambda =
			// 0.5.
			lambda = obtenerMu() * (1 - obtenerDisponibilidad())
					/ obtenerDisponibilidad();
		}

		return lambda;
	}

	//Tiempo medio entre fallo.
	public double obtenerMtbf(boolean tipo) {
		return this.obtenerMttr()+ obtenerMttf(tipo);
	}

	/** Tiempo medio hasta el fallo para componentes serie (Exacto). */
	public double obtenerMttf(boolean tipo) {
		// For non-repairable blocks this is 1 / (sum of the child lambdas).
		return 1.0 / obtenerLambda(tipo);
	}

	public double obtenerMttr() {
		return 1.0 / obtenerMu();
	}

	/**
	 * Lambda-weighted harmonic mean of the children's mu: child lambdas 1 and 3 with mu 2 and 6
	 * give 4 / (0.5 + 0.5) = 4.
	 */
	public double obtenerMu() {
		double sumatorioLambdas = 0;
		double sumatorioDenominador = 0;
		Iterator i = componentes.iterator();
		while (i.hasNext()) {
			Bloque bloqueEvaluado = (Bloque)i.next();
			sumatorioLambdas += bloqueEvaluado.obtenerLambda(true);
			sumatorioDenominador += bloqueEvaluado.obtenerLambda(true) /
									bloqueEvaluado.obtenerMu();
		}
		return sumatorioLambdas/sumatorioDenominador;
	}
	
}
