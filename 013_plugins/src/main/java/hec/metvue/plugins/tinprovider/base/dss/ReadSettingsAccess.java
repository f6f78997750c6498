package hec.metvue.plugins.tinprovider.base.dss;

/**
 * Token object that opens TinDssProviderReadSettings.TinDssDialogReadAction's constructor to the
 * read settings of this package.
 */
final class ReadSettingsAccess
{
}
