package interfaz;

import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Base de las pruebas: arranca el programa como lo hace main, y responde a
 * los diálogos modales desde otro hilo, como lo haría el usuario.
 */
public abstract class PruebaVentana {
  @Rule
  public Timeout limite = Timeout.seconds(60);
  @Rule
  public TemporaryFolder carpeta = new TemporaryFolder();

  FramePrincipal ventana;
  static final AtomicReference<Throwable> fallo = new AtomicReference<Throwable>();

  @Before
  public void arrancar() throws Exception {
    // Removes files a previous test may have left, so each test starts from the same state.
    FramePrincipal.archivoPreferencias.delete();
    new File("cortarCopiar.sav").delete();
    enEdt(() -> FramePrincipal.main(new String[0]));
    // Only a showing FramePrincipal counts. If none is showing, ventana stays null.
    for (Frame f : Frame.getFrames())
      if (f instanceof FramePrincipal && f.isShowing())
        ventana = (FramePrincipal) f;
  }

  @After
  public void cerrar() throws Exception {
    enEdt(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
    });
    // getAndSet(null) also clears the static field, so one test's failure does not surface in the
    // next.
    assertNull("fallo al responder a un diálogo", fallo.getAndSet(null));
  }

  /** Abre y cierra el menú, como hace el usuario antes de elegir. */
  static void abrir(javax.swing.JMenu menu) {
    menu.setSelected(true);
    menu.setSelected(false);
  }

  /** Ejecuta la acción en el hilo de Swing y espera a que termine. */
  static void enEdt(Runnable accion) throws Exception {
    try {
      SwingUtilities.invokeAndWait(accion);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof Error)
        throw (Error) e.getCause();
      // A Runnable throws only unchecked exceptions, so the cause is an Error or a
      // RuntimeException and this cast holds.
      throw (Exception) e.getCause();
    }
  }

  /**
   * Espera, en otro hilo, a que se muestre una ventana que cumpla la
   * condición, y le aplica la acción en el hilo de Swing.
   */
  static void alAparecer(Predicate<Window> condicion, Consumer<Window> accion) {
    // Runs off the Swing thread because the call that opens a modal dialog does not return until
    // the dialog closes. It must be started before that call. It polls 400 times every 50 ms,
    // about 20 s, then gives up silently. An unanswered dialog then hangs until the 60 s limit.
    new Thread(() -> {
      for (int i = 0; i < 400; i++) {
        for (Window w : Window.getWindows()) {
          if (w.isShowing() && condicion.test(w)) {
            SwingUtilities.invokeLater(() -> {
              try {
                accion.accept(w);
              } catch (Throwable t) {
                // Keeps the failure for cerrar to report. Disposing closes the modal so the
                // blocked call on the Swing thread returns.
                fallo.set(t);
                w.dispose();
              }
            });
            // Acts on the first matching window only, once.
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    }).start();
  }

  /** Elige el archivo en el selector de archivos que se abra. */
  static void elegirArchivo(File archivo) {
    alAparecer(w -> buscar(w, JFileChooser.class) != null, w -> {
      JFileChooser elegir = buscar(w, JFileChooser.class);
      elegir.setSelectedFile(archivo);
      elegir.approveSelection();
    });
  }

  static Predicate<Window> de(Class<?> clase) {
    return w -> clase.isInstance(w);
  }

  static Predicate<Window> conMensaje() {
    return w -> buscar(w, JOptionPane.class) != null;
  }

  /** Responde a un mensaje con la opción indicada y guarda su texto. */
  static void responderMensaje(int opcion, AtomicReference<String> texto) {
    alAparecer(conMensaje(), w -> {
      JOptionPane panel = buscar(w, JOptionPane.class);
      texto.set(String.valueOf(panel.getMessage()));
      // Setting the value closes a dialog shown by JOptionPane, and that dialog returns this value
      // as the chosen option.
      panel.setValue(Integer.valueOf(opcion));
    });
  }

  /**
   * Depth-first in component order, returning the first match. The container itself is not tested,
   * and the result is null when nothing matches.
   */
  static <T> T buscar(Container c, Class<T> clase) {
    for (Component hijo : c.getComponents()) {
      if (clase.isInstance(hijo))
        return clase.cast(hijo);
      if (hijo instanceof Container) {
        T encontrado = buscar((Container) hijo, clase);
        if (encontrado != null)
          return encontrado;
      }
    }
    return null;
  }

  /** Pulsa el botón con ese texto; falla si no lo hay. */
  static void pulsar(Container c, String texto) {
    AbstractButton boton = buscarBoton(c, texto);
    if (boton == null)
      throw new AssertionError("no hay botón " + texto);
    boton.doClick();
  }

  static AbstractButton buscarBoton(Container c, String texto) {
    for (Component hijo : c.getComponents()) {
      // The text must match exactly, including the leading spaces of labels such as "
      // Disponibilidad".
      if (hijo instanceof AbstractButton && texto.equals(((AbstractButton) hijo).getText()))
        return (AbstractButton) hijo;
      if (hijo instanceof Container) {
        AbstractButton boton = buscarBoton((Container) hijo, texto);
        if (boton != null)
          return boton;
      }
    }
    return null;
  }
}
