package bloques;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Observable;

/**
 * Clase Bloque, de la que heredan los bloques básico y expansible.
 * 
 */
public abstract class Bloque extends Observable implements Serializable {
	static final long serialVersionUID = -1021967636037645479L;
	private String nombre = " Bloque clase padre ";
	private Bloque padre;
	public ArrayList componentes = new ArrayList();

	/**
	 * The constructor always replaces nombreinicial with the first free "Bloque N" in the tree, so
	 * the given name is never kept; padre must be set first because the search starts at the root
	 * reached through padre.
	 */
	public Bloque(String nombreinicial, Bloque padre_) {
		nombre = nombreinicial;
		padre = padre_;
		asignarNombreAutomaticamente();
	}

	public void add(Bloque b, int posicion) {
	}

	/**
	 * Counts up from 1 until no block in the whole tree has the name, e.g. with "Bloque 1" and
	 * "Bloque 2" taken this picks "Bloque 3".
	 */
	private void asignarNombreAutomaticamente() {
		int i = 1;
		String nuevoNombre = "Bloque " + i;
		while (!nombreValido(nuevoNombre)) {
			i++;
			nuevoNombre = "Bloque " + i;
		}

		cambiarNombre(nuevoNombre);
	}

	public void asignarPadre(Bloque nuevoPadre) {
		padre = nuevoPadre;
	}
	
	/**
	 * Añade un nuevo bloque por debajo como extensible.
	 */
	public Bloque bloqueExpansible(boolean paralelo) {
		return null;
	}

	/**
	 * Añade un nuevo bloque por debajo como básico.
	 */
	public Bloque bloqueSimple() {
		return null;
	}

	/**
	 * Cambia el nombre del bloque.
	 */
	public boolean cambiarNombre(String nombreNuevo) {
		boolean valido = false;
		// The identity check lets a block re-assign its own current name, which nombreValido would
		// reject because the search also finds this block.
		if (nombreNuevo == nombre || nombreValido(nombreNuevo)) {
			String nombreViejo = nombre;
			nombre = nombreNuevo;
			// Observers receive {old name, new name} so they can relabel the entry keyed by the
			// old name.
			String[] nombres = new String[2];
			nombres[0] = nombreViejo;
			nombres[1] = nombreNuevo;
			setChanged();
			notifyObservers(nombres);
			valido = true;
		}
		return valido;
	}

	/**
	 * Cambia el nombre del bloque sin comprobar que no haya otro que tenga ese
	 * nombre.
	 */
	public void cambiarNombreSinComprobacion(String nuevo) {
		nombre = nuevo;
	}

	public abstract String comprobar(boolean reparable);

	public boolean eliminaBloque(int posicion) {
		return false;
	}

	/**
	 * Encuentra el bloque con nombre "nombreBuscado", empezando desde el bloque
	 * padre, bloqueP. Devuelve true si encuentra algún bloque con ese nombre.
	 */
	public boolean encontrarNombre(Bloque bloqueP, String nombreBuscado) {
		boolean encontrado = false;
		if (bloqueP.nombre().compareTo(nombreBuscado) == 0) {
			encontrado = true;
		} else {
			if (bloqueP.esExtensible())
				for (int i = 0; i < (bloqueP.componentes.size()); i++) {
					encontrado = (encontrado || encontrarNombre(
							(Bloque) bloqueP.componentes.get(i), nombreBuscado));
					if (encontrado)
						return encontrado;
				}
			return encontrado;
		}
		return encontrado;
	}

	public boolean esExtensible() {
		return false;
	}

	public boolean esParalelo() {
		return false;
	}

	/**
	 * Devuelve el nombre del bloque.
	 */
	public String nombre() {
		return nombre;
	}

	/**
	 * Comprueba si el nombre es válido, es decir, si no existe ya ningún bloque
	 * con ese nombre en el árbol, devolviendo <code>true</code> en caso de que
	 * no exista.
	 */
	public boolean nombreValido(String nombre) {
		boolean nombreYaExistente = false;

		Bloque bloquePadrePrincipal = this;
		while (bloquePadrePrincipal.padre != null) {
			bloquePadrePrincipal = bloquePadrePrincipal.padre;
		}

		nombreYaExistente = encontrarNombre(bloquePadrePrincipal, nombre);
		return !nombreYaExistente;
	}

	public abstract double obtenerDisponibilidad();

	public abstract double obtenerFiabilidad(double t, boolean tipo);

	/**
	 * Devuelve la fiabilidad equivalente.
	 */
	public double obtenerFiabilidadEq(double t, boolean tipo) {
		return Math.exp(-obtenerLambda(tipo) * t);
	}

	public abstract double obtenerLambda(boolean tipo);

	public abstract double obtenerMtbf(boolean tipo);

	public abstract double obtenerMttf(boolean tipo);

	public abstract double obtenerMttr();

	public abstract double obtenerMu();

	public double obtenerNoDisponibilidad() {
		return 1 - obtenerDisponibilidad();
	}

	public Bloque padre() {
		return padre;
	}

	public boolean tienePadre() {
		return !(padre == null);
	}

	/**
	 * Devuelve el nombre del bloque.
	 */
	@Override
	public String toString() {
		return nombre;
	}

}
