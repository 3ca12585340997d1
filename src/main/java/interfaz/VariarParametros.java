/*
 * Shows a modeless dialog for choosing what to vary in a calculation on the block tree under
 * bloquePadre: either "Tiempo" or one leaf block, with one of its rate or mean-time parameters,
 * plus a start value, an end value and a step. The constructor builds the widgets through jbInit,
 * which fills the element list by walking the tree and then wires the listeners. Aceptar runs
 * comprobarValores, closes the dialog, looks up the chosen leaf with encontrarBloque and passes
 * everything through resolver to a new Resultados window. The chosen element, parameter index and
 * numbers are kept in static fields, so the next dialog opens with the previous choices.
 */
package interfaz;

import bloques.Bloque;
import bloques.BloqueBasico;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;


public class VariarParametros extends JDialog implements ActionListener{
    FramePrincipal ventanaPrincipal;
    Bloque bloquePadre;
    /**
     * Name currently selected in comboElementos. It starts as "Tiempo" and is kept in step by the
     * combo's listener.
     */
    String elemento;
    /**
     * Static, so these last accepted values are shared by every instance and outlive each dialog;
     * the constructor reloads them into the fields.
     */
    private static double valorInicial=0,valorFinal=0;
    private static double incremento=0;
    /**
     * Position in comboParametros, not a name, so it depends on the fixed order in which
     * actualizarComboParametros adds entries.
     */
    private static int indiceParametroAnterior;
    private static String elementoAnterior;
    Opciones opcionesResolucion;
    private NumberFormat formatoParametros;

    JButton botonAceptar=new JButton();
    JButton botonCancelar=new JButton();
    JComboBox comboElementos=new JComboBox();
    JComboBox comboParametros=new JComboBox();
    JFormattedTextField campoValorInicial=new JFormattedTextField();
    JFormattedTextField campoValorFinal=new JFormattedTextField();
    JFormattedTextField campoIncremento=new JFormattedTextField();
    JLabel jLabel1=new JLabel();
    JLabel jLabel2=new JLabel();
    JLabel jLabel3=new JLabel();
    JLabel jLabel4=new JLabel();
    JLabel jLabel5=new JLabel();

