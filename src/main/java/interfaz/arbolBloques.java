package interfaz;

import bloques.Bloque;

import interfaz.deshacer.ElementoBloqueExpansibleEdit;
import interfaz.deshacer.ElementoBloqueSimpleEdit;
import interfaz.deshacer.ElementoEliminarEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.UndoableEdit;

/**
Esta clase es responsable de gestionar el árbol estructural,
situado en la ventana principal, a la izquierda.
Gestiona qué opciones aparecen en los menús en función
del tipo y el estado de el bloque seleccionado.
nodoSeleccionado: último nodo seleccionado en el árbol.

 */

public class arbolBloques extends JPanel
{
	DefaultTreeModel modeloArbol;
	JMenuItem copiar, pegar, pegadoEspecial, cortar;
	JMenuItem cambiarNombre, eliminarBloque, definirBloque, anadirBloque;
	JMenuItem anadirBloqueE;
	JTree arbol;
	EscuchadorMenusPopup mpl;
	MyTreeModelListener tml;
	MyTreeSelectionListener tsl;
	private JScrollPane scrollPane;
	private Diagrama diagramaVisible;
	private nodo nodoRaiz;
	/**
	 * nodoRaiz is still null when this initializer runs, so nodoSeleccionado starts null.
	 * actualizaPopup and the double-click handler both allow for a null selection.
	 */
	private nodo nodoSeleccionado = nodoRaiz;
	private JPopupMenu popNodo = new JPopupMenu();
	private FramePrincipal ventanaPrincipal;

		/**
		Constructor del árbol.
		*/
		public arbolBloques(
			Bloque brBloqueRaiz,
			Diagrama brDiagramaVisible,
			FramePrincipal brVentanaPrincipal)
		{
			mpl = new EscuchadorMenusPopup(this);
			tml = new MyTreeModelListener();
			tsl = new MyTreeSelectionListener();
			// Passing true builds the whole subtree at once from the block's componentes. This
			// happens before the model exists, so no tree events are fired.
			nodoRaiz = new nodo(brBloqueRaiz, true, this);
			this.diagramaVisible = brDiagramaVisible;
			this.ventanaPrincipal = brVentanaPrincipal;
			modeloArbol = new DefaultTreeModel(nodoRaiz);
			arbol = new JTree(modeloArbol);
			// Editing is enabled so node names can be renamed in place. MyTreeModelListener then
			// applies the edited text to the block.
			arbol.setEditable(true);
			arbol.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
			arbol.setShowsRootHandles(true);
			RendererArbol rArbol = new RendererArbol(brVentanaPrincipal);
			arbol.setCellRenderer(rArbol);
			TreeCellEditor editor = new EditorArbol(arbol, rArbol);
			arbol.setCellEditor(editor);

			add(arbol);

			// This must run after modeloArbol and arbol are created, because it attaches the
			// listeners to both of them.
			inicializa();


		}		
		 /**
		Obtiene el nodo seleccionado y activa las opciones que están
		permitidas, en función del tipo de bloque,
		y excluye las que no puede usar o no tienen sentido hacerlo
		en función del estado del bloque.
		nodoSeleccionado es el ultimo nodo seleccionado,
		debe actualizarse cuando proceda
		*/
	public void actualizaPopup()
	{
		Bloque bloque = null;
		if(nodoSeleccionado != null)
		{
			bloque = nodoSeleccionado.modelo;
		}
		// The root block can never be deleted. eliminaBloque reads the selected node's parent, and
		// the root has none.
		eliminarBloque.setEnabled(
			bloque != null && nodoRaiz.getUserObject() != bloque);
		cambiarNombre.setEnabled(bloque != null);
		anadirBloque.setEnabled(bloque != null && bloque.esExtensible());
		anadirBloqueE.setEnabled(bloque != null && bloque.esExtensible());
		definirBloque.setEnabled(bloque != null && !bloque.esExtensible());
		// Cutting needs a parent block to remove the block from, so it is offered only for blocks
		// that have one.
		cortar.setEnabled(bloque != null && bloque.padre() != null);
		copiar.setEnabled(bloque != null);
		// Pasting needs a selected node and something in the diagram's clipboard, whatever the
		// type of block selected.
		pegar.setEnabled(bloque != null && diagramaVisible.puedePegar());
		pegadoEspecial.setEnabled(bloque != null && diagramaVisible.puedePegar());

	}

	private void bloqueExpansible()
	{
		Bloque bloque = nodoSeleccionado.modelo;
		// The edit is built before the block is changed, so it can capture the block's prior state
		// for undo.
		UndoableEdit edit =
			new ElementoBloqueExpansibleEdit(bloque, diagramaVisible);
		bloque.bloqueExpansible(!bloque.esParalelo());
		ventanaPrincipal.undoSupport_.postEdit(edit);
		diagramaVisible.cambiarBloqueMostrado(bloque);
	}

	/**
	Convierte el bloque seleccionado en bloque simple y
	registra la edición para poder deshacerla.
	*/
	private void bloqueSimple()
	{
		Bloque bloque = nodoSeleccionado.modelo;
		UndoableEdit edit =
			new ElementoBloqueSimpleEdit(bloque, diagramaVisible);
		bloque.bloqueSimple();
		ventanaPrincipal.undoSupport_.postEdit(edit);
		diagramaVisible.cambiarBloqueMostrado(bloque);
	}

