/*
 * Checks the block model directly, without the window: automatic naming across a tree, the series
 * and parallel formulas for availability, reliability, MTTF, mu and lambda, the messages of
 * comprobar, insertion and removal by index, and DatosBloque snapshots. Blocks are made by asking
 * a parent for a child, so each new block is already attached when its values are set.
 */
package bloques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import util.DatosBloque;

/**
 * Reglas de serie y paralelo en que se apoyan los resultados.
 */
public class BloquesTest {

  /**
   * Asks padre for a new basic block, so it is already one of padre's children when its MTTF and
   * MTTR are set.
   */
  static BloqueBasico basico(Bloque padre, double mttf, double mttr) {
    BloqueBasico b = (BloqueBasico) padre.bloqueSimple();
    b.asignarMttf(mttf);
    b.asignarMttr(mttr);
    return b;
  }

  @Test
  public void losNombresAutomaticosNoSeRepitenEnElArbol() {
    // Names are numbered in creation order over the whole tree, starting with the root, so the
    // third block created is Bloque 3 wherever it hangs.
    Bloque raiz = new BloqueSerie("", null);
    Bloque paralelo = raiz.bloqueExpansible(true);
    Bloque b = paralelo.bloqueSimple();
    assertEquals("Bloque 1", raiz.nombre());
    assertEquals("Bloque 2", paralelo.nombre());
    assertEquals("Bloque 3", b.nombre());
    // A name already held by another block in the tree is refused, and cambiarNombre returns
    // false.
    assertFalse(b.cambiarNombre("Bloque 1"));
    assertTrue(b.cambiarNombre("Bomba"));
    assertEquals("Bomba", b.nombre());
  }

  @Test
  public void serieMultiplicaYParaleloCombinaLasIndisponibilidades() {
    Bloque serie = new BloqueSerie("", null);
    basico(serie, 90, 10);
    basico(serie, 80, 20);
    // Series multiplies availabilities, 90/(90+10) × 80/(80+20) = 0.9 × 0.8 = 0.72, multiplies the
    // reliabilities exp(−t/MTTF), and adds the failure rates, giving MTTF 1 / (1/90 + 1/80) ≈
    // 42.35.
    assertEquals(0.9 * 0.8, serie.obtenerDisponibilidad(), 1e-12);
    assertEquals(Math.exp(-5.0 / 90) * Math.exp(-5.0 / 80), serie.obtenerFiabilidad(5, false), 1e-12);
    assertEquals(1 / (1.0 / 90 + 1.0 / 80), serie.obtenerMttf(false), 1e-9);

    Bloque paralelo = new BloqueParalelo("", null);
    basico(paralelo, 90, 10);
    basico(paralelo, 80, 20);
    // Parallel multiplies unavailabilities, 1 − 0.1 × 0.2 = 0.98, and likewise takes 1 minus the
    // product of the unreliabilities at t = 5.
    assertEquals(1 - 0.1 * 0.2, paralelo.obtenerDisponibilidad(), 1e-12);
    assertEquals(1 - (1 - Math.exp(-5.0 / 90)) * (1 - Math.exp(-5.0 / 80)), paralelo.obtenerFiabilidad(5, false), 1e-12);
    // Sin reparación: la media de las lambdas por la serie armónica, o el mayor MTTF si es más
    double lambdaMedia = (1.0 / 90 + 1.0 / 80) / 2;
    // Here lambdaMedia ≈ 0.011806, so 1.5 / lambdaMedia ≈ 127.06, which beats the larger MTTF of
    // 90.
    assertEquals(Math.max(1.5 / lambdaMedia, 90), paralelo.obtenerMttf(false), 1e-9);
    // mu equivalente: media de las mu pesada con las lambdas, igual en serie y en paralelo
    double mu = (1.0 / 90 + 1.0 / 80) / ((1.0 / 90) / 0.1 + (1.0 / 80) / 0.05);
    // The mu values are 0.1 and 0.05, so mu = 0.023611 / (0.1111 + 0.25) ≈ 0.06538 and MTTR = 1/mu
    // ≈ 15.29.
    assertEquals(mu, paralelo.obtenerMu(), 1e-12);
    assertEquals(mu, serie.obtenerMu(), 1e-12);
    assertEquals(1 / mu, serie.obtenerMttr(), 1e-9);
    // With repair, lambda follows from the availability A = mu/(lambda+mu): lambda = mu × (1 −
    // A)/A = mu × 0.02/0.98 ≈ 0.001334.
    assertEquals(mu * 0.02 / 0.98, paralelo.obtenerLambda(true), 1e-12);
  }

