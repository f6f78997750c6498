package hec.metvue.gui.dialogs.helpers;

import hec.metvue.util.interfaces.IOrderingSupport;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

/**
 * A table of IOrderingSupport objects with four buttons that move the selected rows to the top,
 * up one, down one or to the bottom. With the active column the first column holds each object's
 * active flag as a check box. Each move fires ORDER_CHANGED.
 */
public class ObjectOrderingControl extends JPanel {
    /**
     * Property fired after every move; the new value is the ordered list.
     */
    public static final String ORDER_CHANGED = "hyetographOrdinalMoved";

    /**
     * Final, because it decides for every model whether view column 0 is the check box column. The
     * name column's view index is 1 or 0 to match.
     */
    private final boolean _includeActiveColumn;
    private ObjectOrderingModel _model;
    /**
     * The labels are kept in fields so they can be applied again after setOrderedData replaces the
     * model and rebuilds the columns.
     */
    private String _nameLabel = "Name";
    private String _activeLabel = "Active";

    /**
     * @param objects the objects to order; the list is reordered in place
     * @param includeActiveColumn whether the table shows the active check boxes
     */
    public ObjectOrderingControl(List objects, boolean includeActiveColumn) {
        _includeActiveColumn = includeActiveColumn;
        initComponents();
        setOrderedData(objects);
    }

    /**
     * The objects in their current order.
     */
    public List getOrderedData() {
        return _model.getData();
    }

    /**
     * Shows the given objects; the list is kept and reordered in place.
     */
    public void setOrderedData(List objects) {
        // A null list shows an empty table instead of failing.
        if (objects == null) {
            objects = new ArrayList<IOrderingSupport>();
        }
        // The cast is unchecked, so the element types are not checked here.
        _model = new ObjectOrderingModel((List<IOrderingSupport>) objects);
        // A new model makes the table rebuild its view columns. For that reason the column
        // removal, width and labels below are redone on every call.
        jTableObjects.setModel(_model);
        if (!_includeActiveColumn) {
            // The model always has the active column first; it is only taken out of the view.
            jTableObjects.removeColumn(jTableObjects.getColumnModel().getColumn(0));
        } else {
            // Caps the check box column at 60 pixels so the name column gets the remaining width.
            jTableObjects.getColumnModel().getColumn(0).setMaxWidth(60);
        }
        applyColumnLabels();
    }

    /**
     * Sets the header of the name column and of the active column; a null label keeps the one
     * shown.
     */
    public void setColumnLabels(String name, String active) {
        if (name != null) {
            _nameLabel = name;
        }
        if (active != null) {
            _activeLabel = active;
        }
        applyColumnLabels();
    }

    private void applyColumnLabels() {
        int nameColumn = _includeActiveColumn ? 1 : 0;
        // Skipped when the view has no column at the name index. The labels stay stored and are
        // applied by the next setOrderedData.
        if (jTableObjects.getColumnModel().getColumnCount() > nameColumn) {
            jTableObjects.getColumnModel().getColumn(nameColumn).setHeaderValue(_nameLabel);
            if (_includeActiveColumn) {
                jTableObjects.getColumnModel().getColumn(0).setHeaderValue(_activeLabel);
            }
            // The header is repainted so that the changed header values show at once.
            jTableObjects.getTableHeader().repaint();
        }
    }

    /**
     * Labels of the four buttons, in the order top, up, down, bottom; missing entries keep their
     * label.
     */
    public void setButtonLabels(String[] labels) {
        JButton[] buttons = {jButtonFirst, jButtonUp, jButtonDown, jButtonLast};
        // A null array changes nothing. A shorter array leaves the remaining buttons as they were,
        // and extra entries are ignored.
        for (int i = 0; i < buttons.length && labels != null && i < labels.length; i++) {
            buttons[i].setText(labels[i]);
        }
    }

    private List<Integer> getSelectedRowList() {
        List<Integer> rows = new ArrayList<Integer>();
        // getSelectedRows returns ascending indexes. No row sorter is set, so view rows equal
        // model rows.
        for (int row : jTableObjects.getSelectedRows()) {
            rows.add(row);
        }
        return rows;
    }

    /**
     * Selects the moved rows again at their new places and tells the listeners.
     */
    private void afterMove(int[] newRows) {
        // The selection is cleared first so that only the moved rows end up selected.
        jTableObjects.clearSelection();
        for (int row : newRows) {
            // Negative indexes returned by the model are not selected.
            if (row >= 0) {
                jTableObjects.addRowSelectionInterval(row, row);
            }
        }
        // The old value is null so the event always fires, even though the same list object is
        // passed each time.
        firePropertyChange(ORDER_CHANGED, null, getOrderedData());
    }

    private void onMoveToTop(ActionEvent evt) {
        afterMove(_model.moveToTop(getSelectedRowList()));
    }

    private void onMoveUp(ActionEvent evt) {
        afterMove(_model.moveUp(getSelectedRowList()));
    }

    private void onMoveDown(ActionEvent evt) {
        afterMove(_model.moveDown(getSelectedRowList()));
    }

    private void onMoveToBottom(ActionEvent evt) {
        afterMove(_model.moveToBottom(getSelectedRowList()));
    }

    private void initComponents() {
        jScrollPane = new JScrollPane();
        jTableObjects = new JTable();
        jButtonFirst = new JButton();
        jButtonUp = new JButton();
        jButtonDown = new JButton();
        jButtonLast = new JButton();

        // Replaced by the ordering model as soon as data is set.
        jTableObjects.setModel(new ObjectOrderingTableModel(this, new Object[][] {}, new Object[] {_activeLabel, _nameLabel}));
        // Multiple intervals allow non-adjacent rows to be moved together in one action.
        jTableObjects.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jScrollPane.setViewportView(jTableObjects);

        jButtonFirst.setText("Move to Top");
        jButtonFirst.addActionListener(new MoveToTopActionListener(this));
        jButtonUp.setText("Move Up");
        jButtonUp.addActionListener(new MoveUpActionListener(this));
        jButtonDown.setText("Move Down");
        jButtonDown.addActionListener(new MoveDownActionListener(this));
        jButtonLast.setText("Move to Bottom");
        jButtonLast.addActionListener(new MoveToBottomActionListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The buttons share one width, that of the widest. Each may grow to the group size, and
        // the group itself is not resizable.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButtonFirst, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonUp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonDown, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonLast, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jButtonFirst)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonUp)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonDown)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonLast))
        );
    }

    // entry points for the button listeners
    static void dispatchMoveToTop(ObjectOrderingControl control, ActionEvent evt) {
        // The static entry points let the package-private listeners reach the private handlers.
        control.onMoveToTop(evt);
    }

    static void dispatchMoveUp(ObjectOrderingControl control, ActionEvent evt) {
        control.onMoveUp(evt);
    }

    static void dispatchMoveDown(ObjectOrderingControl control, ActionEvent evt) {
        control.onMoveDown(evt);
    }

    static void dispatchMoveToBottom(ObjectOrderingControl control, ActionEvent evt) {
        control.onMoveToBottom(evt);
    }

    private JScrollPane jScrollPane;
    private JTable jTableObjects;
    private JButton jButtonFirst;
    private JButton jButtonUp;
    private JButton jButtonDown;
    private JButton jButtonLast;
}
