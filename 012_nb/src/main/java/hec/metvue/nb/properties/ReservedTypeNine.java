/*
 * Declares an empty public class whose instances carry no data and expose only Object's methods.
 */
package hec.metvue.nb.properties;

public class ReservedTypeNine {
	
}
