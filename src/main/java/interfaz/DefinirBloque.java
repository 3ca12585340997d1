/*
 * Modeless dialog that edits a basic block's failure figures (Lambda, MTTF, MTBF) and repair
 * figures (Mu, MTTR). The constructor snapshots the block into a DatosBloque, and jbInit fills the
 * fields from the block's current values. Each committed field edit is written straight into the
 * block by propertyChange, which then refreshes the related fields from the block's getters, so
 * the block changes while the dialog is still open. Aceptar commits the selected fields, checks
 * for negatives and posts an undoable edit pairing the snapshot with the final state. Cancelar or
 * closing the window writes the snapshot back into the block.
 */
package interfaz;

import bloques.BloqueBasico;

import interfaz.deshacer.ElementoDefinirBloqueEdit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;
import javax.swing.undo.UndoableEdit;

import util.DatosBloque;

/*
  Ventana para la definición de los parametros de un bloque básico. 
*/

//----------------------------------------------------------------------

public class DefinirBloque extends JDialog implements ActionListener, PropertyChangeListener {

  /**
   * Set to false in the constructor and never changed in this class; it is passed to the block
   * getters and to both DatosBloque snapshots.
   */
  boolean reparable;
  BloqueBasico bloqueaDefinir;
  DatosBloque datosAnterioresBloque;

  /**
   * The dialog's copies of the block's values, loaded in jbInit and afterwards updated only for
   * the field the user edits; the Aceptar check reads them.
   */
  double Lambda = 0,MTBF=0, Mu=0, MTTF=0.0, MTTR=0;
    
  ButtonGroup botonesComunes = new ButtonGroup();
  ButtonGroup botonesSistemasReparables = new ButtonGroup();

  /**
   * Re-entry guard for propertyChange: setting another field's value from there fires that field's
   * listener, which returns at once while this is true. Being static, it is shared by every open
   * DefinirBloque.
   */
  static boolean estoyCambiando = false;

  public DefinirBloque(Frame padre, BloqueBasico bloqueaDefinir_) {
  //-----------------------------------------------------------------
	  super(padre, "Parámetros del bloque "+bloqueaDefinir_.nombre(), false);  
	  reparable = false;
	  bloqueaDefinir = bloqueaDefinir_;
	  // Taken before any edit, because propertyChange writes into the block immediately; cancelar
	  // restores from it and Aceptar uses it as the undo state.
	  datosAnterioresBloque = new DatosBloque(bloqueaDefinir, reparable);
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
  //-----------------------------------------------------------------
    // Si se pulsó el botón Aceptar, se asignan los nuevos valores
    // a las variables y se vuelca al bloque
    if (e.getSource()==botonAceptar) {

    // Commits text still being typed in the selected fields, so those values reach the block
    // through propertyChange before the check; if the text does not parse, commitEdit throws and
    // the last committed value stays.
    try{procesarUltimoCambio();}
      catch(Exception ex) {}      

	    // These are the dialog's cached copies, which propertyChange only sets for the field that
	    // was edited; MTTR is read from the block, since typing MTBF derives it there.
	    if(MTBF<0 || Lambda<0 || bloqueaDefinir.obtenerMttr()<0|| MTTF<0||Mu<0)
	    {
		    // On a negative value the dialog stays open and the block keeps the values already
		    // written, so the user can correct them.
		    JOptionPane.showMessageDialog
		    (null, "Lambda, Mu, MTTF, MTBF y MTTR no pueden tener valores negativos", "Valores incorrectos", JOptionPane.ERROR_MESSAGE);
		  }
	    else{
	    // Read after all edits, so the edit carries both the before and after states of the block.
	    DatosBloque datosFinalesBloque = new DatosBloque(bloqueaDefinir, reparable);
	    
	    UndoableEdit edit =  new ElementoDefinirBloqueEdit 
	                                  ( bloqueaDefinir, datosAnterioresBloque, datosFinalesBloque);
	    // The block already holds the new values, and nothing here applies the edit again; posting
	    // hands it to the shared undo support.
	    FramePrincipal.undoSupport_.postEdit(edit);
      // el edit se añadirá a la lista..
      cancel();
      }
   }
      
    // Unlike cancel, this path restores the snapshot into the block before closing.
    if (e.getSource()==botonCancelar) {
    	cancelar();
    }
    
    if (e.getSource()==botonTasaFallos) {
    	// Each failure radio enables only its own field, so just one of Lambda, MTTF and MTBF can
    	// be typed at a time; procesarUltimoCambio relies on this to know which field to commit.
    	campoTasaFallos.setEnabled(true);
		campoMTTF.setEnabled(false);
		campoMTBF.setEnabled(false);
    }

    if (e.getSource()==botonMTTF) {
		campoTasaFallos.setEnabled(false);
		campoMTTF.setEnabled(true);
		campoMTBF.setEnabled(false);
	}

    if (e.getSource()==botonMTBF) {
		campoTasaFallos.setEnabled(false);
		campoMTTF.setEnabled(false);
		campoMTBF.setEnabled(true);
	}

    if (e.getSource()==botonTasaReparacion) {
		// The repair group works the same way, switching between Mu and MTTR.
		campoTasaReparacion.setEnabled(true);
		campoMTTR.setEnabled(false);
	}

    if (e.getSource()==botonMTTR) {
		campoTasaReparacion.setEnabled(false);
		campoMTTR.setEnabled(true);
	}
  }


