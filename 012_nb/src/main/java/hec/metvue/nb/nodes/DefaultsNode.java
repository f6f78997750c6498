/*
 * Tree node for one level's default settings, with children supplied by CommonSettingsChildren. It
 * builds its property sheet lazily: only while it is selected in the workstation tree and only
 * once until it is marked stale. It listens, through weak listeners, to the explorer manager's
 * selection and to the settings' own events. Losing selection strips the workspace property sets,
 * and a "layersettingschanged" event with value "forcepropertiesnoderefresh" forces a rebuild. The
 * menu offers inherit actions for palette, scale and projection when a parent exists, then a
 * separator and the properties window.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.ActivatePropertiesWindow;
import hec.metvue.nb.actions.InheritParentMapProjectionSettings;
import hec.metvue.nb.actions.InheritParentPaletteSettings;
import hec.metvue.nb.actions.InheritParentScaleSettings;
import hec.metvue.nb.properties.SettingsSheetBuilder;
import hec.metvue.nb.topcomponents.WorkstationTreeViewTopComponent;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.WeakListeners;

public class DefaultsNode extends AbstractNode implements PropertyChangeListener {

	ICommonWorkspaceSettings settings;
	/**
	 * Set while the sheet is being filled, so any getPropertySets call made during that work
	 * returns the current sets instead of starting another build.
	 */
	boolean propertySetsLoading = false;
	/**
	 * Tracks whether this node is in the current explorer selection. It is updated from
	 * selectedNodes events.
	 */
	boolean selected = false;
	/**
	 * True once the sheet holds this node's workspace property sets. Cleared on deselection or on
	 * a forced refresh.
	 */
	boolean propertySetsBuilt = false;

	public DefaultsNode(ICommonWorkspaceSettings cwss, String name) {
		super(new CommonSettingsChildren(cwss));
		this.settings = cwss;
		this.setDisplayName(name);
		this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/book_edit.png");
		// The weak listener lets this node be collected even though the long-lived explorer
		// manager still holds a listener for it.
		WorkstationTreeViewTopComponent.getDefault().getExplorerManager().addPropertyChangeListener(WeakListeners.propertyChange(this,null));
		cwss.addWeakPropertyChangeListener(this);
	}

	@Override
	public Action[] getActions(boolean context) {
		ArrayList<Action> outs = new ArrayList<Action>();
		// The source name shown in the inherit actions depends on the parent's type and falls back
		// to "Parent Settings".
		if (this.settings.getParent() != null)
		{
			String sourceName = "Parent Settings";
			if (this.settings.getParent() instanceof IWorkstationManager)
	        	sourceName = "Project Defaults";
	        else if (this.settings.getParent() instanceof IWorkSession)
	        	sourceName = "Session Defaults";
			outs.add(new InheritParentPaletteSettings(settings, sourceName));
			outs.add(new InheritParentScaleSettings(settings, sourceName));
			outs.add(new InheritParentMapProjectionSettings(settings, sourceName));
		}
		// The separator is added even when there is no parent, so the menu then starts with a
		// separator.
		outs.add(null);
		outs.add(new ActivatePropertiesWindow());
		return outs.toArray(new Action[0]);
	}

	@Override
	public PropertySet[] getPropertySets() {
		// A rebuild clears the existing workspace sets and repopulates the sheet before returning
		// them.
		if (!propertySetsLoading && selected && !propertySetsBuilt)
		{
			try {
				propertySetsLoading = true;

				Sheet sheet = this.getSheet();

				SettingsSheetBuilder.removeWorkspaceSettingsPropertySets(sheet);
				SettingsSheetBuilder.populateWorkspaceSettingsPropertySet(settings, sheet, true);
				return super.getPropertySets();
			}
			finally {
				// The sheet is marked as built even when population throws, so it is not retried
				// until a refresh or deselection resets the flag.
				propertySetsBuilt = true;
				propertySetsLoading = false;
			}
		}
		return super.getPropertySets();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("layersettingschanged"))
		{
			// Other layer-settings events are ignored. Only this exact string value marks the
			// sheet stale and notifies the node's listeners.
			if (evt.getNewValue() == null || !(evt.getNewValue() instanceof String) ||!((String)evt.getNewValue()).equals("forcepropertiesnoderefresh") )
			{
				return;
			}
			propertySetsBuilt = false;
			this.firePropertyChange(Node.PROP_PROPERTY_SETS, null, null);
		}
		else if (evt.getPropertyName().equals("selectedNodes"))
		{
			// Selection is recomputed from scratch: true only if this node is among the newly
			// selected nodes.
			selected = false;
			if (evt.getNewValue() instanceof Node[])
			{
				Node[] selectedNodes = (Node[])evt.getNewValue();
				for (Node n : selectedNodes)
				{
					if (n == this)
					{
						selected = true;
						break;
					}
				}
			}
			// Applies only on deselection, when this node was in the old selection but not the new
			// one. The sets are stripped so the next selection rebuilds them.
			if (!selected && evt.getOldValue() instanceof Node[])
			{
				Node[] selectedNodes = (Node[])evt.getOldValue();
				for (Node n : selectedNodes)
				{
					if (n == this)
					{
						selected = false;
						SettingsSheetBuilder.removeWorkspaceSettingsPropertySets(this.getSheet());
						propertySetsBuilt = false;
						return;
					}
				}
			}
		}
	}
}
