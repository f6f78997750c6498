/*
 * Menu action tied to one map's settings: it reads that map's latitude/longitude box and pushes
 * it, through each sibling's zoom event, to the other maps of the same session.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.primitives.LatLonBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Zooms every other map window of the session to the extent this map window shows.
 */
public class SyncMaps extends AbstractAction
{
	private final IMapPanelSettings _settings;

	public SyncMaps(IMapPanelSettings settings)
	{
		super("Zoom other maps to this extent");
		_settings = settings;
	}

	public void actionPerformed(ActionEvent e)
	{
		LatLonBox extent = _settings.getLLCoordinates();
		// With no extent there is nothing to copy, and without a session parent there is no list
		// of sibling maps, so the action does nothing.
		if (extent == null || !(_settings.getParent() instanceof IWorkSession))
		{
			return;
		}
		for (IMapPanelSettings other : ((IWorkSession) _settings.getParent()).getMapPanels())
		{
			if (other != _settings)
			{
				other.fireZoomToMapEvent(extent, false);
			}
		}
	}
}
