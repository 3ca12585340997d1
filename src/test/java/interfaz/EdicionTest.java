/*
 * Tests the editing operations of the main window by clicking its menu items and calling the
 * diagram methods its menus use: adding, defining, renaming, deleting, rearranging, navigating,
 * cutting, copying and pasting blocks, with undo or redo where the test checks them. Results are
 * checked on several views at once: the block model, the tree nodes counted by nodosHijos, the
 * diagram figures and the evaluable list of the solving options. The selected figure is set
 * through the static Diagrama.figuraSeleccionada before the menu items that act on a selection are
 * clicked.
 */
package interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bloques.Bloque;
import bloques.BloqueBasico;
import bloques.BloqueParalelo;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Los trabajos de edición del diagrama, desde los menús de la ventana
 * principal y los métodos a los que llaman los menús del diagrama.
 */
public class EdicionTest extends PruebaVentana {

  Bloque hijo(Bloque padre, int i) {
    return (Bloque) padre.componentes.get(i);
  }

  /**
   * Looks for a visible row whose node wraps bloque and returns that node's child count, or -1
   * when no visible row holds it.
   */
  int nodosHijos(Bloque bloque) throws Exception {
    for (int i = 0; i < ventana.arbol.arbol.getRowCount(); i++) {
      nodo n = (nodo) ventana.arbol.arbol.getPathForRow(i).getLastPathComponent();
      if (n.modelo == bloque)
        return n.getChildCount();
    }
    return -1;
  }

  /** Dos bloques simples, que se ven también en las opciones de resolución. */
  void anadirDosBloquesSimplesYElegirElPrimero() throws Exception {
    // The root is Bloque 1, so these blocks become Bloque 2 and Bloque 3.
    enEdt(() -> {
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoBloqueSimple.doClick();
    });
    // Ticking the simple-blocks option and refreshing lists the basic blocks among the evaluables,
    // so renames and deletions can be checked there.
    ventana.opcionesResolucion.bloquesSimplesCheck.setSelected(true);
    ventana.opcionesResolucion.refrescarOpciones();
    // The first figure stands for the block at index 0 of the shown root.
    Diagrama.figuraSeleccionada = (FiguraBloque) ventana.diagrama.modelosFiguraBloque.get(0);
  }

  void escribirEnElArbol(int fila, String nombre) throws Exception {
    // Starts in-place editing on the row, writes the name into the editor's text field and stops
    // editing, which commits the text as a rename.
    enEdt(() -> ventana.arbol.arbol.startEditingAtPath(ventana.arbol.arbol.getPathForRow(fila)));
    enEdt(() -> {
      buscar(ventana.arbol.arbol, JTextField.class).setText(nombre);
      ventana.arbol.arbol.stopEditing();
    });
  }

  @Test
  public void arrancaConArbolDiagramaResultadosYMenus() {
    assertNotNull(ventana);
    assertNotNull(FramePrincipal.prefVars);
    // The diagram sits in the static diagramaScroll viewport and the tree in arbolScroll; the
    // results area is a read-only text area.
    assertSame(ventana.diagrama, FramePrincipal.diagramaScroll.getViewport().getView());
    assertSame(ventana.arbol, ventana.arbolScroll.getViewport().getView());
    assertNotNull(buscar(ventana.getContentPane(), JSplitPane.class));
    assertFalse(buscar(ventana.getContentPane(), JTextArea.class).isEditable());
    assertEquals(5, ventana.getJMenuBar().getMenuCount());
    assertSame(ventana.raiz, ventana.diagrama.obtenerBloqueMostrado());
    assertEquals("Bloque 1", ventana.raiz.nombre());
    // Sin nada seleccionado ni hecho, los menús que no pueden actuar están desactivados
    assertFalse(ventana.jMenuEditarCortar.isEnabled());
    assertFalse(ventana.jMenuEditarPegar.isEnabled());
    assertFalse(ventana.jMenuElementoSubirNivel.isEnabled());
    assertFalse(ventana.jMenuEditarDeshacer.isEnabled());
  }

