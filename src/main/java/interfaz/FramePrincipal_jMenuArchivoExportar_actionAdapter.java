/*
 * Menu listener that forwards an export action to FramePrincipal, carrying a source value fixed at
 * construction and routing by a destination value.
 */
package interfaz;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FramePrincipal_jMenuArchivoExportar_actionAdapter implements ActionListener {
  FramePrincipal adaptee;
  int fuente;
  int destino;

  FramePrincipal_jMenuArchivoExportar_actionAdapter(FramePrincipal adaptee, int fuente, int destino) {
    this.adaptee = adaptee;
    this.fuente = fuente;
    this.destino = destino;
  }
  public void actionPerformed(ActionEvent e) {

    // Only destino 1 goes to the file handler; every other value goes to the clipboard handler.
    if (destino == 1) // Exportar a archivo.
      adaptee.jMenuArchivoExportarArchivo_actionPerformed(e, fuente);
    else // Exportar al portapapeles.
      adaptee.jMenuArchivoExportarPortapapeles_actionPerformed(e, fuente);
  }
}
