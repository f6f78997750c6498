/*
 * Adapts a plain integer position to the ordering interface, so an item can be ordered by its
 * index; it always reports itself active and ignores requests to change that.
 */
package hec.metvue.storms.common.dialogs;

import hec.metvue.util.interfaces.IOrderingSupport;

class IndexOrderingSupport implements IOrderingSupport {
    private final int index;

    public void setActive(boolean active) {
    }

    public boolean isActive() {
        return true;
    }

    public IndexOrderingSupport(int index) {
        this.index = index;
    }

    /**
     * The ordering name is the decimal text of the index, e.g. 12 gives "12".
     */
    public String getOrderingName() {
        return Integer.toString(this.index);
    }

    /**
     * Static accessor that lets package code read the index of a given instance.
     */
    static int getIndex(IndexOrderingSupport support) {
        return support.index;
    }
}
