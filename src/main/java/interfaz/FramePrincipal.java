/*
 * Main window of a reliability block-diagram editor. It builds a split layout holding the block
 * tree, the diagram view and a read-only results area, and it wires every menu item either to its
 * own adapter or to actionPerformed. The current root Bloque is shared by the tree, the Diagrama
 * and the Opciones dialog, so switching roots goes through cambiarDisposicionBloquePadre or
 * asignarRaiz to keep all three in step. Diagrams and preferences are stored with Java
 * serialization and read back through a class filter. Edits posted to the static undoSupport_
 * collect in one UndoManager, and closing the window passes through a save prompt that can cancel
 * it.
 */
package interfaz;

import bloques.Bloque;
import bloques.BloqueSerie;

import interfaz.deshacer.ResolverOpcionesEdit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

/**
 * Ventana principal: el árbol de bloques a la izquierda, el diagrama del
 * bloque mostrado a la derecha, el área de resultados debajo y los menús.
 */
public class FramePrincipal extends JFrame implements ActionListener {
  // Preferencias del usuario, leídas al arrancar y guardadas al cerrar
  public static VariablesPreferencias prefVars;
  /**
   * The path is relative, so the file is looked up in the process's working directory.
   */
  static File archivoPreferencias = new File("preferencias.sav");
  // Panel de scroll que contiene el diagrama
  public static JScrollPane diagramaScroll;
  // Todas las ediciones deshacibles se mandan aquí
  public static UndoableEditSupport undoSupport_;

  /**
   * Replaced by a new dialog whenever asignarRaiz installs another root.
   */
  Opciones opcionesResolucion;
  /**
   * confirmarGuardar checks this before anything discards the diagram, and a successful
   * guardarArchivo clears it.
   */
  boolean modificadoSinGuardar = false;

  Bloque raiz;
  Diagrama diagrama;
  /**
   * Rebuilt each time the root changes, not updated in place.
   */
  arbolBloques arbol;
  /**
   * Stays null until the diagram is saved or opened; while it is null, Guardar falls through to
   * Guardar como.
   */
  File archivoActual;
  /**
   * Fed only through the listener that jbInit adds to undoSupport_.
   */
  UndoManager undoManager = new UndoManager();
  JScrollPane arbolScroll = new JScrollPane();
  JTextArea areaResultados = new JTextArea();

  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuArchivo = new JMenu("Archivo");
  JMenu jMenuArchivoExportar = new JMenu("Exportar");
  JMenu jMenuEditar = new JMenu("Editar");
  JMenu jMenuElemento = new JMenu("Elemento");
  JMenu jMenuResolver = new JMenu("Resolver");
  JMenu jMenuAyuda = new JMenu("Ayuda");
  JMenuItem jMenuArchivoNuevo, jMenuArchivoAbrir, jMenuArchivoGuardar, jMenuArchivoGuardarComo, jMenuArchivoCerrar;
  JMenuItem jMenuArchivoExportarDiagramaArchivo, jMenuArchivoExportarDiagramaPortapapeles;
  JMenuItem jMenuArchivoExportarResultadosArchivo, jMenuArchivoExportarResultadosPortapapeles;
  JMenuItem jMenuEditarDeshacer, jMenuEditarRehacer, jMenuEditarCortar, jMenuEditarCopiar, jMenuEditarPegar;
  JMenuItem jMenuEditarPegadoEspecial, jMenuEditarImportar, jMenuEditarPreferencias;
  JMenuItem jMenuElementoBloqueSimple, jMenuElementoBloqueSerie, jMenuElementoBloqueParalelo;
  JMenuItem jMenuElementoEliminar, jMenuElementoCambiarDisposicion, jMenuElementoCambiarNombre, jMenuElementoSubirNivel;
  JMenuItem jMenuResolverOpciones, jMenuResolverResolver, jMenuResolverVariar, jMenuAyudaAcercaDe;

