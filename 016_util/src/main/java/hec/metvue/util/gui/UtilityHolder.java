/*
 * Declares no members, and its private constructor stops any instance from being created.
 */
package hec.metvue.util.gui;

public class UtilityHolder {
    private UtilityHolder() {}
}
