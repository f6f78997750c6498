package hec.metvue.plugins.tinprovider.base.dss;

/**
 * The two ways image data can be stored.
 */
public enum TinDssProvider$ImageStorageType {
	SHG, HRAP
}
