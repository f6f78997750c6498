/*
 * Keeps one private key constant; the private constructor blocks instantiation.
 */
package hec.metvue.base.tin.io.external.nws;

final class NwsHrapXorConstants {
    private static final String hrapXorKey = "hrap_xor";

    private NwsHrapXorConstants()
    {

    }
}