	/**
	Entra en modo edición para cambiar el nombre.
	*/
	private void cambiarNombre()
	{
		TreePath nodoActivo = arbol.getSelectionModel().getSelectionPath();
		if (nodoActivo != null)
		{
			arbol.startEditingAtPath(nodoActivo);
		}
	}

	private void copiarBloque()
	{
		Bloque bloque = nodoSeleccionado.modelo;
		diagramaVisible.copiarBloque(bloque);
	}

	/**
	Corta el nodo seleccionado.
	*/
	private void cortarBloque()
	{
		Bloque bloque = nodoSeleccionado.modelo;
		diagramaVisible.cortarBloque(bloque);
	}

	/**
	* Definir el bloque seleccionado.
	*/
	private void definirBloque()
	{
		Bloque bloque = nodoSeleccionado.modelo;
		diagramaVisible.definirBloque(bloque);
	}

	/**
	Borra el nodo, lo desconecta de su padre.
	*/
	private void eliminaBloque()
	{
		// The block's position in its parent's componentes list is the index the undo edit stores.
		// It is read before the removal.
		Bloque bloquePadre = ((nodo)nodoSeleccionado.getParent()).modelo;
		int indiceBloque = bloquePadre.componentes.indexOf(nodoSeleccionado.modelo);


		UndoableEdit edit =
			new ElementoEliminarEdit(
				bloquePadre,
				indiceBloque,
				this.diagramaVisible,
				ventanaPrincipal.opcionesResolucion);
		// The tree node is not removed here. The parent block notifies its observer nodo, which
		// removes the child at that index.
		bloquePadre.eliminaBloque(indiceBloque);
		ventanaPrincipal.undoSupport_.postEdit(edit);
	
		// After the deletion the diagram shows the parent, since the deleted block can no longer
		// be displayed.
		diagramaVisible.cambiarBloqueMostrado(bloquePadre);
	}

	/**
	 * This searches depth-first. When a child matches, that path is expanded and the search does
	 * not descend below it.
	 */
	private void expande(String cad, nodo padre)
	{
		Enumeration e = padre.children();
		nodo hijo;
		while(e.hasMoreElements())
		{
			hijo = (nodo)e.nextElement();

			if (hijo.modelo.nombre().equals(cad))
			{
				arbol.expandPath(new TreePath(hijo.getPath()));
			}else
			{
				expande(cad,hijo);
			}
		}
	}
	
