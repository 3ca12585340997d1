/*
 * Builds the table shown by a non-modal results dialog by stepping one parameter from valorInicial
 * to valorFinal. For each step it either sets the time or writes the value into one measure of a
 * basic block, checks the diagram, and then adds a row holding the value followed by every chosen
 * measure of every chosen block. The varied block is copied into a DatosBloque before the loop and
 * restored from that copy afterwards. calcularDatos and formatear are also used by FramePrincipal
 * to write its text results.
 */
package interfaz;

import bloques.Bloque;
import bloques.BloqueBasico;

import interfaz.deshacer.ElementoDefinirBloqueEdit;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import util.DatosBloque;

/**
 * Ventana con la tabla de los datos elegidos de los bloques elegidos mientras
 * un parámetro (el tiempo, o una medida de un bloque básico) recorre un
 * intervalo. Si el diagrama tiene errores se muestran en lugar de la tabla.
 */
public class Resultados extends JDialog {
  /**
   * The root that is checked on every step and searched for the chosen block names.
   */
  Bloque bloqueaResolver;
  String parametro;
  Opciones opcionesResolucion;
  /**
   * "Tiempo" means the time is varied; any other value names the block whose measure changes.
   */
  String elemento;
  /**
   * The block whose measure is overwritten on each step; it is unused when the time varies.
   */
  BloqueBasico bloqueSacaFrecuencia;
  double valorInicial, valorFinal, incremento;
  JTable tablaResultados;
  JLabel etiquetaErrores = new JLabel();

