/*
 * Has no members, and its private constructor prevents creating instances.
 */
package hec.metvue.base.tin.io.external.nws;

final class NwsEmptyUtility {
    private NwsEmptyUtility()
    {

    }
}
