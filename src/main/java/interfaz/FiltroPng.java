/*
 * File chooser filter that passes every folder, so browsing still works, and only files whose
 * extension from FramePrincipal.obtenerExtension equals "png"; a null extension is rejected.
 */
package interfaz;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FiltroPng extends FileFilter {
  public boolean accept(File f) {
    if(f.isDirectory()) {
      return true;
    }

    String extension = FramePrincipal.obtenerExtension(f);
    if (extension != null) {
      if (extension.equals("png")) return true;
      else return false;
    }
    return false;
  }

  // Descripción del filtro.
  public String getDescription() {
    return "S\u00f3lo archivos de intercambio de im\u00e1genes (*.png)";
  }
}
