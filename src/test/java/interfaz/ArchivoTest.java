/*
 * Exercises file and preference handling in the main window: save as, save, new and open of
 * diagram files, rejection of unreadable or foreign files, import of another diagram under renamed
 * blocks, undo and redo of preference changes, and closing the program. Dialog answers are set up
 * through elegirArchivo and responderMensaje before the menu item that opens the dialog is
 * clicked, and each GUI step runs through enEdt. After opening or replacing the root, the diagram,
 * the tree model and the solving options are all expected to point to the same root object.
 */
package interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bloques.Bloque;
import bloques.BloqueBasico;

import java.awt.Color;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Archivos de diagramas, importación, preferencias y cierre del programa.
 */
public class ArchivoTest extends PruebaVentana {

  Bloque hijo(Bloque padre, int i) {
    return (Bloque) padre.componentes.get(i);
  }

  @Test
  public void guardaComoConExtensionYAbreElMismoArbol() throws Exception {
    // The root gets a basic block at index 0 and a series block at index 1.
    enEdt(() -> {
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoBloqueSerie.doClick();
    });
    ((BloqueBasico) hijo(ventana.raiz, 0)).asignarMttf(100);
    enEdt(() -> {
      // Showing the series block makes the next simple block go inside it; the one added before
      // Guardar lands there too, so the series ends with two children.
      ventana.diagrama.cambiarBloqueMostrado(hijo(ventana.raiz, 1));
      ventana.jMenuElementoBloqueSimple.doClick();
    });
    File archivo = new File(carpeta.getRoot(), "diagrama.wil");
    // The chosen name has no extension; the saved file is expected as diagrama.wil, and it becomes
    // the current file.
    elegirArchivo(new File(carpeta.getRoot(), "diagrama"));
    enEdt(() -> ventana.jMenuArchivoGuardarComo.doClick());
    assertTrue(archivo.exists());
    assertEquals(archivo, ventana.archivoActual);
    assertFalse(ventana.modificadoSinGuardar);

    // Guardar escribe en el mismo archivo sin preguntar
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    // Any edit marks the diagram as modified, and Guardar clears the mark by writing to
    // archivoActual without a file chooser.
    assertTrue(ventana.modificadoSinGuardar);
    enEdt(() -> ventana.jMenuArchivoGuardar.doClick());
    assertFalse(ventana.modificadoSinGuardar);

    // Nuevo leaves an empty root and an empty undo history.
    enEdt(() -> ventana.jMenuArchivoNuevo.doClick());
    assertEquals(0, ventana.raiz.componentes.size());
    assertFalse(ventana.jMenuEditarDeshacer.isEnabled());

    elegirArchivo(archivo);
    enEdt(() -> ventana.jMenuArchivoAbrir.doClick());
    Bloque raiz = ventana.raiz;
    // The reopened tree keeps the MTTF of 100, the two children of the series block and its parent
    // link, and the diagram, tree and solving options all use the new root.
    assertEquals(2, raiz.componentes.size());
    assertEquals(100, ((BloqueBasico) hijo(raiz, 0)).obtenerMttf(false), 0);
    assertEquals(2, hijo(raiz, 1).componentes.size());
    assertSame(raiz, hijo(raiz, 1).padre());
    assertSame(raiz, ventana.diagrama.obtenerBloqueMostrado());
    assertSame(raiz, ((nodo) ventana.arbol.modeloArbol.getRoot()).modelo);
    assertSame(raiz, ventana.opcionesResolucion.bloqueaEvaluar);
    assertEquals(2, ventana.arbol.modeloArbol.getChildCount(ventana.arbol.modeloArbol.getRoot()));
    // Cada fila del árbol es tan ancha como su texto, también la raíz en negrita
    enEdt(() -> {
      // For each row, the renderer's preferred width for that value, selection and expansion state
      // is compared with the row bounds, so no label, the bold root included, is cut short.
      JTree arbol = ventana.arbol.obtenerArbol();
      for (int r = 0; r < arbol.getRowCount(); r++) {
        Object valor = arbol.getPathForRow(r).getLastPathComponent();
        int ancho = arbol.getCellRenderer().getTreeCellRendererComponent(arbol, valor, arbol.isRowSelected(r),
            arbol.isExpanded(r), arbol.getModel().isLeaf(valor), r, false).getPreferredSize().width;
        assertTrue(valor.toString(), arbol.getRowBounds(r).width >= ancho);
      }
    });
  }