  /**
   * Only disposes and leaves the block as it is, so after Aceptar the edited values remain;
   * cancelar restores first and then ends here.
   */
  void cancel() {
  //------------
    dispose();
  }

  private void cancelar()
  {
    // al cancelar hay que recuperar en el bloque los valores
    // previamente almacenados.
    if (datosAnterioresBloque.definidoLambda()) {
      // The snapshot records whether Lambda or MTTF was the defined failure metric, and the stored
      // value is written back through that same setter; the repair metric is chosen the same way
      // between Mu and MTTR, and MTBF is written last.
      bloqueaDefinir.asignarLambda(datosAnterioresBloque.metricaFallos());        
    } else {
      bloqueaDefinir.asignarMttf(datosAnterioresBloque.metricaFallos());          
    }

    if (datosAnterioresBloque.definidoMu()) {
      bloqueaDefinir.asignarMu(datosAnterioresBloque.metricaReparabilidad());
    } else {
      bloqueaDefinir.asignarMttr(datosAnterioresBloque.metricaReparabilidad());
    }
    bloqueaDefinir.asignarMtbf(datosAnterioresBloque.valorMtbf());
    cancel();
  }


  //----------------------------------------------------------------------
  private void jbInit() throws Exception {
  //----------------------------------------------------------------------
    MTTF = bloqueaDefinir.obtenerMttf(reparable);
    // Read from the block, so each field opens with the block's current value.
    Lambda = bloqueaDefinir.obtenerLambda(reparable);
    Mu = bloqueaDefinir.obtenerMu();
    MTTR = bloqueaDefinir.obtenerMttr();
    MTBF = bloqueaDefinir.obtenerMtbf(reparable);

	// At least one integer digit and one fraction digit, with up to 13 decimals: 5 shows as "5.0"
	// and 0.0001 as "0.0001".
	formatoValores = new DecimalFormat("#0.0############");

	// One formatter instance is given to all five fields.
	NumberFormatter mascaraDouble = new NumberFormatter(formatoValores);

	mascaraDouble.setOverwriteMode(false);
	// Text that does not parse yet is accepted while typing; the field's value changes only when
	// the edit is committed, as commitEdit does.
	mascaraDouble.setAllowsInvalid(true);

	campoTasaFallos = new JFormattedTextField(mascaraDouble);
	campoTasaFallos.setValue(new Double (Lambda));
	// Only "value" changes reach propertyChange, that is, committed edits and the setValue calls
	// made from there.
	campoTasaFallos.addPropertyChangeListener("value", this);
	

	campoMTTF = new JFormattedTextField(mascaraDouble);
	campoMTTF.setValue(new Double (MTTF));
	campoMTTF.setEnabled(true);
	campoMTTF.addPropertyChangeListener("value", this);

	campoMTBF = new JFormattedTextField(mascaraDouble);
	campoMTBF.setValue(new Double (MTBF));
	campoMTBF.addPropertyChangeListener("value", this);

	campoMTTR = new JFormattedTextField(mascaraDouble);
	campoMTTR.setValue(new Double (MTTR));
	campoMTTR.setEnabled(true);
	campoMTTR.addPropertyChangeListener("value", this);

	campoTasaReparacion = new  JFormattedTextField(mascaraDouble);
	campoTasaReparacion.setValue(new Double (Mu));
	campoTasaReparacion.addPropertyChangeListener("value", this);		
	  
	
	
	// MTTF and MTTR start as the editable fields, matching the radios selected below.
	campoTasaFallos.setEnabled(false);
	campoMTBF.setEnabled(false);

	campoTasaReparacion.setEnabled(false);

	  
	campoMTTF.setScrollOffset(0);

	botonMTTF.setSelected(true);

	botonTasaFallos.setBorderPainted(false);

	botonTasaFallos.setContentAreaFilled(true);

	
    setEnabled(true);
      
      
     botonTasaReparacion.setSelected(false);
     botonMTTR.setSelected(true);
  
    
// agrupa los botones para que sólo uno pueda ser seleccionado ; grupo del sistema convencional 
    botonesComunes.add(botonTasaFallos);
    botonesComunes.add(botonMTTF);    
    botonesComunes.add(botonMTBF);   

// agrupa los botones para que sólo uno pueda ser seleccionado ; grupo de los sistemas reparables
    botonesSistemasReparables.add(botonTasaReparacion);
    botonesSistemasReparables.add(botonMTTR);   

      titledBorder1 = 
		  new  TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Fallos");
      titledBorder2 = 
		  new  TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),"Reparación");
      // With null layouts, every component is placed only by the absolute bounds set below.
      getContentPane().setLayout(null);
      jPanel1.setFont(new Font("Dialog", Font.PLAIN, 12));
      jPanel1.setBorder(titledBorder1);
      jPanel1.setBounds(new Rectangle(14, 9, 309, 123));
      jPanel1.setLayout(null);
      botonTasaFallos.setFont(new Font("Dialog", Font.PLAIN, 12));
      botonTasaFallos.setText(" Tasa de fallos");
      botonTasaFallos.setBounds(new Rectangle(12, 52, 141, 23));
      campoTasaFallos.setFont(new Font("Dialog", Font.PLAIN, 12));
      campoTasaFallos.setHorizontalAlignment(SwingConstants.RIGHT);
      campoTasaFallos.setBounds(new Rectangle(171, 54, 122, 21));
      botonMTTF.setBounds(new Rectangle(12, 20, 141, 23));
      botonMTTF.setText(" MTTF");
      botonMTTF.setFont(new Font("Dialog", Font.PLAIN, 12));
      campoMTTF.setBounds(new Rectangle(171, 22, 122, 21));
      campoMTTF.setHorizontalAlignment(SwingConstants.RIGHT);
      campoMTTF.setFont(new Font("Dialog", Font.PLAIN, 12));
      botonMTBF.setBounds(new Rectangle(12, 84, 141, 23));
      botonMTBF.setText(" MTBF");
      botonMTBF.setFont(new Font("Dialog", Font.PLAIN, 12));
      campoMTBF.setBounds(new Rectangle(171, 86, 122, 21));
      campoMTBF.setHorizontalAlignment(SwingConstants.RIGHT);
      campoMTBF.setFont(new Font("Dialog", Font.PLAIN, 12));
      jPanel2.setLayout(null);
      jPanel2.setBounds(new Rectangle(16, 142, 309, 96));
      jPanel2.setBorder(titledBorder2);
      jPanel2.setFont(new Font("Dialog", Font.PLAIN, 12));
      campoMTTR.setBounds(new Rectangle(170, 25, 123, 21));

      campoMTTR.setHorizontalAlignment(SwingConstants.RIGHT);

      campoMTTR.setFont(new Font("Dialog", Font.PLAIN, 12));
      botonTasaReparacion.setFont(new Font("Dialog", Font.PLAIN, 12));
      botonTasaReparacion.setText(" Tasa de reparación");
      botonTasaReparacion.setBounds(new Rectangle(12, 58, 158, 23));
      campoTasaReparacion.setFont(new Font("Dialog", Font.PLAIN, 12));

      campoTasaReparacion.setHorizontalAlignment(SwingConstants.RIGHT);

      campoTasaReparacion.setBounds(new Rectangle(171, 60, 122, 21));
      botonMTTR.setBounds(new Rectangle(12, 23, 141, 23));
      botonMTTR.setText(" MTTR");
      botonMTTR.setFont(new Font("Dialog", Font.PLAIN, 12));
      botonCancelar.setBounds(new Rectangle(229, 246, 95, 32));
      botonCancelar.setText("Cancelar");
      botonAceptar.setText("Aceptar");
    
	  
      botonAceptar.setBounds(new Rectangle(127, 246, 95, 32));
      setResizable(false);
      jPanel1.add(botonMTBF, null);
      jPanel1.add(campoMTBF, null);
      jPanel1.add(campoTasaFallos, null);
      jPanel1.add(botonTasaFallos, null);
      jPanel1.add(campoMTTF, null);
      jPanel1.add(botonMTTF, null);
      getContentPane().add(jPanel2, null);
      jPanel2.add(botonTasaReparacion, null);
      jPanel2.add(campoTasaReparacion, null);
      jPanel2.add(botonMTTR, null);
      jPanel2.add(campoMTTR, null);
      getContentPane().add(botonCancelar, null);
      getContentPane().add(botonAceptar, null);
      getContentPane().add(jPanel1, null);
      
      botonAceptar.addActionListener(this);
      botonCancelar.addActionListener(this);
      botonTasaFallos.addActionListener(this);
      botonMTTF.addActionListener(this);
      botonMTBF.addActionListener(this);
      botonTasaReparacion.addActionListener(this);
      botonMTTR.addActionListener(this);

	  // Pressing Enter in the dialog fires Aceptar.
	  getRootPane().setDefaultButton(botonAceptar);
      botonAceptar.setDefaultCapable(true);
	  
      pack();
      campoMTTF.requestFocusInWindow();
    }