  public FramePrincipal() {
    // Enabling window events makes processWindowEvent receive WINDOW_CLOSING even though no
    // WindowListener is registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    } catch (Exception e) {
      // A failure is only printed, so the frame can still be shown half built.
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
    // Preferences are loaded first because the look and feel comes from them, and it has to be set
    // before any component is created so that every component uses it.
    cargarPreferencias();
    try {
      UIManager.setLookAndFeel(prefVars.obtenerLook());
    } catch (Exception e) {
      e.printStackTrace();
    }
    FramePrincipal frame = new FramePrincipal();
    frame.setSize(800, 600);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  /**
   * Lee las preferencias guardadas; si no las hay, toma las de por defecto
   */
  static void cargarPreferencias() {
    // Any failure falls back to default values: a missing file, a class rejected by the filter, or
    // an object that is not a VariablesPreferencias.
    try {
      prefVars = (VariablesPreferencias) leerObjeto(archivoPreferencias);
    } catch (Exception e) {
      prefVars = new VariablesPreferencias();
      prefVars.inicializarValores();
    }
  }

  /**
   * Los archivos del programa solo guardan bloques y preferencias: cualquier
   * otra clase se rechaza antes de leerla
   */
  static final ObjectInputFilter FILTRO_ARCHIVOS = ObjectInputFilter.Config.createFilter(
      "bloques.*;java.util.ArrayList;java.lang.Object;interfaz.VariablesPreferencias;java.awt.Color;!*");

  /**
   * The filter is set before readObject, so it applies to every class in the stream; a listed
   * pattern lets the class through, and the final "!*" rejects all others with an
   * InvalidClassException. The stream is closed in finally even when reading throws.
   */
  static Object leerObjeto(File archivo) throws Exception {
    ObjectInputStream entrada = new ObjectInputStream(new FileInputStream(archivo));
    entrada.setObjectInputFilter(FILTRO_ARCHIVOS);
    try {
      return entrada.readObject();
    } finally {
      entrada.close();
    }
  }

  /**
   * Writes a single object graph, so everything reachable from it has to be Serializable; the
   * stream is closed even if writeObject fails.
   */
  static void escribirObjeto(File archivo, Object objeto) throws IOException {
    ObjectOutputStream salida = new ObjectOutputStream(new FileOutputStream(archivo));
    try {
      salida.writeObject(objeto);
    } finally {
      salida.close();
    }
  }

  /**
   * Devuelve en minúsculas la extensión del archivo, o null si no tiene
   */
  static String obtenerExtension(File f) {
    String nombre = f.getName();
    int punto = nombre.lastIndexOf('.');
    // Requiring punto > 0 and a character after the dot gives "modelo.WIL" -> "wil", while
    // ".perfil", "modelo." and "modelo" all return null.
    if (punto > 0 && punto < nombre.length() - 1) {
      return nombre.substring(punto + 1).toLowerCase();
    }
    return null;
  }

  private void jbInit() throws Exception {
    setTitle("Diagramas de bloques de fiabilidad");
    // Closing is left to processWindowEvent, so the save prompt can cancel it.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    raiz = new BloqueSerie("Serie", null);
    // The listener below records every posted edit and refreshes the menus so Deshacer and Rehacer
    // track the manager.
    undoSupport_ = new UndoableEditSupport(this);
    undoSupport_.addUndoableEditListener(new UndoableEditListener() {
      public void undoableEditHappened(UndoableEditEvent e) {
        undoManager.addEdit(e.getEdit());
        actualizaMenus();
      }
    });
    // Opciones and Diagrama are created before the root is shown, because
    // cambiarDisposicionBloquePadre uses both.
    opcionesResolucion = new Opciones(this, raiz);
    diagrama = new Diagrama(raiz, this);
    diagramaScroll = new JScrollPane(diagrama);
    areaResultados.setEditable(false);
    JSplitPane panelDerecho = new JSplitPane(JSplitPane.VERTICAL_SPLIT, diagramaScroll, new JScrollPane(areaResultados));
    // The diagram receives 80% of any extra height and the results area the remaining 20%.
    panelDerecho.setResizeWeight(0.8);
    JSplitPane panelPrincipal = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, arbolScroll, panelDerecho);
    panelPrincipal.setDividerLocation(180);
    getContentPane().add(panelPrincipal, BorderLayout.CENTER);

    jMenuArchivoNuevo = anadirItem(jMenuArchivo, "Nuevo", new FramePrincipal_jMenuArchivoNuevo_ActionAdapter(this));
    jMenuArchivoAbrir = anadirItem(jMenuArchivo, "Abrir...", new FramePrincipal_jMenuArchivoAbrir_ActionAdapter(this));
    jMenuArchivoGuardar = anadirItem(jMenuArchivo, "Guardar", new FramePrincipal_jMenuArchivoGuardar_ActionAdapter(this));
    jMenuArchivoGuardarComo = anadirItem(jMenuArchivo, "Guardar como...", new FramePrincipal_jMenuArchivoGuardarComo_ActionAdapter(this));
    jMenuArchivo.add(jMenuArchivoExportar);
    // fuente 0 es el diagrama y 1 los resultados; destino 1 es un archivo y 0 el portapapeles
    jMenuArchivoExportarDiagramaArchivo = anadirItem(jMenuArchivoExportar, "Diagrama a archivo PNG...", new FramePrincipal_jMenuArchivoExportar_actionAdapter(this, 0, 1));
    jMenuArchivoExportarDiagramaPortapapeles = anadirItem(jMenuArchivoExportar, "Diagrama al portapapeles", new FramePrincipal_jMenuArchivoExportar_actionAdapter(this, 0, 0));
    jMenuArchivoExportarResultadosArchivo = anadirItem(jMenuArchivoExportar, "Resultados a archivo de texto...", new FramePrincipal_jMenuArchivoExportar_actionAdapter(this, 1, 1));
    jMenuArchivoExportarResultadosPortapapeles = anadirItem(jMenuArchivoExportar, "Resultados al portapapeles", new FramePrincipal_jMenuArchivoExportar_actionAdapter(this, 1, 0));
    jMenuArchivo.addSeparator();
    jMenuArchivoCerrar = anadirItem(jMenuArchivo, "Cerrar", new FramePrincipal_jMenuArchivoCerrar_ActionAdapter(this));

    // Items that are given this as their listener are handled in actionPerformed.
    jMenuEditarDeshacer = anadirItem(jMenuEditar, "Deshacer", this);
    jMenuEditarRehacer = anadirItem(jMenuEditar, "Rehacer", this);
    jMenuEditar.addSeparator();
    jMenuEditarCortar = anadirItem(jMenuEditar, "Cortar", new FramePrincipal_jMenuEditarCortarBloque_ActionAdapter(this));
    jMenuEditarCopiar = anadirItem(jMenuEditar, "Copiar", new FramePrincipal_jMenuEditarCopiarBloque_ActionAdapter(this));
    jMenuEditarPegar = anadirItem(jMenuEditar, "Pegar", new FramePrincipal_jMenuEditarPegarBloque_ActionAdapter(this));
    jMenuEditarPegadoEspecial = anadirItem(jMenuEditar, "Pegado especial", new FramePrincipal_jMenuEditarPegadoEspecial_ActionAdapter(this));
    jMenuEditarImportar = anadirItem(jMenuEditar, "Importar...", new FramePrincipal_jMenuEditarImportar_ActionAdapter(this));
    jMenuEditar.addSeparator();
    jMenuEditarPreferencias = anadirItem(jMenuEditar, "Preferencias", new FramePrincipal_jMenuEditPreferences_ActionAdapter(this));

    jMenuElementoBloqueSimple = anadirItem(jMenuElemento, "Bloque simple", new FramePrincipal_jMenuElementoBloqueSimple_ActionAdapter(this));
    // The adapter's boolean picks the arrangement: false for a series block, true for a parallel
    // one.
    jMenuElementoBloqueSerie = anadirItem(jMenuElemento, "Bloque expansible serie", new FramePrincipal_jMenuElementoBloqueExpansible_ActionAdapter(this, false));
    jMenuElementoBloqueParalelo = anadirItem(jMenuElemento, "Bloque expansible paralelo", new FramePrincipal_jMenuElementoBloqueExpansible_ActionAdapter(this, true));
    jMenuElementoEliminar = anadirItem(jMenuElemento, "Eliminar bloque", new FramePrincipal_jMenuElementoEliminaBloque_ActionAdapter(this));
    jMenuElementoCambiarDisposicion = anadirItem(jMenuElemento, "Cambiar disposición", new FramePrincipal_jMenuElementosCambiarDisposicion_ActionAdapter(this));
    jMenuElementoCambiarNombre = anadirItem(jMenuElemento, "Cambiar nombre", new FramePrincipal_jMenuElementosCambiarNombre_ActionAdapter(this));
    jMenuElemento.addSeparator();
    jMenuElementoSubirNivel = anadirItem(jMenuElemento, "Subir nivel", this);

    jMenuResolverOpciones = anadirItem(jMenuResolver, "Opciones", this);
    jMenuResolverResolver = anadirItem(jMenuResolver, "Resolver", this);
    jMenuResolverVariar = anadirItem(jMenuResolver, "Variar parámetros", this);

    jMenuAyudaAcercaDe = anadirItem(jMenuAyuda, "Acerca de", this);

    // Al abrir los menús se actualiza qué elementos pueden actuar
    MenuListener actualizarAlAbrir = new MenuListener() {
      public void menuSelected(MenuEvent e) {
        actualizaMenus();
      }

      public void menuDeselected(MenuEvent e) {
      }

      public void menuCanceled(MenuEvent e) {
      }
    };
    // Only Editar and Elemento refresh on opening; the Resolver and Archivo items are never
    // disabled.
    jMenuEditar.addMenuListener(actualizarAlAbrir);
    jMenuElemento.addMenuListener(actualizarAlAbrir);

    jMenuBar1.add(jMenuArchivo);
    jMenuBar1.add(jMenuEditar);
    jMenuBar1.add(jMenuElemento);
    jMenuBar1.add(jMenuResolver);
    jMenuBar1.add(jMenuAyuda);
    setJMenuBar(jMenuBar1);

    // Muestra el bloque raíz en el árbol y en el diagrama
    cambiarDisposicionBloquePadre(raiz);
  }