  @Test
  public void anadeBloquesSimplesYExpansiblesYLosDeshace() throws Exception {
    enEdt(() -> {
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoBloqueSerie.doClick();
      ventana.jMenuElementoBloqueParalelo.doClick();
    });
    Bloque raiz = ventana.raiz;
    assertEquals(3, raiz.componentes.size());
    assertTrue(hijo(raiz, 0) instanceof BloqueBasico);
    // The series block is extensible but not parallel, and each addition gives one tree node and
    // one figure.
    assertTrue(hijo(raiz, 1).esExtensible() && !hijo(raiz, 1).esParalelo());
    assertTrue(hijo(raiz, 2).esParalelo());
    assertEquals(3, nodosHijos(raiz));
    assertEquals(3, ventana.diagrama.modelosFiguraBloque.size());
    assertTrue(ventana.jMenuEditarCortar.isEnabled());
    assertTrue(ventana.jMenuEditarDeshacer.isEnabled());
    // Adding marks the diagram as modified.
    assertTrue(ventana.modificadoSinGuardar);

    enEdt(() -> {
      // Two undos remove the parallel and then the series block; one redo brings back only the
      // series block, giving two children.
      ventana.jMenuEditarDeshacer.doClick();
      ventana.jMenuEditarDeshacer.doClick();
    });
    assertEquals(1, raiz.componentes.size());
    assertEquals(1, nodosHijos(raiz));
    enEdt(() -> ventana.jMenuEditarRehacer.doClick());
    assertEquals(2, raiz.componentes.size());
    assertEquals(2, nodosHijos(raiz));
  }

  @Test
  public void defineUnBloqueBasicoYCancelarLoRestaura() throws Exception {
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    BloqueBasico bloque = (BloqueBasico) hijo(ventana.raiz, 0);
    alAparecer(de(DefinirBloque.class), w -> {
      // Writing MTTF 200 and MTTR 5 gives lambda 1/200 = 0.005 and MTBF 200 + 5 = 205.
      DefinirBloque d = (DefinirBloque) w;
      d.campoMTTF.setText("200.0");
      d.campoMTTR.setText("5.0");
      pulsar(d, "Aceptar");
    });
    enEdt(() -> ventana.diagrama.definirBloque(bloque));
    assertEquals(200, bloque.obtenerMttf(false), 1e-9);
    assertEquals(0.005, bloque.obtenerLambda(false), 1e-12);
    assertEquals(5, bloque.obtenerMttr(), 1e-9);
    assertEquals(205, bloque.obtenerMtbf(false), 1e-9);

    // Los valores cambian al escribirlos; Cancelar devuelve los anteriores
    alAparecer(de(DefinirBloque.class), w -> {
      DefinirBloque d = (DefinirBloque) w;
      d.campoMTTF.setValue(Double.valueOf(300));
      // setValue already updates the block while the dialog is open.
      assertEquals(300, bloque.obtenerMttf(false), 1e-9);
      pulsar(d, "Cancelar");
    });
    enEdt(() -> ventana.diagrama.definirBloque(bloque));
    // Cancelar puts back MTTF 200, so MTBF stays 205.
    assertEquals(200, bloque.obtenerMttf(false), 1e-9);
    assertEquals(205, bloque.obtenerMtbf(false), 1e-9);

    // Undo returns the block to its state before the first definition: lambda 0, no MTTF and MTTR
    // 0; redo restores 200 and 5.
    enEdt(() -> ventana.jMenuEditarDeshacer.doClick());
    assertEquals(0, bloque.obtenerLambda(false), 0);
    assertFalse(bloque.definidoMTTF());
    assertEquals(0, bloque.obtenerMttr(), 0);
    enEdt(() -> ventana.jMenuEditarRehacer.doClick());
    assertEquals(200, bloque.obtenerMttf(false), 1e-9);
    assertEquals(5, bloque.obtenerMttr(), 1e-9);
  }

