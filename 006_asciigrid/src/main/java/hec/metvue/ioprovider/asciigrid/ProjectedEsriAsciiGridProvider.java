/*
 * Projects a source grid with the inherited generic-file projection logic, then relabels the
 * result as ascii grid data. The constructors, saveSettings and canSupport only hand off to the
 * superclass. makeProjectionTIN runs the superclass projection first and then replaces the
 * projected grid's metadata with a new AsciiGridMetaData built from it.
 */
package hec.metvue.ioprovider.asciigrid;

import hec.metvue.plugins.tinprovider.genericfile.GenericFileProjectionSettings;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

/**
 * TIN provider that projects grids and tags the result with Esri ascii grid metadata
 */
public class ProjectedEsriAsciiGridProvider extends GenericFileProjectionSettings {

    public ProjectedEsriAsciiGridProvider(Preferences parentNode, String nodeName) {
        super(parentNode, nodeName);
    }

    public ProjectedEsriAsciiGridProvider(GenericFileProjectionSettings genericFileTinProvider) {
        super(genericFileTinProvider);
    }

    public ProjectedEsriAsciiGridProvider(Preferences parentNode, GenericFileProjectionSettings genericFileTinProvider) {
        super(parentNode, genericFileTinProvider);
    }

    @Override
    public void saveSettings() throws Exception {
        super.saveSettings();
    }

    @Override
    public boolean canSupport(ICoordinateConversion conversion) {
        return super.canSupport(conversion);
    }

    @Override
    public ITINGrid makeProjectionTIN(ITINGrid srcGrid, boolean bAllocateGrid,
            ITINGrid tinGrid, AtomicBoolean cancel) throws Exception {
        ITINGrid grid = super.makeProjectionTIN(srcGrid, bAllocateGrid, tinGrid, cancel);
        // Cancellation is checked only after the superclass projection has returned; a set flag
        // discards the projected grid and yields null.
        if ((cancel != null) && cancel.get()) {
            return null;
        }

        // The grid keeps its points but gets a new AsciiGridMetaData filled from its current
        // metadata. It is then tagged with the origin code and AsciiGridTINProvider, so the grid
        // carries that provider class.
        ITINMetaData resultMetaData = new AsciiGridMetaData();
        resultMetaData.copyMetaData(grid.getTINMetaData());
        resultMetaData.setDataOrigin("ASCFILPR");
        resultMetaData.setTINProviderClass(AsciiGridTINProvider.class);
        grid.setTINMetaData(resultMetaData);
        return grid;
    }
}
