/*
 * Declares an empty package-private class with no members.
 */
package hec.metvue.util.geometry;

class Placeholder {

}