//----------------------------------------------------------------------
  private void procesarUltimoCambio() throws Exception
  //----------------------------------------------------------------------
  {
	  // Only the field of a selected radio is committed, since it is the only one enabled in its
	  // group; one failure field and one repair field may both be committed.
	  if(botonTasaFallos.isSelected())
	  {
		  campoTasaFallos.commitEdit();
	  }
	  if(botonMTTF.isSelected())
	  {
		  campoMTTF.commitEdit();
	  }
	  if(botonMTBF.isSelected())
	  {
		  campoMTBF.commitEdit();
	  }
	  if(botonTasaReparacion.isSelected())
	  {
		  campoTasaReparacion.commitEdit();
	  }
	  if(botonMTTR.isSelected())
	  {
		  campoMTTR.commitEdit();	  
	  }
  }


  //----------------------------------------------------------------------
  protected void processWindowEvent(WindowEvent e) {
  //----------------------------------------------------------------------
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Closing the window counts as Cancelar, so the block gets its snapshot values back before
      // the dialog is disposed.
      cancelar();
    }
    super.processWindowEvent(e);
  }


  JButton botonCancelar = new JButton();
  JButton botonAceptar = new JButton();

  JPanel jPanel1 = new JPanel();
  JRadioButton botonTasaFallos = new JRadioButton();
  JRadioButton botonMTTF = new JRadioButton();

  JRadioButton botonMTBF = new JRadioButton();
  JPanel jPanel2 = new JPanel();
  
  JFormattedTextField campoMTTR;
  JFormattedTextField campoTasaReparacion;
  JFormattedTextField campoTasaFallos;
  JFormattedTextField campoMTTF;  
  JFormattedTextField campoMTBF;  
  
  JRadioButton botonMTTR = new JRadioButton();
  JRadioButton botonTasaReparacion = new JRadioButton();

  TitledBorder titledBorder1;
  TitledBorder titledBorder2;

  private NumberFormat formatoValores;
  
  /**
   * The edited figure is read into its cached field and written to the block, then the other
   * fields of that group are set from the block's getters, so the block computes the derived
   * values.
   */
  public void propertyChange(PropertyChangeEvent e) {

		/**
		 * Lamda->MTTF->MTBF
		 */
	  	
		if(estoyCambiando){
			return;
			}
		
		estoyCambiando = true;
		
		Object source = e.getSource();
		if (source == campoTasaFallos) {
				Lambda =((Number)campoTasaFallos.getValue()).doubleValue();
				bloqueaDefinir.asignarLambda(Lambda);

				// A Lambda edit refreshes MTTF and MTBF; an MTTF edit below refreshes Lambda and
				// MTBF.
				campoMTTF.setValue(new Double (bloqueaDefinir.obtenerMttf(reparable)));
				campoMTBF.setValue(new Double (bloqueaDefinir.obtenerMtbf(reparable)));
		} else if (source == campoMTTF) {
				
				MTTF = ((Number)campoMTTF.getValue()).doubleValue();
				bloqueaDefinir.asignarMttf(MTTF);    
				
				campoTasaFallos.setValue(new Double (bloqueaDefinir.obtenerLambda(reparable)));
				campoMTBF.setValue(new Double (bloqueaDefinir.obtenerMtbf(reparable)));
		} else if (source == campoMTBF) {

				MTBF=((Number)campoMTBF.getValue()).doubleValue();
				bloqueaDefinir.asignarMtbf(MTBF);
				// MTTR is rewritten only when the block already has a non-zero failure rate or
				// MTTR, so a block with both still at zero keeps MTTR at zero. The value used is
				// the block's MTTF, so with MTBF 120 and MTTF 100 MTTR becomes 20.
				if (bloqueaDefinir.obtenerLambda(reparable)!= 0 || bloqueaDefinir.obtenerMttr()!=0) {
				bloqueaDefinir.asignarMttr(MTBF - bloqueaDefinir.obtenerMttf(reparable));
				}
				// The MTTR field shows the block's MTTR whether or not the condition above rewrote
				// it.
				campoMTTR.setValue(	new Double (bloqueaDefinir.obtenerMttr()));
		}


		// A separate if, not else: the repair chain is tested on its own, and any one event
		// matches at most one source.
		if (source == campoTasaReparacion) {

				Mu=((Number)campoTasaReparacion.getValue()).doubleValue();

				bloqueaDefinir.asignarMu(Mu);

				// Repair edits also refresh MTBF from the block, besides the other repair figure.
				campoMTTR.setValue(new Double (bloqueaDefinir.obtenerMttr()));
				campoMTBF.setValue(new Double (bloqueaDefinir.obtenerMtbf(reparable)));

		} else if (source == campoMTTR) {
			
				MTTR=((Number)campoMTTR.getValue()).doubleValue();
				bloqueaDefinir.asignarMttr(MTTR);
				campoTasaReparacion.setValue(	new Double (bloqueaDefinir.obtenerMu()));
				campoMTBF.setValue(new Double (bloqueaDefinir.obtenerMtbf(reparable)));

		}
		// Cleared at the end so the next user edit is handled.
		estoyCambiando = false;
  }

//----------------------------------------------------------------------
}
//----------------------------------------------------------------------
