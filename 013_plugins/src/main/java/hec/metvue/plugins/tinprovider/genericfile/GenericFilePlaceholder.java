/*
 * Declares an empty package-private class with no fields or methods.
 */
package hec.metvue.plugins.tinprovider.genericfile;

class GenericFilePlaceholder
{
}
