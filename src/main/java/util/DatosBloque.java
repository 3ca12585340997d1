package util;

import bloques.BloqueBasico;

/**
 * Copia de los datos de un bloque básico en el momento de crearla: qué medida
 * de fallos (lambda o MTTF) y de reparación (mu o MTTR) estaba definida, sus
 * valores y el MTBF, para poder devolver el bloque a ese estado.
 */
public class DatosBloque {
	private boolean definidoLambda;
	private double metricaFallos;
	private boolean definidoMu;
	private double metricaReparabilidad;
	private double valorMtbf;

	public DatosBloque(BloqueBasico bloque, boolean reparable) {
		// Lambda counts as defined whenever MTTF is not, and likewise mu with MTTR. Only the
		// defined measure's value is kept, so restoring must use the flag to choose the setter.
		definidoLambda = !bloque.definidoMTTF();
		if (definidoLambda)
			metricaFallos = bloque.obtenerLambda(reparable);
		else
			metricaFallos = bloque.obtenerMttf(reparable);
		definidoMu = !bloque.definidoMTTR();
		if (definidoMu)
			metricaReparabilidad = bloque.obtenerMu();
		else
			metricaReparabilidad = bloque.obtenerMttr();
		valorMtbf = bloque.obtenerMtbf(reparable);
	}

	public boolean definidoLambda() {
		return definidoLambda;
	}

	public double metricaFallos() {
		return metricaFallos;
	}

	public boolean definidoMu() {
		return definidoMu;
	}

	public double metricaReparabilidad() {
		return metricaReparabilidad;
	}

	public double valorMtbf() {
		return valorMtbf;
	}
}
