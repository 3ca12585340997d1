/*
 * Modeless dialog that renames a FiguraBloque. The figure constructor chains to the title
 * constructor, which builds and lays out the components, and then fills the field with the
 * figure's current name, fully selected. Aceptar asks the figure to take the new name and closes
 * only if cambiarNombre returns true; otherwise an error message reports a duplicate name and the
 * dialog stays open. Cancelar and the close box just dispose, leaving the name as it was.
 */
package interfaz;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogoCambiarNombre extends JDialog implements ActionListener{	
	
  JPanel panel1 = new JPanel();
  JLabel jLabel1;
  JTextField campoNombre;
  JButton botonCancelar;
  JButton botonAceptar;
  FiguraBloque figuraaModificar;
	
  public DialogoCambiarNombre(Frame padre, FiguraBloque figuraaModificar_) {
	// The title constructor builds the components, so campoNombre exists before it is filled here.
	this(padre, "Cambiar Nombre", false);
	figuraaModificar = figuraaModificar_;
	campoNombre.setText(figuraaModificar.obtenerNombre());
	// Selecting the whole name lets the user replace it simply by typing.
	campoNombre.setSelectionStart(0);
	campoNombre.setSelectionEnd(campoNombre.getText().length());
  }

	public DialogoCambiarNombre(Frame padre, String titulo, boolean modal) {
      super(padre, titulo, modal);
      // The components are created before jbInit, which configures and places them.
      jLabel1 = new JLabel();
      campoNombre = new JTextField();
      botonCancelar = new JButton();
      botonAceptar = new JButton();
      //componentes de la interfaz gráfica.
      try {
        jbInit();
        pack();
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
	}
	
  public void actionPerformed(ActionEvent e) {

    if (e.getSource()==botonCancelar) {
    	cancel();
    }
    if (e.getSource()==botonAceptar) {
	  // A false result is read as a clash with an existing name; the typed text stays so the user
	  // can try another.
	  if (figuraaModificar.cambiarNombre(campoNombre.getText())){
		cancel();	
	  } else{
		JOptionPane.showMessageDialog
			(null, "Elija otro nombre, ya existe otro diagrama con el nombre "+campoNombre.getText(), "Nombre duplicado", JOptionPane.ERROR_MESSAGE);
	  }
    }
   }
	
  /**
   * Disposes without touching the figure, so the old name is kept.
   */
  void cancel() {
  //------------
    dispose();
  }	
	
  private void jbInit() throws Exception {
    // With null layouts, every component is placed only by the absolute bounds set below.
    panel1.setLayout(null);
    getContentPane().setLayout(null);
    panel1.setBounds(new Rectangle(10, 10, 266, 108));
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
    jLabel1.setRequestFocusEnabled(true);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setText("Introduzca el nuevo nombre del bloque");
    jLabel1.setBounds(new Rectangle(9, 5, 240, 27));
    campoNombre.setFont(new Font("Dialog", Font.PLAIN, 12));
    campoNombre.setAlignmentX((float)0.5);
    campoNombre.setText("");
    campoNombre.setHorizontalAlignment(SwingConstants.LEFT);
    campoNombre.setBounds(new Rectangle(11, 38, 236, 20));
    botonCancelar.setText("Cancelar");
    botonCancelar.addActionListener(this);
    botonCancelar.setBounds(new Rectangle(131, 67, 84, 23));
    botonCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
    botonAceptar.setBounds(new Rectangle(40, 67, 84, 23));
    botonAceptar.setFont(new Font("Dialog", Font.PLAIN, 12));
    botonAceptar.setText("Aceptar");
    botonAceptar.addActionListener(this);
    getContentPane().add(panel1, null);
    panel1.add(campoNombre, null);
    panel1.add(botonAceptar, null);
    panel1.add(botonCancelar, null);
    panel1.add(jLabel1, null);
	// Pressing Enter in the name field fires Aceptar.
	getRootPane().setDefaultButton(botonAceptar);
    botonAceptar.setDefaultCapable(true);
 }
 //----------------------------------------------------------------------
  protected void processWindowEvent(WindowEvent e) {
  //----------------------------------------------------------------------
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Closing the window behaves like Cancelar and leaves the name unchanged.
      cancel();
    }
    super.processWindowEvent(e);
  }

}
