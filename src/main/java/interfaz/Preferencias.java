/*
 * Implements a non-modal preferences dialog for the diagram editor. It covers line width and
 * colour, block size and colour, font size and colour, background colour, look and feel, the
 * number of decimals shown, and which reliability and repairability measure is displayed. The
 * constructor builds every control through jbInit and preloads it from the shared
 * FramePrincipal.prefVars, so prefVars must be ready before the dialog is created. Pressing
 * Aceptar runs AcceptAction. It snapshots the stored values and the values chosen in the controls,
 * posts one PreferenciasAceptarEdit to FramePrincipal.undoSupport_ when any pair differs, writes
 * each changed value back to prefVars, closes the dialog and repaints the diagram. Cancelar and
 * closing the window only dispose the dialog.
 */
package interfaz;

import interfaz.deshacer.PreferenciasAceptarEdit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;
import javax.swing.undo.UndoableEdit;

public class Preferencias extends JDialog implements ActionListener {
    FramePrincipal framePadre;
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JColorChooser elegirColorFuente = new JColorChooser();
    JPanel panelFuente = new JPanel();
    JLabel colorFuenteLabel = new JLabel();
    JLabel tamanioFuenteLabel = new JLabel();
    JColorChooser elegirColorLineas = new JColorChooser();
    JColorChooser elegirColorBloques = new JColorChooser();
    JPanel panelLineas = new JPanel();
    JLabel colorLineasLabel = new JLabel();
    JLabel anchoLineasLabel = new JLabel(), tamanioBloquesLabel = new JLabel();
    JPanel panelBloques = new JPanel();
    JColorChooser elegirColorFondo = new JColorChooser();
    JLabel colorBloquesLabel = new JLabel(), colorFondoLabel = new JLabel();
    JLabel lookLabel = new JLabel();
    JPanel panelLookFeel = new JPanel();
    JComboBox comboLook = new JComboBox();
    JButton cancelButton = new JButton();
    JButton acceptButton = new JButton();
    /**
     * Starts as the active look's own name; jbInit overwrites it with the installed entry's name,
     * so that AcceptAction can compare it with the combo selection.
     */
    String actualLook  = UIManager.getLookAndFeel().getName();
    JComboBox comboTamanioFuente;
    /**
     * These four arrays are parallel and indexed together: label i maps to font size
     * tamanioFuentes[i], line width tamaniosReales[i] and block multiplier multiplicadores[i]. For
     * example, "Grande" is index 2, giving font 14, width 3 and multiplier 2.0.
     */
    private String tamanios[] = { "Pequeño", "Mediano", "Grande", "Muy Grande" };
    private int tamanioFuentes[] = { 10, 12, 14, 16};
    private int tamaniosReales[] = { 1, 2, 3, 4};
    private double multiplicadores[]  = { 1.0, 1.5, 2.0, 2.5 };
    /**
     * Snapshot of the installed look-and-feels taken when the dialog is built; the look combo is
     * filled from it and actualizarLook searches it.
     */
    UIManager.LookAndFeelInfo looks[]  = UIManager.getInstalledLookAndFeels();
    JComboBox comboAnchoLineas;
    Diagrama diagrama;
    JComboBox comboTamanioBloques;
    /**
     * Holds a reference to this dialog, set in jbInit, so the nested AcceptAction can pass it to
     * PreferenciasAceptarEdit.
     */
    Preferencias preferencias;
    JPanel panelVisualizacion;
    JPanel jPanel1;
    JRadioButton botonLambda = new JRadioButton();
    JRadioButton botonMttf = new JRadioButton();
    JRadioButton botonMtbf = new JRadioButton();
    JRadioButton botonMu = new JRadioButton();
    JPanel jPanel2;
    JRadioButton botonMttr = new JRadioButton();
    JLabel jLabel5;
    /**
     * Groups that make the fiabilidad buttons (lambda, MTTF, MTBF) and the reparabilidad buttons
     * (mu, MTTR) mutually exclusive within each set.
     */
    private ButtonGroup botonesVisualizarF;
    private ButtonGroup botonesVisualizarR;
    private NumberFormat formatoNumeroDecimales;
    JFormattedTextField campoDecimalesPantalla;
    JFormattedTextField campoDecimalesResultado;
    JLabel jLabel9;

