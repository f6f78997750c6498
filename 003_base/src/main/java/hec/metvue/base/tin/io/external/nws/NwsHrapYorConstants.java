/*
 * Keeps one private key constant; the private constructor blocks instantiation.
 */
package hec.metvue.base.tin.io.external.nws;

final class NwsHrapYorConstants {
    private static final String hrapYorKey = "hrap_yor";

    private NwsHrapYorConstants()
    {

    }
}
