/*
 * An elliptical grid with two storm-specific behaviours. Copying an HMR52 discrete ellipse grid
 * rebuilds a fresh grid from cloned metadata and carries over each point's Z value. After a
 * rotate, translate or scale edit, the edit goes to the one selected storm analysis provider that
 * supports this grid. Any further selected providers are deselected, and a warning dialog is
 * shown.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.base.tin.io.ellipse.ITinEllipseMetaDataDiscrete;
import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor.TransactionExecutionType;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.IStormAnalysisProvider;
import hec.metvue.util.interfaces.tin.ITINGrid;

import hec.metvue.util.util.TinProviderRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class EllipticalStormGrid extends EllipticalGrid {
	
	public EllipticalStormGrid(ITinEllipseMetaDataDiscrete tinMetaData) throws Exception {
		super(tinMetaData);
		
	}


	@Override
	public ITINGrid clone(ITINGrid newGrid, boolean includeHistory, boolean includeRecomputeStamp, boolean includeEdits, ICoordinateConversion coordinateSystem) throws Exception {
		
		// The rebuild path applies only when no target grid is given and the metadata is HMR52
		// discrete; it ignores the history, stamp, edit and coordinate arguments.
		if (newGrid == null && getTINMetaData() != null && getTINMetaData() instanceof TinEllipseMetaDataHMR52 &&
				getTINMetaData().getGridType() == ITINGrid.GridType.EllipticalGridDiscrete) {
			
			// Metadata is refreshed from this grid first, so the grid built from its clone matches
			// the current geometry.
			getTINMetaData().updateMetaDataFromGrid(this);
			ITINGrid newTin = ((ITinEllipseMetaDataDiscrete)getTINMetaData().clone()).createTINGrid();
			// Z values are copied by index, so both the point count and each point's tag must
			// match; any mismatch aborts with an exception.
			if (newTin.getTinPoints().size() != getTinPoints().size()) {
				throw new Exception("Error creating new elliptical grid copy. Point count does not match.");
			}
			for (int i=0; i < getTinPoints().size(); i++) {
				if (newTin.getTinPoints().get(i).getTag() != getTinPoints().get(i).getTag()) {
					throw new Exception("Error creating new elliptical grid copy. Point tags do not match.");
				}
				newTin.getTinPoints().get(i).setZ(getTinPoints().get(i).getZ());
			}
			return newTin;
		} else {
			return super.clone(newGrid, includeHistory, includeRecomputeStamp, includeEdits, coordinateSystem);
		}
	}


	@Override
	protected void checkGridRecompute(TinEditor session, TransactionContext editRecord, TransactionExecutionType transactionExecutionType) {
		// Only rotation, translation and scaling on the XY plane reach the providers; every other
		// action returns at once.
		switch (editRecord.getAction()) {
		case RotateTinOnXYPlane:
		case TranslateTinOnXYPlane:
		case ScaleTinOnXYPlane:
			break;
		default:
			return;
		}
		
		IStormAnalysisProvider provider = null;
		// Only one storm analysis should be enabled
		// This code only happens if the grid is an elliptical grid
		List<IStormAnalysisProvider> extraProviderList = new ArrayList<IStormAnalysisProvider>();
		// The first selected provider that supports this grid is kept and later matches are
		// collected. An exception from one provider is logged, runtime ones at WARNING and checked
		// ones at FINEST, and the loop goes on.
		for (IStormAnalysisProvider p : TinProviderRegistry.getStormAnalysisProviders()) {
			try {
				if (p instanceof StormAnalysisProvider) {
					if (((StormAnalysisProvider)p).isSelected()) {
						if (p.canSupport(this)) {
							if (provider == null)
								provider = p;
							else {
								extraProviderList.add(p);
							}
						}
					}
				}
			} catch (RuntimeException e) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "I/O provider exception :" + e.getMessage(), e);
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
			}	
		}
		if (!extraProviderList.isEmpty()) {
			JOptionPane.showMessageDialog(null, "Error. Cannot have multiple storm analysis providers active simultaneously. De-selecting all but the first one found.");
			for (IStormAnalysisProvider p : extraProviderList) {
				// Failures while deselecting are discarded so that every extra provider is
				// attempted.
				try {
					((StormAnalysisProvider)p).setSelected(false);
				} catch (Exception e) {}
			}
		}
		if (provider != null && provider instanceof StormAnalysisProvider) {
			((StormAnalysisProvider)provider).stormAdjustedByTinEditor(this, session, editRecord, transactionExecutionType, null);
		}
	}
}
