/*
 * Declares an empty package-private class that has no fields or methods.
 */
package hec.metvue.storms.deptharea;

class ConfigAccessTag {}