    public Preferencias(FramePrincipal frame, Diagrama diagrama) {
        // The false argument makes the dialog non-modal, so the main frame stays usable while it
        // is open.
        super(frame, "Preferencias", false);
        try {
            framePadre = frame;
            // Any exception from building the UI is printed and construction goes on, so a partly
            // built dialog can still appear.
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // diagrama is assigned only after jbInit, so nothing inside jbInit can use it; it may be
        // null, and AcceptAction checks that before repainting.
        this.diagrama = diagrama;
    }

    public void actionPerformed(ActionEvent e) {
        // Only Cancelar is routed here; Aceptar has its own listener, AcceptAction, registered in
        // jbInit.
        if(e.getSource() == cancelButton)
            this.cancelar();
    }

    /**
     * Each actualizar* helper below compares a stored value with the newly chosen one and calls
     * the matching prefVars setter only when the != test finds them different. This avoids
     * rewriting unchanged preferences.
     */
    private void actualizarAnchoLineas(float anchoLineas, int nuevoAnchoLineas) {
        if(anchoLineas != nuevoAnchoLineas) {
            FramePrincipal.prefVars.asignarAnchoLineas(nuevoAnchoLineas);
        }
    }

    private void actualizarColorBloques(Color colorBloques, Color nuevoColorBloques) {
        if(colorBloques != nuevoColorBloques) {
            FramePrincipal.prefVars.asignarColorBloques(nuevoColorBloques);
        }
    }

    private void actualizarColorFondo(Color colorFondo, Color nuevoColorFondo) {
        if(colorFondo != nuevoColorFondo) {
            FramePrincipal.prefVars.asignarColorFondo(nuevoColorFondo);
        }
    }

    private void actualizarColorFuente(Color colorFuente, Color nuevoColorFuente) {
        if(colorFuente != nuevoColorFuente) {
            FramePrincipal.prefVars.asignarColorFuente(nuevoColorFuente);
        }
    }

    private void actualizarColorLineas(Color colorLineas, Color nuevoColorLineas) {
        if(colorLineas != nuevoColorLineas) {
            FramePrincipal.prefVars.asignarColorLineas(nuevoColorLineas);
        }
    }

    /**
     * Looks for the installed entry whose name is the selected string and applies its class name
     * through nuevoLook; nothing happens when the selection equals the current look.
     */
    private void actualizarLook(String look, String newLook) {
        if(!look.equals(newLook)) {
            for(int i=0; i<looks.length; i++) {
                if(looks[i].getName() == newLook) {
                    nuevoLook(looks[i].getClassName());
                }
            }
        }
    }

    private void actualizarMultiplicadorBloques(double mult, double nuevomult) {
        if(mult != nuevomult) {
            FramePrincipal.prefVars.asignarMultiplicadorBloques(nuevomult);
        }
    }

    private void actualizarTamanioFuente(int tamanioFuente, int nuevoTamanioFuente) {
        if(tamanioFuente != nuevoTamanioFuente) {
            FramePrincipal.prefVars.asignarTamanioFuente(nuevoTamanioFuente);
        }
    }
    
    /**
     * Takes old/new pairs for the two decimal counts and the two display codes, and writes to
     * prefVars only the pairs that changed.
     */
    private void actualizarVisualizacion(int decimalesPantalla, int decimalesPNuevo, int decimalesResultado,
    		int decimalesRNuevo, int valorMostradoFiabilidad, int valorMostrarFNuevo, int valorMostradoReparabilidad,
    		int valorMostrarRNuevo) {
    	if(decimalesPantalla != decimalesPNuevo) {
            FramePrincipal.prefVars.asignarNumeroDecimalesPantalla(decimalesPNuevo);
        }
    	if(decimalesResultado != decimalesRNuevo) {
            FramePrincipal.prefVars.asignarNumeroDecimalesResultado(decimalesRNuevo);
        }
    	if(valorMostradoFiabilidad != valorMostrarFNuevo) {
            FramePrincipal.prefVars.asignarValorMostrarFiabilidad(valorMostrarFNuevo);
        }
    	if(valorMostradoReparabilidad != valorMostrarRNuevo) {
            FramePrincipal.prefVars.asignarValorMostrarReparabilidad(valorMostrarRNuevo);
        }
    }

    /**
     * Used by both Cancelar and AcceptAction; it just disposes the dialog, so any write-back has
     * to happen before it is called.
     */
    void cancelar() {
        this.dispose();
    }

    /**
     * Preloads the four colour choosers with the stored colours, so AcceptAction sees no change
     * for a chooser the user never touched.
     */
    private void inicializarColores() {
        elegirColorFondo.setColor(FramePrincipal.prefVars.obtenerColorFondo());
        elegirColorLineas.setColor(FramePrincipal.prefVars.obtenerColorLineas());
        elegirColorBloques.setColor(FramePrincipal.prefVars.obtenerColorBloques());
        elegirColorFuente.setColor(FramePrincipal.prefVars.obtenerColorFuente());
    }

    // Añade primero el elemento actual y después el resto
    private void inicializarComboBox(JComboBox combo, Object[] elementos, String primeros) {
        // k stays at elementos.length when no label matches primeros; then no item is added first
        // and the second loop adds all of them in array order. With primeros "Grande" (k = 2), the
        // order is Grande, Pequeño, Mediano, Muy Grande.
        int k;
        for(k=0; k<elementos.length; k++) {
            if(elementos[k].toString() == primeros) {
                combo.addItem(elementos[k]);
                break;
            }
        }
        for(int i=0; i<elementos.length; i++) {
            if(i!=k)
                combo.addItem(elementos[i].toString());
        }
        // Besides filling the combo, each call re-adds both buttons to the content pane, re-adds
        // comboTamanioBloques to panelBloques and selects the LookAndFeel tab; jbInit later
        // selects panelLineas again.
        getContentPane().add(cancelButton, null);
        getContentPane().add(acceptButton, null);
        panelBloques.add(comboTamanioBloques, null);
        jTabbedPane1.setSelectedComponent(panelLookFeel);
    }
    
    private void inicializarVisualizacion() {
        // The decimal fields get Integer values, which AcceptAction later reads back through
        // Number.intValue().
        campoDecimalesResultado.setValue(new Integer(FramePrincipal.prefVars.obtenerNumeroDecimalesResultado()));
        campoDecimalesPantalla.setValue(new Integer(FramePrincipal.prefVars.obtenerNumeroDecimalesPantalla()));
        int valorMostrarFiabilidad = FramePrincipal.prefVars.obtenerValorMostrarFiabilidad();
        int valorMostrarReparabilidad = FramePrincipal.prefVars.obtenerValorMostrarReparabilidad();
        // The codes map 0 to lambda, 1 to MTTF and 2 to MTBF; any other stored code leaves every
        // fiabilidad button unselected, and valorMostrarFiabilidad would then report 3.
        if(valorMostrarFiabilidad == 0) {
        	botonLambda.setSelected(true);
        }
        else if(valorMostrarFiabilidad == 1) {
        	botonMttf.setSelected(true);
        }
        else if(valorMostrarFiabilidad == 2) {
        	botonMtbf.setSelected(true);
        }
        // Code 0 selects mu and 1 selects MTTR; any other code leaves both unselected, and
        // valorMostrarReparabilidad would then return 2.
        if(valorMostrarReparabilidad == 0) {
        	botonMu.setSelected(true);
        }
        else if(valorMostrarReparabilidad == 1) {
        	botonMttr.setSelected(true);
        }
    }

    private void jbInit() throws Exception {
        jTabbedPane1.setBorder(null);
        panelLineas.setBorder(null);
        panelFuente.setBorder(null);
        panelBloques.setBorder(null);
        panelLookFeel.setBorder(null);
        botonesVisualizarF = new ButtonGroup();
        botonesVisualizarF.add(botonLambda);
        botonesVisualizarF.add(botonMttf);
        botonesVisualizarF.add(botonMtbf);
        botonesVisualizarR = new ButtonGroup();
        botonesVisualizarR.add(botonMu);
        botonesVisualizarR.add(botonMttr);
        // The "#" pattern formats whole numbers. With setAllowsInvalid(false), the formatter
        // rejects any edit whose text does not parse, and with overwrite mode off, typing inserts
        // characters instead of replacing them.
        formatoNumeroDecimales =  new DecimalFormat( "#" );
        NumberFormatter mascaraEntero = new NumberFormatter(formatoNumeroDecimales);
        mascaraEntero.setOverwriteMode(false);
        mascaraEntero.setAllowsInvalid(false);
        // Both decimal fields share the same formatter instance.
        campoDecimalesPantalla = new JFormattedTextField(mascaraEntero);
        campoDecimalesResultado = new JFormattedTextField(mascaraEntero);
        preferencias = this;
        // These borders are stored in the fields declared at the end of the class; the titled ones
        // become the frames of the fiabilidad and reparabilidad button panels.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Visualizar reparabilidad");
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
        titledBorder2 = new TitledBorder(border1,"Visualizar fiabilidad");
        // The content pane and every panel use a null layout, so each component is positioned only
        // by the setBounds calls that follow.
        getContentPane().setLayout( null );
        jTabbedPane1.setTabPlacement(JTabbedPane.TOP);
        jTabbedPane1.setBackground(Color.lightGray);
        jTabbedPane1.setEnabled(true);
        jTabbedPane1.setFont(new java.awt.Font("MS Sans Serif", 0, 11));
        jTabbedPane1.setForeground(Color.black);
        jTabbedPane1.setAlignmentX((float) 0.5);
        jTabbedPane1.setAlignmentY((float) 0.5);
        jTabbedPane1.setDebugGraphicsOptions(0);
        jTabbedPane1.setDoubleBuffered(false);
        jTabbedPane1.setMaximumSize(new Dimension(32767, 32767));
        jTabbedPane1.setOpaque(false);
        jTabbedPane1.setPreferredSize(new Dimension(9, 9));
        jTabbedPane1.setRequestFocusEnabled(true);
        // The tab pane fills the upper part of the dialog; the two buttons are placed below it at
        // y = 387.
        jTabbedPane1.setBounds(new Rectangle(3, 8, 457, 373));
        jTabbedPane1.setSelectedIndex(-1);
        panelFuente.setLayout(null);
        colorFuenteLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        colorFuenteLabel.setText("Color de fuente");
        colorFuenteLabel.setBounds(new Rectangle(8, 45, 98, 19));
        tamanioFuenteLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        tamanioFuenteLabel.setText("Tamaño de fuente");
        tamanioFuenteLabel.setVerticalTextPosition(SwingConstants.CENTER);
        tamanioFuenteLabel.setBounds(new Rectangle(8, 17, 136, 19));
        elegirColorFuente.setBounds(new Rectangle(8, 74, 433, 253));
        panelLineas.setLayout(null);
        colorLineasLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        colorLineasLabel.setText("Color de líneas");
        colorLineasLabel.setBounds(new Rectangle(8, 45, 98, 19));
        anchoLineasLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        anchoLineasLabel.setText("Ancho de líneas");
        anchoLineasLabel.setVerticalTextPosition(SwingConstants.CENTER);
        anchoLineasLabel.setBounds(new Rectangle(8, 17, 136, 19));
        elegirColorLineas.setBounds(new Rectangle(8, 74, 433, 253));
        tamanioBloquesLabel.setBounds(new Rectangle(8, 17, 136, 19));
        tamanioBloquesLabel.setVerticalTextPosition(SwingConstants.CENTER);
        tamanioBloquesLabel.setText("Tamaño de Bloques");
        tamanioBloquesLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        elegirColorBloques.setBounds(new Rectangle(8, 74, 433, 253));
        colorBloquesLabel.setBounds(new Rectangle(8, 45, 98, 19));
        colorBloquesLabel.setText("Color de bloques");
        colorBloquesLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        panelBloques.setLayout(null);
        elegirColorFondo.setBounds(new Rectangle(8, 74, 433, 253));
        colorFondoLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        colorFondoLabel.setText("Color de fondo");
        colorFondoLabel.setBounds(new Rectangle(8, 45, 98, 19));
        lookLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        lookLabel.setText("Look and Feel");
        lookLabel.setVerticalTextPosition(SwingConstants.CENTER);
        lookLabel.setBounds(new Rectangle(8, 17, 136, 19));
        panelLookFeel.setLayout(null);
        comboLook.setBounds(new Rectangle(325, 15, 113, 24));
        cancelButton.setBounds(new Rectangle(349, 387, 108, 31));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.setText("Cancelar");
        cancelButton.addActionListener(this);
        acceptButton.setText("Aceptar");
        acceptButton.setBounds(new Rectangle(232, 387, 108, 31));
        acceptButton.setFont(new java.awt.Font("Dialog", 0, 12));
        acceptButton.setVerifyInputWhenFocusTarget(true);
        acceptButton.setSelected(false);
        // Aceptar is handled by the nested AcceptAction and not by this class's actionPerformed.
        acceptButton.addActionListener(new AcceptAction(this));
        setResizable(false);
        comboTamanioFuente = new JComboBox();
        comboTamanioFuente.setBounds(new Rectangle(325, 15, 113, 24));
        comboAnchoLineas = new JComboBox();
        comboAnchoLineas.setBounds(new Rectangle(325, 15, 113, 24));
        comboTamanioBloques = new JComboBox();
        comboTamanioBloques.setBounds(new Rectangle(325, 15, 113, 24));
        panelVisualizacion = new JPanel();
        panelVisualizacion.setLayout( null );
        jPanel1 = new JPanel();
        jPanel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel1.setBorder(titledBorder2);
        jPanel1.setBounds(new Rectangle(25, 167, 178, 139));
        jPanel1.setLayout( null );
        botonLambda.setFont(new java.awt.Font("Dialog", 0, 12));
        botonLambda.setHorizontalAlignment(SwingConstants.LEFT);
        botonLambda.setHorizontalTextPosition(SwingConstants.RIGHT);
        botonLambda.setText("Tasa fallos");
        botonLambda.setVerticalAlignment(SwingConstants.CENTER);
        botonLambda.setBounds(new Rectangle(13, 27, 150, 25));
        botonMttf.setBounds(new Rectangle(13, 63, 149, 25));
        botonMttf.setText("MTTF");
        botonMttf.setHorizontalTextPosition(SwingConstants.RIGHT);
        botonMttf.setHorizontalAlignment(SwingConstants.LEFT);
        botonMttf.setFont(new java.awt.Font("Dialog", 0, 12));
        botonMttf.setVerticalAlignment(SwingConstants.CENTER);
        botonMtbf.setBounds(new Rectangle(13, 99, 151, 25));
        botonMtbf.setText("MTBF");
        botonMtbf.setHorizontalTextPosition(SwingConstants.RIGHT);
        botonMtbf.setHorizontalAlignment(SwingConstants.LEFT);
        botonMtbf.setFont(new java.awt.Font("Dialog", 0, 12));
        botonMtbf.setVerticalAlignment(SwingConstants.CENTER);
        botonMu.setBounds(new Rectangle(13, 27, 154, 25));
        botonMu.setVerticalAlignment(SwingConstants.CENTER);
        botonMu.setText("Tasa reparabilidad");
        botonMu.setHorizontalTextPosition(SwingConstants.RIGHT);
        botonMu.setHorizontalAlignment(SwingConstants.LEFT);
        botonMu.setFont(new java.awt.Font("Dialog", 0, 12));
        botonMu.setActionCommand("Mu");
        jPanel2 = new JPanel();
        jPanel2.setLayout( null );
        jPanel2.setBounds(new Rectangle(228, 167, 178, 139));
        jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel2.setBorder(titledBorder1);
        botonMttr.setBounds(new Rectangle(13, 63, 149, 25));
        botonMttr.setText("MTTR");
        botonMttr.setHorizontalTextPosition(SwingConstants.RIGHT);
        botonMttr.setHorizontalAlignment(SwingConstants.LEFT);
        botonMttr.setFont(new java.awt.Font("Dialog", 0, 12));
        botonMttr.setVerticalAlignment(SwingConstants.CENTER);
        jLabel5 = new JLabel();
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText("Número de decimales en pantalla");
        jLabel5.setBounds(new Rectangle(22, 30, 213, 26));
        campoDecimalesPantalla.setText("");
        campoDecimalesPantalla.setHorizontalAlignment(SwingConstants.RIGHT);
        campoDecimalesPantalla.setBounds(new Rectangle(305, 31, 101, 24));
        campoDecimalesResultado.setBounds(new Rectangle(305, 82, 101, 24));
        campoDecimalesResultado.setText("");
        campoDecimalesResultado.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9 = new JLabel();
        jLabel9.setBounds(new Rectangle(22, 81, 213, 26));
        jLabel9.setText("Número de decimales en resultado");
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 12));
        panelFuente.add(elegirColorFuente, null);
        panelFuente.add(colorFuenteLabel, null);
        panelFuente.add(tamanioFuenteLabel, null);
        panelFuente.add(comboTamanioFuente, null);
        // Tabs are added in the order Líneas, Fuente, Bloques, LookAndFeel, Visualización, and
        // that is the order in which they appear.
        jTabbedPane1.add(panelLineas,"Líneas   ");
        jTabbedPane1.add(panelFuente,"Fuente  ");
        panelLineas.add(anchoLineasLabel, null);
        panelLineas.add(colorLineasLabel, null);
        panelLineas.add(elegirColorLineas, null);
        panelLineas.add(comboAnchoLineas, null);
        jTabbedPane1.add(panelBloques,"Bloques   ");
        panelBloques.add(elegirColorBloques, null);
        panelBloques.add(colorBloquesLabel, null);
        panelBloques.add(tamanioBloquesLabel, null);
        panelBloques.add(comboTamanioBloques, null);
        jTabbedPane1.add(panelLookFeel,"LookAndFeel ");
        panelLookFeel.add(lookLabel, null);
        panelLookFeel.add(colorFondoLabel, null);
        panelLookFeel.add(elegirColorFondo, null);
        panelLookFeel.add(comboLook, null);
        jTabbedPane1.add(panelVisualizacion, "Visualización");
        getContentPane().add(acceptButton, null);
        getContentPane().add(cancelButton, null);
        // Builds the look and feel combo with the active look first, so the combo opens showing
        // the current setting; the loop below skips index k so that entry is not listed twice.
        // The active look is found by its class, as its own name may differ from its entry's, and
        // actualLook takes the entry's name.
        int k;
        for(k=0; k<looks.length; k++) {
            if(looks[k].getClassName().equals(UIManager.getLookAndFeel().getClass().getName())) {
                actualLook = looks[k].getName();
                comboLook.addItem(looks[k].getName());
                break;
            }
        }

