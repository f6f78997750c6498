/*
 * Declares a readable and writable active flag, plus a name lookup.
 */
package hec.metvue.util.interfaces;

public interface IOrderingSupport {

    void setActive(boolean active);

    boolean isActive();

    String getOrderingName();
}
