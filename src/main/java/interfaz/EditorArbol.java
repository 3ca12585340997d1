package interfaz;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

class EditorArbol extends DefaultTreeCellEditor {
  //----------------------------------------
    //Se crea el editor usando el árbol y el renderizador indicados.
    public EditorArbol(JTree arbol, DefaultTreeCellRenderer rendererArbol) {
      super(arbol, rendererArbol);
    }
    /**
     * The editor is placed after the icon: the offset is the icon width plus the gap, so an icon
     * 16 wide with a gap of 4 gives 20.
     */
    protected void determineOffset(JTree arbol,
                                             Object valor,
                                             boolean seleccionado,
                                             boolean expandido,
                                             boolean hoja,
                                             int fila) {
      // Solo hay que tener en cuenta el tamaño mismo del icono que se muestra.
      JLabel l = (JLabel) renderer.getTreeCellRendererComponent
                      (arbol, valor, seleccionado, 
                       expandido, hoja, fila, arbol.hasFocus());
      // The renderer is expected to return a JLabel with an icon here; a null icon would make the
      // width lookup fail.
      editingIcon = l.getIcon();
      offset = renderer.getIconTextGap()
             + editingIcon.getIconWidth();
    }
  //----------------------------------------
}
