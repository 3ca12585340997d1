package util;

import bloques.Bloque;

/**
 * Aviso que un bloque expansible manda a sus observadores: el bloque añadido
 * en la posición indicada, o null si se ha eliminado el bloque de esa posición.
 */
public class bloqueIndice {
	/**
	 * Null when the block at indice was removed rather than added.
	 */
	private Bloque bloque;
	private int indice;

	public bloqueIndice(Bloque bloque, int indice) {
		this.bloque = bloque;
		this.indice = indice;
	}

	public Bloque obtenerBloque() {
		return bloque;
	}

	public int obtenerIndice() {
		return indice;
	}
}
