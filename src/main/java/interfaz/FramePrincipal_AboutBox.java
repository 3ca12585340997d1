/*
 * Modal, non-resizable about dialog built from BorderLayouts: an icon on the west, a centre panel
 * stacking name, author and address labels, and an accept button at the south. The constructor
 * enables window events and builds everything in jbInit; both the button and the close box end in
 * cancel, which disposes the dialog.
 */
package interfaz;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class FramePrincipal_AboutBox extends JDialog implements ActionListener {

  JButton botonAceptar = new JButton();

  public FramePrincipal_AboutBox(Frame parent) {
    super(parent);
    // Enabling window events lets processWindowEvent receive WINDOW_CLOSING even with no listener
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try  {
      jbInit();
    }
    catch(Exception e) {
      // A failure while building components is only printed; the dialog is still created, possibly
      // partly built.
      e.printStackTrace();
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == botonAceptar) {
      cancel();
    }
  }

  void cancel() {
    dispose();
  }

  private void jbInit() throws Exception {

    // Variables para poder establecer el texto que queramos.
    String nombreAplicacion = "DependTool version 1.4.2";
    String nombreAutor = "Autor: Juan P\u00e9rez Ruiz";
    String url = "http://www.dependtool.example/";

    // Layout del panel de textos, un BorderLayout.
    BorderLayout layoutAutorYAplicacion = new BorderLayout();

    // Tres JLabels, uno para cada parámetro a rellenar.
    JLabel labelAplicacion = new JLabel();
    JLabel labelURL = new JLabel();
    JLabel labelAutor = new JLabel();

    JLabel icono = new JLabel();
    // Resolved relative to FramePrincipal's package on the classpath.
    ImageIcon imagenIcono = new
        ImageIcon (FramePrincipal.class.getResource ("iconos/arbol_serie.gif"));
    // Leaves 12 pixels above and 10 to the left of the icon, keeping it off the dialog edge.
    icono.setBorder(new EmptyBorder(12, 10, 5, 5));
    icono.setIcon(imagenIcono);
    icono.setVerticalAlignment(SwingConstants.TOP);

    BorderLayout layout = new BorderLayout(5,5);

    // Modal, so showing it blocks the caller until the dialog is disposed.
    this.setModal(true);
    this.setTitle("Acerca de DependTool");
    this.getContentPane().setLayout(layout);

    // Preparamos el panel de los textos para establecerles sus valores y
    // dibujarlos.
    JPanel panelCentral = new JPanel();
    panelCentral.setBorder(new EmptyBorder(12,5,5,12));
    // Rellenar los labels.
    labelAplicacion.setText(nombreAplicacion);
    labelAutor.setText(nombreAutor);
    labelURL.setText(url);
    panelCentral.setLayout(layoutAutorYAplicacion);
    panelCentral.add(labelAplicacion, BorderLayout.NORTH);
    panelCentral.add(labelAutor, BorderLayout.CENTER);
    panelCentral.add(labelURL, BorderLayout.SOUTH);

    // Preparamos el botón y el listener para que pueda realizar su función.
    botonAceptar.setActionCommand("Aceptar");
    botonAceptar.setText("Aceptar");
    // The dialog is its own listener; actionPerformed checks the source is this button before
    // closing.
    botonAceptar.addActionListener(this);
    JPanel panelBoton = new JPanel();
    panelBoton.add(botonAceptar);

    Container panel = this.getContentPane();
    panel.add(icono, BorderLayout.WEST);
    panel.add(panelCentral, BorderLayout.CENTER);
    panel.add(panelBoton, BorderLayout.SOUTH);
    this.setResizable(false);
  }

  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    // Closing is handled first, then the event is passed on so default window handling still runs.
    super.processWindowEvent(e);
  }
}
