package interfaz;

import bloques.Bloque;
import bloques.BloqueBasico;
import bloques.BloqueParalelo;
import bloques.BloqueSerie;

import interfaz.deshacer.EditarCortarEdit;
import interfaz.deshacer.EditarPegarEdit;
import interfaz.deshacer.ElementoBloqueExpansibleEdit;
import interfaz.deshacer.ElementoBloqueSimpleEdit;
import interfaz.deshacer.ElementoEliminarEdit;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoableEdit;

/**
 * Clase panel de diagrama de bloques que sirve como vista y visor del panel de
 * diagramas de bloques
 */
public class Diagrama extends JPanel implements Observer {
  /**
   * Values for the tipo argument of pegarBloque.
   */
  public static final int PEGADO = 0;
  public static final int IMPORTADO = 1;

  // ANCHURAS EN PIXELS DE LOS BLOQUES Y RELACIONADAS
  private int anchoBloque;
  private int altoBloque;
  private int entreBloquesX;
  private int entreBloquesY;
  private int entreFilas;
  private int anchoTerminal;
  private int espacioExtensibles;

  // DATOS ACERCA DEL TAMA\u00d1O DEL PANEL QUE MUESTRA EL DIAGRAMA
  private int margenScroll;

  // DATOS ACERCA DE LA MODALIDAD PARALELO DEL BLOQUE ACTIVO
  private boolean paralelo = true;
  private int numBloques;

  // PUNTOS DE INTER\u00c9S EN LA REPRESENTACI\u00d3N
  Point primerTerminal = new Point(0, 0);
  Point ultimoTerminal = new Point(0, 0);
  public Point puntoLimite;

  ArrayList listaBloques = new ArrayList();
  public ArrayList modelosFiguraBloque = new ArrayList();

  // Menus Popup
  private JPopupMenu popFiguraBloque = new JPopupMenu();
  private JPopupMenu popNoFiguraBloque = new JPopupMenu();
  /**
   * Static, so it is shared by every Diagrama. The static listener class reads it directly.
   */
  public static FiguraBloque figuraSeleccionada;
  EscuchadorMenusPopup mpl = new EscuchadorMenusPopup(this);
  private JMenuItem definirBloque;
  private JMenuItem pegar;
  private JMenuItem pegarNoFigura;
  private JMenuItem pegadoEspecial;
  private JMenuItem pegadoEspecialNoFigura;
  private FramePrincipal ventanaPrincipal;

  Point puntoInicio = new Point(0, 0);

  private Diagrama diagramaVisible = this;

  private Bloque modelo;

  private Bloque cortarCopiar = null;
  private boolean puedePegar;
  /**
   * A relative path, resolved against the process working directory.
   */
  File archivoCopiarCortar = new File("cortarCopiar.sav");

  boolean reparable = false;

