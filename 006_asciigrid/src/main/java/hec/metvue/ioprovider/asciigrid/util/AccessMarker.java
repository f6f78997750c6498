package hec.metvue.ioprovider.asciigrid.util;

/**
 * Empty marker class.
 */
class AccessMarker {
    
    

}