  /**
   * Creates the item, attaches its single listener and appends it to the menu, returning it so it
   * can be enabled later or matched in actionPerformed.
   */
  private JMenuItem anadirItem(JMenu menu, String texto, ActionListener oyente) {
    JMenuItem item = new JMenuItem(texto);
    item.addActionListener(oyente);
    menu.add(item);
    return item;
  }

  /**
   * Atiende los elementos de menú que no tienen adaptador propio
   */
  public void actionPerformed(ActionEvent e) {
    // Every test runs, but an event has a single source, so at most one branch acts.
    if (e.getSource() == jMenuEditarDeshacer) {
      // UndoManager.undo throws CannotUndoException when nothing can be undone; this relies on
      // actualizaMenus having disabled the item in that case, and the same holds for redo.
      undoManager.undo();
      actualizaMenus();
    }
    if (e.getSource() == jMenuEditarRehacer) {
      undoManager.redo();
      actualizaMenus();
    }
    if (e.getSource() == jMenuElementoSubirNivel) {
      diagrama.subirNivel();
    }
    if (e.getSource() == jMenuResolverOpciones) {
      elegirOpciones();
    }
    if (e.getSource() == jMenuResolverResolver) {
      resolver();
    }
    if (e.getSource() == jMenuResolverVariar) {
      // The dialog works on the current root and on the same Opciones object the Resolver menu
      // uses.
      VariarParametros variar = new VariarParametros(this, raiz, opcionesResolucion);
      variar.setSize(335, 280);
      variar.setLocationRelativeTo(this);
      variar.setVisible(true);
    }
    if (e.getSource() == jMenuAyudaAcercaDe) {
      FramePrincipal_AboutBox acercaDe = new FramePrincipal_AboutBox(this);
      acercaDe.pack();
      acercaDe.setLocationRelativeTo(this);
      acercaDe.setVisible(true);
    }
  }