  @Test
  public void elMtbfDaElMttrYUnMttrNegativoNoSeAcepta() throws Exception {
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    BloqueBasico bloque = (BloqueBasico) hijo(ventana.raiz, 0);
    // Con la tasa de fallos escrita antes, el MTTR es el MTBF menos el MTTF del bloque
    alAparecer(de(DefinirBloque.class), w -> {
      DefinirBloque d = (DefinirBloque) w;
      // Lambda 0.01 means MTTF 100, so MTBF 120 leaves MTTR 120 − 100 = 20.
      d.botonTasaFallos.doClick();
      d.campoTasaFallos.setValue(Double.valueOf(0.01));
      d.botonMTBF.doClick();
      d.campoMTBF.setValue(Double.valueOf(120));
      pulsar(d, "Aceptar");
    });
    enEdt(() -> ventana.diagrama.definirBloque(bloque));
    assertEquals(20, bloque.obtenerMttr(), 1e-9);

    // Un MTBF menor que el MTTF daría un MTTR negativo: se avisa y no se acepta
    AtomicReference<String> mensaje = new AtomicReference<String>();
    alAparecer(de(DefinirBloque.class), w -> {
      DefinirBloque d = (DefinirBloque) w;
      d.botonMTBF.doClick();
      // MTBF 50.5 with MTTF 100 would give MTTR −49.5; Aceptar shows a warning and keeps the
      // dialog open, so Cancelar is needed to close it.
      d.campoMTBF.setValue(Double.valueOf(50.5));
      responderMensaje(JOptionPane.OK_OPTION, mensaje);
      pulsar(d, "Aceptar");
      assertTrue(d.isShowing());
      pulsar(d, "Cancelar");
    });
    enEdt(() -> ventana.diagrama.definirBloque(bloque));
    assertTrue(mensaje.get().contains("negativos"));
    // The rejected value leaves the earlier MTTR of 20.
    assertEquals(20, bloque.obtenerMttr(), 1e-9);
  }

  @Test
  public void cambiaElNombreYRechazaUnoRepetido() throws Exception {
    anadirDosBloquesSimplesYElegirElPrimero();
    Bloque primero = hijo(ventana.raiz, 0);
    Bloque segundo = hijo(ventana.raiz, 1);
    // The dialog acts on the selected figure, the first block, Bloque 2.
    alAparecer(de(DialogoCambiarNombre.class), w -> {
      ((DialogoCambiarNombre) w).campoNombre.setText("Bomba");
      pulsar(w, "Aceptar");
    });
    enEdt(() -> ventana.jMenuElementoCambiarNombre.doClick());
    assertEquals("Bomba", primero.nombre());
    // The new name also shows in the evaluable list of the solving options.
    assertTrue(ventana.opcionesResolucion.obtenerListaEvaluables().contains("Bomba"));

    Diagrama.figuraSeleccionada = (FiguraBloque) ventana.diagrama.modelosFiguraBloque.get(1);
    AtomicReference<String> mensaje = new AtomicReference<String>();
    // Bomba is taken by the first block, so renaming the second block is refused with a message
    // naming it, and the dialog stays open until Cancelar.
    alAparecer(de(DialogoCambiarNombre.class), w -> {
      ((DialogoCambiarNombre) w).campoNombre.setText("Bomba");
      responderMensaje(JOptionPane.OK_OPTION, mensaje);
      pulsar(w, "Aceptar");
      pulsar(w, "Cancelar");
    });
    enEdt(() -> ventana.jMenuElementoCambiarNombre.doClick());
    assertTrue(mensaje.get().contains("Bomba"));
    assertEquals("Bloque 3", segundo.nombre());

    // En el árbol se cambia el nombre escribiéndolo sobre el nodo
    escribirEnElArbol(2, "Valvula");
    assertEquals("Valvula", segundo.nombre());
    assertTrue(ventana.opcionesResolucion.obtenerListaEvaluables().contains("Valvula"));
    mensaje.set(null);
    responderMensaje(JOptionPane.OK_OPTION, mensaje);
    // A taken name typed in the tree is refused with a message, and the block keeps Valvula.
    escribirEnElArbol(2, "Bomba");
    assertTrue(mensaje.get().contains("ya existe"));
    assertEquals("Valvula", segundo.nombre());

    enEdt(() -> {
      // Only the two accepted renames made undo steps: the first undo reverts Valvula to Bloque 3,
      // the second Bomba to Bloque 2.
      ventana.jMenuEditarDeshacer.doClick();
      ventana.jMenuEditarDeshacer.doClick();
    });
    assertEquals("Bloque 3", segundo.nombre());
    assertEquals("Bloque 2", primero.nombre());
    assertTrue(ventana.opcionesResolucion.obtenerListaEvaluables().contains("Bloque 2"));
    assertFalse(ventana.opcionesResolucion.obtenerListaEvaluables().contains("Bomba"));
  }