  @Test
  public void nuevoPreguntaSiGuardarLosCambios() throws Exception {
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    AtomicReference<String> pregunta = new AtomicReference<String>();
    // Cancel on the unsaved-changes question stops Nuevo and keeps the one block; No discards the
    // changes and starts a new empty diagram marked as saved.
    responderMensaje(JOptionPane.CANCEL_OPTION, pregunta);
    enEdt(() -> ventana.jMenuArchivoNuevo.doClick());
    assertTrue(pregunta.get().contains("sin guardar"));
    assertEquals(1, ventana.raiz.componentes.size());

    responderMensaje(JOptionPane.NO_OPTION, pregunta);
    enEdt(() -> ventana.jMenuArchivoNuevo.doClick());
    assertEquals(0, ventana.raiz.componentes.size());
    assertFalse(ventana.modificadoSinGuardar);
  }

  /** Un objeto que no es un bloque; anota si se ha llegado a leer. */
  static class Ajeno implements Serializable {
    /**
     * Static so the test can read it after the read attempt; any deserialization of an Ajeno sets
     * it before its fields are read.
     */
    static boolean leido;

    private void readObject(ObjectInputStream entrada) throws Exception {
      leido = true;
      entrada.defaultReadObject();
    }
  }

  @Test
  public void unArchivoQueNoSePuedeLeerDaUnError() throws Exception {
    File archivo = carpeta.newFile("roto.wil");
    // Plain text is not a serialized object stream, so opening must fail with a message and keep
    // the current root object.
    Files.writeString(archivo.toPath(), "no es un diagrama");
    Bloque raiz = ventana.raiz;
    AtomicReference<String> mensaje = new AtomicReference<String>();
    responderMensaje(JOptionPane.OK_OPTION, mensaje);
    enEdt(() -> ventana.abrirArchivo(archivo));
    assertTrue(mensaje.get().startsWith("No se ha podido abrir"));
    assertSame(raiz, ventana.raiz);

    // Un archivo con otra clase de objeto se rechaza sin leer ese objeto
    File ajeno = new File(carpeta.getRoot(), "ajeno.wil");
    // A valid serialized object of another class; both Abrir and Importar must reject it, and
    // leido staying false shows the check happens before the object itself is read.
    FramePrincipal.escribirObjeto(ajeno, new Ajeno());
    responderMensaje(JOptionPane.OK_OPTION, mensaje);
    enEdt(() -> ventana.abrirArchivo(ajeno));
    assertTrue(mensaje.get().startsWith("No se ha podido abrir"));
    responderMensaje(JOptionPane.OK_OPTION, mensaje);
    elegirArchivo(ajeno);
    enEdt(() -> ventana.jMenuEditarImportar.doClick());
    assertTrue(mensaje.get().startsWith("No se ha podido importar"));
    assertFalse(Ajeno.leido);
  }

  @Test
  public void importaLaRaizDeUnArchivoConNombresNuevos() throws Exception {
    // The saved file holds a root named Bloque 1 with one child Bloque 2; after Nuevo the new
    // diagram has its own simple block.
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    File archivo = new File(carpeta.getRoot(), "otro.wil");
    enEdt(() -> {
      ventana.guardarArchivo(archivo);
      ventana.jMenuArchivoNuevo.doClick();
      ventana.jMenuElementoBloqueSimple.doClick();
    });
    elegirArchivo(archivo);
    // Importing appends the file's root as a second child of the current root and adds importado
    // to its name and its children's names, so they do not clash with the existing Bloque 1 and
    // Bloque 2.
    enEdt(() -> ventana.jMenuEditarImportar.doClick());
    Bloque raiz = ventana.raiz;
    assertEquals(2, raiz.componentes.size());
    Bloque importado = hijo(raiz, 1);
    assertEquals("Bloque 1 importado", importado.nombre());
    assertEquals("Bloque 2 importado", hijo(importado, 0).nombre());
    assertEquals(2, ventana.arbol.modeloArbol.getChildCount(ventana.arbol.modeloArbol.getRoot()));

    // The whole import is one undoable step.
    enEdt(() -> ventana.jMenuEditarDeshacer.doClick());
    assertEquals(1, raiz.componentes.size());
  }

