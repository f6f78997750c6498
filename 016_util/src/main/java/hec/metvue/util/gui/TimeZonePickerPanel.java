/*
 * Builds a Swing panel for choosing a time zone. Three radio buttons filter zones by daylight
 * saving, a region combo narrows them to the id prefix before the first slash, and a zone combo
 * lists the ids that are left. Changing the filter refills the regions, which refills the zones,
 * which then updates selectedTimeZone and the info label. The updating flag is raised while combo
 * models are rebuilt, so the combo handlers ignore the events those rebuilds fire. The selected
 * zone is carried across refills and stays selected while it still passes the filters.
 */
package hec.metvue.util.gui;

import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeZoneSelectionType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Picks a time zone by region, optionally limited to zones with or without daylight saving.
 */
public class TimeZonePickerPanel extends JPanel {

    /**
     * Sentinel first entry of the region combo; getAllowedZoneIds treats it like null and applies
     * no region filter.
     */
    private static final String ALL_REGIONS = "All";

    private final JRadioButton allButton = new JRadioButton("All");
    private final JRadioButton dstOnlyButton = new JRadioButton("With daylight saving");
    private final JRadioButton noDstButton = new JRadioButton("Without daylight saving");
    private final JComboBox<String> regionCombo = new JComboBox<String>();
    private final JComboBox<String> zoneCombo = new JComboBox<String>();
    private final JLabel infoLabel = new JLabel(" ");
    /**
     * Starts as the given zone or the JVM default and changes only in onTimeZoneChanged, so it
     * keeps its value when the zone list comes up empty.
     */
    private TimeZone selectedTimeZone;
    /**
     * True while fillRegions or fillZones rebuild a combo; onRegionChanged and onTimeZoneChanged
     * do nothing while it is set.
     */
    private boolean updating = false;

    public TimeZonePickerPanel(TimeZone timeZone, TimeZoneSelectionType selectionType) {
        super(new BorderLayout());
        selectedTimeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
        ButtonGroup group = new ButtonGroup();
        group.add(allButton);
        group.add(dstOnlyButton);
        group.add(noDstButton);
        JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filters.add(allButton);
        filters.add(dstOnlyButton);
        filters.add(noDstButton);
        JPanel combos = new JPanel(new GridLayout(2, 2));
        combos.add(new JLabel("Region:"));
        combos.add(regionCombo);
        combos.add(new JLabel("Time zone:"));
        combos.add(zoneCombo);
        add(filters, BorderLayout.NORTH);
        add(combos, BorderLayout.CENTER);
        add(infoLabel, BorderLayout.SOUTH);
        // The button is selected before any listener is attached, so this choice fires no handler;
        // a null type shows as All.
        setTimeZoneSelectionType(selectionType == null ? TimeZoneSelectionType.all : selectionType);
        regionCombo.addActionListener(new RegionComboActionListener(this));
        zoneCombo.addActionListener(new ZoneComboActionListener(this));
        allButton.addActionListener(new AllButtonActionListener(this));
        noDstButton.addActionListener(new NoDstButtonActionListener(this));
        dstOnlyButton.addActionListener(new DstOnlyButtonActionListener(this));
        // Fills both combos and the label once, after the listeners are in place.
        fillRegions();
    }

