package hec.metvue.nb.tasks.radarcalib;

import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.tin.ITINMetaData;

/**
 * One map window offered in a calibration role's combo box: the window's settings, the kind of
 * data the role takes, and whether the window must hold data already (a source) or receives it.
 */
class TinMapChoice
{
	final CalibrationPanel panel;
	final IMapPanelSettings mapSettings;
	final ITINMetaData.DATATYPECODE dataType;
	/**
	 * True for a role the window must already fill with data, false for a role that receives it.
	 */
	final boolean isSource;

	TinMapChoice(CalibrationPanel panel, IMapPanelSettings mapSettings, ITINMetaData.DATATYPECODE dataType, boolean isSource)
	{
		this.panel = panel;
		this.mapSettings = mapSettings;
		this.dataType = dataType;
		this.isSource = isSource;
	}

	/**
	 * The combo box shows the map window's name.
	 */
	@Override
	public String toString()
	{
		// The combo box renders items through this, so two windows of the same name look alike
		// there.
		return mapSettings.getName();
	}
}
