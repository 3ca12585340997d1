package interfaz;

import bloques.Bloque;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

/**
 * The dialog listens itself only for Aceptar, Cancelar and bloquesSimplesCheck; the other buttons
 * use listener fields, two of which copiarEstado also calls directly.
 */
public class Opciones extends JDialog implements ActionListener
{
	JLabel Disponibles;
	/**
	 * Root of the block tree; list entries are names of this block or its descendants, and
	 * encontrarBloque searches from here.
	 */
	Bloque bloqueaEvaluar;
	JCheckBox bloquesSimplesCheck;
	JButton botonAceptar;
	JButton botonAnadir;
	private java.awt.event.ActionListener botonAnadirListener;
	JButton botonCancelar;
	private JCheckBox botonDisponibilidad;
	private JCheckBox botonFiabilidad;
	JCheckBox botonFiabilidadEq;
	private JCheckBox botonLambda;
	private JCheckBox botonMTBF;
	private JCheckBox botonMTTF;
	private JCheckBox botonMTTR;
	private JCheckBox botonMu;
	public JRadioButton botonNoReparable;
	private java.awt.event.ActionListener botonNoReparableListener;
	JButton botonQuitar;
	private java.awt.event.ActionListener botonQuitarListener;
	public JRadioButton botonReparable;
	private java.awt.event.ActionListener botonReparableListener;
	JButton botonTodos;
	private java.awt.event.ActionListener botonTodosListener;
	ButtonGroup botonesReparabilidad;
	private JScrollPane elegidosScroll;
	private JList elementosElegidos;
	private JList elementosEvaluables;
	private JScrollPane evaluablesScroll;
	private NumberFormat formatoTiempo;
	JLabel jLabel1;
	JLabel jLabel2;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2;
	JPanel jPanel3;
	/**
	 * Names of the chosen blocks; it starts with the root's name, and obtenerListaElegidos hands
	 * out this live model.
	 */
	private DefaultListModel listaElegidos;
	/**
	 * Names offered but not yet chosen; anadirNuevos adds a name only when neither list already
	 * holds it.
	 */
	private DefaultListModel listaEvaluables;
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;
	/**
	 * Only Aceptar sets this true; Cancelar and closing the window set it false, so the caller
	 * checks it once the modal dialog returns.
	 */
	public boolean valido;
	/**
	 * Created in jbInit rather than with the other widgets, so it stays null until jbInit has run.
	 */
	JFormattedTextField valorTiempo;