  /**
   * Activa cada elemento de menú sólo cuando puede actuar. Se llama al pintar
   * el diagrama, así que no debe repintarlo
   */
  public void actualizaMenus() {
    // figuraSeleccionada is static in Diagrama, so the selection is shared by every view that
    // reads it.
    boolean haySeleccionada = Diagrama.figuraSeleccionada != null;
    jMenuEditarCortar.setEnabled(haySeleccionada);
    jMenuEditarCopiar.setEnabled(haySeleccionada);
    jMenuElementoEliminar.setEnabled(haySeleccionada);
    jMenuElementoCambiarNombre.setEnabled(haySeleccionada);
    // Both paste items follow the same condition from the diagram.
    jMenuEditarPegar.setEnabled(diagrama.puedePegar());
    jMenuEditarPegadoEspecial.setEnabled(diagrama.puedePegar());
    jMenuElementoSubirNivel.setEnabled(diagrama.puedeSubirNivel());
    jMenuEditarDeshacer.setEnabled(undoManager.canUndo());
    jMenuEditarRehacer.setEnabled(undoManager.canRedo());
  }

  /**
   * Repinta la vista tras deshacer o rehacer un cambio de preferencias
   */
  public void actualizarVista() {
    arbol.repaint();
    diagrama.repaint();
  }

