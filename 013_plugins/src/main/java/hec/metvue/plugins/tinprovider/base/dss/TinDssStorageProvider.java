package hec.metvue.plugins.tinprovider.base.dss;

/**
 * The provider named in the metadata of TINs projected onto SHG or HRAP grids for DSS storage
 * (see DssProjectionSettings.makeProjectionTIN): reads and writes them as the DSS provider does,
 * under its own name.
 */
public class TinDssStorageProvider extends TinDssProvider
{
	/**
	 * Only the name and description differ; reading and writing are inherited unchanged from the
	 * DSS provider.
	 */
	@Override
	public String getProviderName()
	{
		return "DSS Storage";
	}

	@Override
	public String getProviderDescription()
	{
		return "DSS grid storage of projected TINs";
	}
}