    /**
     * The zone's id and name, with its offset from UTC and whether it keeps daylight saving when
     * asked for.
     */
    public static String getTimeZoneInfo(TimeZone tz, boolean includeOffset, boolean includeDst) {
        StringBuilder sb = new StringBuilder(tz.getID()).append(" (").append(tz.getDisplayName());
        if (includeOffset) {
            // The raw offset ignores daylight saving; e.g. -18000000 ms gives -300 minutes,
            // printed as UTC-05:00, and 19800000 ms gives 330 minutes, printed as UTC+05:30.
            int minutes = tz.getRawOffset() / 60000;
            sb.append(String.format(", UTC%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60));
        }
        if (includeDst)
            sb.append(tz.useDaylightTime() ? ", daylight saving" : ", no daylight saving");
        return sb.append(')').toString();
    }

    public TimeZone getSelectedTimeZone() {
        return selectedTimeZone;
    }

    /**
     * The buttons share one group, so at most one is selected; if none is, the result is all.
     */
    public TimeZoneSelectionType getTimeZoneSelectionType() {
        if (dstOnlyButton.isSelected())
            return TimeZoneSelectionType.dstOnly;
        if (noDstButton.isSelected())
            return TimeZoneSelectionType.noDst;
        return TimeZoneSelectionType.all;
    }

    private void setTimeZoneSelectionType(TimeZoneSelectionType type) {
        switch (type) {
            case dstOnly:
                dstOnlyButton.setSelected(true);
                break;
            case noDst:
                noDstButton.setSelected(true);
                break;
            default:
                allButton.setSelected(true);
        }
    }

    /** The zone ids the current filter and region allow, sorted. */
    List<String> getAllowedZoneIds(String region) {
        TimeZoneSelectionType type = getTimeZoneSelectionType();
        List<String> ids = new ArrayList<String>();
        for (String id : TimeZone.getAvailableIDs()) {
            TimeZone tz = TimeZone.getTimeZone(id);
            if (type == TimeZoneSelectionType.dstOnly && !tz.useDaylightTime())
                continue;
            if (type == TimeZoneSelectionType.noDst && tz.useDaylightTime())
                continue;
            // Region "America" keeps "America/Chicago" and an id equal to "America", but not an id
            // that merely starts with those letters without a slash.
            if (region != null && !ALL_REGIONS.equals(region) && !id.startsWith(region + "/") && !id.equals(region))
                continue;
            ids.add(id);
        }
        // Sorting makes the combo order independent of the order in which TimeZone.getAvailableIDs
        // returns ids.
        java.util.Collections.sort(ids);
        return ids;
    }

    private void fillRegions() {
        updating = true;
        TreeSet<String> regions = new TreeSet<String>();
        // Regions come only from zones that pass the DST filter, so a region whose zones are all
        // filtered out is not offered; an id with no slash is its own region.
        for (String id : getAllowedZoneIds(null)) {
            int slash = id.indexOf('/');
            regions.add(slash > 0 ? id.substring(0, slash) : id);
        }
        List<String> items = new ArrayList<String>();
        items.add(ALL_REGIONS);
        items.addAll(regions);
        regionCombo.setModel(new DefaultComboBoxModel<String>(items.toArray(new String[0])));
        String id = selectedTimeZone.getID();
        int slash = id.indexOf('/');
        String region = slash > 0 ? id.substring(0, slash) : id;
        // Falls back to All when the current zone's region was filtered out, so the zone combo
        // then lists every allowed zone.
        regionCombo.setSelectedItem(regions.contains(region) ? region : ALL_REGIONS);
        // Lowered before fillZones, which raises it again itself.
        updating = false;
        fillZones();
    }

    private void fillZones() {
        updating = true;
        List<String> ids = getAllowedZoneIds((String) regionCombo.getSelectedItem());
        zoneCombo.setModel(new DefaultComboBoxModel<String>(ids.toArray(new String[0])));
        // Keeps the current zone when it is still listed and otherwise picks the first; an empty
        // list leaves no selection.
        if (ids.contains(selectedTimeZone.getID()))
            zoneCombo.setSelectedItem(selectedTimeZone.getID());
        else if (!ids.isEmpty())
            zoneCombo.setSelectedIndex(0);
        updating = false;
        // Called directly because the zone events fired during the rebuild were ignored; with no
        // selection, selectedTimeZone keeps its old value and the label still shows it.
        onTimeZoneChanged(null);
    }

    /**
     * Each filter change rebuilds from the regions down, because the set of regions offered
     * depends on the filter.
     */
    void onAllSelected(ActionEvent e) {
        fillRegions();
    }

    void onDstOnlySelected(ActionEvent e) {
        fillRegions();
    }

    void onNoDstSelected(ActionEvent e) {
        fillRegions();
    }

    /**
     * Skipped during fillRegions, which calls fillZones itself once the region has been chosen.
     */
    void onRegionChanged(ActionEvent e) {
        if (!updating)
            fillZones();
    }

    void onTimeZoneChanged(ActionEvent e) {
        if (updating)
            return;
        Object id = zoneCombo.getSelectedItem();
        if (id != null)
            selectedTimeZone = TimeZone.getTimeZone(id.toString());
        infoLabel.setText(getTimeZoneInfo(selectedTimeZone, true, true));
    }
}