  /**
   * Hace del bloque la raíz del árbol, del diagrama y de las opciones
   */
  public void cambiarDisposicionBloquePadre(Bloque nuevoBloque) {
    raiz = nuevoBloque;
    // Points the options at the new root so solving evaluates it.
    opcionesResolucion.bloqueaEvaluar = raiz;
    // Lets the diagram observe changes to the new root.
    raiz.addObserver(diagrama);
    // A fresh tree is built from the new root and swapped into the existing scroll pane.
    arbol = new arbolBloques(raiz, diagrama, this);
    arbolScroll.setViewportView(arbol);
    diagrama.cambiarBloqueMostrado(raiz);
    // La raíz mostrada se pinta en negrita: se mide de nuevo cada fila
    arbol.obtenerArbol().updateUI();
  }

  /**
   * Sustituye el diagrama entero por el de otra raíz (nuevo o abierto)
   */
  private void asignarRaiz(Bloque nuevaRaiz, File archivo) {
    // The old dialog is disposed and a new one bound to the new root replaces it, so no choices
    // carry over from the previous diagram.
    opcionesResolucion.dispose();
    opcionesResolucion = new Opciones(this, nuevaRaiz);
    cambiarDisposicionBloquePadre(nuevaRaiz);
    // Recorded edits refer to the old blocks, so they are discarded before the new diagram can be
    // edited.
    undoManager.discardAllEdits();
    archivoActual = archivo;
    modificadoSinGuardar = false;
    actualizaMenus();
  }

  public void gestionarCambioBloqueMostrado() {
    // The tree opens the path to the shown block, found by its name.
    arbol.expande(diagrama.obtenerBloqueMostrado().nombre());
    arbol.repaint();
    actualizaMenus();
  }

  public void gestionarCambioNombre(String nombreAntiguo, String nombreNuevo) {
    // Opciones refers to blocks by name, so renames are passed on to it.
    opcionesResolucion.gestionarCambioNombre(nombreAntiguo, nombreNuevo);
    // Se rehace la vista del árbol para que mida de nuevo el nombre cambiado
    arbol.obtenerArbol().updateUI();
    diagrama.repaint();
  }

  public Bloque obtenerBloqueRepresentado() {
    return diagrama.obtenerBloqueMostrado();
  }

