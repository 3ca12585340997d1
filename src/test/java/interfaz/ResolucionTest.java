/*
 * Tests the resolution features of the main window on a fixed diagram. construirDiagrama builds
 * the diagram by clicking menu items on the Swing thread, and each test calls it first; it also
 * sets the shared fields b2 and p that later checks read. Each test then drives the options,
 * resolve, parameter variation or export menus. The output text or table is checked against values
 * recomputed here with the same formulas. Any modal dialog a click opens is answered by a watcher
 * started before that click, because the click blocks inside enEdt until the dialog closes.
 */
package interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bloques.Bloque;
import bloques.BloqueBasico;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * Opciones de resolución, resolver, variar un parámetro y exportar, sobre
 * una raíz en serie con un bloque B2 (MTTF 100, MTTR 2) y un paralelo P con
 * B4 (MTTF 200, MTTR 4) y B5 (MTTF 400, MTTR 5).
 */
public class ResolucionTest extends PruebaVentana {
  /**
   * Basic block at index 0 of the root; p is the parallel block at index 1.
   */
  BloqueBasico b2;
  Bloque p;

  /**
   * The order matters. The first two clicks add B2 and P to the root. Showing P makes the next two
   * simple-block clicks land inside it, as p.componentes.get(0) and get(1). Going up a level
   * returns the view to the root.
   */
  void construirDiagrama() throws Exception {
    enEdt(() -> {
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoBloqueParalelo.doClick();
      p = (Bloque) ventana.raiz.componentes.get(1);
      ventana.diagrama.cambiarBloqueMostrado(p);
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoBloqueSimple.doClick();
      ventana.jMenuElementoSubirNivel.doClick();
    });
    // Read after enEdt has returned, so the blocks created on the Swing thread already exist.
    b2 = (BloqueBasico) ventana.raiz.componentes.get(0);
    definir(b2, 100, 2);
    definir((BloqueBasico) p.componentes.get(0), 200, 4);
    definir((BloqueBasico) p.componentes.get(1), 400, 5);
  }

  static void definir(BloqueBasico b, double mttf, double mttr) {
    b.asignarMttf(mttf);
    b.asignarMttr(mttr);
  }

  /**
   * Steady-state availability; for B2, 100 / (100 + 2) ≈ 0.98039.
   */
  static double disponibilidad(double mttf, double mttr) {
    return mttf / (mttf + mttr);
  }

  /** Disponibilidad del paralelo P: falla sólo si fallan B4 y B5. */
  static double disponibilidadP() {
    // Worked: 1 - A4 = 4/204 ≈ 0.019608 and 1 - A5 = 5/405 ≈ 0.012346, whose product ≈ 0.000242,
    // giving ≈ 0.999758.
    return 1 - (1 - disponibilidad(200, 4)) * (1 - disponibilidad(400, 5));
  }

  /** Elige en las opciones, como lo haría el usuario, los botones indicados. */
  void pulsarOpciones(String... botones) throws Exception {
    // All presses run in one Swing task on the stored Opciones object, without opening the dialog.
    // The leading spaces in names such as " Fiabilidad" must match the button texts exactly.
    enEdt(() -> {
      for (String boton : botones)
        pulsar(ventana.opcionesResolucion, boton);
    });
  }

  void tiempoDeFiabilidad(double t) {
    // Must be called before the resolve click, since that click blocks until the time dialog is
    // closed.
    alAparecer(de(PedirTiempoFiabilidad.class), w -> {
      ((PedirTiempoFiabilidad) w).campoTiempo.setValue(Double.valueOf(t));
      pulsar(w, "Aceptar");
    });
  }

