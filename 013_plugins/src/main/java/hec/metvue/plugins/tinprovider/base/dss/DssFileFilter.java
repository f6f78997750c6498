/*
 * Lets a file chooser show every directory, so the user can still navigate, and only those files
 * whose canonical path ends in ".dss" in any letter case.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/**
 * A {@link FileFilter} that accepts directories and DSS files
 */
class DssFileFilter extends FileFilter {

    final DssPathSelectionEditor editor;

    /**
     * Instantiates a new {@link #DssFileFilter(DssPathSelectionEditor)}
     */
    DssFileFilter(DssPathSelectionEditor editor) {

        super();

        this.editor = editor;

    }

    @Override
    public boolean accept(File f) {

        try {

            // The match is case-insensitive, so "RAIN.DSS" passes while "rain.dss.bak" does not.
            if (f.isDirectory())
                return true;
            else
                return f.getCanonicalPath().toLowerCase().endsWith(".dss");

        } catch (IOException ex) {
            // A file whose canonical path cannot be resolved is hidden rather than shown.
            return false;
        }

    }

    @Override
    public String getDescription() {
        return "DSS files";
    }
}