  @Test
  public void comprobarSenalaBloquesVaciosOSinDatos() {
    Bloque raiz = new BloqueSerie("", null);
    // comprobar returns one problem as text, or an empty string when there is none, and reports
    // problems in blocks below the root by their own names.
    assertEquals("El bloque extensible Bloque 1 está vacío", raiz.comprobar(false));
    Bloque paralelo = raiz.bloqueExpansible(true);
    assertEquals("El bloque extensible Bloque 2 está vacío", raiz.comprobar(false));
    BloqueBasico b = (BloqueBasico) paralelo.bloqueSimple();
    // A basic block with no data reports a lambda at or below zero; mu is only checked when the
    // argument is true, as the next asserts show.
    assertEquals("El valor de lambda de bloque Bloque 3 es menor o igual que cero", raiz.comprobar(false));
    b.asignarLambda(0.1);
    assertEquals("", raiz.comprobar(false));
    assertEquals("El valor de mu de bloque Bloque 3 es menor o igual que cero", raiz.comprobar(true));
    b.asignarMu(2);
    assertEquals("", raiz.comprobar(true));
  }

  @Test
  public void anadirYEliminarMantienenElOrdenYElPadre() {
    Bloque raiz = new BloqueSerie("", null);
    Bloque primero = raiz.bloqueSimple();
    Bloque segundo = raiz.bloqueSimple();
    Bloque otro = new BloqueParalelo("", null);
    // Inserting at index 1 shifts the second child to index 2 and makes raiz the parent of the
    // inserted block.
    raiz.add(otro, 1);
    assertSame(otro, raiz.componentes.get(1));
    assertSame(segundo, raiz.componentes.get(2));
    assertSame(raiz, otro.padre());
    // Removing index 0 shifts the remaining children down by one.
    raiz.eliminaBloque(0);
    assertSame(otro, raiz.componentes.get(0));
    assertFalse(raiz.componentes.contains(primero));
  }

  @Test
  public void unaCopiaDeDatosDevuelveElBloqueASuEstado() {
    Bloque raiz = new BloqueSerie("", null);
    BloqueBasico b = (BloqueBasico) raiz.bloqueSimple();
    b.asignarLambda(0.01);
    b.asignarMttr(4);
    // Each DatosBloque records which failure and repair values were defined when it was taken;
    // later changes to the block do not alter it, so the first one still holds lambda 0.01 and
    // MTTR 4.
    DatosBloque lambdaYMttr = new DatosBloque(b, true);
    b.asignarMttf(50);
    b.asignarMu(2);
    DatosBloque mttfYMu = new DatosBloque(b, true);
    assertTrue(lambdaYMttr.definidoLambda());
    assertFalse(lambdaYMttr.definidoMu());
    assertEquals(0.01, lambdaYMttr.metricaFallos(), 0);
    assertEquals(4, lambdaYMttr.metricaReparabilidad(), 0);
    // MTBF is MTTF plus MTTR: 1 / 0.01 + 4 = 104.
    assertEquals(104, lambdaYMttr.valorMtbf(), 1e-9);
    assertFalse(mttfYMu.definidoLambda());
    assertTrue(mttfYMu.definidoMu());
    assertEquals(50, mttfYMu.metricaFallos(), 0);
    assertEquals(2, mttfYMu.metricaReparabilidad(), 0);
  }
}