  @Test
  public void lasOpcionesSeAceptanSeCancelanYSeDeshacen() throws Exception {
    construirDiagrama();
    // The watcher edits the dialog and accepts it, so the menu click below returns only after the
    // new options are stored.
    alAparecer(de(Opciones.class), w -> {
      Opciones o = (Opciones) w;
      pulsar(o, "Reparable");
      pulsar(o, " Disponibilidad");
      pulsar(o, "Todos");
      o.valorTiempo.setValue(Double.valueOf(50));
      pulsar(o, "Aceptar");
    });
    enEdt(() -> ventana.jMenuResolverOpciones.doClick());
    Opciones opciones = ventana.opcionesResolucion;
    assertTrue(opciones.esReparable());
    assertTrue(opciones.seleccionadoDisponibilidad());
    assertEquals(50, opciones.valorParametroTiempo(), 0);
    assertTrue(opciones.obtenerListaElegidos().contains(p.nombre()));

    // Cancel must discard the switch to non-repairable, so the earlier accepted state stays.
    alAparecer(de(Opciones.class), w -> {
      pulsar(w, "No reparable");
      pulsar(w, "Cancelar");
    });
    enEdt(() -> ventana.jMenuResolverOpciones.doClick());
    assertTrue(opciones.esReparable());
    // Las casillas se habilitan según el tipo de sistema recuperado
    assertTrue(opciones.seleccionadoDisponibilidad());

    // Al deshacer un cambio de tipo de sistema las casillas vuelven a contar
    alAparecer(de(Opciones.class), w -> {
      pulsar(w, "No reparable");
      pulsar(w, "Aceptar");
    });
    enEdt(() -> ventana.jMenuResolverOpciones.doClick());
    assertFalse(opciones.seleccionadoDisponibilidad());
    // The first undo reverts only the switch to non-repairable and restores the availability
    // check.
    enEdt(() -> ventana.jMenuEditarDeshacer.doClick());
    assertTrue(opciones.esReparable());
    assertTrue(opciones.seleccionadoDisponibilidad());

    // The second undo reverts the first accepted change back to the defaults: not repairable, time
    // 100 and P not chosen. Redo then reapplies it.
    enEdt(() -> ventana.jMenuEditarDeshacer.doClick());
    assertFalse(opciones.esReparable());
    assertEquals(100, opciones.valorParametroTiempo(), 0);
    assertFalse(opciones.obtenerListaElegidos().contains(p.nombre()));
    enEdt(() -> ventana.jMenuEditarRehacer.doClick());
    assertTrue(opciones.esReparable());
    assertTrue(opciones.seleccionadoDisponibilidad());
    assertTrue(opciones.obtenerListaElegidos().contains(p.nombre()));
  }

  @Test
  public void resuelveLaFiabilidadPidiendoElTiempo() throws Exception {
    construirDiagrama();
    tiempoDeFiabilidad(10);
    enEdt(() -> ventana.jMenuResolverResolver.doClick());
    // Series multiplies reliabilities and parallel fails only if both branches fail. At t = 10
    // this is exp(-0.1) ≈ 0.90484 times 1 - 0.04877 × 0.02469 ≈ 0.99880, which is about 0.90375.
    double fiabilidadP = 1 - (1 - Math.exp(-10.0 / 200)) * (1 - Math.exp(-10.0 / 400));
    double fiabilidad = Math.exp(-10.0 / 100) * fiabilidadP;
    // With default options only the root's reliability is printed.
    assertEquals("Bloque 1: Fiabilidad = " + Resultados.formatear(fiabilidad) + "\n", ventana.areaResultados.getText());

    // Si se cancela el tiempo no se resuelve nada
    enEdt(() -> ventana.areaResultados.setText(""));
    // Cancelling the time dialog must leave the cleared area empty.
    alAparecer(de(PedirTiempoFiabilidad.class), w -> pulsar(w, "Cancelar"));
    enEdt(() -> ventana.jMenuResolverResolver.doClick());
    assertEquals("", ventana.areaResultados.getText());
  }