	/**
	 * Widgets and listeners are created before jbInit because jbInit positions and wires them, and
	 * bloqueaEvaluar is assigned first because rellenarLista reads it. The false passed to super
	 * is overridden by setModal(true) in jbInit. An exception from jbInit is only printed, leaving
	 * a partly built dialog.
	 */
	public Opciones(Frame frame, Bloque _bloqueaEvaluar) {
		super(frame, "Opciones", false);

		botonFiabilidad = new JCheckBox();
		botonDisponibilidad = new JCheckBox();
		botonMTTF = new JCheckBox();
		botonLambda = new JCheckBox();
		botonMu = new JCheckBox();
		botonMTBF = new JCheckBox();
		botonMTTR = new JCheckBox();
		jPanel2 = new JPanel();
		botonAnadir = new JButton();
		botonQuitar = new JButton();
		botonTodos = new JButton();
		jPanel3 = new JPanel();
		botonesReparabilidad = new ButtonGroup();
		botonReparable = new JRadioButton();
		botonNoReparable = new JRadioButton();
		jLabel1 = new JLabel();
		botonCancelar = new JButton();
		botonAceptar = new JButton();
		valido = false;
		listaEvaluables = new DefaultListModel();
		listaElegidos = new DefaultListModel();
		elementosEvaluables = new JList(listaEvaluables);
		elementosElegidos = new JList(listaElegidos);
		evaluablesScroll = new JScrollPane(elementosEvaluables);
		elegidosScroll = new JScrollPane(elementosElegidos);
		// The selection is copied first because removing entries changes it. Each item goes to
		// index 0, so selecting A and B puts B above A at the top of the chosen list.
		botonAnadirListener = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] items = elementosEvaluables.getSelectedValues();
				for (int i = 0; i < items.length; i++) {
					listaElegidos.add(0, items[i]);
					listaEvaluables.removeElement(items[i]);
				}
				elementosElegidos.revalidate();
				elementosEvaluables.revalidate();
			}
		};
		// Mirror of Añadir: the selected chosen names go back to the top of the available list in
		// reverse order.
		botonQuitarListener = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] items = elementosElegidos.getSelectedValues();
				for (int i = 0; i < items.length; i++) {
					listaEvaluables.add(0, items[i]);
					listaElegidos.removeElement(items[i]);
				}
				elementosElegidos.revalidate();
				elementosEvaluables.revalidate();
			}
		};
		// After clearing both lists, rellenarLista(listaElegidos) puts the root and every block
		// anadirNuevos accepts into the chosen list and leaves the available list empty. With
		// simple blocks hidden, only extensible ones are included.
		botonTodosListener = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listaEvaluables.clear();
				listaElegidos.clear();
				rellenarLista(listaElegidos);
				elementosElegidos.revalidate();
				elementosEvaluables.revalidate();
			}
		};
		// Repairable mode turns Fiabilidad off and the four repair measures on; MTTF, Lambda and
		// FiabilidadEq are touched by neither radio listener.
		botonReparableListener = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				botonFiabilidad.setEnabled(false);
				botonMu.setEnabled(true);
				botonDisponibilidad.setEnabled(true);
				botonMTTR.setEnabled(true);
				botonMTBF.setEnabled(true);
			}
		};
		// Non-repairable mode turns Fiabilidad back on and disables the four measures that the
		// seleccionado methods count only while enabled.
		botonNoReparableListener = new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				botonFiabilidad.setEnabled(true);
				botonMTBF.setEnabled(false);
				botonMu.setEnabled(false);
				botonDisponibilidad.setEnabled(false);
				botonMTTR.setEnabled(false);
			}
		};
		bloquesSimplesCheck = new JCheckBox();
		Disponibles = new JLabel();
		jLabel2 = new JLabel();
		botonFiabilidadEq = new JCheckBox();
		bloqueaEvaluar = _bloqueaEvaluar;
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each source is tested separately. dispose ends the modal wait, so the caller reads valido
	 * right after.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == botonCancelar) {
			valido = false;
			dispose();
		}
		if (e.getSource() == botonAceptar) {
			valido = true;
			dispose();
		}
		if (e.getSource() == bloquesSimplesCheck)
			actualizarListas();
	}

	/**
	 * Hiding simple blocks removes their names from both lists, chosen ones included, so showing
	 * them again puts them back in the available list and not the chosen one.
	 */
	public void actualizarListas() {
		if (!bloquesSimplesCheck.isSelected()) {
			// Sin bloques simples: se quitan de ambas listas los bloques no extensibles

			for (int i = 0; i < listaEvaluables.size();) {
				// The index moves on only when nothing is removed, because remove(i) shifts the
				// next entry into slot i. The result of encontrarBloque is used directly, so every
				// listed name must resolve to a block in the tree.
				if (!encontrarBloque((String) listaEvaluables.get(i), bloqueaEvaluar).esExtensible())
					listaEvaluables.remove(i);
				else
					i++;
			}

			for (int i = 0; i < listaElegidos.size();) {
				if (!encontrarBloque((String) listaElegidos.get(i), bloqueaEvaluar).esExtensible())
					listaElegidos.remove(i);
				else
					i++;
			}

		} else {
			// With the box checked, anadirNuevos also accepts non-extensible blocks and adds the
			// ones not yet listed to the available list.
			Iterator it = bloqueaEvaluar.componentes.iterator();
			anadirNuevos(it, listaEvaluables);
		}
	}

	/**
	 * Walks the tree depth first. A block is accepted if it is extensible or simple blocks are
	 * shown. An accepted name absent from both lists goes to index 0 of lista. Only accepted
	 * blocks are descended into, so with simple blocks hidden a simple block's children are never
	 * reached.
	 */
	private void anadirNuevos(Iterator it, DefaultListModel lista) {
		while (it.hasNext()) {
			Bloque b = (Bloque) it.next();
			if (b.esExtensible() || bloquesSimplesCheck.isSelected()) {
				if (!listaEvaluables.contains(b.nombre()) && !listaElegidos.contains(b.nombre()))
					lista.add(0, b.nombre());
				Iterator ite = b.componentes.iterator();
				anadirNuevos(ite, lista);
			}
		}
	}

	/**
	 * Replaces the chosen names in array order; the names are not checked against the tree or the
	 * other list.
	 */
	public void asignarListaElegidos(String[] lista) {
		listaElegidos.clear();
		for (int i = 0; i < lista.length; i++)
			listaElegidos.addElement(lista[i]);
	}

	/**
	 * Replaces the available names in array order, with no check against the chosen list.
	 */
	public void asignarListaEvaluables(String[] lista) {
		listaEvaluables.clear();
		for (int i = 0; i < lista.length; i++)
			listaEvaluables.addElement(lista[i]);
	}

	/**
	 * Copies every checkbox, radio and list entry from fuente, along with its time value. The
	 * enabled states follow the copied radio selection; bloquesSimplesCheck is not copied.
	 */
	public void copiarEstado(Opciones fuente) {
		botonDisponibilidad.setSelected(fuente.botonDisponibilidad.isSelected());
		botonFiabilidad.setSelected(fuente.botonFiabilidad.isSelected());
		botonLambda.setSelected(fuente.botonLambda.isSelected());
		botonMTBF.setSelected(fuente.botonMTBF.isSelected());
		botonMTTF.setSelected(fuente.botonMTTF.isSelected());
		botonMTTR.setSelected(fuente.botonMTTR.isSelected());
		botonMu.setSelected(fuente.botonMu.isSelected());
		// Selecting one radio of the ButtonGroup clears the other, and the group ignores
		// setSelected(false) on its selected member, so these two calls reproduce the source's
		// choice. setSelected fires no ActionEvent, which is why the matching radio listener is
		// invoked by hand with a null event at the end.
		botonReparable.setSelected(fuente.botonReparable.isSelected());
		botonNoReparable.setSelected(fuente.botonNoReparable.isSelected());
		valorTiempo.setValue(fuente.valorParametroTiempo());
		// Both lists are rebuilt from the source in its order, replacing whatever this dialog
		// held.
		listaEvaluables.removeAllElements();
		for (int i = 0; i < fuente.listaEvaluables.size(); i++)
			listaEvaluables.addElement(fuente.listaEvaluables.get(i));
		listaElegidos.removeAllElements();
		for (int i = 0; i < fuente.listaElegidos.size(); i++)
			listaElegidos.addElement(fuente.listaElegidos.get(i));
		(botonReparable.isSelected() ? botonReparableListener : botonNoReparableListener).actionPerformed(null);
	}

	/**
	 * Removes the block's name from whichever list holds it and, for an extensible block,
	 * recursively its components' names, so deleting a subtree clears all its entries.
	 * removeElement drops only the first occurrence.
	 */
	public void eliminar(Bloque b) {
		String nombre = b.nombre();
		if (listaEvaluables.contains(nombre))
			listaEvaluables.removeElement(nombre);
		if (listaElegidos.contains(nombre))
			listaElegidos.removeElement(nombre);
		if (b.esExtensible()) {
			Iterator it = b.componentes.iterator();
			while (it.hasNext())
				eliminar((Bloque) it.next());
		}
	}

	/**
	 * Searches depth first, comparing names with ==, so a match needs the very String object and
	 * not just an equal one. Returns null when nothing matches.
	 */
	Bloque encontrarBloque(String nombre, Bloque b) {
		if (b.nombre() == nombre)
			return b;
		Iterator it = b.componentes.iterator();
		Bloque bloqueDevuelto = null;
		while (it.hasNext()) {
			Bloque act = (Bloque) it.next();
			if (act.nombre() == nombre)
				bloqueDevuelto = act;
			// A recursive result overwrites bloqueDevuelto only when the child itself did not
			// match, so a direct match is kept, and the loop stops at the first non-null result.
			if (act.esExtensible() && act.nombre() != nombre)
				bloqueDevuelto = encontrarBloque(nombre, act);
			if (bloqueDevuelto != null)
				break;
		}

		return bloqueDevuelto;
	}

	public boolean esReparable() {
		return botonReparable.isSelected();
	}

	/**
	 * A renamed entry moves to the top of the list that held it.
	 */
	public void gestionarCambioNombre(String antiguo, String nuevo) {
		if (listaEvaluables.contains(antiguo)) {
			listaEvaluables.removeElement(antiguo);
			listaEvaluables.add(0, nuevo);
		}
		if (listaElegidos.contains(antiguo)) {
			listaElegidos.removeElement(antiguo);
			listaElegidos.add(0, nuevo);
		}
	}

	/**
	 * Uses a null layout with fixed bounds, which is why resizing is turned off, then wires the
	 * listeners and sets the starting state.
	 */
	private void jbInit()
			throws Exception {
		// This runs while the simple-blocks box is unchecked and not yet wired. The root name goes
		// to the chosen list and only extensible descendants to the available one.
		rellenarLista(listaEvaluables);
		formatoTiempo = new DecimalFormat("");
		NumberFormatter mascaraEntero = new NumberFormatter(formatoTiempo);
		mascaraEntero.setOverwriteMode(false);
		// With invalid edits disallowed, the formatter rejects keystrokes that leave unparseable
		// text; with overwrite mode off, typing inserts characters.
		mascaraEntero.setAllowsInvalid(false);
		valorTiempo = new JFormattedTextField(mascaraEntero);
		valorTiempo.setHorizontalAlignment(SwingConstants.RIGHT);
		evaluablesScroll.setBounds(new Rectangle(14, 39, 106, 115));
		elegidosScroll.setBounds(new Rectangle(258, 35, 106, 119));
		bloquesSimplesCheck.setText("Ver bloques simples");
		bloquesSimplesCheck.setBounds(new Rectangle(128, 141, 126, 23));
		// This overrides the false passed to super, so showing the dialog blocks the caller until
		// dispose.
		setModal(true);
		Disponibles.setText("Disponibles");
		Disponibles.setBounds(new Rectangle(18, 22, 101, 15));
		jLabel2.setText("Seleccionados");
		jLabel2.setBounds(new Rectangle(259, 17, 106, 18));
		botonFiabilidadEq.setFont(new Font("Dialog", 0, 12));
		botonFiabilidadEq.setText("FiabilidadEq");
		botonFiabilidadEq.setBounds(new Rectangle(19, 34, 97, 23));
		botonesReparabilidad.add(botonReparable);
		botonesReparabilidad.add(botonNoReparable);
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Datos a obtener");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Elementos a calcular");
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Tipo de sistema");
		getContentPane().setLayout(null);
		jPanel1.setBorder(titledBorder1);
		jPanel1.setBounds(new Rectangle(6, 5, 153, 179));
		jPanel1.setLayout(null);
		botonFiabilidad.setFont(new Font("Dialog", 0, 12));
		botonFiabilidad.setText(" Fiabilidad");
		botonFiabilidad.setBounds(new Rectangle(19, 15, 102, 23));
		botonDisponibilidad.setBounds(new Rectangle(19, 54, 128, 23));
		botonDisponibilidad.setText(" Disponibilidad");
		botonDisponibilidad.setFont(new Font("Dialog", 0, 12));
		botonMTTF.setFont(new Font("Dialog", 0, 12));
		botonMTTF.setText(" MTTF");
		botonMTTF.setBounds(new Rectangle(19, 73, 128, 23));
		botonLambda.setFont(new Font("Dialog", 0, 12));
		botonLambda.setText(" Lambda");
		botonLambda.setBounds(new Rectangle(19, 93, 128, 23));
		botonMu.setFont(new Font("Dialog", 0, 12));
		botonMu.setText(" Mu");
		botonMu.setBounds(new Rectangle(19, 112, 128, 23));
		botonMTBF.setFont(new Font("Dialog", 0, 12));
		botonMTBF.setText(" MTBF");
		botonMTBF.setBounds(new Rectangle(19, 132, 128, 23));
		botonMTTR.setFont(new Font("Dialog", 0, 12));
		botonMTTR.setText(" MTTR");
		botonMTTR.setBounds(new Rectangle(19, 151, 128, 23));
		jPanel2.setBorder(titledBorder2);
		jPanel2.setBounds(new Rectangle(7, 188, 380, 172));
		jPanel2.setLayout(null);
		botonAnadir.setBounds(new Rectangle(151, 57, 76, 23));
		botonAnadir.setText("Añadir");
		botonQuitar.setText("Quitar");
		botonQuitar.setBounds(new Rectangle(151, 86, 76, 23));
		botonTodos.setText("Todos");
		botonTodos.setBounds(new Rectangle(151, 115, 76, 23));
		jPanel3.setBorder(titledBorder3);
		jPanel3.setBounds(new Rectangle(173, 5, 211, 86));
		jPanel3.setLayout(null);
		botonReparable.setFont(new Font("Dialog", 0, 12));
		botonReparable.setText("Reparable");
		botonReparable.setBounds(new Rectangle(14, 21, 117, 23));
		botonNoReparable.setFont(new Font("Dialog", 0, 12));
		botonNoReparable.setText("No reparable");
		botonNoReparable.setBounds(new Rectangle(14, 46, 107, 23));
		jLabel1.setFont(new Font("Dialog", 0, 12));
		jLabel1.setText("Valor de t por defecto");
		jLabel1.setBounds(new Rectangle(173, 111, 131, 26));
		valorTiempo.setFont(new Font("Dialog", 0, 12));
		valorTiempo.setText("");
		valorTiempo.setBounds(new Rectangle(307, 112, 74, 22));
		botonCancelar.setBounds(new Rectangle(254, 366, 107, 28));
		botonCancelar.setText("Cancelar");
		botonAceptar.setText("Aceptar");
		botonAceptar.setBounds(new Rectangle(33, 367, 109, 27));
		jPanel1.add(botonFiabilidad, null);
		jPanel1.add(botonDisponibilidad, null);
		jPanel1.add(botonMTBF, null);
		jPanel1.add(botonMu, null);
		jPanel1.add(botonLambda, null);
		jPanel1.add(botonMTTF, null);
		jPanel1.add(botonFiabilidadEq, null);
		jPanel1.add(botonMTTR, null);
		jPanel2.add(elegidosScroll, null);
		jPanel2.add(botonAnadir, null);
		jPanel2.add(botonQuitar, null);
		jPanel2.add(botonTodos, null);
		jPanel2.add(bloquesSimplesCheck, null);
		jPanel2.add(evaluablesScroll, null);
		jPanel2.add(Disponibles, null);
		jPanel2.add(jLabel2, null);
		getContentPane().add(botonAceptar, null);
		getContentPane().add(botonCancelar, null);
		getContentPane().add(jPanel2, null);
		getContentPane().add(valorTiempo, null);
		getContentPane().add(jLabel1, null);
		getContentPane().add(jPanel3, null);
		jPanel3.add(botonReparable, null);
		jPanel3.add(botonNoReparable, null);
		getContentPane().add(jPanel1, null);
		botonAceptar.addActionListener(this);
		botonCancelar.addActionListener(this);
		bloquesSimplesCheck.addActionListener(this);
		botonAnadir.addActionListener(botonAnadirListener);
		botonQuitar.addActionListener(botonQuitarListener);
		botonTodos.addActionListener(botonTodosListener);
		botonNoReparable.addActionListener(botonNoReparableListener);
		botonReparable.addActionListener(botonReparableListener);
		setResizable(false);
		// The radio below is set with setSelected, which fires no ActionEvent, so the
		// non-repairable enabled states are applied by hand to match it.
		botonMu.setEnabled(false);
		botonMTBF.setEnabled(false);
		botonDisponibilidad.setEnabled(false);
		botonMTTR.setEnabled(false);
		botonNoReparable.setSelected(true);
		// Default t of 100. valorParametroTiempo reads any Number the formatter later stores here.
		valorTiempo.setValue(new Double(100D));
		botonFiabilidad.setSelected(true);
	}

	/**
	 * Returns the live model, so the caller's changes appear in the dialog.
	 */
	public DefaultListModel obtenerListaElegidos() {
		return listaElegidos;
	}

	public DefaultListModel obtenerListaEvaluables() {
		return listaEvaluables;
	}

	/**
	 * Returns an array of the chosen names in list order; unlike obtenerListaElegidos, later list
	 * changes do not affect it.
	 */
	Object[] obtenerNombreBloquesResolver() {
		return listaElegidos.toArray();
	}

	/**
	 * Closing the window counts as Cancelar; super still runs so the normal closing handling
	 * applies.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			valido = false;
			dispose();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Adds blocks created since the lists were filled to the available list. It never removes
	 * names; eliminar does that.
	 */
	public void refrescarOpciones() {
		Iterator it = bloqueaEvaluar.componentes.iterator();
		anadirNuevos(it, listaEvaluables);
	}

	/**
	 * The root name always goes to listaElegidos, whichever list is passed; only the descendants
	 * go to listaElementos. The returned count is always 1.
	 */
	private int rellenarLista(DefaultListModel listaElementos) {
		int evaluables = 1;

		listaElegidos.addElement(bloqueaEvaluar.nombre());
		Iterator it = bloqueaEvaluar.componentes.iterator();
		anadirNuevos(it, listaElementos);

		elementosEvaluables.revalidate();
		elementosElegidos.revalidate();
		return evaluables;
	}

	/**
	 * Disponibilidad counts only while enabled, that is in repairable mode, so a box left checked
	 * before switching to non-repairable is ignored.
	 */
	public boolean seleccionadoDisponibilidad() {
		return botonDisponibilidad.isSelected() && botonDisponibilidad.isEnabled();
	}

	/**
	 * This does no enabled check, so a Fiabilidad box that is checked but disabled in repairable
	 * mode still reports true.
	 */
	public boolean seleccionadoFiabilidad() {
		return botonFiabilidad.isSelected();
	}

	public boolean seleccionadoFiabilidadEq() {
		return botonFiabilidadEq.isSelected();
	}

	public boolean seleccionadoLambda() {
		return botonLambda.isSelected();
	}

	public boolean seleccionadoMTBF() {
		// Like Disponibilidad, MTBF counts only while enabled, that is in reparable mode.
		return botonMTBF.isSelected() && botonMTBF.isEnabled();
	}

	public boolean seleccionadoMTTF() {
		return botonMTTF.isSelected();
	}

	public boolean seleccionadoMTTR() {
		return botonMTTR.isSelected() && botonMTTR.isEnabled();
	}

	public boolean seleccionadoMu() {
		return botonMu.isSelected() && botonMu.isEnabled();
	}

	/**
	 * Reading through Number accepts whichever Number subclass the formatter stored. valorTiempo
	 * must already exist, so jbInit must have run.
	 */
	public Double valorParametroTiempo() {
		return new Double(((Number) valorTiempo.getValue()).doubleValue());
	}
}