        for(int i=0; i<looks.length; i++) {
            if(i!=k)
                comboLook.addItem(looks[i].getName());
        }
        // Each loop below turns a stored numeric preference into the label to list first in its
        // combo. For example, a stored block multiplier of 1.5 matches index 1, so "Mediano" is
        // placed first. primero is reused by all three loops.
        String primero = "";

        for(int i=0; i<tamanios.length; i++) {
            if(multiplicadores[i] == FramePrincipal.prefVars.obtenerMultiplicadorBloques()) {
                primero = tamanios[i];
            }
        }
        // Line width is matched against tamaniosReales (1 to 4) and font size against
        // tamanioFuentes (10 to 16) in the same way.
        inicializarComboBox(comboTamanioBloques, tamanios, primero);
        for(int i=0; i<tamanios.length; i++) {
            if(tamaniosReales[i] == FramePrincipal.prefVars.obtenerAnchoLineas()) {
                primero = tamanios[i];
            }
        }
        inicializarComboBox(comboAnchoLineas, tamanios, primero);
        for(int i=0; i<tamanios.length; i++) {
            if(tamanioFuentes[i] == FramePrincipal.prefVars.obtenerTamanioFuente()) {
                primero = tamanios[i];
            }
        }
        inicializarComboBox(comboTamanioFuente, tamanios, primero);
        // Colours and the visualisation tab are loaded after the combos, so every control shows
        // the stored preferences before the dialog is packed.
        inicializarColores();
        inicializarVisualizacion();
        getContentPane().add(jTabbedPane1, null);
        jPanel1.add(botonMttf, null);
        jPanel1.add(botonLambda, null);
        jPanel1.add(botonMtbf, null);
        panelVisualizacion.add(jLabel5, null);
        panelVisualizacion.add(campoDecimalesPantalla, null);
        panelVisualizacion.add(jLabel9, null);
        panelVisualizacion.add(campoDecimalesResultado, null);
        panelVisualizacion.add(jPanel2, null);
        jPanel2.add(botonMu, null);
        jPanel2.add(botonMttr, null);
        panelVisualizacion.add(jPanel1, null);
        // Selecting panelLineas here overrides the LookAndFeel tab chosen inside each
        // inicializarComboBox call, so the dialog opens on Líneas.
        this.jTabbedPane1.setSelectedComponent(panelLineas);
        jPanel2.add(botonMu, null);
    }

    /**
     * Switches the look and feel by class name and refreshes the main frame's component tree; a
     * failure only shows an error dialog. The class name is stored in prefVars after the try
     * block, whether or not the switch succeeded.
     */
    public void nuevoLook(String landf) {
        try {
            UIManager.setLookAndFeel(landf);
            SwingUtilities.updateComponentTreeUI(framePadre);
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null,"Se ha producido un error al cambiar el look","Error de look",JOptionPane.ERROR_MESSAGE);
        }
        FramePrincipal.prefVars.asignarLook(landf);
    }

    /**
     * Finds the index of the selected label in tamanios and returns the parallel multiplier; "Muy
     * Grande" gives index 3 and therefore 2.5. If no label matches, i reaches tamanios.length and
     * the array access throws ArrayIndexOutOfBoundsException.
     */
    private double obtenerMultiplicador(JComboBox combo) {
        String multiplicador = (String) combo.getSelectedItem();
        int i=0;
        for(i=0; i<tamanios.length; i++) {
            if(tamanios[i] == multiplicador)
                break;
        }
        return multiplicadores[i];
    }

    /**
     * Same lookup as obtenerMultiplicador but for comboTamanioFuente, returning the parallel point
     * size; "Pequeño" gives 10.
     */
    private int obtenerTamanioFuente() {
        String tamanioFuen = (String) comboTamanioFuente.getSelectedItem();
        int i=0;
        for(i=0; i<tamanios.length; i++) {
            if(tamanios[i] == tamanioFuen)
                break;
        }
        return(tamanioFuentes[i]);
    }

    /**
     * Same lookup for any size combo, returning the parallel entry of tamaniosReales; "Mediano"
     * gives a line width of 2.
     */
    private int obtenerValorEntero(JComboBox combo) {
        String tamanioLineas = (String) combo.getSelectedItem();
        int i=0;
        for(i=0; i<tamanios.length; i++) {
            if(tamanios[i] == tamanioLineas)
                break;
        }
        return(tamaniosReales[i]);
    }

    protected void processWindowEvent(WindowEvent e) {
        // Closing the window goes through cancelar, so it discards changes exactly like Cancelar,
        // and then the normal window handling still runs.
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            this.cancelar();
        super.processWindowEvent(e);
    }
    
    /**
     * Returns the radio code: 0 lambda, 1 MTTF, 2 MTBF, or 3 when none of the three is selected.
     */
    public int valorMostrarFiabilidad() {
    	int valor = 3;
    	
    	if(botonLambda.isSelected()) {
    		valor = 0;
    	}
    	else if(botonMttf.isSelected()) {
    		valor = 1;
    	}
    	else if(botonMtbf.isSelected()) {
    		valor = 2;
    	}
    	return valor;
    }
    
    /**
     * Returns 0 for mu and 1 for MTTR, or 2 when neither is selected.
     */
    public int valorMostrarReparabilidad() {
    	int valor = 2;
    	
    	if(botonMu.isSelected())
    		valor = 0;
    	else if(botonMttr.isSelected())
    		valor = 1;
    	return valor;
    }
    /**
     * Static nested listener that keeps the dialog it serves and reads the dialog's controls and
     * helpers directly, since it shares the class's access to them.
     */
    static class AcceptAction extends AbstractAction {
        private final Preferencias prefs;

        AcceptAction(Preferencias prefs) {
            this.prefs = prefs;
        }

        public void actionPerformed(ActionEvent e) {
            // All stored values are read from prefVars before any actualizar* call runs; once
            // those calls have written the new values, the old ones could no longer be recovered
            // for the undo edit.
            String look = prefs.actualLook;
            String newLook = (String) prefs.comboLook.getSelectedItem();
            int anchoLineas = FramePrincipal.prefVars.obtenerAnchoLineas();
            int nuevoAnchoLineas = prefs.obtenerValorEntero(prefs.comboAnchoLineas);
            double multiplicadorBloques = FramePrincipal.prefVars.obtenerMultiplicadorBloques();
            double nuevoMultiplicadorBloques = prefs.obtenerMultiplicador(prefs.comboTamanioBloques);
            int tamanioFuente = FramePrincipal.prefVars.obtenerTamanioFuente();
            int nuevoTamanioFuente = prefs.obtenerTamanioFuente();
            Color colorFondo = FramePrincipal.prefVars.obtenerColorFondo();
            Color nuevoColorFondo = prefs.elegirColorFondo.getColor();
            Color colorLineas = FramePrincipal.prefVars.obtenerColorLineas();
            Color nuevoColorLineas = prefs.elegirColorLineas.getColor();
            Color colorBloques = FramePrincipal.prefVars.obtenerColorBloques();
            Color nuevoColorBloques = prefs.elegirColorBloques.getColor();
            Color colorFuente = FramePrincipal.prefVars.obtenerColorFuente();
            Color nuevoColorFuente = prefs.elegirColorFuente.getColor();
            int valorMostradoFiabilidad = FramePrincipal.prefVars.obtenerValorMostrarFiabilidad();
            int valorMostrarFNuevo = prefs.valorMostrarFiabilidad();
            int valorMostradoReparabilidad = FramePrincipal.prefVars.obtenerValorMostrarReparabilidad();
            int valorMostrarRNuevo = prefs.valorMostrarReparabilidad();
            int decimalesPantalla = FramePrincipal.prefVars.obtenerNumeroDecimalesPantalla();
            // The decimal fields hold Number values from their formatter, and intValue() turns
            // them into the counts compared below.
            int decimalesPNuevo = ((Number)prefs.campoDecimalesPantalla.getValue()).intValue();
            int decimalesRNuevo = ((Number)prefs.campoDecimalesResultado.getValue()).intValue();
            int decimalesResultado = FramePrincipal.prefVars.obtenerNumeroDecimalesResultado();
            
            // The undo edit is posted only when at least one of the twelve old/new pairs differs,
            // so pressing Aceptar with nothing changed adds no undo step.
            if((!look.equals(newLook)) || (anchoLineas != nuevoAnchoLineas) || (multiplicadorBloques != nuevoMultiplicadorBloques) ||
                    (colorFondo != nuevoColorFondo) || (colorLineas != nuevoColorLineas) || (colorBloques != nuevoColorBloques) ||
                    (tamanioFuente != nuevoTamanioFuente) || (colorFuente != nuevoColorFuente) ||
                    (valorMostradoFiabilidad != valorMostrarFNuevo) || (valorMostradoReparabilidad != valorMostrarRNuevo) ||
                    (decimalesPantalla != decimalesPNuevo) || (decimalesResultado != decimalesRNuevo)) {
                // The edit receives the frame, this dialog and every new/old pair, so it can
                // restore either side when undone or redone.
                UndoableEdit edit =
                    new PreferenciasAceptarEdit(prefs.framePadre, prefs.preferencias, newLook, look ,nuevoAnchoLineas, anchoLineas,
                                                nuevoMultiplicadorBloques, multiplicadorBloques, nuevoColorFondo, colorFondo,
                                                nuevoColorLineas, colorLineas, nuevoColorBloques, colorBloques,
                                                nuevoColorFuente, colorFuente, nuevoTamanioFuente, tamanioFuente, decimalesPNuevo,
                                                decimalesPantalla, decimalesRNuevo, decimalesResultado, valorMostrarFNuevo, valorMostradoFiabilidad,
                                                valorMostradoReparabilidad, valorMostrarRNuevo);
                FramePrincipal.undoSupport_.postEdit(edit);
            }
            // Values are written back only after the edit is posted; each helper skips pairs that
            // did not change.
            prefs.actualizarLook(look, newLook);
            prefs.actualizarAnchoLineas(anchoLineas, nuevoAnchoLineas);
            prefs.actualizarMultiplicadorBloques(multiplicadorBloques, nuevoMultiplicadorBloques);
            prefs.actualizarColorFondo(colorFondo, nuevoColorFondo);
            prefs.actualizarColorLineas(colorLineas, nuevoColorLineas);
            prefs.actualizarColorBloques(colorBloques, nuevoColorBloques);
            prefs.actualizarColorFuente(colorFuente, nuevoColorFuente);
            prefs.actualizarTamanioFuente(tamanioFuente, nuevoTamanioFuente);
            prefs.actualizarVisualizacion(decimalesPantalla, decimalesPNuevo, decimalesResultado, decimalesRNuevo,
            		valorMostradoFiabilidad, valorMostrarFNuevo, valorMostradoReparabilidad, valorMostrarRNuevo);
            // The dialog closes after the write-back, and the diagram, when one was supplied, is
            // repainted so it shows the new colours and sizes.
            prefs.cancelar();
            if(prefs.diagrama != null)
                prefs.diagrama.repaint();
        }
    }

    /**
     * Border fields created in jbInit: titledBorder1 frames the reparabilidad panel, titledBorder2
     * the fiabilidad panel, and border1 is the etched border inside titledBorder2.
     */
    TitledBorder titledBorder1;

    TitledBorder titledBorder2;

    Border border1;
}
