/*
 * Keeps an action enabled only while a map panel has focus, by tracking the map frame that
 * currently holds it. The action starts disabled and, once the window system reports the UI is
 * ready, registers itself as a weak listener with the WorkstationManager. On each focus event it
 * detaches its listeners from the frame it was tracking, attaches them to the newly focused frame,
 * and re-checks its enabled state. A settings-change event moves the weak listener from the old
 * settings object to the new one, and closing the tracked frame clears it. The enabled state is
 * always set on the event dispatch thread.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.openide.windows.WindowManager;

/**
 * This action operates on the currently selected map panel of the program
 */
public abstract class MapPanelActionBase extends AbstractAction implements PropertyChangeListener {

	/**
	 * Frame the action currently works on; a non-null value is what makes the action enabled.
	 */
	protected MapInternalFrame _mapFrame = null;
	
	/**
	 * A single listener instance is kept so the same object that was added to a frame can later be
	 * removed from it.
	 */
	private final MyInternalFrameListener _myInternalFrameListener =  new MyInternalFrameListener(this);

	/** Creates a new MapPanelActionBase
	 */
	public MapPanelActionBase(String displayName) {
		super(displayName);
		// Stays disabled until a map panel gains focus.
		setEnabled(false);
		
		class Worker implements Runnable {
			public void run() {
				WorkstationManager.AddWeakPropertyChangeListener(MapPanelActionBase.this);
			}
		}
		// Listener registration waits until the window system reports that the UI is ready.
		WindowManager.getDefault().invokeWhenUIReady(new Worker());
	}

	/** Checks the current state of the button
	 * 
	 */
	public void checkEnabledState() {
		// When called off the event dispatch thread, it re-posts itself there and returns, so
		// setEnabled only ever runs on that thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			class Worker implements Runnable {
				public void run() {
					checkEnabledState();
				}
			}
			SwingUtilities.invokeLater(new Worker());
			return;
		}
		
		setEnabled(_mapFrame!=null);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Both focus events first detach from the previous frame, so a move from one panel to
		// another leaves listeners only on the new one.
		if (evt.getPropertyName().equals("mappanellostfocus") ||
				evt.getPropertyName().equals("mappanelgainedfocus"))
		{
			if (_mapFrame != null) {
				_mapFrame.getMapPanel().getImageEditor().removePropertyChangeListener(this);
				_mapFrame.getMapPanel().getBackgroundPainter().removePropertyChangeListener(this);
				_mapFrame.removeInternalFrameListener(_myInternalFrameListener);
				_mapFrame=null;
			}
			if (evt.getPropertyName().equals("mappanelgainedfocus")) {
				// The newly focused frame is read from the event's old value.
				_mapFrame = (MapInternalFrame) evt.getOldValue();
				_mapFrame.getMapPanel().getImageEditor().addPropertyChangeListener(this);
				_mapFrame.getMapPanel().getBackgroundPainter().addPropertyChangeListener(this);
				_mapFrame.addInternalFrameListener(_myInternalFrameListener);
			}
			checkEnabledState();
		} else if (evt.getPropertyName().equals("workstationmanagerchanged")) {
			// The previous settings object stops notifying this action and the new one starts.
			if ((evt.getOldValue() != null) && (evt.getOldValue() instanceof ICommonWorkspaceSettings)){
				ICommonWorkspaceSettings prefs = (ICommonWorkspaceSettings) evt.getOldValue();
				prefs.removeWeakPropertyChangeListener(MapPanelActionBase.this);
			}
			if ((evt.getNewValue() != null) && (evt.getNewValue() instanceof ICommonWorkspaceSettings)) {
				ICommonWorkspaceSettings prefs = (ICommonWorkspaceSettings) evt.getNewValue();
				prefs.addWeakPropertyChangeListener(MapPanelActionBase.this);
			}
		} else if (evt.getPropertyName().equals("backgroundpaintfinished")) {
			checkEnabledState();
		}
	}

	private class MyInternalFrameListener extends InternalFrameAdapter {
		final MapPanelActionBase owner;
		private MyInternalFrameListener(MapPanelActionBase owner) {
			this.owner = owner;
		}
		/**
		 * Closing the tracked frame clears it, which disables the action through
		 * checkEnabledState.
		 */
		public void internalFrameClosed(InternalFrameEvent evt) {
			if (owner.getMapFrame() != null) {
				owner.getMapFrame().getMapPanel().getImageEditor().removePropertyChangeListener(owner);
			}
			owner.setMapFrame(null);
			owner.checkEnabledState();
		}
	}
	
	/** Gets the current map internal frame associated with this button
	 * @return The current MapInternalFrame associated with this button
	 */
	public MapInternalFrame getMapFrame() {
		return _mapFrame;
	}

	/** Sets the current mapinternalFrame
	 * @param mapFrame The MapFrame to set
	 */
	public void setMapFrame(MapInternalFrame mapFrame) {
		_mapFrame = mapFrame;
	}
	
}