  @Test
  public void eliminaBloquesDesdeElMenuYConSuprimir() throws Exception {
    anadirDosBloquesSimplesYElegirElPrimero();
    Bloque primero = hijo(ventana.raiz, 0);
    Bloque segundo = hijo(ventana.raiz, 1);
    // Eliminar removes the selected first block, and the tree and the evaluable list drop it too.
    enEdt(() -> ventana.jMenuElementoEliminar.doClick());
    assertEquals(1, ventana.raiz.componentes.size());
    assertSame(segundo, hijo(ventana.raiz, 0));
    assertEquals(1, nodosHijos(ventana.raiz));
    assertFalse(ventana.opcionesResolucion.obtenerListaEvaluables().contains(primero.nombre()));

    // After the deletion, figure 0 is the former second block.
    Diagrama.figuraSeleccionada = (FiguraBloque) ventana.diagrama.modelosFiguraBloque.get(0);
    // The action registered as accionEliminar in the diagram's action map deletes the selected
    // block as the menu does.
    enEdt(() -> ventana.diagrama.getActionMap().get("accionEliminar").actionPerformed(null));
    assertEquals(0, ventana.raiz.componentes.size());

    enEdt(() -> {
      // Two undos put both blocks back as the same objects in their original order, with their
      // tree nodes and evaluable entries.
      ventana.jMenuEditarDeshacer.doClick();
      ventana.jMenuEditarDeshacer.doClick();
    });
    assertSame(primero, hijo(ventana.raiz, 0));
    assertSame(segundo, hijo(ventana.raiz, 1));
    assertEquals(2, nodosHijos(ventana.raiz));
    assertTrue(ventana.opcionesResolucion.obtenerListaEvaluables().contains(primero.nombre()));
  }

  @Test
  public void cambiaLaDisposicionDeLaRaizYDeUnBloqueInterior() throws Exception {
    enEdt(() -> {
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoBloqueSerie.doClick();
    });
    Bloque basico = hijo(ventana.raiz, 0);
    Bloque serie = hijo(ventana.raiz, 1);
    // The flag is cleared first so the assert shows the change itself marks the diagram as
    // modified.
    ventana.modificadoSinGuardar = false;
    // With the root shown, Cambiar disposición replaces the series root by a parallel block of the
    // same name, and the diagram, the solving options, the children's parent link and the tree
    // root all switch to it.
    enEdt(() -> ventana.jMenuElementoCambiarDisposicion.doClick());
    assertTrue(ventana.modificadoSinGuardar);
    Bloque raiz = ventana.raiz;
    assertTrue(raiz instanceof BloqueParalelo);
    assertEquals("Bloque 1", raiz.nombre());
    assertSame(raiz, ventana.diagrama.obtenerBloqueMostrado());
    assertSame(raiz, ventana.opcionesResolucion.bloqueaEvaluar);
    assertSame(raiz, basico.padre());
    assertSame(raiz, ((nodo) ventana.arbol.modeloArbol.getRoot()).modelo);
    assertEquals(2, nodosHijos(raiz));

    enEdt(() -> {
      ventana.diagrama.cambiarBloqueMostrado(serie);
      // For an inner block, the shown series block is replaced at index 1 by a new parallel block
      // with its name, which becomes the shown block; the root keeps two tree children.
      ventana.jMenuElementoCambiarDisposicion.doClick();
    });
    Bloque nuevo = hijo(raiz, 1);
    assertTrue(nuevo instanceof BloqueParalelo);
    assertEquals(serie.nombre(), nuevo.nombre());
    assertSame(nuevo, ventana.diagrama.obtenerBloqueMostrado());
    assertEquals(2, nodosHijos(raiz));
  }

