/*
 * Pairs a Gage2Tin with checked and valid flags that both start false; only package code holding a
 * ConstructorMarker constructs it.
 */
package hec.metvue.base.tin.spatialUtil;

/**
 * Holds two flags tied to a Gage2Tin.
 */
class Gage2TinHolder {

    final Gage2Tin tin;
    boolean checked;
    boolean valid;

    private Gage2TinHolder(Gage2Tin tin) {
        this.tin = tin;
        this.checked = false;
        this.valid = false;
    }

    Gage2TinHolder(Gage2Tin tin, ConstructorMarker cm) {
        this(tin);
    }
}
