/*
 * File chooser filter that lets through every folder, so the user can still browse, and only files
 * whose extension equals "wil".
 */
package interfaz;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class FiltroDiagramas extends FileFilter {
  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }
    String extension = FramePrincipal.obtenerExtension(f);
    // A null extension falls through to rejection.
    if (extension != null) {
      if (extension.equals("wil"))
          return true;
      else return false;
    }
    return false;
  }

  //The description of this filter
  public String getDescription() {
    return "S\u00f3lo archivos de diagramas creados con \u00e9sta herramienta (*.wil)";
  }
}
