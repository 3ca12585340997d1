/*
 * File chooser filter that passes every directory, so folders stay browsable, and only files whose
 * extension from FramePrincipal.obtenerExtension is "txt".
 */
package interfaz;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*

 * Filtro empleado para mostrar determinados archivos

 */
class FiltroTexto extends FileFilter {
  public boolean accept(File f) {
    if(f.isDirectory()) {
      return true;
    }

    String extension = FramePrincipal.obtenerExtension(f);
    // A null extension skips to the final rejection.
    if (extension != null) {
      if (extension.equals("txt")) return true;
      else return false;
    }
    return false;
  }

  // Descripción del filtro.
  public String getDescription() {
    return "S\u00f3lo archivos de texto (*.txt)";
  }
}