  @Test
  public void resuelveUnSistemaReparableEnSerieYParalelo() throws Exception {
    construirDiagrama();
    // Set directly so basic blocks also get result lines, which the B2 MTTR check needs.
    ventana.opcionesResolucion.bloquesSimplesCheck.setSelected(true);
    // " Fiabilidad" toggles reliability off, which the final assertion confirms.
    pulsarOpciones(" Fiabilidad", "Reparable", " Disponibilidad", " MTTR", " Lambda", "Todos");
    enEdt(() -> ventana.jMenuResolverResolver.doClick());
    String texto = ventana.areaResultados.getText();

    double aRaiz = disponibilidad(100, 2) * disponibilidadP();
    assertTrue(texto.contains("Bloque 1: Disponibilidad = " + Resultados.formatear(aRaiz) + "\n"));
    assertTrue(texto.contains(p.nombre() + ": Disponibilidad = " + Resultados.formatear(disponibilidadP()) + "\n"));
    // mu del paralelo: media de las mu de sus bloques pesada con sus lambdas
    double muP = (1.0 / 200 + 1.0 / 400) / ((1.0 / 200) / (1.0 / 4) + (1.0 / 400) / (1.0 / 5));
    assertTrue(texto.contains(p.nombre() + ": MTTR = " + Resultados.formatear(1 / muP) + "\n"));
    // Solves A = mu / (lambda + mu) for lambda.
    double lambdaP = muP * (1 - disponibilidadP()) / disponibilidadP();
    assertTrue(texto.contains(p.nombre() + ": Lambda = " + Resultados.formatear(lambdaP) + "\n"));
    assertTrue(texto.contains(b2.nombre() + ": MTTR = " + Resultados.formatear(2) + "\n"));
    // In series, 0.01 is B2's lambda (1/100) and 0.5 its mu (1/2), combined the same weighted way
    // with P.
    double muRaiz = (0.01 + lambdaP) / (0.01 / 0.5 + lambdaP / muP);
    assertTrue(texto.contains("Bloque 1: MTTR = " + Resultados.formatear(1 / muRaiz) + "\n"));
    assertFalse(texto.contains("Fiabilidad"));
  }

  @Test
  public void unBloqueSinDatosImpideResolver() throws Exception {
    construirDiagrama();
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    // The new block at index 2 has no MTTF or MTTR, so its lambda is not positive.
    Bloque vacio = (Bloque) ventana.raiz.componentes.get(2);
    AtomicReference<String> mensaje = new AtomicReference<String>();
    // The watcher answers the error dialog before resolving continues.
    responderMensaje(JOptionPane.OK_OPTION, mensaje);
    enEdt(() -> ventana.jMenuResolverResolver.doClick());
    assertEquals("El valor de lambda de bloque " + vacio.nombre() + " es menor o igual que cero", mensaje.get());
    assertEquals("", ventana.areaResultados.getText());
  }

