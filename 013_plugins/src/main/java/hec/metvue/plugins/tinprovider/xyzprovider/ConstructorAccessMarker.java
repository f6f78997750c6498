package hec.metvue.plugins.tinprovider.xyzprovider;

/**
 * Token object used to restrict access to <code>MyTinProviderReadSettings.MyTinProviderDialogReadAction</code>'s constructor.
 */
class ConstructorAccessMarker
{
}
