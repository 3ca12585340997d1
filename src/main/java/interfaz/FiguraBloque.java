package interfaz;

import bloques.Bloque;

import interfaz.deshacer.ElementoCambiarNombreEdit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;
import javax.swing.undo.UndoableEdit;

/**
 * Drawable view of one Bloque that observes its model and re-notifies its own observers whenever
 * the model changes, so a single model change reaches everything watching the figure.
 */
public class FiguraBloque extends Observable implements Observer {
  Diagrama diagrama;
  Bloque   bloquePadre;
  private Bloque modelo;
  private int altoBloque;
  private int anchoBloque;
  int parametroMostrado;
  int parametroMostradoReparable;
  int decimales;
  Graphics g;
  Point puntoInicio = new Point(0,0);
  JTextField campoNombre = new JTextField();

  /**
   * Registering as observer and marking itself as the diagram's selected figure both happen here,
   * so a newly built figure is always drawn as selected until another takes its place.
   */
  public FiguraBloque(Bloque bloquePadre_, Bloque modelo_,  Diagrama diagrama_) {
    this.modelo = modelo_;
    this.modelo.addObserver(this);
    this.bloquePadre = bloquePadre_;
    this.diagrama = diagrama_;
    this.diagrama.figuraSeleccionada = this;
  }

  public boolean cambiarNombre(String nuevoNombre) {
    boolean cambiado;
    cambiado = true;
    // The old name is read before the model changes it, since both the undo edit and the diagram
    // need the previous value.
    String nombreAnt = modelo.nombre();
    // Only an accepted rename records an undo edit and notifies; a rejected name leaves everything
    // untouched and returns false.
    if (this.modelo.cambiarNombre(nuevoNombre)) { // Si se ha cambiado el nombre seguro
      // Creamos el UndoableEdit para esta operación.
      UndoableEdit edit = new ElementoCambiarNombreEdit(diagrama, this.modelo, nombreAnt, nuevoNombre);
      this.diagrama.gestionarCambioNombre(nombreAnt, nuevoNombre);
      setChanged();
      notifyObservers();

      // Lo añadimos al UndoSupport.
      FramePrincipal.undoSupport_.postEdit(edit);
    }
    else {
      cambiado = false;
    }
    return(cambiado);
  }
  
  /**
   * Darkens each channel by 70 and clamps at 0, e.g. (200, 50, 120) becomes (130, 0, 50).
   */
  private Color crearColorSeleccionada(Color colorBloques) {
    int rojo = colorBloques.getRed() - 70;
    int verde = colorBloques.getGreen() - 70;
    int azul = colorBloques.getBlue() - 70;
    if (rojo < 0)   rojo = 0;
    if (verde < 0)  verde = 0;
    if (azul < 0)   azul = 0;
    
    Color colorSeleccionada = new Color (rojo, verde, azul);
    return(colorSeleccionada);
  }

  /**
   * Stores position and size on every draw, so pertenece hit-tests against the last painted
   * rectangle.
   */
  public void dibujar(Point puntoInicio_, int altoBloque_, int anchoBloque_,
                      Graphics g_, int espExtensibles, boolean reparable) {
    decimales = FramePrincipal.prefVars.obtenerNumeroDecimalesPantalla();
    this.g = g_;
    this.altoBloque = altoBloque_;
    this.anchoBloque = anchoBloque_;
    puntoInicio.x  = puntoInicio_.x;
    puntoInicio.y  = puntoInicio_.y;

    boolean extensible = modelo.esExtensible();
    Color colorBloques = FramePrincipal.prefVars.obtenerColorBloques();
    Color colorSeleccionada = crearColorSeleccionada(colorBloques);
    
    // Dibujamos con color diferente, en función de si es el bloque seleccionado.
    if (this.figuraSeleccionada()) {
      g.setColor(colorSeleccionada);
    } else {
      g.setColor(colorBloques);
    }
    // Rellenamos.
    g.fillRect(puntoInicio.x, puntoInicio.y, anchoBloque, altoBloque);
    // Dibujamos las esquinas extensibles si procede.
    g.setColor(FramePrincipal.prefVars.obtenerColorLineas());
    // Extensible blocks get bracket marks set espExtensibles outside the rectangle, with ends bent
    // 8 pixels back toward the block.
    if (extensible) {
     int tamSegmento = 8;
     // Parallel blocks are bracketed above and below; any other block is bracketed left and right.
     if (this.modelo.esParalelo()) { //El bloque es paralelo.
       // Extremos horizontales.
        int xIni = puntoInicio.x - espExtensibles;
        // Spans the width plus the margin on both sides, e.g. x=10, width 100, margin 5 gives 5 to
        // 115.
        int xFin = xIni + anchoBloque + 2 * espExtensibles;
        // Parte superior.
        int y = puntoInicio.y - espExtensibles;
        g.drawLine(xIni, y, xFin, y);
        g.drawLine (xIni, y, xIni, y + tamSegmento);
        g.drawLine (xFin, y, xFin, y + tamSegmento);
        // Parte inferior.
        y = y + altoBloque + 2 * espExtensibles;
        g.drawLine(xIni, y, xFin, y);
        g.drawLine (xIni, y, xIni, y - tamSegmento);
        g.drawLine (xFin, y, xFin, y - tamSegmento);
      } else { // El bloque no es Paralelo.
        // Extremos verticales.
        int x = puntoInicio.x - espExtensibles;
        int yIni = puntoInicio.y - espExtensibles;
        int yFin = yIni + altoBloque + 2 * espExtensibles;
        g.drawLine(x, yIni, x, yFin);
        g.drawLine (x, yIni, x + tamSegmento, yIni);
        g.drawLine (x, yFin, x + tamSegmento, yFin);
        // Extremo vertical de la derecha.
        x = x + anchoBloque + 2 * espExtensibles;
        g.drawLine(x, yIni, x, yFin);
        g.drawLine (x, yIni, x - tamSegmento, yIni);
        g.drawLine (x, yFin, x - tamSegmento, yFin);
      }
    }
    // Dibujamos el borde del rectángulo.
    g.drawRect(puntoInicio.x, puntoInicio.y, anchoBloque, altoBloque);
    this.escribeNombreBloque(g, puntoInicio, reparable);
  }