    public VariarParametros(FramePrincipal ventanaPrincipal,Bloque PadreOriginal,Opciones opciones) {
        super(ventanaPrincipal,"Escoger variación de parámetro",false);
        bloquePadre=PadreOriginal;
        opcionesResolucion=opciones;
        this.ventanaPrincipal=ventanaPrincipal;
        try {
                jbInit();
                pack();
            }
        catch(Exception ex) {
                ex.printStackTrace();
        };
        // The fields are filled only after jbInit, because jbInit replaces the field objects; on
        // first use all three show 0.0.
        campoValorInicial.setValue(new Double(valorInicial));
        campoValorFinal.setValue(new Double(valorFinal));
        campoIncremento.setValue(new Double(incremento));
        // "Tiempo" is added first, so it is already selected and has no parameter to restore.
        if(elementoAnterior == "Tiempo") return;
        for(int i=0;i<comboElementos.getItemCount();i++){
                String escogido=(String) comboElementos.getItemAt(i);
                if( escogido == elementoAnterior ){
                        // Selecting an item fires the combo listener, which refills
                        // comboParametros before the index check below. For example, a stored
                        // index of 2 ("Tasa de reparación") is restored only if the repairable
                        // option makes four entries available this time.
                        comboElementos.setSelectedIndex(i);
                        if(indiceParametroAnterior < comboParametros.getItemCount() ) comboParametros.setSelectedIndex(indiceParametroAnterior);
                }
        }
    }

    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == botonAceptar){
                if(comprobarValores()){
                        // The dialog is closed first; the field values are still readable, and
                        // resolver reads them afterwards.
                        dispose();
                        // For "Tiempo", encontrarBloque normally finds no leaf and passes null.
                        resolver(bloquePadre,elemento,encontrarBloque(elemento,bloquePadre),(String) comboParametros.getSelectedItem() );
                }
        }
        else if(e.getSource() == botonCancelar){
                dispose();
        };
    }

    /**
     * Entries are added in a fixed order: "Tasa de fallos" at 0, "MTTF" at 1, then the two repair
     * entries at 2 and 3 only when the options are repairable. Stored indices depend on that
     * order.
     */
    private void actualizarComboParametros() {
        if(comboElementos.getSelectedItem()=="Tiempo"){
	        comboParametros.removeAllItems();
            comboParametros.setEnabled(false);
        }
	    else{
                comboParametros.removeAllItems();
                comboParametros.setEnabled(true);
                comboParametros.addItem("Tasa de fallos");
                comboParametros.addItem("MTTF");
		    if(opcionesResolucion.esReparable()){
			    comboParametros.addItem("Tasa de reparación");
			    comboParametros.addItem("MTTR");
		}
	}
    }

    /**
     * Walks the tree depth first. Extensible blocks add only their children, never themselves, so
     * the list holds leaf names only.
     */
    private void anadirHijos(Iterator iterador){
        while(iterador.hasNext()){
                Bloque BloqueActual=(Bloque) iterador.next();
                if(BloqueActual.esExtensible()){
                        Iterator iteradorHijos = BloqueActual.componentes.iterator();
                        anadirHijos(iteradorHijos);
                }
                else{
                        try{
                                // Removing before adding keeps one entry per name; a repeated name
                                // ends up at the position where it was last met. Any exception
                                // from the removal is ignored.
                                comboElementos.removeItem( BloqueActual.nombre());
                        }
                        catch(Exception e){};
                        comboElementos.addItem( BloqueActual.nombre());
                }
        }
    }

    /**
     * Checks run in order, and each one runs only if the earlier ones passed, so at most one error
     * message appears. With 0, 10 and 0, the zero step passes the sign check but fails the last
     * check.
     */
    private boolean comprobarValores() {
        boolean valido=true;
        if(campoValorInicial.getValue() == null || campoValorFinal.getValue() == null  || campoIncremento.getValue() == null ) {
                JOptionPane.showMessageDialog(null,"Ha de introducir los valores inicial, final e incremento para poder realizar los cálculos","Faltan parámetros",JOptionPane.ERROR_MESSAGE);
                valido=false;
        }
        if(valido){
        	if( ((Number) campoValorInicial.getValue()).doubleValue() < 0 || ((Number) campoValorFinal.getValue()).doubleValue() < 0 || ((Number) campoIncremento.getValue()).doubleValue() < 0 ){
	                JOptionPane.showMessageDialog(null,"Los valores inicial, final e incremento han de ser positivos","Valores erróneos",JOptionPane.ERROR_MESSAGE);
	                valido=false;
                }
            }
        if(valido){
            if(((Number) campoValorInicial.getValue()).doubleValue()>((Number) campoValorFinal.getValue()).doubleValue() ){
                JOptionPane.showMessageDialog(null,"El valor inicial no puede ser mayor que el final","Valores erróneos",JOptionPane.ERROR_MESSAGE);
                valido=false;
            }
        }
        if(valido) {
                if( ((Number) campoIncremento.getValue()).doubleValue() <= 0 ){
                        JOptionPane.showMessageDialog(null,"El valor del incremento ha de ser mayor que cero","Valores erróneos",JOptionPane.ERROR_MESSAGE);
                        valido=false;
                }
        }
        return valido;
    }

    /**
     * The values come in as arguments, so Resultados gets the same numbers that resolver has just
     * stored.
     */
    private void crearResultados(Bloque bloqueaResolver,String Parametro,String Elemento,BloqueBasico bloqueSacaFrecuencia,double valorInicial, double valorFinal,double incremento){
        Resultados ventanaResultados= new Resultados(bloqueaResolver,Parametro,opcionesResolucion,Elemento,bloqueSacaFrecuencia,valorInicial,valorFinal,incremento,ventanaPrincipal);
        ventanaResultados.setSize(485,335);
        Dimension ventanaPrincipalSize = ventanaPrincipal.getSize();
        Dimension resultadosSize   = ventanaResultados.getSize();
        Point location = ventanaPrincipal.getLocation();
        // Centres the window over the main frame with integer division. With a main frame of
        // 800×600 at (100,50), the window is placed at x=(800-485)/2+100=257 and
        // y=(600-335)/2+50=182.
        ventanaResultados.setLocation((ventanaPrincipalSize.width-resultadosSize.width)/2+location.x,(ventanaPrincipalSize.height-resultadosSize.height)/2+location.y);
        ventanaResultados.setVisible(true);
        ventanaResultados.pack();
        // pack resizes the window to its preferred size, so the fixed 485×335 is set again
        // afterwards.
        ventanaResultados.setSize(485,335);
        ventanaResultados.setVisible(true);
    }

    /**
     * Searches depth first and recurses into extensible blocks. The loop stops only when a subtree
     * returns a block, so a miss in one branch moves on to the next sibling. Returns the first
     * leaf that passes the name test, or null if none does.
     */
    private BloqueBasico encontrarBloque(String NombreElemento,Bloque bloqueEvaluar){
        Iterator iterador = bloqueEvaluar.componentes.iterator();
        BloqueBasico bloqueDevuelto=null;
        while(iterador.hasNext()){
                Bloque mirando=(Bloque) iterador.next();
                if(mirando.esExtensible()){
                        bloqueDevuelto=encontrarBloque(NombreElemento,mirando);
                        if(bloqueDevuelto!=null) break;
                }
                else{
                        if(mirando.nombre()!=NombreElemento) continue;
                        // Blocks that are not extensible are assumed to be BloqueBasico; a leaf of
                        // another type would fail this cast.
                        bloqueDevuelto=(BloqueBasico) mirando;
                        break;
                }
        }
        return bloqueDevuelto;
    }

    private void jbInit() throws Exception {
        // Always shows at least one integer digit and one decimal, with up to 13 decimals: 0 is
        // shown as "0.0" and 2.5 as "2.5".
        formatoParametros=new DecimalFormat("#0.0############");
        NumberFormatter mascaraDecimal = new NumberFormatter(formatoParametros);
        mascaraDecimal.setOverwriteMode(false);
        // In insert mode, with invalid text not allowed, any edit that would leave text the
        // pattern cannot parse is rejected as it is typed.
        mascaraDecimal.setAllowsInvalid(false);
        // These replace the field instances created at declaration. They must be built before the
        // setters and the add calls below, or the plain fields would be the ones shown. A formatter
        // serves one field at a time, so each field gets its own copy.
        campoValorInicial=new JFormattedTextField(mascaraDecimal);
        campoValorFinal=new JFormattedTextField((NumberFormatter) mascaraDecimal.clone());
        campoIncremento=new JFormattedTextField((NumberFormatter) mascaraDecimal.clone());

        // With no layout manager, every component below is placed only by its setBounds rectangle.
        getContentPane().setLayout(null);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText("Elementos a Variar");
        jLabel1.setBounds(new Rectangle(23, 23, 117, 21));
        comboElementos.setFont(new java.awt.Font("Dialog", 0, 12));
        comboElementos.setBounds(new Rectangle(157, 23, 148, 21));
        comboParametros.setFont(new java.awt.Font("Dialog", 0, 12));
        comboParametros.setBounds(new Rectangle(157, 58, 148, 21));
        jLabel2.setBounds(new Rectangle(23, 58, 117, 21));
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setOpaque(false);
        jLabel2.setText("Parámetro");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText("Valor Inicial");
        jLabel3.setBounds(new Rectangle(76, 102, 123, 26));
        campoValorInicial.setBackground(Color.white);
        campoValorInicial.setFont(new java.awt.Font("Dialog", 0, 12));
        campoValorInicial.setForeground(Color.black);
        campoValorInicial.setDebugGraphicsOptions(0);
        campoValorInicial.setDoubleBuffered(false);
        campoValorInicial.setInputVerifier(null);
        campoValorInicial.setCaretColor(Color.black);
        campoValorInicial.setEditable(true);
        campoValorInicial.setColumns(0);
        campoValorInicial.setHorizontalAlignment(SwingConstants.RIGHT);
        campoValorInicial.setBounds(new Rectangle(205, 107, 98, 21));
        campoValorFinal.setBounds(new Rectangle(205, 136, 98, 21));
        campoValorFinal.setHorizontalAlignment(SwingConstants.RIGHT);
        campoValorFinal.setColumns(0);
        campoValorFinal.setEditable(true);
        campoValorFinal.setCaretColor(Color.black);
        campoValorFinal.setInputVerifier(null);
        campoValorFinal.setDoubleBuffered(false);
        campoValorFinal.setDebugGraphicsOptions(0);
        campoValorFinal.setForeground(Color.black);
        campoValorFinal.setFont(new java.awt.Font("Dialog", 0, 12));
        campoValorFinal.setBackground(Color.white);
        jLabel4.setBounds(new Rectangle(76, 131, 123, 26));
        jLabel4.setText("Valor Final");
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText("Incremento");
        jLabel5.setBounds(new Rectangle(76, 159, 123, 26));
        campoIncremento.setBackground(Color.white);
        campoIncremento.setFont(new java.awt.Font("Dialog", 0, 12));
        campoIncremento.setForeground(Color.black);
        campoIncremento.setDebugGraphicsOptions(0);
        campoIncremento.setDoubleBuffered(false);
        campoIncremento.setInputVerifier(null);
        campoIncremento.setCaretColor(Color.black);
        campoIncremento.setEditable(true);
        campoIncremento.setColumns(0);
        campoIncremento.setHorizontalAlignment(SwingConstants.RIGHT);
        campoIncremento.setBounds(new Rectangle(205, 164, 98, 21));
        botonCancelar.setBounds(new Rectangle(205, 202, 100, 31));
        botonCancelar.setText("Cancelar");
        botonAceptar.setText("Aceptar");
        botonAceptar.setBounds(new Rectangle(95, 202, 100, 31));
        setResizable(false);
        getContentPane().add(jLabel1, null);
        getContentPane().add(comboElementos, null);
        getContentPane().add(jLabel2, null);
        getContentPane().add(comboParametros, null);
        getContentPane().add(jLabel3, null);
        getContentPane().add(campoValorInicial, null);
        getContentPane().add(jLabel4, null);
        getContentPane().add(campoValorFinal, null);
        getContentPane().add(jLabel5, null);
        getContentPane().add(campoIncremento, null);
        getContentPane().add(botonAceptar, null);
        getContentPane().add(botonCancelar, null);
        // Starts disabled; rellenarListaElementos then sets the real state for the initial
        // "Tiempo" selection.
        comboParametros.setEnabled(false);
        // The list is filled before the listener is registered, so adding items fires nothing.
        // That is why rellenarListaElementos sets elemento and the parameter list itself.
        rellenarListaElementos();
        comboElementos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Records the name and refills the parameter list on every selection change,
                // including the one the constructor makes when restoring.
                elemento=(String) ((JComboBox)e.getSource()).getSelectedItem();
                actualizarComboParametros();
            }
        });
        botonAceptar.addActionListener(this);
        botonCancelar.addActionListener(this);
    }

    private void rellenarListaElementos(){
        Iterator iterador;
        Bloque bloqueaEvaluar=bloquePadre;
        // Always index 0, ahead of every block name, which is why the constructor can skip the
        // restore when the last choice was "Tiempo".
        comboElementos.addItem("Tiempo");
        elemento="Tiempo";
        iterador = bloqueaEvaluar.componentes.iterator();
        anadirHijos(iterador);
        actualizarComboParametros();
    }

    private void resolver(Bloque bloqueaResolver,String Elemento,BloqueBasico bloqueSacaFrecuencia,String Parametro){
        // The choices are stored in the static fields before the results window is built, so a
        // dialog opened later from that window starts from them. The stored element is the
        // elemento field, the same name actionPerformed passes as Elemento.
        elementoAnterior=elemento;
        indiceParametroAnterior=comboParametros.getSelectedIndex();
        valorInicial=((Number) campoValorInicial.getValue()).doubleValue();
        valorFinal=((Number) campoValorFinal.getValue()).doubleValue();
        incremento=((Number) campoIncremento.getValue()).doubleValue();
        crearResultados(bloqueaResolver,Parametro,elemento,bloqueSacaFrecuencia,valorInicial,valorFinal,incremento);
    }
}