  public Resultados(Bloque bloqueaResolver, String Parametro, Opciones opcionesResolucion, String Elemento,
      BloqueBasico bloqueSacaFrecuencia, double valorInicial, double valorFinal, double incremento,
      FramePrincipal ventanaPrincipal) {
    // The dialog belongs to the main window and is not modal, and the whole table is computed here
    // in the constructor.
    super(ventanaPrincipal, "Resultados", false);
    this.bloqueaResolver = bloqueaResolver;
    parametro = Parametro;
    this.opcionesResolucion = opcionesResolucion;
    elemento = Elemento;
    this.bloqueSacaFrecuencia = bloqueSacaFrecuencia;
    this.valorInicial = valorInicial;
    this.valorFinal = valorFinal;
    this.incremento = incremento;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Los datos elegidos en las opciones para el bloque, con el tiempo t para
   * la fiabilidad
   */
  static Map<String, Double> calcularDatos(Bloque bloque, Opciones opciones, double t) {
    // The LinkedHashMap keeps a fixed order, so column headers and row cells line up; only the two
    // reliability measures depend on t.
    boolean reparable = opciones.esReparable();
    Map<String, Double> datos = new LinkedHashMap<String, Double>();
    if (opciones.seleccionadoFiabilidad())
      datos.put("Fiabilidad", bloque.obtenerFiabilidad(t, reparable));
    if (opciones.seleccionadoFiabilidadEq())
      datos.put("FiabilidadEq", bloque.obtenerFiabilidadEq(t, reparable));
    if (opciones.seleccionadoDisponibilidad())
      datos.put("Disponibilidad", bloque.obtenerDisponibilidad());
    if (opciones.seleccionadoMTTF())
      datos.put("MTTF", bloque.obtenerMttf(reparable));
    if (opciones.seleccionadoLambda())
      datos.put("Lambda", bloque.obtenerLambda(reparable));
    if (opciones.seleccionadoMu())
      datos.put("Mu", bloque.obtenerMu());
    if (opciones.seleccionadoMTBF())
      datos.put("MTBF", bloque.obtenerMtbf(reparable));
    if (opciones.seleccionadoMTTR())
      datos.put("MTTR", bloque.obtenerMttr());
    return datos;
  }

  /**
   * Escribe el valor con el número de decimales de resultado de las
   * preferencias
   */
  static String formatear(double valor) {
    // The separator follows the default locale, grouping is off and trailing zeros are dropped:
    // with 3 decimals, 1234.56789 -> "1234.568" and 2.5 -> "2.5".
    DecimalFormat formato = new DecimalFormat();
    formato.setMaximumFractionDigits(FramePrincipal.prefVars.obtenerNumeroDecimalesResultado());
    formato.setGroupingUsed(false);
    return formato.format(valor);
  }

  private void jbInit() throws Exception {
    // The first column names the value being varied: the time, or the chosen measure of the chosen
    // block.
    boolean variaTiempo = "Tiempo".equals(elemento);
    boolean reparable = opcionesResolucion.esReparable();
    DatosBloque datosOriginales = null;
    Vector<String> columnas = new Vector<String>();
    if (variaTiempo) {
      columnas.add("Tiempo");
    } else {
      // The block's measures are copied before the loop overwrites them, so they can be restored
      // at the end.
      datosOriginales = new DatosBloque(bloqueSacaFrecuencia, reparable);
      columnas.add(parametro + " de " + elemento);
    }
    Vector<Vector<Object>> filas = new Vector<Vector<Object>>();
    Object[] nombres = opcionesResolucion.obtenerNombreBloquesResolver();
    String errores = "";
    // Se cuentan las filas antes para que el redondeo no pierda el valor final
    int numeroFilas = (int) Math.floor((valorFinal - valorInicial) / incremento + 1e-9) + 1;
    for (int i = 0; i < numeroFilas; i++) {
      // Multiplying instead of adding on each step keeps the error from accumulating, so the last
      // row stays close to valorFinal.
      double valor = valorInicial + i * incremento;
      // t is reset on every step, and only the time case overrides it.
      double t = opcionesResolucion.valorParametroTiempo().doubleValue();
      if (variaTiempo)
        t = valor;
      else if (parametro.equals("Tasa de fallos"))
        bloqueSacaFrecuencia.asignarLambda(valor);
      else if (parametro.equals("MTTF"))
        bloqueSacaFrecuencia.asignarMttf(valor);
      else if (parametro.equals("Tasa de reparación"))
        bloqueSacaFrecuencia.asignarMu(valor);
      else if (parametro.equals("MTTR"))
        bloqueSacaFrecuencia.asignarMttr(valor);
      // Any error stops the loop, and the table built so far is dropped in favour of the error
      // text.
      errores = bloqueaResolver.comprobar(reparable);
      if (errores.length() > 0)
        break;
      Vector<Object> fila = new Vector<Object>();
      // The varied value is the first cell of each row.
      fila.add(formatear(valor));
      for (int j = 0; j < nombres.length; j++) {
        Bloque bloque = opcionesResolucion.encontrarBloque((String) nombres[j], bloqueaResolver);
        if (bloque == null)
          continue;
        for (Map.Entry<String, Double> dato : calcularDatos(bloque, opcionesResolucion, t).entrySet()) {
          // Headers are added only while building the first row, which assumes every row has the
          // same blocks and measures.
          if (i == 0)
            columnas.add(nombres[j] + " " + dato.getKey());
          fila.add(formatear(dato.getValue()));
        }
      }
      filas.add(fila);
    }
    // El bloque variado recupera sus propios valores
    if (!variaTiempo)
      new ElementoDefinirBloqueEdit(bloqueSacaFrecuencia, datosOriginales, null).undo();
    getContentPane().setLayout(new BorderLayout());
    // errores holds the result of the last check, so an error in any step replaces the whole
    // table.
    if (errores.length() > 0) {
      etiquetaErrores.setText(errores);
      getContentPane().add(etiquetaErrores, BorderLayout.CENTER);
    } else {
      tablaResultados = new JTable(filas, columnas);
      // Cada columna es al menos tan ancha como su cabecera; si no caben, se desplaza
      tablaResultados.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      TableCellRenderer cabecera = tablaResultados.getTableHeader().getDefaultRenderer();
      for (int c = 0; c < columnas.size(); c++) {
        TableColumn columna = tablaResultados.getColumnModel().getColumn(c);
        // The header text is measured with the header's own renderer, and each column keeps
        // whichever is wider, its default width or its header.
        int ancho = cabecera.getTableCellRendererComponent(tablaResultados, columna.getHeaderValue(), false, false, -1, c)
            .getPreferredSize().width;
        columna.setPreferredWidth(Math.max(columna.getPreferredWidth(), ancho));
      }
      getContentPane().add(new JScrollPane(tablaResultados), BorderLayout.CENTER);
    }
  }
}