  private void escribeNombreBloque(Graphics g, Point puntoInicio, boolean reparable) {
    String cadenaMostrada = "";
    double valorMostrado = 0;
    parametroMostrado = FramePrincipal.prefVars.obtenerValorMostrarFiabilidad();
    parametroMostradoReparable = 
      FramePrincipal.prefVars.obtenerValorMostrarReparabilidad();

    // Establecemos la fuente del texto de los bloques en función de las preferencias.
    int tamanioFuente = FramePrincipal.prefVars.obtenerTamanioFuente();
    Font fuente = new Font("Dialog", Font.PLAIN, tamanioFuente);

    // Aplicamos la fuente y guardamos el color actual.
    g.setFont(fuente);
    // Saved so the colour can be restored; the restore only runs when the repairable check passes.
    Color colorg = g.getColor();

    // Ponemos el color de la fuente según las preferencias.
    g.setColor(FramePrincipal.prefVars.obtenerColorFuente());
    // Escribimos el nombre del bloque.
    g.drawString(modelo.nombre(),puntoInicio.x + anchoBloque/32,puntoInicio.y + 3*altoBloque/10);
    // Si el sistema no presenta errores.
    String formato = "0";
    // Builds the pattern from the decimal preference, e.g. 2 gives "0.##" and 0 gives "0" with no
    // point.
    if (decimales > 0) {
      formato = formato + ".";
    }
    for(int i=0;i<decimales;i++) formato = formato + "#";
    DecimalFormat df = new DecimalFormat(formato);
    // An empty string from comprobar means the block has no errors; only then are values computed
    // and shown.
    if(modelo.comprobar(reparable).compareTo("") == 0) {
      // No reparable.
      // En función del parámetro a mostrar.
      switch(parametroMostrado) {
        case 0 : valorMostrado = modelo.obtenerLambda(reparable);
                 cadenaMostrada = "Lambda = ";
                 break;
        case 1 : valorMostrado = modelo.obtenerMttf(reparable);
                 cadenaMostrada = "MTTF = ";
                 break;
        case 2 : valorMostrado = modelo.obtenerMtbf(reparable);
                 cadenaMostrada = "MTBF = ";
                 break;
        default: break;
      }
      // Cadena a mostrar.
      cadenaMostrada = cadenaMostrada + df.format(valorMostrado);
      // Si queremos mostrarlo.
      if(parametroMostrado != 3)
        g.drawString(cadenaMostrada,puntoInicio.x + anchoBloque/32,
                     puntoInicio.y + 7*altoBloque/10);
    }
    // Si el sistema no presenta errores.
    if(this.modelo.comprobar(true).compareTo("") == 0) {
      // Reparable.
      // En función del parámetro a mostrar.
      switch(parametroMostradoReparable) {
        case 0 : valorMostrado = modelo.obtenerMu();
                 cadenaMostrada = "Mu = ";
                 break;
        case 1 : valorMostrado = modelo.obtenerMttr();
                 cadenaMostrada = "MTTR = ";
                 break;
        default: break;
      }
      // Cadena a mostrar.
      cadenaMostrada = cadenaMostrada + df.format(valorMostrado);
      // Value 2 of the preference hides the repair value line.
      if(parametroMostradoReparable != 2)
        g.drawString(cadenaMostrada,puntoInicio.x + anchoBloque/32,
                     puntoInicio.y + 19*altoBloque/20);
      // Devolvemos los parámetros gráficos anteriores al cambio de fuente.
      g.setColor(colorg);
    }
  }

  private boolean figuraSeleccionada () {
    if(this.diagrama.figuraSeleccionada == this) {
     return true;
    }
    else {
      return false;
    }
  }

/******************************************************************************/
/**
 *  Devuelve el Bloque sobre el que "trabaja" la figura.
 */
  public Bloque modelo() {
    return this.modelo;
  }

  public String obtenerNombre() {
    return this.modelo.nombre();
  }

  /**
   * Edges count as inside: both the left/top and right/bottom borders return true.
   */
  public boolean pertenece(Point puntoPinchado) {
    // Si el punto pinchado pertenece a la figura, devolvemos true.
    int diferenciax = puntoPinchado.x - this.puntoInicio.x;
    int diferenciay = puntoPinchado.y - this.puntoInicio.y;
    if (diferenciax >= 0 && diferenciay >= 0) {
      if (diferenciax <= this.anchoBloque && diferenciay <= this.altoBloque) {
        return true;
      }
      else return false;
    }
    else return false;
  }

  /**
   * Forwards any model change to this figure's observers.
   */
  public void update(Observable t, Object o){
    this.setChanged();
    this.notifyObservers();
  }
}
