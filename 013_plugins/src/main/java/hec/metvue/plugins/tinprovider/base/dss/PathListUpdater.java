/*
 * Runs on the Swing event thread after a DssPathLoader search. It replaces the owner editor's
 * available paths with the sorted result and asks the loader's target editor to show them, using
 * the static-path-name choice captured when the loader was built.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import java.util.List;

class PathListUpdater implements Runnable {
    final DssPathLoader loader;
    final List paths;
    
    PathListUpdater(DssPathLoader dssPathLoader, List paths) {
        super();
        loader = dssPathLoader;
        this.paths = paths;
    }
    
    public void run() {
        // Clearing and then adding replaces the contents of the same list object rather than
        // swapping in a new one.
        DssPathSelectionEditor.getAvailablePaths(loader.owner).clear();
        DssPathSelectionEditor.getAvailablePaths(loader.owner).addAll(paths);
        DssPathSelectionEditor.showAvailablePaths(DssPathLoader.getEditor(loader), DssPathLoader.isStaticPathName(loader));
    }

}