  /**
   * Expects the variation dialog to be showing once the menu click returns, then fills and accepts
   * it on the Swing thread. It keeps the last showing Resultados window, or null if none shows. It
   * then disposes every Resultados window so the next call finds only its own.
   */
  Resultados variar(String elemento, String parametro, double inicial, double fin, double incremento) throws Exception {
    enEdt(() -> ventana.jMenuResolverVariar.doClick());
    for (Window w : Window.getWindows()) {
      if (w instanceof VariarParametros && w.isShowing()) {
        VariarParametros v = (VariarParametros) w;
        enEdt(() -> {
          v.comboElementos.setSelectedItem(elemento);
          if (parametro != null)
            v.comboParametros.setSelectedItem(parametro);
          v.campoValorInicial.setValue(Double.valueOf(inicial));
          v.campoValorFinal.setValue(Double.valueOf(fin));
          v.campoIncremento.setValue(Double.valueOf(incremento));
          pulsar(v, "Aceptar");
        });
      }
    }
    Resultados resultados = null;
    for (Window w : Window.getWindows())
      if (w instanceof Resultados && w.isShowing())
        resultados = (Resultados) w;
    enEdt(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof Resultados)
          w.dispose();
    });
    return resultados;
  }

  @Test
  public void variaElTiempoYCadaParametroDeUnBloque() throws Exception {
    construirDiagrama();
    // Times 0, 10 and 20 give 3 rows.
    Resultados tabla = variar("Tiempo", null, 0, 20, 10);
    assertEquals(3, tabla.tablaResultados.getRowCount());
    assertEquals("Tiempo", tabla.tablaResultados.getColumnName(0));
    assertEquals("Bloque 1 Fiabilidad", tabla.tablaResultados.getColumnName(1));
    assertEquals(Resultados.formatear(20), tabla.tablaResultados.getValueAt(2, 0));
    double fiabilidad = Math.exp(-20.0 / 100) * (1 - (1 - Math.exp(-20.0 / 200)) * (1 - Math.exp(-20.0 / 400)));
    assertEquals(Resultados.formatear(fiabilidad), tabla.tablaResultados.getValueAt(2, 1));

    // Con sistema reparable se ve la disponibilidad de la raíz según el valor dado a B2
    pulsarOpciones(" Fiabilidad", "Reparable", " Disponibilidad");
    String[] parametros = {"Tasa de fallos", "MTTF", "Tasa de reparación", "MTTR"};
    // Each run goes from v to 2v in steps of v, so 2 rows, and row 0 uses v. For example, a repair
    // rate of 0.25 with lambda 0.01 gives 0.25 / 0.26, and an MTTR of 4 gives 100 / 104.
    double[] valores = {0.02, 50, 0.25, 4};
    double[] disponibilidadesB2 = {0.5 / 0.52, 50.0 / 52, 0.25 / 0.26, 100.0 / 104};
    for (int i = 0; i < parametros.length; i++) {
      tabla = variar(b2.nombre(), parametros[i], valores[i], valores[i] * 2, valores[i]);
      assertEquals(parametros[i], 2, tabla.tablaResultados.getRowCount());
      assertEquals(parametros[i], Resultados.formatear(disponibilidadesB2[i] * disponibilidadP()),
          tabla.tablaResultados.getValueAt(0, 1));
      // B2 recupera sus propios valores
      assertEquals(100, b2.obtenerMttf(true), 1e-9);
      assertEquals(2, b2.obtenerMttr(), 1e-9);
    }

    // Con muchas columnas cada una es tan ancha como su cabecera, y la tabla se desplaza
    pulsarOpciones("Todos", " MTTF", " Lambda", " Mu", " MTBF", " MTTR");
    JTable muchas = variar("Tiempo", null, 0, 10, 10).tablaResultados;
    assertTrue(muchas.getColumnCount() > 10);
    for (int c = 0; c < muchas.getColumnCount(); c++) {
      TableColumn columna = muchas.getColumnModel().getColumn(c);
      // Header width as its default renderer would draw it.
      int anchoCabecera = muchas.getTableHeader().getDefaultRenderer()
          .getTableCellRendererComponent(muchas, columna.getHeaderValue(), false, false, -1, c).getPreferredSize().width;
      assertTrue(columna.getHeaderValue().toString(), columna.getWidth() >= anchoCabecera);
    }
  }

  @Test
  public void variarConUnBloqueSinDatosMuestraElError() throws Exception {
    construirDiagrama();
    enEdt(() -> ventana.jMenuElementoBloqueSimple.doClick());
    Resultados resultados = variar("Tiempo", null, 0, 10, 5);
    // On error no table is built and the message goes to the error label.
    assertNull(resultados.tablaResultados);
    assertTrue(resultados.etiquetaErrores.getText().startsWith("El valor de lambda de bloque"));
  }

  @Test
  public void exportaElDiagramaYLosResultados() throws Exception {
    construirDiagrama();
    // Given without extension; the check expects ".png" to be appended.
    File imagen = new File(carpeta.getRoot(), "diagrama");
    elegirArchivo(imagen);
    enEdt(() -> ventana.jMenuArchivoExportarDiagramaArchivo.doClick());
    assertEquals(ventana.diagrama.getWidth(), ImageIO.read(new File(imagen.getPath() + ".png")).getWidth());

    Clipboard portapapeles = Toolkit.getDefaultToolkit().getSystemClipboard();
    enEdt(() -> ventana.jMenuArchivoExportarDiagramaPortapapeles.doClick());
    Image copiada = (Image) portapapeles.getData(DataFlavor.imageFlavor);
    assertEquals(ventana.diagrama.getHeight(), copiada.getHeight(null));

    enEdt(() -> ventana.areaResultados.setText("Bloque 1: Fiabilidad = 0.5\n"));
    File texto = new File(carpeta.getRoot(), "resultados.txt");
    // Called directly, skipping the file chooser.
    enEdt(() -> ventana.exportarArchivo(texto, 1));
    assertEquals("Bloque 1: Fiabilidad = 0.5\n", Files.readString(texto.toPath()));
    enEdt(() -> ventana.jMenuArchivoExportarResultadosPortapapeles.doClick());
    assertEquals("Bloque 1: Fiabilidad = 0.5\n", portapapeles.getData(DataFlavor.stringFlavor));
  }
}