	/**
	Expande el árbol en el nodo con la etiqueta cad.
	*/
	public void expande (String cad)
	{
		// The search starts at the model root, so every node in the tree is searched.
		nodo padre = (nodo)arbol.getModel().getRoot();
		expande(cad,padre);
	}

	
	public void inicializa()
	{
		modeloArbol.addTreeModelListener(tml);
		arbol.addMouseListener(mpl);
		arbol.addTreeSelectionListener(tsl);
		inicializaPopup();
	}
	/**
	Crea las opciones del menú popup, y los enlaza con los
	actionListeners correspondientes
	*/
	public void inicializaPopup()
	{
		ActionListener eliminarBloqueListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				eliminaBloque();
			}
		};
		ActionListener bloqueSimpleListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bloqueSimple();
			}
		};
		ActionListener bloqueExpansibleListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				bloqueExpansible();
			}
		};
		ActionListener cortarBloqueListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cortarBloque();
			}
		};
		ActionListener copiarBloqueListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				copiarBloque();
			}
		};
		ActionListener pegarBloqueListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pegarBloque();
			}
		};
		ActionListener pegadoEspecialBloqueListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pegadoEspecial();
			}
		};
		ActionListener definirBloqueListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				definirBloque();
			}
		};
		ActionListener cambiarNombreListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cambiarNombre();
			}
		};
		anadirBloque = new JMenuItem("Añadir bloque simple");
		anadirBloque.addActionListener(bloqueSimpleListener);
		popNodo.add(anadirBloque);
		anadirBloqueE = new JMenuItem("Añadir bloque expansible");
		anadirBloqueE.addActionListener(bloqueExpansibleListener);
		popNodo.add(anadirBloqueE);
		eliminarBloque = new JMenuItem("Eliminar Bloque");
		eliminarBloque.addActionListener(eliminarBloqueListener);
		popNodo.add(eliminarBloque);
		cambiarNombre = new JMenuItem("Cambiar nombre");
		cambiarNombre.addActionListener(cambiarNombreListener);
		popNodo.add(cambiarNombre);
		popNodo.addSeparator();
		definirBloque = new JMenuItem("Definir bloque");
		definirBloque.addActionListener(definirBloqueListener);
		popNodo.add(definirBloque);
		popNodo.addSeparator();
		cortar = new JMenuItem("Cortar");
		cortar.addActionListener(cortarBloqueListener);
		popNodo.add(cortar);
		copiar = new JMenuItem("Copiar");
		copiar.addActionListener(copiarBloqueListener);
		popNodo.add(copiar);
		pegar = new JMenuItem("Pegar");
		pegar.addActionListener(pegarBloqueListener);
		popNodo.add(pegar);
		pegadoEspecial = new JMenuItem("Pegado especial");
		pegadoEspecial.addActionListener(pegadoEspecialBloqueListener);
		popNodo.add(pegadoEspecial);
		// This runs once at creation to set each item's initial state. It runs again before every
		// popup is shown.
		actualizaPopup();
	}

	
	void mostrarMenuPopup(MouseEvent e)
	{
			popNodo.setVisible(true);
			// The popup is placed at the click point, relative to the tree that raised the event.
			popNodo.show((JTree) e.getSource(), e.getX(), e.getY());
	}

	JTree obtenerArbol()
	{
		return arbol;
	}



	public FramePrincipal obtenerVentanaPrincipal()
	{
		return ventanaPrincipal;
	}

	private void pegadoEspecial()
	{
		Bloque destino = nodoSeleccionado.modelo;
		nodo nodoPadre = (nodo) nodoSeleccionado.getParent();
		Bloque padreDestino;
		if (nodoPadre != null)
		{
			padreDestino = nodoPadre.modelo;
		}
		else
		{
			padreDestino = null;
		}
		
		diagramaVisible.pegadoEspecial(destino, padreDestino);
	}

	private void pegarBloque()
	{
		// With no parent node, as for the root, the paste receives a null parent block.
		Bloque destino = nodoSeleccionado.modelo;
		nodo nodoPadre = (nodo) nodoSeleccionado.getParent();
		Bloque padreDestino;
		if (nodoPadre != null)
		{
			padreDestino = nodoPadre.modelo;
		}
		else
		{
			padreDestino = null;
		}
		
		// The paste is made at position 0 of the destination.
		diagramaVisible.pegarBloque(destino, padreDestino, 0);
		
	}

	public void repaint()
	{
		// repaint can be called during JPanel construction, before arbol is assigned. The null
		// check covers that case.
		if(arbol != null)
		{
			// Both the tree and the panel take the current look-and-feel tree background colour, so a
			// theme change is picked up on repaint.
			arbol.setBackground(UIManager.getColor("Tree.background"));
			this.setBackground(UIManager.getColor("Tree.background"));
		}
		super.repaint();
	}

	


	 /**
	La clase EscuchadorMenusPopup procesa las pulsaciones del ratón
	sobre el árbol: muestra el menú popup o, con doble clic,
	abre el bloque seleccionado.
	  */
	static class EscuchadorMenusPopup extends MouseAdapter
	{
		private final arbolBloques arbol;

		EscuchadorMenusPopup(arbolBloques brArbol)
		{
			arbol = brArbol;
		}
		public void mousePressed(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				arbol.actualizaPopup();
				arbol.mostrarMenuPopup(e);
			}
		}
		public void mouseReleased(MouseEvent e)
		{
			// The popup trigger is checked on release, which is where some platforms report it.
			// The menu is refreshed just before it is shown, so its items match the current
			// selection.
			if (e.isPopupTrigger())
			{
				arbol.actualizaPopup();
				arbol.mostrarMenuPopup(e);
			} else
				if (e.getClickCount() >= 2 && arbol.nodoSeleccionado != null)
				{
					if (arbol.nodoSeleccionado.modelo.esExtensible())
					{
						arbol.diagramaVisible.cambiarBloqueMostrado(arbol.nodoSeleccionado.modelo);
					} else
						{
						arbol.diagramaVisible.definirBloque(arbol.nodoSeleccionado.modelo);
					}
					

				}

		}
	}



	 /**
	La clase MyTreeModelListener procesa el cambio de nombre de un bloque.
	  */
	class MyTreeModelListener implements TreeModelListener
	{
		public void treeNodesChanged(TreeModelEvent e)
		{
			nodo nodoCambiado =
				(nodo) (e.getTreePath().getLastPathComponent());

			/*
			** If the event lists children, then the changed
			** node is the child of the node of last component.
			*/
			try
			{
				// getChildIndices returns null when the changed node is the root. The resulting
				// NullPointerException is caught, and the last path component is kept as the
				// changed node.
				int index = e.getChildIndices()[0];
				nodoCambiado = (nodo)(nodoCambiado.getChildAt(index));
			} catch (NullPointerException exc)
			{
			}

			// Enviar el texto al bloque,
			// comprobar que no haya nombres duplicados
			// restablecer el nombre antiguo.
			nodoCambiado.actualizaNombre();
		}
		public void treeNodesInserted(TreeModelEvent e)
		{
		}
		public void treeNodesRemoved(TreeModelEvent e)
		{
		}
		public void treeStructureChanged(TreeModelEvent e)
		{
		}
	}

	 /**
	El oyente de selección cambia el nodo seleccionado, desde el
	que se desencadenaría el menu popup.
	  */
	class MyTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			// This is null when the selection is cleared. The menu actions then become unavailable
			// through actualizaPopup.
			nodoSeleccionado =
				(nodo) (arbol.getLastSelectedPathComponent());
		}
	}
}
