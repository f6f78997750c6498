/*
 * Action attached by the map nodes of a settings level. The constructor's flag decides whether it
 * edits the basin-average list or the ordinary borders-and-layers list, and which start folder and
 * title the file chooser gets. Chosen files are read through GeoDataFactory, and the merged list
 * is written back with a single setter call.
 */
package hec.metvue.nb.nodes;

import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action that adds map files chosen by the user to the borders and layers of a settings level,
 * or to its basin-average maps. A file already in the list is not added again.
 */
public class SelectMaps extends AbstractAction {

    private final ICommonWorkspaceSettings settings;
    private final boolean basinAverage;

    public SelectMaps(BaseMapsAggregateNode owner) {
        this(owner.settings, false);
    }

    public SelectMaps(BasinAverageMapsAggregateNode owner) {
        this(owner.settings, true);
    }

    private SelectMaps(ICommonWorkspaceSettings settings, boolean basinAverage) {
        super("Select maps...");
        this.settings = settings;
        this.basinAverage = basinAverage;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The activated window only parents the chooser and the message dialogs.
        TopComponent win = TopComponent.getRegistry().getActivated();
        String location = basinAverage ? settings.getBasinAverageMapFilesLocation() : settings.getMapFilesLocation();
        JFileChooser chooser = new JFileChooser(location);
        chooser.setMultiSelectionEnabled(true);
        chooser.setDialogTitle(basinAverage ? "Select Basin Average Maps" : "Select Maps");
        if (chooser.showOpenDialog(win) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            List<IGeoData> current = basinAverage ? settings.getBasinAverageBordersAndLayers() : settings.getBordersAndLayers();
            // A copy is edited so the settings receive the whole new list in one set call rather
            // than being changed in place.
            List<IGeoData> list = new ArrayList<>(current);
            // Duplicates are matched by the maps' string forms, seeded from the maps already
            // listed; Set.add returning false skips a file already present, including one chosen
            // twice in the same dialog.
            Set<String> present = new HashSet<>();
            for (IGeoData g : list) {
                present.add(g.toString());
            }
            List<String> notRead = new ArrayList<>();
            for (File f : chooser.getSelectedFiles()) {
                IGeoData geoData = GeoDataFactory.getGeoDataProcessor(f.getAbsolutePath());
                // A null from the factory means the file could not be read as a map; its name is
                // collected for one warning shown after the list is saved.
                if (geoData == null) {
                    notRead.add(f.getName());
                } else if (present.add(geoData.toString())) {
                    list.add(geoData);
                }
            }
            if (basinAverage) {
                settings.setBasinAverageBordersAndLayers(list);
            } else {
                settings.setBordersAndLayers(list);
            }
            if (!notRead.isEmpty()) {
                JOptionPane.showMessageDialog(win, "These files could not be read as maps: " + notRead, "Select Maps", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception exe) {
            // Any failure while reading or saving is reported here; if it happens before the
            // setter runs, the settings keep their old list.
            JOptionPane.showMessageDialog(win, "An exception occurred while attempting to select maps:" + exe.getMessage(), "Error Selecting Maps", JOptionPane.ERROR_MESSAGE);
        }
    }
}