  public Diagrama(Bloque bloqueVisible_, FramePrincipal ventanaPrincipal_) {
    super(new BorderLayout());
    modelo = bloqueVisible_;
    ventanaPrincipal = ventanaPrincipal_;

    try {
      // Exceptions are printed and construction continues.
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Devuelve el tama\u00f1o del panel de scroll que contiene el diagrama, o (0, 0)
   * si todav\u00eda no existe
   */
  public Dimension Tamanio() {
    Dimension tamanio;

    // Reads the main window's static scroll pane and gives 0 x 0 before it exists.
    if (FramePrincipal.diagramaScroll != null) {
      JScrollPane panelContenedor = FramePrincipal.diagramaScroll;
      tamanio = panelContenedor.getSize();
    } else {
      tamanio = new Dimension(0, 0);
    }

    return tamanio;
  }// fin Tamanio

  /**
   * Comprueba si hay alg\u00fan bloque seleccionado que se pueda definir y si se
   * puede pegar un bloque antes copiado o cortado
   */
  private void actualizaPopups() {
    // Only non-extensible blocks can be defined.
    definirBloque.setEnabled(figuraSeleccionada != null && !figuraSeleccionada.modelo().esExtensible());
    pegar.setEnabled(puedePegar());
    pegarNoFigura.setEnabled(puedePegar());
    pegadoEspecial.setEnabled(puedePegar());
    pegadoEspecialNoFigura.setEnabled(puedePegar());
  }// fin actualizaPopups

  /**
   * Modifica los nombres de un bloque importado y de sus componentes para que
   * sean v\u00e1lidos, a\u00f1adi\u00e9ndoles un sufijo si hace falta
   */
  private void ajustarNombresBloqueImportado(Bloque importado) {
    // The block's current name is moved aside before the checks so it is not seen as already taken
    // by the block itself. Example: "Filtro", then "Filtro importado", then "Filtro importado 2",
    // "Filtro importado 3", and so on.
    String nuevoNombre = importado.nombre();

    // Usamos un nombre auxiliar para evitar que sea el mismo nombre
    importado.cambiarNombreSinComprobacion("WWWWWWWWWWWWWWWWWWWWW");

    if (!importado.nombreValido(nuevoNombre)) {
      nuevoNombre += " importado";
    }

    // Muy raro pero puede que este nombre haya sido usado tambien
    int i = 2;
    String nombreAux = nuevoNombre;

    while (!importado.nombreValido(nuevoNombre)) {
      nuevoNombre = nombreAux + " " + i;
      i++;
    }

    importado.cambiarNombreSinComprobacion(nuevoNombre);

    // Si el bloque es extensible, deberemos hacer lo mismo con sus hijos
    if (importado.esExtensible()) {
      // Children are renamed recursively, to any depth.
      Iterator iterador = importado.componentes.iterator();

      while (iterador.hasNext()) {
        ajustarNombresBloqueImportado((Bloque) iterador.next());
      }
    } // fin si el bloque es extensible
  } // fin ajustarNombresBloqueImportado

  /**
   * Asigna un nombre v\u00e1lido al bloque especificado. Si su nombre actual no es
   * v\u00e1lido, se le asigna "Copia de nombre_original", y si tampoco lo fuera,
   * "Copia n de nombre_original" con el primer n que resulte v\u00e1lido.
   *
   * @param bloque El bloque al que se le va a cambiar el nombre.
   */
  private void asignarNombreAdecuado(Bloque bloque) {
    // Same temporary rename as in ajustarNombresBloqueImportado. Example: "Filtro", then "Copia de
    // Filtro", then "Copia 2 de Filtro". The final call is the checked setter, not the unchecked
    // one.
    String nombreAnt = bloque.nombre();
    String nombre = bloque.nombre();

    bloque.cambiarNombreSinComprobacion("NOMBRE TEMPORAL");

    if (!bloque.nombreValido(nombre)) {
      nombre = "Copia de " + nombreAnt;

      int j = 2;

      while (!bloque.nombreValido(nombre)) {
        nombre = "Copia " + j + " de " + nombreAnt;
        j++;
      }
    }

    bloque.cambiarNombre(nombre);
  }// fin asignarNombreAdecuado

  /**
   * Indica si se pueden activar los items de pegado
   */
  public void asignarPuedePegar(boolean puede) {
    puedePegar = puede;
  } // fin asignarPuedePegar

  public void bloqueExpansible(boolean tipo) {
    // The edit is built before the model changes so it records the previous state.
    UndoableEdit edit = new ElementoBloqueExpansibleEdit(modelo, this);
    Bloque bloqueNuevo = modelo.bloqueExpansible(tipo);
    FiguraBloque nuevaFigura = new FiguraBloque(modelo, bloqueNuevo, this);
    modelosFiguraBloque.add(nuevaFigura);

    FramePrincipal.undoSupport_.postEdit(edit);
  }// fin bloqueExpansible

  public BloqueBasico bloqueSimple() {
    UndoableEdit edit = new ElementoBloqueSimpleEdit(modelo, this);
    Bloque bloqueNuevo = modelo.bloqueSimple();
    FiguraBloque nuevaFigura = new FiguraBloque(modelo, bloqueNuevo, this);
    // A new basic block becomes the selection. bloqueExpansible leaves the selection unchanged.
    figuraSeleccionada = nuevaFigura;
    modelosFiguraBloque.add(nuevaFigura);

    FramePrincipal.undoSupport_.postEdit(edit);
    return ((BloqueBasico) bloqueNuevo);
  } // fin bloqueSimple

  /**
   * Cambia el bloque mostrado en esta vista. Se regeneran las figuras de los
   * bloques y se avisa a la ventana principal del cambio
   */
  public void cambiarBloqueMostrado(Bloque nuevoBloque) {

    modelo = nuevoBloque;

    listaBloques = modelo.componentes;

    paralelo = modelo.esParalelo();

    // Old figures are discarded, so the selection is cleared with them.
    modelosFiguraBloque.clear();
    numBloques = listaBloques.size();
    figuraSeleccionada = null;

    // Recorrera la lista creando una figura para cada bloque
    Iterator iterador = listaBloques.iterator();

    while (iterador.hasNext()) {
      // Creamos la figura
      FiguraBloque nuevaFigura = new FiguraBloque(modelo, (Bloque) iterador.next(), this);
      modelosFiguraBloque.add(nuevaFigura);
    }

    ventanaPrincipal.gestionarCambioBloqueMostrado();
    repaint();
  } // fin cambiarBloqueMostrado

  /**
   * Cambiamos la disposici\u00f3n de los bloques dentro del bloque de paralelo a
   * serie o de serie a paralelo. Creamos un bloque de una disposici\u00f3n u otra,
   * copiamos sus componentes en el y sustituimos el modelo por el nuevo. Hay que
   * tener cuidado porque el bloque principal no tiene padre.
   */
  public void cambiarDisposicionBloques() {
    Bloque nuevoBloque;

    // dependiendo del estado actual, se crea un paralelo o un serie de bloques
    if (paralelo == false) {
      // Builds the opposite arrangement: serial becomes parallel and parallel becomes serial.
      nuevoBloque = new BloqueParalelo(modelo.nombre(), modelo.padre());
    }

    else {
      nuevoBloque = new BloqueSerie(modelo.nombre(), modelo.padre());
    }

    // a\u00f1adimos los componentes del bloque actual al nuevo
    for (int i = 0; i < modelo.componentes.size(); i++) {
      // Components keep their original order and index.
      nuevoBloque.add((Bloque) modelo.componentes.get(i), i);

      // Han cambiado los padres de los componentes suyos
    }

    // Quitamos los observadores del bloque anterior, y se lo damos al nuevo
    modelo.deleteObservers();

    // The name is set without checking because it is the replaced block's own name, and that block
    // is still in the tree at this point.
    nuevoBloque.cambiarNombreSinComprobacion(modelo.nombre());
    nuevoBloque.addObserver(this);

    if (modelo.padre() != null) {
      // The new block takes the old one's place at the same index in the parent.
      int pos = modelo.padre().componentes.indexOf(modelo);
      modelo.padre().eliminaBloque(pos);
      modelo.padre().add(nuevoBloque, pos);
    }

    // paralelo and the figures are not rebuilt here. paint recomputes paralelo from modelo.
    modelo = nuevoBloque;

    // The root block has no parent, so the main window handles replacing it.
    if (nuevoBloque.padre() == null) {
      ventanaPrincipal.cambiarDisposicionBloquePadre(nuevoBloque);
    }
  } // fin cambiarDisposicionBloques

  /**
   * Actualiza la vista e informa del cambio de bloque seleccionado en la vista
   * dependiendo de lo que se haya pinchado
   */
  boolean cambiarSeleccionada(MouseEvent e) {
    Point puntoPinchado = new Point(e.getX(), e.getY());

    // Vamos a ir recorriendo las figuras de los bloques
    Iterator iteradorFiguraBloques = modelosFiguraBloque.iterator();

    int i = 0;
    FiguraBloque figuraEvaluada;

    while (iteradorFiguraBloques.hasNext()) {
      i++;

      // Preguntar por la que se ha hecho click
      figuraEvaluada = (FiguraBloque) iteradorFiguraBloques.next();

      if (figuraEvaluada.pertenece(puntoPinchado)) {
        figuraSeleccionada = figuraEvaluada;
        repaint();

        return (true);
      } // fin cambiar seleccionada
    } // fin mientras haya indice ultimo

    figuraSeleccionada = null;
    repaint();

    return (false);
  } // fin cambiarSeleccionada

  /**
   * The reference is kept for pegadoEspecial, and a serialized copy is written for a normal paste.
   */
  public void copiarBloque(Bloque bloque) {
    cortarCopiar = bloque;
    puedePegar = true;
    copiarBloques(bloque, false);
  } // fin copiarBloque

  /**
   * Guarda en el archivo del portapapeles el bloque que se le pasa como
   * argumento. Si se indica que es cortado, adem\u00e1s lo elimina de su padre
   */
  public void copiarBloques(Bloque origen, boolean cortado) {

    // Creamos un archivo y asignamos el gestor de escritura de objetos
    try {
      ObjectOutputStream archivoCortar;
      // The clipboard file is overwritten on every copy or cut. Reading it back gives new objects,
      // independent of origen.
      archivoCortar = new ObjectOutputStream(new FileOutputStream(archivoCopiarCortar));

      // copiamos el bloque en este archivo
      archivoCortar.writeObject(origen);
      archivoCortar.close();
    }

    catch (Exception exc) {
      System.out.println("Error interno del programa en copiarBloques");
    }

    // se hace fuera la excepcion
    if (cortado) {
      // A cut removes the block only after it has been written. origen must have a parent. The
      // view then shows that parent.
      int posicion;
      posicion = origen.padre().componentes.indexOf(origen);
      origen.padre().eliminaBloque(posicion);
      cambiarBloqueMostrado(origen.padre());
    }
  } // fin CopiarBloques

  /**
   * Manda al bloque seleccionado al portapapeles
   */
  public void cortarBloque(Bloque bloque) {
    cortarCopiar = bloque;
    puedePegar = true;

    // The edit is built while the block is still in its parent, before the cut removes it.
    UndoableEdit edit = new EditarCortarEdit(bloque.padre(), bloque, this,
        ventanaPrincipal.opcionesResolucion);
    copiarBloques(bloque, true);

    FramePrincipal.undoSupport_.postEdit(edit);
  } // fin cortarBloque

  /**
   * PRECONDICI\u00d3N: El bloque a definir no es extensible. Crea un panel de
   * dialogo que permite definir los par\u00e1metros de un bloque b\u00e1sico
   */
  public void definirBloque(Bloque bloque) {
    if (bloque.esExtensible()) {
      return; // Caso imposible pero no est\u00e1 de m\u00e1s comprobarlo
    }

    BloqueBasico bloqueaDefinir = (BloqueBasico) bloque;

    // Creamos un di\u00e1logo, su tama\u00f1o, posici\u00f3n relativa, todo
    DefinirBloque dialogoDB = new DefinirBloque(ventanaPrincipal, bloqueaDefinir);

    Dimension tamanio = Tamanio();

    dialogoDB.setLocation(tamanio.width / 2, tamanio.height / 2);
    dialogoDB.setModal(true);
    dialogoDB.pack();
    // The fixed size set after pack overrides the packed size.
    dialogoDB.setSize(340, 330);
    dialogoDB.show();
  } // fin definirBloque

  /**
   * Dibuja cada bloque y las l\u00edneas que salen del mismo exceptuando los
   * terminales
   */
  public void dibujaBloquesYLineas(Graphics g, int bloquesPorFila, int numFilas) {
    Bloque bloqueEvaluado = null;
    reparable = ventanaPrincipal.opcionesResolucion.esReparable();

    int filasDibujadas = 0;

    FiguraBloque figuraaDibujar;

    // Mediante iteradores recorreremos la lista de bloques
    Iterator iterador = listaBloques.iterator();

    // Index i pairs modelo.componentes with modelosFiguraBloque, and the iterator walks
    // listaBloques, so all three must have the same order and length. cambiarBloqueMostrado and
    // jbInit build them that way. puntoInicio is moved in place block by block, so paint must
    // position it first through situarPuntosInicioParalelo or situarPuntosInicioSerie.
    for (int i = 0; i < modelo.componentes.size(); i++) {
      bloqueEvaluado = (Bloque) iterador.next();

      figuraaDibujar = (FiguraBloque) modelosFiguraBloque.get(i);

      // Dibujo el bloque con el tama\u00f1o actual
      figuraaDibujar.dibujar(puntoInicio, altoBloque, anchoBloque, g, espacioExtensibles, reparable);

      // Pintar las lineas si el bloque estuviera en serie con respecto del
      // bloque general o si lo estuviera en paralelo
      if (paralelo == true) {
        int margen = 0;

        // Serial extensible blocks have line ends held away from them by the espacioExtensibles
        // preference on both sides. Every other block is reached right at its edge.
        if ((figuraaDibujar.modelo().esExtensible()) && (figuraaDibujar.modelo().esParalelo() == false)) {
          margen = FramePrincipal.prefVars.obtenerEspacioExtensibles();
        }

        // Primero el caso para el paralelo
        g.drawLine(anchoTerminal / 2 + primerTerminal.x, anchoTerminal / 2 + primerTerminal.y,
            puntoInicio.x - margen, puntoInicio.y + altoBloque / 2);
        g.drawLine(anchoTerminal / 2 + ultimoTerminal.x, ultimoTerminal.y + anchoTerminal / 2,
            puntoInicio.x + anchoBloque + margen, puntoInicio.y + altoBloque / 2);
      } // fin dibujo de lineas en paralelo
      else {

        // Serial wiring. The first block is wired from the first terminal and the last block to
        // the last terminal. Each block joins its right neighbour unless it ends a row. At a row
        // end the line goes right by 2 * anchoTerminal and down half of entreFilas. It then runs
        // left past the first block of the row, whose x is puntoInicio.x - (anchoBloque +
        // entreBloquesX) * (bloquesPorFila - 1). Finally it drops to the middle of the next row
        // and runs right to that row's first block.
        int margen = 0;

        if ((figuraaDibujar.modelo().esExtensible()) && (figuraaDibujar.modelo().esParalelo() == false)) {
          margen = FramePrincipal.prefVars.obtenerEspacioExtensibles();
        }

        // Despues el caso para el serie
        FiguraBloque figuraSiguiente = null;
        boolean siguienteSerie = false;

        // Se crea una variable auxiliar
        if (i < numBloques - 1) {
          figuraSiguiente = (FiguraBloque) modelosFiguraBloque.get(i + 1);
        }

        // El margen del bloque se suma con su margen para darle el sitio
        // correspondiente
        int margenDcha = 0;

        // Pulls back the end of the link so it does not touch the next block when that block is
        // serial and extensible. This mirrors margen on the current block.
        if ((figuraSiguiente != null) && (figuraSiguiente.modelo().esExtensible()) &&
            (figuraSiguiente.modelo().esParalelo() == false)) {
          margenDcha = FramePrincipal.prefVars.obtenerEspacioExtensibles();
        }

        // Si es el primero pintamos primer terminal hasta su conexi\u00f3n...
        if (i == 0) {

          // El margen se pone porque est\u00e1 demasiado junto al bloque la
          // linea
          g.drawLine(primerTerminal.x + anchoTerminal / 2, primerTerminal.y + anchoTerminal / 2,
              puntoInicio.x - margen, puntoInicio.y + altoBloque / 2);
        } // fin pintar si es el primero

        // Si no es el ultimo y no esta al final de la linea
        if ((i != (numBloques - 1)) && (0 != ((i + 1) % bloquesPorFila))) {
          // pinta este bloque con la conexion al de su derecha
          g.drawLine(puntoInicio.x + anchoBloque + margen, puntoInicio.y + altoBloque / 2,
              puntoInicio.x + anchoBloque + entreBloquesX - margenDcha, puntoInicio.y + altoBloque / 2);
        } // fin pintar

        // Si esta en el limite de panel
        if ((0 == ((i + 1) % bloquesPorFila)) && (i != (numBloques - 1))) {
          // Par colocarlo en su sitio hay que localizar su punto
          // de inicio
          // Primero una linea a la derecha con algun margen
          g.drawLine(puntoInicio.x + anchoBloque + margen, puntoInicio.y + altoBloque / 2,
              puntoInicio.x + anchoBloque + 2 * anchoTerminal, puntoInicio.y + altoBloque / 2);

          // Despu\u00e9s un segmento vertical
          g.drawLine(puntoInicio.x + anchoBloque + 2 * anchoTerminal, puntoInicio.y + altoBloque / 2,
              puntoInicio.x + anchoBloque + 2 * anchoTerminal, puntoInicio.y + altoBloque + entreFilas / 2);

          // Despu\u00e9s un segmento horizontal (a la izquierda)
          g.drawLine(puntoInicio.x - (anchoBloque + entreBloquesX) * (bloquesPorFila - 1) - 2 * anchoTerminal,
              puntoInicio.y + altoBloque + entreFilas / 2, puntoInicio.x + anchoBloque + 2 * anchoTerminal,
              puntoInicio.y + altoBloque + entreFilas / 2);

          // Despu\u00e9s un segmento vertical (a abajo)
          g.drawLine(puntoInicio.x - (anchoBloque + entreBloquesX) * (bloquesPorFila - 1) - 2 * anchoTerminal,
              puntoInicio.y + altoBloque + entreFilas / 2,
              puntoInicio.x - (anchoBloque + entreBloquesX) * (bloquesPorFila - 1) - 2 * anchoTerminal,
              puntoInicio.y + altoBloque + entreFilas + altoBloque / 2);

          // Lo colocamos
          g.drawLine(puntoInicio.x - margenDcha - (anchoBloque + entreBloquesX) * (bloquesPorFila - 1),
              puntoInicio.y + altoBloque + entreFilas + altoBloque / 2,
              puntoInicio.x - (anchoBloque + entreBloquesX) * (bloquesPorFila - 1) - 2 * anchoTerminal,
              puntoInicio.y + altoBloque + entreFilas + altoBloque / 2);

        } // fin si estaba al final

        // Si es el ultimo pintamos desde su conexi\u00f3n...
        if (i == (numBloques - 1)) {

          // El margen se pone porque est\u00e1 demasiado junto al bloque la
          // linea
          g.drawLine(ultimoTerminal.x + anchoTerminal / 2, ultimoTerminal.y + anchoTerminal / 2,
              puntoInicio.x + anchoBloque + margen, puntoInicio.y + altoBloque / 2);
        } // fin pintar si es el ultimo
      } // fin dibujo de lineas en serie

      // Calculamos ya los desplazamientos del siguiente bloque
      if (paralelo == true) {
        // In parallel mode puntoInicio.y ends one block plus one gap below the last block. paint
        // then uses it as the drawing height in puntoLimite.
        puntoInicio.y = puntoInicio.y + altoBloque + entreBloquesY;
      } else {
        filasDibujadas = (int) ((i + 1) / bloquesPorFila);

        // After the last block of a row, drop one row and reset x to the same centred start
        // situarPuntosInicioSerie used. That method set the preferred width to anchuraVentana just
        // before this loop runs. Example: width 700, block 80 and gap 40, 5 per row gives 350 -
        // 300 = 50.
        if (((i + 1) % bloquesPorFila) == 0) {
          puntoInicio.y = puntoInicio.y + entreFilas + altoBloque;

          // El punto x vuelve a ser al centro - el ancho del numero de
          // bloques
          puntoInicio.x = ((getPreferredSize().width / 2) - (((entreBloquesX + anchoBloque) * bloquesPorFila) / 2));
        } // fin si estamos al final de la linea

        else {
          puntoInicio.x = puntoInicio.x + anchoBloque + entreBloquesX;
        } // fin si es el siguiente bloque
      } // fin ve calculando desplazamientos
    } // fin dibuja desde el primer terminal hasta el ultimo y sus lineas
  } // fin dibuja bloque con lineas

  /**
   * Dibuja los dos terminales correspondientes al primer y \u00faltimo bloque
   */
  public void dibujaTerminales(Graphics g) {

    // Primero el primer terminal
    g.fillRect(primerTerminal.x, primerTerminal.y, anchoTerminal, anchoTerminal);

    // Ahora el ultimo terminal
    g.fillRect(ultimoTerminal.x, ultimoTerminal.y, anchoTerminal, anchoTerminal);
  } // fin dibujaTerminales

  /**
   * Elige el tama\u00f1o de las l\u00edneas desde las preferencias del usuario
   */
  private void elegirAnchoLineas(Graphics g) {
    float tamanioLineas = FramePrincipal.prefVars.obtenerAnchoLineas();
    Graphics2D g2 = (Graphics2D) g;
    BasicStroke trazo = new BasicStroke(tamanioLineas);
    g2.setStroke(trazo);
  } // fin elegirAnchoLineas

  /**
   * Atiende a las preferencias de visualizaci\u00f3n del usuario para dibujar
   * diferentes tama\u00f1os de bloque con sus lineas
   */
  private void elegirTamanioBloques() {
    anchoBloque = FramePrincipal.prefVars.obtenerAnchoBloques();
    altoBloque = FramePrincipal.prefVars.obtenerAltoBloques();
    entreBloquesX = FramePrincipal.prefVars.obtenerEntreBloquesX();
    entreBloquesY = FramePrincipal.prefVars.obtenerEntreBloquesY();
    entreFilas = FramePrincipal.prefVars.obtenerEntreFilas();
    anchoTerminal = FramePrincipal.prefVars.obtenerAnchoTerminal();
    espacioExtensibles = FramePrincipal.prefVars.obtenerEspacioExtensibles();
    margenScroll = FramePrincipal.prefVars.obtenerMargenScroll();

  } // fin elegirTamanioBloques

  /**
   * Borra el bloque seleccionado
   */
  public void eliminaBloque() {
    // The index in the figure list is used as the index in the model components, which relies on
    // both having the same order. The edit is built before the removal.
    int i = modelosFiguraBloque.indexOf(figuraSeleccionada);

    UndoableEdit edit = new ElementoEliminarEdit(modelo, i, this, ventanaPrincipal.opcionesResolucion);
    modelo.eliminaBloque(i);
    modelosFiguraBloque.remove(i);

    FramePrincipal.undoSupport_.postEdit(edit);
    figuraSeleccionada = null;
    repaint();
  } // fin eliminaBloque

  public void gestionarCambioNombre(String nombreAntiguo, String nombreActual) {
    ventanaPrincipal.gestionarCambioNombre(nombreAntiguo, nombreActual);
  } // fin gestionar Cambio nombre

  /**
   * Incorpora al bloque mostrado el bloque guardado en el archivo que elija el
   * usuario. Para ello se usa el archivo del portapapeles, cuyo contenido
   * anterior se guarda de nuevo al terminar
   */
  public void importarBloque() {

    // abrimos un selector de archivos con un dialogo de apertura
    JFileChooser elegirArchivo = new JFileChooser();
    int respuesta = elegirArchivo.showOpenDialog(this);

    if (respuesta == JFileChooser.APPROVE_OPTION) {
      File archivo = elegirArchivo.getSelectedFile();

      try {
        Bloque antiguoCopiar = null;

        // Si podemos pegar, leemos de disco el contenido del portapapeles y
        // lo guardamos en antiguoCopiar para no perderlo
        if (puedePegar) {
          // When nothing could be pasted, antiguoCopiar stays null and null is written back at the
          // end.
          antiguoCopiar = (Bloque) FramePrincipal.leerObjeto(archivoCopiarCortar);
        } // fin coger antiguoCopiado si se puede

        // Leemos el bloque del archivo a cargar y solo despu\u00e9s lo escribimos
        // en el archivo auxiliar para pegar desde \u00e9l, de modo que un archivo
        // que no se puede leer no borra el portapapeles
        Bloque importado = (Bloque) FramePrincipal.leerObjeto(archivo);
        // The imported file is read before the clipboard file is overwritten.
        FramePrincipal.escribirObjeto(archivoCopiarCortar, importado);

        // pegamos el bloque importado sobre el bloque mostrado
        pegarBloque(modelo, modelo.padre(), IMPORTADO);

        // salvamos datos del portapapeles
        FramePrincipal.escribirObjeto(archivoCopiarCortar, antiguoCopiar);
      }

      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "No se ha podido importar el contenido del archivo " + archivo,
            "Error al importar el fichero", JOptionPane.ERROR_MESSAGE);
      }
    } // fin si he podido abrir aun archivo para importar
  } // fin de importarBloque

