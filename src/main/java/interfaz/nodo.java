/*
 * Mirrors a tree of Bloque objects as Swing tree nodes, and each node observes its own block. The
 * constructor can build the whole subtree at once. Afterwards, update inserts or removes child
 * nodes through the shared modeloArbol of arbolBloques, so the JTree is notified. actualizaNombre
 * carries names typed in the tree back to the block and records an undo edit.
 */
package interfaz;

import bloques.Bloque;

import interfaz.deshacer.ElementoCambiarNombreEdit;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.undo.UndoableEdit;

import util.bloqueIndice;

/**
class nodo

extension de la clase DefaultMutableTreeNode que relaciona los nodos del árbol con los bloques
El árbol visualiza lo que pasa en la pizarra.
*/

class nodo extends DefaultMutableTreeNode implements Observer
{
	Bloque modelo;
	arbolBloques arbol;

	public nodo(Bloque bloque, boolean abrirNuevo, arbolBloques brArbol )
	{
		super(bloque);
		modelo = bloque;
		bloque.addObserver(this);
		arbol = brArbol;		
		if (abrirNuevo)
		{
			sumarHijosAbrir();
		}
	}

	/**		
	Aplica al bloque el nombre editado en el árbol si es válido
	y registra el cambio para poder deshacerlo.
	*/
	public void actualizaNombre()
	{
		// The tree editor leaves the typed text as the user object, so it is read before the block
		// is restored. If the name is rejected, the node shows the block's old name again.
		String nombreNuevo = getUserObject().toString();
		// Restaurar al bloque propio siempre
		userObject = modelo;
		if (! modelo.nombreValido(nombreNuevo))
		{
			JOptionPane.showMessageDialog(
				null,
				"Elija otro nombre, ya existe otro diagrama con el nombre " + nombreNuevo,
				"Nombre duplicado",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		String nombreViejo = modelo.nombre();
		modelo.cambiarNombre(nombreNuevo);
		FramePrincipal ventanaPrincipal = arbol.obtenerVentanaPrincipal();
		UndoableEdit edit =
			new ElementoCambiarNombreEdit(
				ventanaPrincipal,
				modelo,
				nombreViejo,
				nombreNuevo);
		ventanaPrincipal.gestionarCambioNombre(nombreViejo, nombreNuevo);
		ventanaPrincipal.undoSupport_.postEdit(edit);
	}

	public void anadirNuevosHijos(bloqueIndice bI)
	{
		Bloque nuevoBloque = bI.obtenerBloque();
		nodo hijo = new nodo(nuevoBloque, false, arbol);
		// insertNodeInto fires the model events the JTree needs. The node's children are then
		// added under it, each at its index in componentes.
		arbol.modeloArbol.insertNodeInto(hijo, this, bI.obtenerIndice());
		if(nuevoBloque.esExtensible())
		{
			for (int i = 0 ; i < nuevoBloque.componentes.size(); i++)
			{
				bloqueIndice nuevoBI =
					new bloqueIndice((Bloque)nuevoBloque.componentes.get(i), i);
				hijo.anadirNuevosHijos(nuevoBI);
			}
		}
	}

	public void asignarModeloArbol(arbolBloques arbol)
	{
		this.arbol = arbol;
	}

	public boolean isLeaf()
	{
		return !modelo.esExtensible();
	}

	public void sumarHijosAbrir()
	{
		Bloque bloqueHijo;
		nodo nodoHijo;
		Iterator iterador = modelo.componentes.iterator();
			while (iterador.hasNext())
			{
				bloqueHijo = (Bloque) (iterador.next());
				// Passing true makes each child build its own children, so the full subtree is
				// built.
				nodoHijo = new nodo(bloqueHijo, true, arbol);
				add(nodoHijo);
			}
	}

	public void update(Observable observable, Object arg)
	{
		bloqueIndice bI = null;
		try
		{
			// An argument that is not a bloqueIndice leaves bI null, so only the repaint runs.
			bI = (bloqueIndice) arg;
		} catch (Exception e)
		{
		}
		if (bI != null)
		{
			// A null block means the child at that index was removed; otherwise a block was
			// inserted there.
			if (bI.obtenerBloque() == null)
			{
				DefaultMutableTreeNode nodoHijo =
					(DefaultMutableTreeNode) getChildAt(
						bI.obtenerIndice());
				arbol.modeloArbol.removeNodeFromParent(nodoHijo);
				
			} else
			{

				anadirNuevosHijos(bI);
			}
		}
		arbol.repaint();
	}
}
