/*
 * Drives the block tree panel and the right-click menus: adding expansible blocks from the tree
 * menu, expanding a node by its name, undoing, and which popup items appear or are enabled. Each
 * Swing step runs through enEdt, and popups are read back from the menu selection manager.
 */
package interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bloques.Bloque;
import bloques.BloqueParalelo;
import bloques.BloqueSerie;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/**
 * El menú del árbol y los menús contextuales del árbol y del diagrama.
 */
public class ArbolBloquesTest extends PruebaVentana {

  @Test
  public void anadeDesdeElArbolUnBloqueExpansibleDeLaOtraDisposicion() throws Exception {
    enEdt(() -> {
      // Selecting the root row and refreshing the popup makes the tree menu act on the root, a
      // series block, so the added expansible block is parallel.
      ventana.arbol.arbol.setSelectionRow(0);
      ventana.arbol.actualizaPopup();
      ventana.arbol.anadirBloqueE.doClick();
    });
    Bloque paralelo = (Bloque) ventana.raiz.componentes.get(0);
    assertTrue(paralelo instanceof BloqueParalelo);
    assertEquals(1, ventana.arbol.modeloArbol.getChildCount(ventana.arbol.modeloArbol.getRoot()));

    enEdt(() -> {
      // Row 1 is the new parallel block; adding from it gives a series child, and the diagram
      // switches to show the parallel block.
      ventana.arbol.arbol.setSelectionRow(1);
      ventana.arbol.actualizaPopup();
      ventana.arbol.anadirBloqueE.doClick();
    });
    assertEquals(1, paralelo.componentes.size());
    assertTrue(paralelo.componentes.get(0) instanceof BloqueSerie);
    assertEquals(paralelo, ventana.diagrama.obtenerBloqueMostrado());
    // El árbol se expande en el nodo cuyo nombre tiene ese texto
    enEdt(() -> {
      ventana.arbol.arbol.collapseRow(1);
      // A new String with the same characters is passed, so the node must be found by equal text,
      // not by the same object.
      ventana.arbol.expande(new String(paralelo.nombre()));
    });
    assertTrue(ventana.arbol.arbol.isExpanded(1));

    // One undo removes only the latest addition, leaving the parallel block empty.
    enEdt(() -> ventana.jMenuEditarDeshacer.doClick());
    assertEquals(0, paralelo.componentes.size());
  }

  /** Pulsa el botón derecho; aquí el menú contextual se pide al pulsar. */
  static JPopupMenu pulsarBotonDerecho(Component c, int x, int y) throws Exception {
    // The press is marked as a popup trigger; the selected menu path then starts with the popup
    // shown, and clearing it closes that popup before the next step. Null is returned when no
    // popup opened.
    enEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
        InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
    MenuElement[] camino = MenuSelectionManager.defaultManager().getSelectedPath();
    MenuSelectionManager.defaultManager().clearSelectedPath();
    return camino.length > 0 ? (JPopupMenu) camino[0] : null;
  }

  @Test
  public void elBotonDerechoAbreLosMenusDelDiagramaYDelArbol() throws Exception {
    JPopupMenu menu = pulsarBotonDerecho(ventana.diagrama, 5, 5);
    assertNotNull(menu);
    assertNotNull(buscarBoton(menu, "Preferencias"));

    // Clicks land 5 pixels inside the root row so the press hits a node.
    Rectangle fila = ventana.arbol.arbol.getRowBounds(0);
    enEdt(() -> ventana.arbol.arbol.setSelectionRow(0));
    menu = pulsarBotonDerecho(ventana.arbol.arbol, fila.x + 5, fila.y + 5);
    assertNotNull(menu);
    assertNotNull(buscarBoton(menu, "Añadir bloque expansible"));

    // Sin nodo elegido no se puede pegar desde el árbol, aunque haya un bloque copiado
    enEdt(() -> {
      // A block is copied so there is something to paste; clearing the selection leaves the tree
      // with no target, so both paste items must be disabled.
      ventana.diagrama.copiarBloque(ventana.raiz);
      ventana.arbol.arbol.clearSelection();
    });
    menu = pulsarBotonDerecho(ventana.arbol.arbol, fila.x + 5, fila.y + 5);
    assertFalse(buscarBoton(menu, "Pegar").isEnabled());
    assertFalse(buscarBoton(menu, "Pegado especial").isEnabled());
  }
}
