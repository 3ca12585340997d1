package bloques;

/** Nodo Hoja. Bloque básico sin hijos. */
public class BloqueBasico extends Bloque {
	static final long serialVersionUID = -7449682898656653653L;
	private boolean asignadoMttf;
	private boolean asignadoMttr;
	private double lambda;
	private double mtbf;
	/** mttf MEAN TIME TO FAIL, tiempo medio hasta el fallo.
	 *   mtbf MEAN TIME BETWEEN FAILURES (mtbf =  mttr + mttf)
	 */
	private double mttf = 0.0;
	private double mttr;
	private double mu;

	public BloqueBasico(String iniName, Bloque padre_) {
		super(iniName, padre_);
		asignadoMttf = false;
		// A new block starts in mttr mode with mttr 0 and in lambda mode with lambda 0, so
		// comprobar reports it until values are set.
		asignadoMttr = true;
		lambda = mtbf = mttr = mu = 0;
	}

	/**
	 * Each setter switches which of the pair (lambda/mttf, mu/mttr) is authoritative and
	 * recomputes mtbf = mttr + mttf, e.g. mttr 2 and mttf 100 give 102.
	 */
	public void asignarLambda(double nuevoLambda) {
		lambda = nuevoLambda;
		asignadoMttf = false;
		mtbf = obtenerMttr() + obtenerMttf(true);
		setChanged();
		notifyObservers();
	}

	/**
	 * Unlike the other setters this neither changes a mode flag nor notifies observers, and the
	 * next setter call overwrites the value.
	 */
	public void asignarMtbf(double nuevoMtbf) {
		mtbf = nuevoMtbf;
	}

	public void asignarMttf(double nuevoMttf) {
		mttf = nuevoMttf;
		asignadoMttf = true;
		mtbf = obtenerMttr() + obtenerMttf(true);
		setChanged();
		notifyObservers();

	}

	public void asignarMttr(double nuevoMttr) {
		mttr = nuevoMttr;
		asignadoMttr = true;
		mtbf = obtenerMttr() + obtenerMttf(true);
		setChanged();
		notifyObservers();
	}

	public void asignarMu(double nuevoMu) {
		mu = nuevoMu;
		asignadoMttr = false;
		mtbf = obtenerMttr() + obtenerMttf(true);
		setChanged();
		notifyObservers();
	}

	/**
	 * Devuelve vacío si el bloque ha sido comprobado sin errores. Si no,
	 * devuelve una cadena con los resultados de la comprobación.
	 */
	public String comprobar(boolean tipo) {
		String correcto = "";
		if (obtenerLambda(tipo) <= 0)
			correcto = "El valor de lambda de bloque " + nombre()
					+ " es menor o igual que cero";
		else if (tipo) {
			if (obtenerMttr() <= 0 || obtenerMu() <= 0)
				correcto = "El valor de mu de bloque " + nombre()
						+ " es menor o igual que cero";
		}
		return correcto;
	}

	public boolean definidoMTTF() {
		return asignadoMttf;
	}

	public boolean definidoMTTR() {
		return asignadoMttr;
	}

	/**
	 * Steady-state availability mu/(lambda+mu), e.g. lambda 0.01 and mu 0.5 give about 0.980; both
	 * rates must be positive.
	 */
	public double obtenerDisponibilidad() {
		if (obtenerLambda(true) <= 0)
			throw new RuntimeException("Lambda es cero o menor que cero en bloque " + this.nombre());
		if (obtenerMttr() <= 0)
			throw new RuntimeException(" Mttr es cero o menor que cero en bloque " + this.nombre());
		
		return obtenerMu() / (obtenerLambda(true) + obtenerMu());
	}

	public double obtenerFiabilidad(double t, boolean tipo) {
		return Math.exp(-obtenerLambda(tipo) * t);
	}

	/**
	 * When mttf was set last, lambda is derived as 1/mttf and the stored lambda is ignored.
	 */
	public double obtenerLambda(boolean tipo) {
		if ( asignadoMttf )
			return 1/mttf;	//si mttf se ha establecido se recalcula lambda.
		return lambda;
	}

	public double obtenerMtbf(boolean tipo) {
		return mtbf;
	}

	public double obtenerMttf(boolean tipo) {
		if ( asignadoMttf)
			return mttf;
		return 1/lambda;	//como mttf solo depende de lambda se recalcula.
	}

	public double obtenerMttr() {
		if ( asignadoMttr)
			return mttr;
		// In mu mode mttr is 1/mu, so mu 0 yields infinity rather than an exception.
		return 1/mu;
	}

	public double obtenerMu() {
		if ( asignadoMttr)
			return 1/mttr;
		return mu;
	}

}