  /**
   * Vincula la tecla Suprimir con la acci\u00f3n de eliminar el bloque
   */
  private void incorporarAccionesTeclado() {
    // WHEN_IN_FOCUSED_WINDOW makes Delete work whenever the window has focus, not only this panel.
    Action accionEliminar = new AccionEliminarBloque(this);
    // recoge teclas
    getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "accionEliminar");
    // recoge las acciones
    getActionMap().put("accionEliminar", accionEliminar);
  } // fin incorporarAccionesTeclado

  void jbInit() throws Exception {
    // Menus must exist before anything calls actualizaPopups, which uses their items.
    prepararMenusPopup();
    addMouseListener(mpl);

    modelo.addObserver(this);

    // This clears the field's own initial empty list. It is replaced by the model's list on the
    // next lines, so the model is untouched.
    listaBloques.clear();
    modelosFiguraBloque.clear();
    listaBloques = modelo.componentes;

    // Recorrera la lista creando una figura para cada bloque
    Iterator iterador = listaBloques.iterator();

    while (iterador.hasNext()) {
      // Creamos la figura y a\u00f1adimos al array de modelos figuras
      FiguraBloque nuevaFigura = new FiguraBloque(modelo, (Bloque) iterador.next(), this);
      modelosFiguraBloque.add(nuevaFigura);
    }

    numBloques = listaBloques.size();

    incorporarAccionesTeclado();

    repaint();
  } // jbInit

  /**
   * Muestra el men\u00fa popup
   */
  void mostrarMenuPopup(MouseEvent e) {
    popFiguraBloque.show(e.getComponent(), e.getX(), e.getY());
  } // fin mostrarMenuPopUp

  void mostrarMenuPopupNoFigura(MouseEvent e) {
    popNoFiguraBloque.show(e.getComponent(), e.getX(), e.getY());
  } // fin mostrarMenuPopUp

  public Bloque obtenerBloqueMostrado() {
    return modelo;
  } // fin obtenerBloqueMostrado

  /**
   * Dibuja el diagrama de bloques sobre el panel
   */
  public void paint(Graphics g) {

    // Limpia el panel antes de dibujar
    super.paint(g);
    // Colours, sizes and stroke are read from the preferences on every paint, so a preference
    // change shows at the next repaint.
    setBackground(FramePrincipal.prefVars.obtenerColorFondo());
    elegirTamanioBloques();
    elegirAnchoLineas(g);

    // Elegimos color de lineas
    g.setColor(FramePrincipal.prefVars.obtenerColorLineas());

    // Primero update de si el bloque es paralelo o serie!!
    if (modelo.esParalelo() == false) {
      // Si no es paralelo es serie
      paralelo = false;
    }

    else {
      paralelo = true;
    }

    // Both stay 0 in parallel mode, where dibujaBloquesYLineas does not read them.
    int numFilas = 0;
    int bloquesPorFila = 0;

    // Coge el tamanio
    Dimension tamanio = Tamanio();

    // Caso en paralelo
    if (paralelo == true) {
      situarPuntosInicioParalelo(puntoInicio, primerTerminal, ultimoTerminal);
    } // fin si es paralelo

    // Caso en el que es serie
    else {
      // Primero calculamos los bloques por fila posbles
      bloquesPorFila = (((tamanio.width * 3) / 4) / (anchoBloque + entreBloquesX));

      // No se podr\u00edan pintar ni la mitad de un bloque por fila
      if (bloquesPorFila == 0) {
        // When not even one block and its gap fits, force one block per row, giving one row per
        // block.
        bloquesPorFila = 1; // nos obligamos antes de a m\u00ednimo pintar 1
        numFilas = numBloques; // debemos dibujar una fila por bloque
      } // fin si el numero de bloques por fila es 0

      else {
        // Bloques/fila son conjuntos, lo dem\u00e1s filas de resto
        numFilas = (int) (numBloques / bloquesPorFila);

        if ((numBloques % bloquesPorFila) != 0) {
          numFilas++;
        } // fin offset si hay una mas al dividir por el resto
      } // fin caso de que si se pudieran meter by fila

      situarPuntosInicioSerie(puntoInicio, primerTerminal, ultimoTerminal, bloquesPorFila, numFilas);
    } // fin ve colocando o sit\u00faa puntos de inicio

    // si hay al menos un bloque en el sistema, pintamos ambos terminales
    if (numBloques > 0) {
      dibujaTerminales(g);
    } // fin pinta terminales

    // Pinta los Bloques y enlaza uno a uno con l\u00edneas
    dibujaBloquesYLineas(g, bloquesPorFila, numFilas);

    // Calculamos la longitud que tiene nuestro dibujo hasta ahora
    if (numBloques != 0) {
      if (paralelo) {
        puntoLimite = new Point((ultimoTerminal.x + anchoTerminal),
            (puntoInicio.y));
      } else {
        puntoLimite = new Point(
            (ultimoTerminal.x + anchoTerminal + margenScroll / 4),
            (ultimoTerminal.y + anchoTerminal + margenScroll));
      }
    } else {
      puntoLimite = new Point(0, 0);
    }

    // El preferred size ahora es eso
    this.setPreferredSize(new Dimension(puntoLimite.x, puntoLimite.y));
    this.revalidate();

    // a\u00f1adimos a todas las figuras la notificaci\u00f3n de esta ventana
    // observadora
    Iterator iterador = modelosFiguraBloque.iterator();

    // Registers this view on every figure at each paint, which also covers figures created since
    // the last paint.
    while (iterador.hasNext()) {
      ((FiguraBloque) iterador.next()).addObserver(this);
    }

    // Menu and popup enablement is recomputed on every paint, so it follows selection and
    // clipboard state.
    ventanaPrincipal.actualizaMenus();
    actualizaPopups();
  } // fin paint

  /**
   * El pegado especial pega el propio bloque copiado o cortado (no una copia
   * leida del portapapeles) sobre el destino si es extensible o en su lugar en
   * caso de no serlo
   */
  public void pegadoEspecial(Bloque destino, Bloque padreDestino) {
    boolean error = false;
    Bloque bloqueActual = destino;

    // Ahora miramos primero que no sea un error pegado especial, es decir,
    // si el bloque a pegar est\u00e1 entre el destino y sus antecesores
    while ((bloqueActual != null) && (!error)) {

      // Checks destino and each of its ancestors. If the block to paste is one of them, pasting
      // would put it inside itself. The match is by name, not by identity.
      if (bloqueActual.nombre().compareTo(cortarCopiar.nombre()) == 0) {
        error = true;
      }

      bloqueActual = bloqueActual.padre();
    } // fin comprobar si es error

    // Hacemos el pegado especial
    if (!error) {
      // Special paste inserts the cortarCopiar object itself rather than a copy read from the
      // clipboard file.
      pegadoEspecialBloques(destino, cortarCopiar, padreDestino);
      figuraSeleccionada = null;
    } // fin procedemos a ordenar pegado especial

    else {
      JOptionPane.showMessageDialog(null,
          "No se puede realizar el pegado especial cuando \nel bloque a pegar forma parte del bloque destino",
          "Error de pegado especial", JOptionPane.ERROR_MESSAGE);
    } // fin si hay error en el pegado especial
  } // fin Pegado Especial

  /**
   * Realiza el pegado especial del origen sobre el destino. Si el destino es
   * extensible se a\u00f1ade el origen a \u00e9l, y si es un bloque b\u00e1sico, el origen
   * lo sustituye en el mismo nivel
   */
  private void pegadoEspecialBloques(Bloque destino, Bloque origen, Bloque padreDestino) {
    boolean copiaSobreNuevo = false;
    int posicion;
    Bloque padreBloquePegado;

    // En caso de sustitucion de nivel basico
    // Se guarda la posici\u00f3n del destino y
    // su padre
    if (destino.esExtensible()) {
      // An extensible destination receives the block appended at its end. A basic destination is
      // replaced at its own index in padreDestino.
      posicion = destino.componentes.size();
      padreBloquePegado = destino;
      copiaSobreNuevo = true;
    } else {
      posicion = padreDestino.componentes.indexOf(destino);
      padreBloquePegado = padreDestino;
    }

    // Creamos un edit y lo a\u00f1adimos al undo
    UndoableEdit edit = new EditarPegarEdit(destino, origen, this, copiaSobreNuevo, posicion,
        padreBloquePegado);

    // A\u00f1adimos el bloque pegado como hijo
    if (destino.esExtensible() == false) {
      padreDestino.eliminaBloque(posicion);
      padreDestino.add(origen, posicion);
    }

    // si pegamos sobre un bloque extensible
    else {
      destino.add(origen, posicion);
    } // fin si plantamos a un sustituto en un extensible o no

    FramePrincipal.undoSupport_.postEdit(edit);

    // Rebuild the figures only when the change touches the displayed block or the level it sits
    // in.
    if ((padreDestino == null) || (padreDestino == modelo) || (destino == modelo)) {
      cambiarBloqueMostrado(modelo);
    }
  } // fin pegadoEspecialBloques

  /**
   * PRECONDICI\u00d3N : El destino es un bloque expansible o, si no, tiene padre.
   * Pega el bloque que se encuentra actualmente en el archivo del portapapeles
   * sobre el destino y ajusta los nombres seg\u00fan sea un pegado o una
   * importaci\u00f3n. Se actualiza la vista si hace falta
   */
  public void pegarBloque(Bloque destino, Bloque padreDestino, int tipo) {
    boolean copiaSobreNuevo = false;
    int posicion;
    Bloque padreBloquePegado;

    // Veamos si es expandible e ir\u00e9 proporcionando el padre del mismo
    if (destino.esExtensible() == false) {
      // Si era un bloque \"simple\"
      posicion = padreDestino.componentes.indexOf(destino);
      padreBloquePegado = padreDestino;
    }

    else {
      // si el destino es expandible se a\u00f1ade al final
      posicion = destino.componentes.size();
      padreBloquePegado = destino;
      copiaSobreNuevo = true;
    } // fin si es un bloque expandible o no

    try {
      // Each paste deserializes the clipboard file again, so repeated pastes give separate
      // objects. The undo edit is built before the tree changes so it sees the state before the
      // paste.
      Bloque bloqueNuevo = (Bloque) FramePrincipal.leerObjeto(archivoCopiarCortar);

      // Creamos un edit y lo a\u00f1adimos al undo
      UndoableEdit edit = new EditarPegarEdit(destino, bloqueNuevo, this, copiaSobreNuevo, posicion,
          padreBloquePegado);

      // A\u00f1adimos el bloque pegado como hijo
      if (destino.esExtensible() == false) {
        padreDestino.eliminaBloque(posicion);
        padreDestino.add(bloqueNuevo, posicion);
      } // fin si no era bloque sustituto

      // si pegamos sobre un bloque extensible
      else {
        destino.add(bloqueNuevo, posicion);
      } // fin si plantamos a un sustituto en un extensible o no

      FramePrincipal.undoSupport_.postEdit(edit);

      // A normal paste gets "Copia de" names. An import keeps names and adds " importado" only if
      // needed.
      if (tipo == PEGADO) {
        asignarNombreAdecuado(bloqueNuevo);

        // y tambi\u00e9n a sus descendientes, a cualquier profundidad: la lista crece
        // con los hijos de cada bloque que se renombra
        if (bloqueNuevo.esExtensible()) {
          // Walks the pasted subtree breadth-first to any depth. Each block renamed here has its
          // children appended to pendientes, so the loop bound grows as it goes. Example: pasted A
          // has children B and C, and B has child D. The list starts as [B, C], becomes [B, C, D]
          // after B is handled, and D is renamed last. A itself was renamed just above.
          ArrayList pendientes = new ArrayList(bloqueNuevo.componentes);
          for (int i = 0; i < pendientes.size(); i++) {
            asignarNombreAdecuado((Bloque) pendientes.get(i));
            pendientes.addAll(((Bloque) pendientes.get(i)).componentes);
          }
        } // fin si es extensible y hemos pegado
      } // fin si es un pegado

      else // si es un pegado desde un bloque importado
      {
        ajustarNombresBloqueImportado(bloqueNuevo);
      } // fin si es una importacion

      // Same refresh rule as in pegadoEspecialBloques.
      if ((padreDestino == null) || (padreDestino == modelo) || (destino == modelo)) {
        cambiarBloqueMostrado(modelo);
      }
    }

    // En caso de que no encuentre archivo o en otra cosa, entonces hubo un
    // fallo
    catch (Exception exc) {
      JOptionPane.showMessageDialog(null, "Se ha producido un error al pegar el bloque " + destino.nombre(),
          "Error al pegar", JOptionPane.ERROR_MESSAGE);
    } // fin catch si al pegar hubo error
  } // fin pegarBloque

  /**
   * Crea dos menus popup, uno para cuando se pincha sobre la figura de un
   * bloque y otro para cuando no. A cada uno de los MenuItem de los pop-up se
   * les asignan unos oyentes encargados de recoger la acci\u00f3n y ejecutar lo
   * que indicamos en cada caso
   */
  private void prepararMenusPopup() {
    JMenuItem cambiarNombre = new JMenuItem("Cambiar Nombre");

    // Creamos lo primero los elementos para el popup con figura y los a\u00f1ado
    ActionListener cambiarNombreListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // abrimos el dialogo de cambio de nombre para la figura seleccionada
        DialogoCambiarNombre dialogoCN = new DialogoCambiarNombre(ventanaPrincipal, figuraSeleccionada);

        Dimension tamanio = Tamanio();
        Point loc = diagramaVisible.getLocation();

        // situamos el di\u00e1logo en medio del panel
        dialogoCN.setLocation((tamanio.width / 2) + loc.x, (tamanio.height / 2) + loc.y);
        dialogoCN.setModal(true);
        dialogoCN.pack();
        dialogoCN.setSize(285, 150);
        dialogoCN.show();
      } // fin coger el actionEvent
    };

    cambiarNombre.addActionListener(cambiarNombreListener);
    popFiguraBloque.add(cambiarNombre);

    // Para el eliminar bloque
    JMenuItem eliminarBloque = new JMenuItem("Eliminar Bloque");

    final ActionListener eliminarBloqueListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        eliminaBloque();
      } // fin coger el actionEvent
    };

    definirBloque = new JMenuItem("Definir Bloque");

    ActionListener definirBloqueListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        definirBloque(figuraSeleccionada.modelo());
      }
    };

    // Primero definir bloque
    definirBloque.addActionListener(definirBloqueListener);
    popFiguraBloque.add(definirBloque);
    popFiguraBloque.addSeparator();

    // despu\u00e9s eliminar
    eliminarBloque.addActionListener(eliminarBloqueListener);
    popFiguraBloque.add(eliminarBloque);
    popFiguraBloque.addSeparator();

    // Cortar, copiar, pegar, pegado especial
    // cortar, copiar
    JMenuItem cortar = new JMenuItem("Cortar");
    ActionListener cortarBloqueListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cortarBloque(figuraSeleccionada.modelo());
      } // fin cortar
    };

    cortar.addActionListener(cortarBloqueListener);
    popFiguraBloque.add(cortar);

    final JMenuItem copiar = new JMenuItem("Copiar");

    ActionListener copiarBloqueListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        copiarBloque(figuraSeleccionada.modelo());
      } // fin copiar
    };

    copiar.addActionListener(copiarBloqueListener);
    popFiguraBloque.add(copiar);

    // Copiar pegar y pegado especial
    pegar = new JMenuItem("Pegar");

    ActionListener pegarBloqueListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        Bloque destino;
        Bloque padre;

        // Esta parte se encarga de la evaluaci\u00f3n de los padres y los destinos
        // del bloque a pegar que dependen de si hay figura seleccionada o no
        if (figuraSeleccionada == null) {
          // With no selection, paste onto the displayed block. With a selection, the displayed
          // block is the parent.
          destino = modelo;
          padre = modelo.padre();
        } // fin si no hab\u00eda figura seleccionada

        else {
          destino = figuraSeleccionada.modelo();
          padre = modelo; // el padre de la figura seleccionada es el bloque mostrado
        } // fin si hab\u00eda figura seleccionada

        pegarBloque(destino, padre, PEGADO);
      }
    };

    pegar.addActionListener(pegarBloqueListener);
    popFiguraBloque.add(pegar);

    // Pegado Especial
    pegadoEspecial = new JMenuItem("Pegado especial");

    ActionListener pegadoEspecialBloqueListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        Bloque destino;
        Bloque padre;

        // Esta parte se encarga de la evaluaci\u00f3n de los padres y los destinos
        // del bloque a pegar que dependen de si hay figura seleccionada o no
        if (figuraSeleccionada == null) {
          destino = modelo;
          padre = modelo.padre();
        } // fin si no hab\u00eda figura seleccionada

        else {
          destino = figuraSeleccionada.modelo();
          padre = modelo; // el padre de la figura seleccionada es el bloque mostrado
        } // fin si hab\u00eda figura seleccionada

        pegadoEspecial(destino, padre);
      }
    };

    pegadoEspecial.addActionListener(pegadoEspecialBloqueListener);
    popFiguraBloque.add(pegadoEspecial);

    // Despu\u00e9s creamos los menu items para el popup sin figura
    pegarNoFigura = new JMenuItem("Pegar");
    pegarNoFigura.addActionListener(pegarBloqueListener);
    popNoFiguraBloque.add(pegarNoFigura);

    pegadoEspecialNoFigura = new JMenuItem("Pegado especial");
    pegadoEspecialNoFigura.addActionListener(pegadoEspecialBloqueListener);
    popNoFiguraBloque.add(pegadoEspecialNoFigura);
    popNoFiguraBloque.addSeparator();

    // Para las preferencias
    JMenuItem preferencias = new JMenuItem("Preferencias");

    ActionListener preferenciasListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ventanaPrincipal.jMenuEditPreferences_actionPerformed(e);
      }
    };

    preferencias.addActionListener(preferenciasListener);
    popNoFiguraBloque.add(preferencias);

    // Actualizamos el estado de los items
    actualizaPopups();
  } // fin prepararMenuPopup

  /**
   * Devuelve true si hay un bloque copiado o cortado que se pueda pegar
   */
  public boolean puedePegar() {
    return (puedePegar);
  } // fin puedePegar

  /**
   * Preguntar\u00e1 si a\u00fan podemos subir de nivel para actualizar los men\u00fas
   */
  public boolean puedeSubirNivel() {
    return (modelo.tienePadre());
  } // fin puedeSubirNivel

  /**
   * Borra los observers del bloque en cuesti\u00f3n y hace lo mismo con sus hijos
   * si los tiene
   */
  private void quitarObservadores(Bloque bloque) {
    bloque.deleteObservers();

    if (bloque.esExtensible()) {
      for (int i = 0; i < (bloque.componentes.size()); i++) {
        quitarObservadores((Bloque) bloque.componentes.get(i));
      } // fin for
    } // fin Extensible
  } // fin quitarObservadores

  /**
   * Sit\u00faa los puntos de inicio cuando estos son en paralelo
   */
  private void situarPuntosInicioParalelo(Point puntoInicio, Point primerTerminal, Point ultimoTerminal) {
    // Calculamos margen y ancho de ventana
    int margen = 20;
    int anchuraVentana = Tamanio().width - margen;

    // Width never drops below two blocks, so a narrow pane still leaves room between the
    // terminals.
    if (anchuraVentana < (2 * anchoBloque)) {
      anchuraVentana = 2 * anchoBloque;
    }

    // ahora la altura
    int tamanioDibujo = ((numBloques * (altoBloque + entreBloquesY)) - entreBloquesY);

    // La altura de ventana es la del dibujo m\u00e1s los m\u00e1rgenes
    int alturaVentana = (2 * margen) + tamanioDibujo;

    // Drawing height is n * (altoBloque + entreBloquesY) - entreBloquesY. Example: 3 blocks 40
    // high with gap 20 give 160, and 2 * 20 margin makes 200 unless the pane is taller.
    // puntoInicio.y is then 100 - 80 = 20. With no blocks the drawing height is -entreBloquesY.
    if (alturaVentana < Tamanio().height) {
      alturaVentana = Tamanio().height;
    }

    puntoInicio.y = (alturaVentana / 2) -
        (((numBloques * (altoBloque + entreBloquesY)) - entreBloquesY) / 2);

    // La x de los bloques es la posici\u00f3n central
    puntoInicio.x = (anchuraVentana - anchoBloque) / 2;

    // Ahora vamos con los primer y ultimo terminal
    primerTerminal.x = 5;
    // Both terminals sit at the vertical middle, 5 px in from each side.
    primerTerminal.y = (alturaVentana / 2) - (anchoTerminal / 2);

    ultimoTerminal.x = anchuraVentana - 5 - anchoTerminal;
    ultimoTerminal.y = (alturaVentana / 2) - (anchoTerminal / 2);
  } // situarPuntosInicioParalelo

  /**
   * Sit\u00faa los puntos de inicio cuando estos son en serie
   */
  private void situarPuntosInicioSerie(Point puntoInicio, Point primerTerminal, Point ultimoTerminal, int bloquesPorFila,
      int numFilas) {
    // Calculamos primero el tama\u00f1o del dibujo
    int alturaDibujo = 0;

    if (numFilas != 0) {
      // Example: 3 rows 40 high with entreFilas 30 give 3 * 40 + 2 * 30 = 180.
      alturaDibujo = ((numFilas * altoBloque) + ((numFilas - 1) * entreFilas));
    } // fin if si hay al menos una fila

    // Margen vertical de 20 y alturaVentana = altura del dibujo + margenes
    int margenVertical = 20;
    int margenHorizontal = 20;
    int alturaVentana = (2 * margenVertical) + alturaDibujo;

    if (alturaVentana < Tamanio().height) {
      alturaVentana = Tamanio().height;
    }

    int anchuraVentana = Tamanio().width - margenHorizontal;

    if (anchuraVentana < (2 * anchoBloque)) {
      anchuraVentana = 2 * anchoBloque;
    }

    // The preferred width set here is read back by dibujaBloquesYLineas when it wraps rows. paint
    // later replaces the preferred size with puntoLimite.
    this.setPreferredSize(new Dimension(anchuraVentana, alturaVentana));
    this.revalidate();

    // Primero el punto de inicio
    puntoInicio.y = (alturaVentana / 2) - (alturaDibujo / 2);
    puntoInicio.x = ((anchuraVentana / 2) - (((entreBloquesX + anchoBloque) * bloquesPorFila) / 2));

    // Despu\u00e9s el primer terminal
    primerTerminal.x = 5;
    primerTerminal.y = puntoInicio.y + (altoBloque / 2) - (anchoTerminal / 2);

    // Finalmente ponemos el ultimo terminal a la derecha
    ultimoTerminal.x = anchuraVentana - (5 + anchoTerminal);
    // The last terminal is centred on the last row. Example: start y 20, 3 rows of 40 with gap 30,
    // terminal 10 gives 20 + 140 + 20 - 5 = 175.
    ultimoTerminal.y = (puntoInicio.y + ((numFilas - 1) * (altoBloque + entreFilas)) + (altoBloque / 2) -
        (anchoTerminal / 2));
  } // fin situarPuntosInicioSerie

  /**
   * Vuelve al bloque padre
   */
  public void subirNivel() {
    cambiarBloqueMostrado(modelo.padre());
  } // fin subir nivel

  /**
   * Actualizamos los datos sobre este modelo observado
   */
  public void update(Observable t, Object o) {
    listaBloques = modelo.componentes;
    numBloques = modelo.componentes.size();
    // Any change in the observed model marks the document as unsaved.
    ventanaPrincipal.modificadoSinGuardar = true;
    repaint();
  } // fin update

  /**
   * Mouse adaptador para el click
   */
  static class EscuchadorMenusPopup extends MouseAdapter {
    private final Diagrama diagrama;

    // Esto se hace as\u00ed para despu\u00e9s poder referenciar a los miembros de la
    // clase diagrama de bloques usando el objeto diagrama
    EscuchadorMenusPopup(Diagrama diagrama) {
      this.diagrama = diagrama;
    } // fin constructor

    public void mousePressed(MouseEvent e) {
      // The popup trigger is checked on both press and release because platforms report it on one
      // or the other.
      if (e.isPopupTrigger()) {

        if (diagrama.cambiarSeleccionada(e)) {
          diagrama.mostrarMenuPopup(e);
        }

        else {
          diagrama.mostrarMenuPopupNoFigura(e);
        } // fin ve cambiando figura seleccionada
      } // fin si se pinch\u00f3 algo con el bot\u00f3n derecho
    } // fin cuando se presiona

    public void mouseReleased(MouseEvent e) {
      if (e.isPopupTrigger()) {

        // Segun haya figura bajo el raton o no, mostramos un menu u otro
        if (diagrama.cambiarSeleccionada(e)) {
          diagrama.mostrarMenuPopup(e);
        }

        else {
          diagrama.mostrarMenuPopupNoFigura(e);
        } // fin ve cambiando figura seleccionada
      }

      // Con doble click se entra en el bloque o se define
      else if (e.getClickCount() >= 2) {

        // Preguntar por el cambio de figura seleccionada
        if (diagrama.cambiarSeleccionada(e)) {
          // A double click on an extensible block enters it. On a basic block it opens the
          // definition dialog.
          if (figuraSeleccionada.modelo().esExtensible()) {
            diagrama.cambiarBloqueMostrado(figuraSeleccionada.modelo());
          } else {
            diagrama.definirBloque(figuraSeleccionada.modelo());
          }
        } // fin procesar doble click
      } // fin procesar
      // A single click reselects under the pointer, and a click on empty space clears the
      // selection.
      if ((e.getClickCount() < 2)) {
        diagrama.cambiarSeleccionada(e);
      }
    } // fin soltado el click

  } // static class
} // fin clase Diagrama