  @Test
  public void lasPreferenciasSeDeshacenYSeGuardanAlCerrar() throws Exception {
    // The current look and feel class is kept to compare after undo and to restore it at the end.
    String metal = UIManager.getLookAndFeel().getClass().getName();
    enEdt(() -> ventana.jMenuEditarPreferencias.doClick());
    Preferencias preferencias = null;
    // The Preferencias window opened by the menu is found among the showing windows.
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof Preferencias && w.isShowing())
        preferencias = (Preferencias) w;
    Preferencias p = preferencias;
    Color fuente = FramePrincipal.prefVars.obtenerColorFuente();
    enEdt(() -> {
      p.elegirColorFuente.setColor(Color.RED);
      // Grande is expected to give a block multiplier of 2.0, the MTTF button a display value of
      // 1, and Nimbus its class name; undo returns to 1.5, 0, the previous look and the previous
      // font colour.
      p.comboTamanioBloques.setSelectedItem("Grande");
      p.botonMttf.setSelected(true);
      p.comboLook.setSelectedItem("Nimbus");
      pulsar(p, "Aceptar");
    });
    VariablesPreferencias prefVars = FramePrincipal.prefVars;
    assertEquals(2.0, prefVars.obtenerMultiplicadorBloques(), 0);
    assertEquals(1, prefVars.obtenerValorMostrarFiabilidad());
    assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", prefVars.obtenerLook());

    enEdt(() -> ventana.jMenuEditarDeshacer.doClick());
    assertEquals(1.5, prefVars.obtenerMultiplicadorBloques(), 0);
    assertEquals(0, prefVars.obtenerValorMostrarFiabilidad());
    assertEquals(metal, prefVars.obtenerLook());
    assertEquals(fuente, prefVars.obtenerColorFuente());
    // Redo reapplies all the accepted preferences in one step.
    enEdt(() -> ventana.jMenuEditarRehacer.doClick());
    assertEquals(2.0, prefVars.obtenerMultiplicadorBloques(), 0);
    assertEquals(Color.RED, prefVars.obtenerColorFuente());
    assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", prefVars.obtenerLook());
    // The previous look is set back so later tests do not run under Nimbus.
    UIManager.setLookAndFeel(metal);

    // Al cerrar pregunta por el diagrama, guarda las preferencias y no deja
    // ninguna ventana, tampoco la de unas opciones aceptadas
    alAparecer(de(Opciones.class), w -> pulsar(w, "Aceptar"));
    // The options dialog is accepted as soon as it appears, so an accepted options dialog exists
    // when the program closes.
    enEdt(() -> ventana.jMenuResolverOpciones.doClick());
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    AtomicReference<String> pregunta = new AtomicReference<String>();
    // No to the save question lets Cerrar go on without saving the diagram; afterwards no window
    // may remain displayable.
    responderMensaje(JOptionPane.NO_OPTION, pregunta);
    enEdt(() -> ventana.jMenuArchivoCerrar.doClick());
    for (java.awt.Window w : java.awt.Window.getWindows())
      assertFalse(w.toString(), w.isDisplayable());
    // Clearing prefVars and loading again shows the values were stored on close, not just kept in
    // memory.
    FramePrincipal.prefVars = null;
    FramePrincipal.cargarPreferencias();
    assertEquals(2.0, FramePrincipal.prefVars.obtenerMultiplicadorBloques(), 0);
    assertEquals(1, FramePrincipal.prefVars.obtenerValorMostrarFiabilidad());
    assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", FramePrincipal.prefVars.obtenerLook());
  }

  @Test
  public void aceptarLasPreferenciasSinCambiosDejaElLook() throws Exception {
    // Como GTK+ en Linux, el look activo figura con otro nombre entre los instalados
    String metal = UIManager.getLookAndFeel().getClass().getName();
    UIManager.LookAndFeelInfo[] instalados = UIManager.getInstalledLookAndFeels();
    // The replacement list gives the active class another display name, Metálico, so the active
    // look is not found under its own name among the installed ones.
    UIManager.setInstalledLookAndFeels(new UIManager.LookAndFeelInfo[] {
        new UIManager.LookAndFeelInfo("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel"),
        new UIManager.LookAndFeelInfo("Metálico", metal) });
    try {
      enEdt(() -> ventana.jMenuEditarPreferencias.doClick());
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof Preferencias && w.isShowing())
          enEdt(() -> pulsar(w, "Aceptar"));
      // Accepting without changes must keep the active look and add nothing to the undo history.
      assertEquals(metal, UIManager.getLookAndFeel().getClass().getName());
      assertFalse(ventana.undoManager.canUndo());
    } finally {
      // The original installed list and look are restored even when an assertion fails.
      UIManager.setInstalledLookAndFeels(instalados);
      UIManager.setLookAndFeel(metal);
    }
  }
}
