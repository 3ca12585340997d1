/*
 * Renders each tree node with an icon and font taken from the Bloque that the node wraps. The
 * constructor loads five icons once. Each render casts the value to nodo and compares its block's
 * name with the block the main window shows. A match gets bold text and a "shown" icon. Other
 * nodes get plain text and a series, parallel or basic icon.
 */
package interfaz;

import bloques.Bloque;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class RendererArbol extends DefaultTreeCellRenderer {
  Icon serie;
  Icon paralelo;
  Icon basico;
  Icon mostradoSerie;
  Icon mostradoParalelo;
  FramePrincipal ventanaPrincipal;

  public RendererArbol(FramePrincipal ventanaPrincipal) {
  	this.ventanaPrincipal = ventanaPrincipal;
  	try {
    serie = new ImageIcon(FramePrincipal.class.getResource("iconos/arbol_serie.gif"));
    paralelo = new ImageIcon(FramePrincipal.class.getResource("iconos/arbol_paralelo.gif"));
    basico = new ImageIcon(FramePrincipal.class.getResource("iconos/arbol_basico.gif"));
    mostradoSerie = new ImageIcon(FramePrincipal.class.getResource("iconos/serie_nuevo.gif"));
    mostradoParalelo = new ImageIcon(FramePrincipal.class.getResource("iconos/paralelo_nuevo.gif"));
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null,"No se han podido cargar los iconos del \u00e1rbol","Error al inicializar el \u00e1rbol",JOptionPane.ERROR_MESSAGE);
    }
  }

  public Component getTreeCellRendererComponent(JTree arbol,Object valor,boolean seleccionado,boolean expandido,boolean hoja,int fila,boolean tieneFoco) {
    // The superclass sets text and colours; the icon and font are then overridden. The same
    // component is returned for every cell.
    super.getTreeCellRendererComponent(arbol, valor, seleccionado, expandido, hoja, fila, tieneFoco);
    nodo nodoActual = (nodo)valor;
    Bloque bloque = nodoActual.modelo;
    Font fuente = getFont();			// Fuente actual...
	// Both styles are derived from the current font, so only the style changes. Plain is set
	// explicitly so a cell does not keep bold from the cell drawn before it.
	Font fuenteNegrita = fuente.deriveFont(Font.BOLD);
	Font fuenteNormal = fuente.deriveFont(Font.PLAIN);
    
    // Resalta el nodo del bloque que se muestra en la ventana principal
	if ((ventanaPrincipal != null) && (nodoActual.modelo.nombre()== ventanaPrincipal.obtenerBloqueRepresentado().nombre())) {
		if (nodoActual.modelo.esParalelo()) {
			setIcon(mostradoParalelo);
			setFont(fuenteNegrita);
		}
		else {
			setIcon(mostradoSerie);
			setFont(fuenteNegrita);
		}
	} else {
	    if (bloque.esExtensible()) {
	      if (bloque.esParalelo()) {
	        setIcon(paralelo);
			setFont(fuenteNormal);
	      }
	      else  {
	        setIcon(serie);
			setFont(fuenteNormal);
	      }
	    }
	    else {
	      setIcon(basico);
		  setFont(fuenteNormal);
	    }
	}  
    return this;
  }
}
