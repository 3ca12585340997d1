package interfaz;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

/**
 * Ventana para pedir el valor de horas (h) que se usará
 * para calcular la fiabilidad del sistema para un intervalo de 
 * h horas.
 * Esta ventana puede ser cancelada y en tal caso se ejecuta el código para esto
 */
public class PedirTiempoFiabilidad extends JDialog implements ActionListener, KeyListener{
	JButton botonAceptar = new JButton();
	JButton botonCancelar = new JButton();
	JFormattedTextField campoTiempo;

	boolean seCancela = false;

/** Tiempo para el cual se calculará la fiabilidad.
*	Es un objeto Double para facilitar el formato y muestra por defecto
* el valor entregado al constructor 
*/
    Double tiempo;  

	/**
	 * The dialog is modeless (false), so the constructor returns right away; callers must wait for
	 * disposal before reading obtenerTiempo or huboCancel. A failure while building the layout is
	 * only printed and the dialog is left partly built.
	 */
	public PedirTiempoFiabilidad(FramePrincipal ventanaPrincipal, Double tiempoPorDefecto) {
        super(ventanaPrincipal, "Obtener resultados", false);
		tiempo = tiempoPorDefecto;
		try  {
			jbInit();
			pack();
		}	catch(Exception ex) {
			ex.printStackTrace();
		}
	}
/**	Atiende los botones Aceptar y Cancelar y cierra la ventana
*/
	public void actionPerformed(ActionEvent e) {
		// Cancel only sets the flag; tiempo keeps the constructor's value, which is what
		// obtenerTiempo then returns.
		if(e.getSource() == botonCancelar)  seCancela = true;    	
    // getValue holds the last committed value, so text typed but not yet committed is not read
    // here; going through toString turns a Long back into a Double.
    if(e.getSource() == botonAceptar) tiempo = Double.valueOf(campoTiempo.getValue().toString());
		// Both buttons close the dialog, so at most one of the two branches above applies to a
		// given event.
		cerrarVentana();
	}
/**	Solo cierra la ventana.
*/
	void cerrarVentana() {
		this.dispose();
	}
/**	Detecta si hubo Cancel en la ventana
* @return la variable que contiene esta información  
*/
	public boolean huboCancel() {
		return seCancela;
	}
   /**
    * Definición de la interfaz de la ventana
    */   
	private void jbInit() throws Exception {
		JLabel jLabel1 = new JLabel();
		JLabel jLabel2 = new JLabel();
		
		//formateador de numeros en el jformattedtextfield
		NumberFormat formatoTiempo = new DecimalFormat("#0.0#############");
         
		//mascara de texto
		NumberFormatter mascaraDouble = new NumberFormatter(formatoTiempo);
		mascaraDouble.setOverwriteMode(false);
		// With invalid edits rejected, every keystroke must leave parseable text, so getValue
		// never holds something that is not a number.
		mascaraDouble.setAllowsInvalid(false);

		//texto formateado
		campoTiempo = new JFormattedTextField(mascaraDouble);

		jLabel1.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel1.setText("Introduzca el valor del tiempo para el cual");
		jLabel1.setBounds(new Rectangle(16, 5, 243, 27));
		// Null layout: every component relies on the absolute bounds set here, and the dialog is
		// not resizable to keep them valid.
		getContentPane().setLayout(null);
		jLabel2.setBounds(new Rectangle(16, 27, 243, 27));
		jLabel2.setText("desea calcular la fiabilidad del sistema");
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setFont(new Font("Dialog", Font.BOLD, 12));
		campoTiempo.setFont(new Font("Dialog", Font.PLAIN, 12));
		campoTiempo.setHorizontalAlignment(SwingConstants.RIGHT);
		campoTiempo.setBounds(new Rectangle(24, 55, 227, 20));
		botonAceptar.setBounds(new Rectangle(52, 84, 84, 23));
		botonAceptar.setFont(new Font("Dialog", Font.PLAIN, 12));
		botonAceptar.setSelected(true);
		botonAceptar.setText("Aceptar");
		botonAceptar.addActionListener(this);
		botonCancelar.setText("Cancelar");
		botonCancelar.addActionListener(this);
		botonCancelar.setBounds(new Rectangle(143, 84, 84, 23));
		botonCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
		this.setResizable(false);
		this.getContentPane().add(jLabel1, null);
		this.getContentPane().add(jLabel2, null);
		this.getContentPane().add(campoTiempo, null);
		this.getContentPane().add(botonCancelar, null);
		this.getContentPane().add(botonAceptar, null);		
		
		// Done after the formatter is installed so the default is shown in the same format; a null
		// default leaves the field empty and getValue null.
		campoTiempo.setValue(tiempo);				
		campoTiempo.addKeyListener(this);
	}
/**	Se mantiene esta función para implementar el KeyListener.
*/	
	public void keyPressed(KeyEvent e) {
		
	}
/**	Detecta teclazo enter sobre el campo campoTiempo.
* En tal caso se toma el tiempo ingresado y se cierra esta ventana.
*/		
	public void keyReleased(KeyEvent e)  {
		int key = e.getKeyCode();    
		// si es un enter
		if (key == KeyEvent.VK_ENTER) {
    	// Enter takes the same path as Aceptar; if no value was ever set, getValue is null and
    	// toString throws.
    	tiempo=Double.valueOf(campoTiempo.getValue().toString());      
			this.cerrarVentana();
		}        
	}
/**	Se mantiene esta función para implementar el KeyListener.
*/	
	public void keyTyped(KeyEvent e) {} 
/** Devuelve el tiempo obtenido 
* (si canceló, el valor entregado al constructor).
* @return Double tiempo.
*/	
	public Double obtenerTiempo() {
      return tiempo;      
	}
/**	Detecta si hubo una acción de cierre y cierra la ventana
*/
	protected void processWindowEvent(WindowEvent e) {
		// Closing from the title bar counts as Cancelar.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			seCancela = true;
			this.cerrarVentana();
		}	super.processWindowEvent(e);
	}
}
