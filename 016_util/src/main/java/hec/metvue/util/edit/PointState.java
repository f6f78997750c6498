package hec.metvue.util.edit;

import hec.metvue.util.interfaces.tin.ITINPoint.POINTSTATUS;

/**
 * The z value and status of a TIN point as kept for undo and redo.
 */
class PointState {

    /**
     * Final fields, so later edits to the point leave this snapshot unchanged.
     */
    final double z;
    final POINTSTATUS status;

    PointState(double z, POINTSTATUS status) {
        this.z = z;
        this.status = status;
    }
}
