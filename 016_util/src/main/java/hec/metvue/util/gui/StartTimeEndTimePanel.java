/*
 * A panel that stacks a start and an end DateAndTimespanPanel, both on the default time zone,
 * above three grouped radio buttons for the TimeSpanFilteringType. Each button's listener object
 * calls one of the package-level on...Selected methods. All of them go through setFilteringType,
 * so the stored type, the selected button and the property event stay in step.
 */
package hec.metvue.util.gui;

import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.TimeZone;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Picks the start and end of a time window and chooses how TINs are matched against it: by start
 * time only, lying wholly inside it (intersection), or overlapping it (union). Changes of the
 * matching are reported as the "timespanfilteringtype" property.
 */
public class StartTimeEndTimePanel extends JPanel {

    public static final String FILTERING_TYPE_CHANGED = "timespanfilteringtype";

    private final JRadioButton startTimeOnlyButton = new JRadioButton("Start time only");
    private final JRadioButton intersectionButton = new JRadioButton("Within the window");
    private final JRadioButton unionButton = new JRadioButton("Overlapping the window");
    private final DateAndTimespanPanel startDatePanel = new DateAndTimespanPanel(TimeZone.getDefault());
    private final DateAndTimespanPanel endDatePanel = new DateAndTimespanPanel(TimeZone.getDefault());
    private TimeSpanFilteringType filteringType;

    public StartTimeEndTimePanel(TimeSpanFilteringType filteringType) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        startDatePanel.setDateLabel("Start:");
        endDatePanel.setDateLabel("End:");
        add(startDatePanel);
        add(endDatePanel);
        JPanel matching = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ButtonGroup group = new ButtonGroup();
        group.add(startTimeOnlyButton);
        group.add(intersectionButton);
        group.add(unionButton);
        matching.add(startTimeOnlyButton);
        matching.add(intersectionButton);
        matching.add(unionButton);
        add(matching);
        startTimeOnlyButton.addActionListener(new StartTimeOnlyButtonActionListener(this));
        intersectionButton.addActionListener(new IntersectionButtonActionListener(this));
        unionButton.addActionListener(new UnionButtonActionListener(this));
        // A null type defaults to StartTime. This call also selects the first button, since none
        // is selected before it.
        setFilteringType(filteringType == null ? TimeSpanFilteringType.StartTime : filteringType);
    }

    public DateAndTimespanPanel getStartDatePanel() {
        return startDatePanel;
    }

    public DateAndTimespanPanel getEndDatePanel() {
        return endDatePanel;
    }

    public TimeSpanFilteringType getFilteringType() {
        return filteringType;
    }

    public void setFilteringType(TimeSpanFilteringType type) {
        // firePropertyChange sends nothing when old and new are the same non-null type, so
        // clicking the already-selected button is silent. The constructor's call has a null old
        // value and does fire.
        TimeSpanFilteringType old = filteringType;
        filteringType = type;
        // Selecting one button deselects the others through the group.
        startTimeOnlyButton.setSelected(type == TimeSpanFilteringType.StartTime);
        intersectionButton.setSelected(type == TimeSpanFilteringType.Intersection);
        unionButton.setSelected(type == TimeSpanFilteringType.Union);
        firePropertyChange(FILTERING_TYPE_CHANGED, old, type);
    }

    /**
     * Called by the listener objects set up in the constructor; the event argument is not used.
     */
    void onStartTimeOnlySelected(ActionEvent e) {
        setFilteringType(TimeSpanFilteringType.StartTime);
    }

    void onIntersectionSelected(ActionEvent e) {
        setFilteringType(TimeSpanFilteringType.Intersection);
    }

    void onUnionSelected(ActionEvent e) {
        setFilteringType(TimeSpanFilteringType.Union);
    }
}