  @Test
  public void entraEnUnBloqueYSubeDeNivel() throws Exception {
    enEdt(() -> ventana.jMenuElementoBloqueParalelo.doClick());
    Bloque paralelo = hijo(ventana.raiz, 0);
    enEdt(() -> {
      ventana.diagrama.cambiarBloqueMostrado(paralelo);
      ventana.jMenuElementoBloqueSimple.doClick();
    });
    assertEquals(1, paralelo.componentes.size());
    // Subir nivel is enabled while a block below the root is shown and disabled again back at the
    // root.
    assertTrue(ventana.jMenuElementoSubirNivel.isEnabled());
    enEdt(() -> ventana.jMenuElementoSubirNivel.doClick());
    assertSame(ventana.raiz, ventana.diagrama.obtenerBloqueMostrado());
    assertFalse(ventana.jMenuElementoSubirNivel.isEnabled());
  }

  @Test
  public void cortaCopiaYPega() throws Exception {
    enEdt(() -> {
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoBloqueSerie.doClick();
    });
    Bloque basico = hijo(ventana.raiz, 0);
    Bloque serie = hijo(ventana.raiz, 1);
    // Copiar y pegar sin figura seleccionada añade una copia con otro nombre
    Diagrama.figuraSeleccionada = (FiguraBloque) ventana.diagrama.modelosFiguraBloque.get(0);
    // Copying the first figure, Bloque 2, and pasting with nothing selected appends the copy at
    // the end of the shown block as Copia de Bloque 2.
    enEdt(() -> {
      ventana.jMenuEditarCopiar.doClick();
      Diagrama.figuraSeleccionada = null;
      abrir(ventana.jMenuEditar);
      ventana.jMenuEditarPegar.doClick();
    });
    assertEquals(3, ventana.raiz.componentes.size());
    assertEquals("Copia de Bloque 2", hijo(ventana.raiz, 2).nombre());
    assertEquals(3, nodosHijos(ventana.raiz));

    // Cortar lo quita, y el pegado especial pone el mismo bloque dentro de otro
    Diagrama.figuraSeleccionada = (FiguraBloque) ventana.diagrama.modelosFiguraBloque.get(0);
    // Cortar removes the selected block from the root; Pegado especial while the series block is
    // shown inserts that same object, not a copy, and sets its parent.
    enEdt(() -> ventana.jMenuEditarCortar.doClick());
    assertFalse(ventana.raiz.componentes.contains(basico));
    enEdt(() -> {
      ventana.diagrama.cambiarBloqueMostrado(serie);
      ventana.jMenuEditarPegadoEspecial.doClick();
    });
    assertSame(basico, hijo(serie, 0));
    assertSame(serie, basico.padre());

    enEdt(() -> {
      // The first undo takes the block out of the series; the second undoes the cut, putting it
      // back at index 0 of the root.
      ventana.jMenuEditarDeshacer.doClick();
      ventana.jMenuEditarDeshacer.doClick();
    });
    assertEquals(0, serie.componentes.size());
    assertSame(basico, hijo(ventana.raiz, 0));
  }

  @Test
  public void elPegadoEspecialDeUnBloqueDentroDeSiMismoSeRechaza() throws Exception {
    enEdt(() -> ventana.jMenuElementoBloqueSerie.doClick());
    Bloque serie = hijo(ventana.raiz, 0);
    Diagrama.figuraSeleccionada = (FiguraBloque) ventana.diagrama.modelosFiguraBloque.get(0);
    AtomicReference<String> mensaje = new AtomicReference<String>();
    responderMensaje(JOptionPane.OK_OPTION, mensaje);
    // The series block is copied and then shown, so Pegado especial would put it inside itself; it
    // is refused with a message and nothing is added.
    enEdt(() -> {
      ventana.jMenuEditarCopiar.doClick();
      ventana.diagrama.cambiarBloqueMostrado(serie);
      abrir(ventana.jMenuEditar);
      ventana.jMenuEditarPegadoEspecial.doClick();
    });
    assertTrue(mensaje.get().startsWith("No se puede realizar el pegado especial"));
    assertEquals(0, serie.componentes.size());
  }

  @Test
  public void muestraLaVentanaAcercaDe() throws Exception {
    AtomicReference<String> titulo = new AtomicReference<String>();
    // The About window's title is read while it is open, then the window is closed with Aceptar.
    alAparecer(de(FramePrincipal_AboutBox.class), w -> {
      titulo.set(((FramePrincipal_AboutBox) w).getTitle());
      pulsar(w, "Aceptar");
    });
    enEdt(() -> ventana.jMenuAyudaAcercaDe.doClick());
    assertNotNull(titulo.get());
  }
}
