/*
 * Holds a Z value and a point status tied to an owning TinEditor; the only constructor is private,
 * so nothing outside this class can create one.
 */
package hec.metvue.util.edit;

import hec.metvue.util.interfaces.tin.ITINPoint.POINTSTATUS;

class TinPointRecord {

    double zValue;
    POINTSTATUS status;
    final TinEditor context;

    private TinPointRecord(TinEditor context,
            double zValue,
            POINTSTATUS status) {
        this.context = context;
        this.zValue = zValue;
        this.status = status;
    }
}
