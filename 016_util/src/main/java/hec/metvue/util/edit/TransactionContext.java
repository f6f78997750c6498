/*
 * Records one edit: the action, the grid type before the edit, an action-specific payload and the
 * coordinate converter used. TinEditor casts the payload back by action, for example a double[]
 * for spatial edits or an index list for deletes, so its runtime type must match what the undo and
 * redo code expects. The fields are final, but undo and redo may change the payload object itself.
 */
package hec.metvue.util.edit;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor.EditAction;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;

public class TransactionContext {

    final EditAction action;
    private final Object actionObject;
    private final GridType gridType;
    final ICoordinateConversion coordinateConverter;
    final TinEditor context;

    public TransactionContext(
            TinEditor context,
            EditAction action,
            GridType gridType,
            Object actionObject,
            ICoordinateConversion converter) {
        this.context = context;
        this.action = action;
        this.gridType = gridType;
        this.actionObject = actionObject;
        this.coordinateConverter = converter;
    }

    public EditAction getAction() {
        return action;
    }

    public GridType getGridTypeBeforeEditOperation() {
        return gridType;
    }

    public Object getActionObject() {
        return actionObject;
    }

    public ICoordinateConversion getCoordinateConverter() {
        return coordinateConverter;
    }
}