  private void mostrarError(String mensaje, String titulo) {
    JOptionPane.showMessageDialog(this, mensaje, titulo, JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Si hay cambios sin guardar pregunta si guardarlos. Devuelve false si el
   * usuario cancela o no se llegan a guardar
   */
  boolean confirmarGuardar() {
    // With nothing unsaved there is nothing to ask, and the caller may go ahead.
    if (!modificadoSinGuardar) {
      return true;
    }
    int respuesta = JOptionPane.showConfirmDialog(this, "El diagrama tiene cambios sin guardar. \u00bfDesea guardarlos?",
        "Guardar cambios", JOptionPane.YES_NO_CANCEL_OPTION);
    // Choosing yes runs the normal save, and success is judged by the flag: if Guardar como is
    // cancelled or the write fails, it stays true and false is returned.
    if (respuesta == JOptionPane.YES_OPTION) {
      jMenuArchivoGuardar_actionPerformed(null);
      return !modificadoSinGuardar;
    }
    // Cancel, or closing the dialog (CLOSED_OPTION), returns false; only No discards the changes.
    return respuesta == JOptionPane.NO_OPTION;
  }

  /**
   * Pide el archivo donde guardar, añadiéndole la extensión si no tiene
   * ninguna. Devuelve null si se cancela
   */
  private File elegirArchivoGuardar(FileFilter filtro, String extension) {
    JFileChooser elegirArchivo = new JFileChooser();
    elegirArchivo.setFileFilter(filtro);
    if (elegirArchivo.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    File archivo = elegirArchivo.getSelectedFile();
    // Only a missing extension is completed, so "modelo" becomes "modelo.wil", but "modelo.txt"
    // keeps its own extension whatever the filter.
    if (obtenerExtension(archivo) == null) {
      archivo = new File(archivo.getPath() + "." + extension);
    }
    return archivo;
  }

  void jMenuArchivoNuevo_actionPerformed(ActionEvent e) {
    // The new diagram has no file, so the next Guardar asks for one.
    if (confirmarGuardar()) {
      asignarRaiz(new BloqueSerie("Serie", null), null);
    }
  }

  void jMenuArchivoAbrir_actionPerformed(ActionEvent e) {
    if (!confirmarGuardar()) {
      return;
    }
    JFileChooser elegirArchivo = new JFileChooser();
    elegirArchivo.setFileFilter(new FiltroDiagramas());
    if (elegirArchivo.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      abrirArchivo(elegirArchivo.getSelectedFile());
    }
  }

  void abrirArchivo(File archivo) {
    try {
      // The cast happens before asignarRaiz runs, so an object that is not a Bloque or a rejected
      // class leaves the current diagram untouched and only shows the error.
      asignarRaiz((Bloque) leerObjeto(archivo), archivo);
    } catch (Exception ex) {
      mostrarError("No se ha podido abrir el archivo " + archivo, "Error al abrir");
    }
  }

  void jMenuArchivoGuardar_actionPerformed(ActionEvent e) {
    // With no file yet, the user is asked for one; otherwise the known file is overwritten without
    // a prompt.
    if (archivoActual == null) {
      jMenuArchivoGuardarComo_actionPerformed(e);
    } else {
      guardarArchivo(archivoActual);
    }
  }

  void jMenuArchivoGuardarComo_actionPerformed(ActionEvent e) {
    // Diagram files get the extension "wil" when the user types none.
    File archivo = elegirArchivoGuardar(new FiltroDiagramas(), "wil");
    if (archivo != null) {
      guardarArchivo(archivo);
    }
  }

  void guardarArchivo(File archivo) {
    try {
      escribirObjeto(archivo, raiz);
      // The current file and the flag change only after a successful write, so a failed save still
      // counts as unsaved.
      archivoActual = archivo;
      modificadoSinGuardar = false;
    } catch (IOException ex) {
      mostrarError("No se ha podido guardar el archivo " + archivo, "Error al guardar");
    }
  }

  /**
   * Pregunta si guardar los cambios, guarda las preferencias y cierra la
   * ventana, con lo que termina el programa
   */
  void jMenuArchivoCerrar_actionPerformed(ActionEvent e) {
    if (!confirmarGuardar()) {
      return;
    }
    // A failure to save preferences is reported but does not stop the program from closing.
    try {
      escribirObjeto(archivoPreferencias, prefVars);
    } catch (IOException ex) {
      mostrarError("No se han podido guardar las preferencias", "Error al guardar");
    }
    // Se cierran también los diálogos que guardan las opciones, para que el programa termine
    Window[] ventanas = Window.getWindows();
    for (int i = 0; i < ventanas.length; i++)
      ventanas[i].dispose();
  }

  protected void processWindowEvent(WindowEvent e) {
    // The superclass handles the event first; because the default close action does nothing, the
    // window stays open if the save prompt is cancelled.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      jMenuArchivoCerrar_actionPerformed(null);
    }
  }

  /**
   * fuente 0: el diagrama como imagen PNG; fuente 1: el texto de los resultados
   */
  void jMenuArchivoExportarArchivo_actionPerformed(ActionEvent e, int fuente) {
    File archivo;
    // Source 0 asks for a PNG file and any other value for a text file, with the matching default
    // extension.
    if (fuente == 0) {
      archivo = elegirArchivoGuardar(new FiltroPng(), "png");
    } else {
      archivo = elegirArchivoGuardar(new FiltroTexto(), "txt");
    }
    if (archivo != null) {
      exportarArchivo(archivo, fuente);
    }
  }

  void exportarArchivo(File archivo, int fuente) {
    try {
      if (fuente == 0) {
        ImageIO.write(imagenDiagrama(), "png", archivo);
      } else {
        // Files.writeString writes the results text as UTF-8.
        Files.writeString(archivo.toPath(), areaResultados.getText());
      }
    } catch (IOException ex) {
      mostrarError("No se ha podido exportar al archivo " + archivo, "Error al exportar");
    }
  }

  void jMenuArchivoExportarPortapapeles_actionPerformed(ActionEvent e, int fuente) {
    Clipboard portapapeles = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Source 1 copies the results as plain text; any other value copies the diagram as an image.
    if (fuente == 1) {
      portapapeles.setContents(new StringSelection(areaResultados.getText()), null);
      return;
    }
    // The image is drawn once here, so later edits do not change what was copied.
    final BufferedImage imagen = imagenDiagrama();
    portapapeles.setContents(new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.imageFlavor};
      }

      public boolean isDataFlavorSupported(DataFlavor sabor) {
        return DataFlavor.imageFlavor.equals(sabor);
      }

      public Object getTransferData(DataFlavor sabor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(sabor)) {
          throw new UnsupportedFlavorException(sabor);
        }
        return imagen;
      }
    }, null);
  }

  private BufferedImage imagenDiagrama() {
    // The image takes the component's current size, and BufferedImage throws
    // IllegalArgumentException if the width or height is zero; TYPE_INT_RGB has no transparency.
    BufferedImage imagen = new BufferedImage(diagrama.getWidth(), diagrama.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = imagen.createGraphics();
    diagrama.paint(g);
    g.dispose();
    return imagen;
  }

  void jMenuEditarCortarBloque_actionPerformed(ActionEvent e) {
    // Needs a selected figure; the menu enables Cortar and Copiar only while there is one.
    diagrama.cortarBloque(Diagrama.figuraSeleccionada.modelo());
  }

  void jMenuEditarCopiarBloque_actionPerformed(ActionEvent e) {
    diagrama.copiarBloque(Diagrama.figuraSeleccionada.modelo());
  }

  void jMenuEditarPegarBloque_actionPerformed(ActionEvent e) {
    // Pegar and Pegado especial share the same rules for choosing the target and its parent.
    diagrama.pegarBloque(destinoPegado(), padreDestinoPegado(), Diagrama.PEGADO);
  }

  void jMenuEditarPegadoEspecialBloque_actionPerformed(ActionEvent e) {
    diagrama.pegadoEspecial(destinoPegado(), padreDestinoPegado());
  }

  // Como en los menús del diagrama, se pega sobre la figura seleccionada o,
  // si no hay ninguna, sobre el bloque mostrado
  private Bloque destinoPegado() {
    if (Diagrama.figuraSeleccionada == null) {
      return diagrama.obtenerBloqueMostrado();
    }
    return Diagrama.figuraSeleccionada.modelo();
  }

  private Bloque padreDestinoPegado() {
    // With no selection the parent is the shown block's own parent; with a selection the parent is
    // the shown block that contains it.
    if (Diagrama.figuraSeleccionada == null) {
      return diagrama.obtenerBloqueMostrado().padre();
    }
    return diagrama.obtenerBloqueMostrado();
  }

  void jMenuEditarImportar_actionPerformed(ActionEvent e) {
    diagrama.importarBloque();
  }

  void jMenuEditPreferences_actionPerformed(ActionEvent e) {
    // The dialog receives the diagram so preference changes can reach the view.
    Preferencias preferencias = new Preferencias(this, diagrama);
    preferencias.setSize(475, 460);
    preferencias.setLocationRelativeTo(this);
    preferencias.setVisible(true);
  }

  void jMenuElementoBloqueSimple_actionPerformed(ActionEvent e) {
    diagrama.bloqueSimple();
  }

  void jMenuElementoBloqueExpansible_actionPerformed(ActionEvent e, boolean tipo) {
    diagrama.bloqueExpansible(tipo);
  }

  void jMenuElementoEliminaBloque_actionPerformed(ActionEvent e) {
    diagrama.eliminaBloque();
  }

  void jMenuElementoCambiarDisposicion_actionPerformed(ActionEvent e) {
    // After the layout changes, the same block is shown again so the diagram is rebuilt with the
    // new arrangement.
    diagrama.cambiarDisposicionBloques();
    diagrama.cambiarBloqueMostrado(diagrama.obtenerBloqueMostrado());
    modificadoSinGuardar = true;
  }

  void jMenuElementosCambiarNombre_actionPerformed(ActionEvent e) {
    // The dialog works on the selected figure, so it needs a selection, just like the menu item.
    DialogoCambiarNombre dialogoCN = new DialogoCambiarNombre(this, Diagrama.figuraSeleccionada);
    dialogoCN.setModal(true);
    dialogoCN.setSize(285, 150);
    dialogoCN.setLocationRelativeTo(this);
    dialogoCN.setVisible(true);
  }

  /**
   * Muestra las opciones de resolución; si se aceptan el cambio se puede
   * deshacer, y si no se recupera el estado anterior
   */
  void elegirOpciones() {
    // The options are refreshed before the snapshot so the copy reflects the current blocks.
    opcionesResolucion.refrescarOpciones();
    Opciones anteriores = new Opciones(this, raiz);
    anteriores.copiarEstado(opcionesResolucion);
    opcionesResolucion.setSize(400, 440);
    opcionesResolucion.setLocationRelativeTo(this);
    opcionesResolucion.setVisible(true);
    // valido is read after setVisible returns: if the user accepted, the before and after states
    // become one undoable edit; if not, the snapshot is copied back and nothing is recorded.
    if (opcionesResolucion.valido) {
      undoSupport_.postEdit(new ResolverOpcionesEdit(anteriores, opcionesResolucion, raiz));
    } else {
      opcionesResolucion.copiarEstado(anteriores);
    }
  }

  /**
   * Escribe en el área de resultados los datos elegidos de los bloques
   * elegidos, o muestra los errores del diagrama
   */
  void resolver() {
    // comprobar returns an empty string when the diagram is valid; otherwise its text is shown and
    // nothing is solved.
    String errores = raiz.comprobar(opcionesResolucion.esReparable());
    if (errores.length() > 0) {
      mostrarError(errores, "Error al resolver");
      return;
    }
    // The time from the options is used unless a reliability measure is selected, in which case
    // the user is asked for it.
    double t = opcionesResolucion.valorParametroTiempo().doubleValue();
    if (opcionesResolucion.seleccionadoFiabilidad() || opcionesResolucion.seleccionadoFiabilidadEq()) {
      PedirTiempoFiabilidad pedirTiempo = new PedirTiempoFiabilidad(this, opcionesResolucion.valorParametroTiempo());
      pedirTiempo.setModal(true);
      pedirTiempo.setSize(285, 150);
      pedirTiempo.setLocationRelativeTo(this);
      pedirTiempo.setVisible(true);
      if (pedirTiempo.huboCancel()) {
        // Cancelling leaves the previous results in place, since the area is not cleared until
        // later.
        return;
      }
      t = pedirTiempo.obtenerTiempo().doubleValue();
    }
    areaResultados.setText("");
    Object[] nombres = opcionesResolucion.obtenerNombreBloquesResolver();
    for (int i = 0; i < nombres.length; i++) {
      // Chosen names that no longer match a block under the root are skipped.
      Bloque bloque = opcionesResolucion.encontrarBloque((String) nombres[i], raiz);
      if (bloque == null) {
        continue;
      }
      for (Map.Entry<String, Double> dato : Resultados.calcularDatos(bloque, opcionesResolucion, t).entrySet()) {
        // Each selected measure gives one line, for example "Serie: MTTF = 1000".
        areaResultados.append(nombres[i] + ": " + dato.getKey() + " = " + Resultados.formatear(dato.getValue()) + "\n");
      }
    }
  }
}
