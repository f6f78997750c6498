/*
 * Supplies the tree column's text, tooltip and icon for a hyetograph tree whose nodes are
 * date-keyed TreeMaps and their entries. A node's label is built from its first date key and
 * formatted in the view's display time zone. The tree model's rollup level for that node decides
 * whether the label shows a time range or a single calendar unit.
 */
package hec.metvue.nb.editors.hyetograph;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.swing.Icon;

import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.util.ImageUtilities;

public class HyetographRenderDataProvider implements RenderDataProvider {

    final HyetographTreeView treeView;
    /**
     * Loaded once in the constructor and shared by every non-leaf row.
     */
    Icon layerIcon;

    public HyetographRenderDataProvider(HyetographTreeView view) {
        treeView = view;
        layerIcon = new javax.swing.ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/layers.png"));
    }

    @Override
    public String getDisplayName(Object o) {

        Date key = null;
        if (o instanceof Entry) {
            // An entry labels its own start date, a TreeMap labels its first and earliest key, and
            // any other object falls back to toString.
            key = (Date) ((Entry) o).getKey();
        } else if (o instanceof TreeMap) {
            key = (Date) ((TreeMap) o).firstKey();
        } else {
            return o.toString();
        }
        HyetographTreeModel.RollupDuration rollupDurationLevel = HyetographTreeView.getTreeModel(treeView).getRollupDurationLevel(o);

        // No rollup level means a base data interval, labelled from the key to the key plus the
        // model's interval length; for example, a 15-minute interval starting at 06:00 ends at
        // 06:15 followed by the zone.
        if (rollupDurationLevel == null) {
            SimpleDateFormat sdfStart = new SimpleDateFormat("ddMMMyyyy HH:mm");
            sdfStart.setTimeZone(HyetographTreeView.getDisplayTimeZone(treeView));
            // kk counts hours from 1 to 24, so an interval ending at midnight shows 24:00 instead
            // of 00:00.
            SimpleDateFormat sdfEnd = new SimpleDateFormat("kk:mm z");
            sdfEnd.setTimeZone(HyetographTreeView.getDisplayTimeZone(treeView));
            long duration = HyetographTreeView.getTreeModel(treeView).getIntervalDurationMs();
            Date endDate = new Date();
            endDate.setTime(key.getTime() + HyetographTreeView.getTreeModel(treeView).getIntervalDurationMs());

            return sdfStart.format(key) + " - " + sdfEnd.format(endDate);
        } else {
            switch (rollupDurationLevel) {
                case HOURS:
                    SimpleDateFormat sdfStart = new SimpleDateFormat("ddMMMyyyy HH:mm");
                    sdfStart.setTimeZone(HyetographTreeView.getDisplayTimeZone(treeView));
                    SimpleDateFormat sdfEnd = new SimpleDateFormat("kk:mm z");
                    sdfEnd.setTimeZone(HyetographTreeView.getDisplayTimeZone(treeView));
                    Date endDate = new Date();
                    // An hour rollup always spans 3,600,000 ms, one hour, whatever the base
                    // interval is.
                    endDate.setTime(key.getTime() + 3600000);

                    return sdfStart.format(key) + " - " + sdfEnd.format(endDate);
                // Day, month and year rollups show only the start of the period, cut down to that
                // unit.
                case DAYS:
                    SimpleDateFormat sdfDay = new SimpleDateFormat("ddMMMyyyy");
                    sdfDay.setTimeZone(HyetographTreeView.getDisplayTimeZone(treeView));
                    return sdfDay.format(key);
                case MONTHS:
                    SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMyyyy");
                    sdfMonth.setTimeZone(HyetographTreeView.getDisplayTimeZone(treeView));
                    return sdfMonth.format(key);
                case YEARS:
                    SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                    sdfYear.setTimeZone(HyetographTreeView.getDisplayTimeZone(treeView));
                    return sdfYear.format(key);
                default:
                    return "";
            }
        }
    }

    @Override
    public boolean isHtmlDisplayName(Object o) {
        return false;
    }

    @Override
    public Color getBackground(Object o) {
        return null;
    }

    @Override
    public Color getForeground(Object o) {
        return null;
    }

    @Override
    public String getTooltipText(Object o) {
        return getDisplayName(o);
    }

    @Override
    public Icon getIcon(Object node) {
        // Leaves get no icon, so only grouping rows show the layers icon.
        if (HyetographTreeView.getTreeModel(treeView).isLeaf(node)) {
            return null;
        }

        return layerIcon;
    }

}
