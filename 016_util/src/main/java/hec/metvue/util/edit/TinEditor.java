/*
 * Applies edits to one ITINGrid and keeps each as a TransactionContext in an undo and redo list.
 * Each public edit changes the grid through a private helper and then calls addTxn, which drops
 * the redo tail, appends the record, moves txnPosition to the end, runs the grid's
 * postTransactionExecute hook and fires EDITSTACKCHANGED. rollback steps txnPosition back and
 * calls the matching undo method; rollforward calls the matching redo method and then steps
 * forward, and its helpers never push a new record. The translate, rotate and scale records are
 * also read back to give net rotation, scaling and translation per coordinate converter.
 */
package hec.metvue.util.edit;

import hec.metvue.util.conversion.EqualAreaProjectionFactory;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINPoint.POINTSTATUS;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.util.GridEditContext;
import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/* 
 This class executes TIN editing transactions
 */
public class TinEditor {

	/**
	 * Property name passed with null old and new values by resetTxn, addTxn, rollback and
	 * rollforward; listeners must re-read the editor's state because the event carries none.
	 */
	public static final String EDITSTACKCHANGED = "EditStackChanged";
	
    /**
     * Source of EDITSTACKCHANGED events; listeners go through the add and remove weak listener
     * methods near the end of the class.
     */
    protected final WeakPropertyChangeSupport _propertyChangeHandler;

	/**
	 * Grid that every edit, undo and redo works on. It is null after the no-argument constructor,
	 * and most public edit methods then return without touching the list.
	 */
	private ITINGrid grid;
	/**
	 * Entries from 0 up to txnPosition are applied to the grid; entries from txnPosition to the
	 * end have been rolled back and stay available to rollforward until the next addTxn discards
	 * them.
	 */
	private final List<TransactionContext> txns = new ArrayList<TransactionContext>();
	/**
	 * Cap on kept records, enforced in trimTxns by dropping the oldest first; at Integer.MAX_VALUE
	 * the cap never removes anything.
	 */
	private int maxTxnCount = Integer.MAX_VALUE;
	// position to insert the next Txn
	private int txnPosition = 0;

	/**
	 * Leaves the grid null; resetTxn supplies one later.
	 */
	public TinEditor() {
		this(null);
	}

	public TinEditor(ITINGrid tin) {
		grid = tin;
	    _propertyChangeHandler = new WeakPropertyChangeSupport(this);

	}
	
	/**
	 * Attaches a grid and forgets all records without undoing anything they changed. When the grid
	 * is the same object and the list is already empty it does nothing, firing no event; otherwise
	 * txnPosition returns to 0 with the list.
	 */
	public void resetTxn(ITINGrid tin) {
		if (grid != tin || !txns.isEmpty()) {
			grid = tin;
			txns.clear();
			txnPosition = 0;
    		_propertyChangeHandler.firePropertyChange(EDITSTACKCHANGED, null, null);
		}
	}

	/**
	 * Merges the points into the grid and records the points the grid actually appended, which may
	 * be fewer than submitted. It relies on the grid growing its point list only at the tail: 100
	 * points before, 3 offered and 2 accepted gives a record holding the objects now at indices
	 * 100 and 101.
	 */
	public void addPoints(ArrayList<ITINPoint> pointsToAdd, ICoordinateConversion converter) {
		if (grid == null) {
			return;
		}

		// Only this list object is kept; its copied contents are cleared below and replaced by the
		// grid's own appended objects.
		List<ITINPoint> addedPoints = new ArrayList<ITINPoint>(pointsToAdd);
		// Read before merging because rollback restores this type onto the grid before the undo
		// runs.
		GridType beforeEditGridType = grid.getTINMetaData().getGridType();
		int numTPBefore = grid.getTinPoints().size();

		mergeAddedPoints(pointsToAdd, true, converter);
		
		int numTPAfter = grid.getTinPoints().size();

		// store as an add transaction
		addedPoints.clear();
		for (int i = numTPBefore; i < numTPAfter; i++)
			addedPoints.add(grid.getTinPoints().get(i));
		// The converter is stored so undo and redo re-run the merge, deletion and triangulation
		// with the same conversion.
		TransactionContext elem = new TransactionContext(this, EditAction.AddPoints, beforeEditGridType, addedPoints, converter);
		addTxn(elem);		
	}

	/**
	 * Marks every offered point Active, which changes the caller's own objects, then lets
	 * mergeGrid report how many it took and triangulates only when that count is above 0. Any
	 * exception is logged and swallowed, so the hull step below still runs and callers still go on
	 * to record a transaction.
	 */
	private void mergeAddedPoints(List<ITINPoint> pointsToAdd, boolean computeHullExtent, ICoordinateConversion converter) {
		if (grid == null) {
			return;
		}

		try {
			for (int i = 0; i < pointsToAdd.size(); i++) {
				ITINPoint pt = pointsToAdd.get(i);
				pt.setPointStatus(POINTSTATUS.Active);
			}

	        int numPointsAddedToTIN = grid.mergeGrid(pointsToAdd, converter);
	        if (numPointsAddedToTIN > 0)
	        	grid.triangulate(false, converter, null);
		} catch (Exception xx) {
			Logger.getLogger(TinEditor.class.getName()).log(Level.SEVERE, "Error:" + xx.getMessage(), xx);
		}
		if (computeHullExtent) {
			grid.computeHullExtent(true, false);
		}
	}

	/**
	 * Removes, newest first, one grid point equal to each recorded point, searching the grid's
	 * list from its end where appended points sit. For an ITRNGrid the grid's deletePoint runs
	 * before the list entry is removed. Contiguity and triangles are rebuilt only if at least one
	 * point was removed, and aHydroBase, which carries rollback's recompute flag, decides whether
	 * the hull is recomputed.
	 */
	private void undoAddPoints(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.AddPoints: "action mismatch";
		@SuppressWarnings("unchecked")
		List<ITINPoint> addedPoints = (List<ITINPoint>) elem.getActionObject();
		boolean entirePointSetChanged = false;
		// points are removed in reverse order as they were added
		for (int i = addedPoints.size() - 1; i >= 0; i--) {
	        for (int tPt = grid.getTinPoints().size() - 1; tPt >= 0; tPt--) {
				// compare to addedPoints
				if ((grid.getTinPoints().get(tPt)).equals(addedPoints.get(i))) {
					// found the matching point, remove only this one
					try {
						if (grid instanceof ITRNGrid) {
							boolean isLastPoint = false;
							grid.deletePoint(tPt, POINTSTATUS.DeletedByUser, isLastPoint, elem.getCoordinateConverter());
						}
						grid.getTinPoints().remove(tPt);
						entirePointSetChanged = true;
					} catch (Exception ex) {
						Logger.getLogger(TinEditor.class.getName()).log(Level.SEVERE, "Unexpected error in TINEditor::addPoints_rollback", ex);
					}
					// Stop at the first match so a second grid point equal to the same record is
					// left in place.
					break;
				}
			}
		}
		// Recompute edges and triangles -- revert to entire TIN
		try {
			// Skipped when no match was found, so an undo that removed nothing leaves the
			// triangulation as it is.
			if (entirePointSetChanged) {
				grid.makeContigs(elem.getCoordinateConverter(), null);
				grid.triangulate(false, elem.getCoordinateConverter(), null);
			}
		} catch (Exception ex) {
			Logger.getLogger(TinEditor.class.getName()).log(Level.SEVERE, "Unexpected error in TINEditor::addPoints_rollback", ex);
		}
		if (aHydroBase) {
			grid.computeHullExtent(true, false);
		}
	}

	/**
	 * Merges the recorded point objects again, then refills that same record list with whatever
	 * the grid appended this time, so the next undo looks for the objects actually in the grid.
	 * The record's list is changed in place while the TransactionContext keeps pointing at it.
	 */
	private void redoAddPoints(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.AddPoints: "action mismatch";
		@SuppressWarnings("unchecked")
		List<ITINPoint> addedPoints = (ArrayList<ITINPoint>)elem.getActionObject();
		
		// Same tail-growth assumption as addPoints: new points are read from numTPBefore up to
		// numTPAfter.
		int numTPBefore = grid.getTinPoints().size();

		mergeAddedPoints(addedPoints, aHydroBase, elem.getCoordinateConverter());
		
		int numTPAfter = grid.getTinPoints().size();

		// update the transaction's point list for the newly-added points
		addedPoints.clear();
		for (int i = numTPBefore; i < numTPAfter; i++)
			addedPoints.add(grid.getTinPoints().get(i));
	}

	/**
	 * Deletes the points at the given indices and records the edit as a transaction.
	 */
	public void deletePoints(List<Integer> pointsToDelete, ICoordinateConversion converter) {
		if (grid == null) {
			return;
		}
	
		// The record keeps its own copy of the indices, so later changes to the caller's list do
		// not alter what undo and redo act on.
		List<Integer> pointsToDeleteCopy = new ArrayList<Integer>(pointsToDelete);

		deletePoints_common(pointsToDelete, true, converter);
		
		TransactionContext elem = new TransactionContext(this, EditAction.DeletePoints, 
				grid.getTINMetaData().getGridType(), pointsToDeleteCopy, converter);
		addTxn(elem);
	}

	/**
	 * Deletes by index into grid.getTinPoints(), calling deletePoint only for points whose status
	 * is Active. The last Active point in list order gets true as the third argument and all
	 * others false; for indices [4, 7, 9] where 9 is already deleted, 7 gets true. When none are
	 * Active the search leaves 0 but no call is made. A failed deletePoint is ignored and the loop
	 * goes on. undoDeletePoints reads the same indices back, so the points must still sit at them.
	 */
	public void deletePoints_common(List<Integer> pointsToDelete,
									boolean recomputeTIN, ICoordinateConversion converter) {
		if (grid == null) {
			return;
		}
		
		// Find the last active point; only its deletion is flagged as the last one
		int lastActiveDelIndex = 0;
		for (int i = pointsToDelete.size() - 1; i >= 0; i--) {
	        ITINPoint currPoint = grid.getTinPoints().get((int)pointsToDelete.get(i));
			if (currPoint.getPointStatus() == POINTSTATUS.Active) {
				lastActiveDelIndex = i;
				break;
			}
		}
		
		// deactivate points
		for (int i = 0; i < pointsToDelete.size(); i++) {
	        ITINPoint currPoint = grid.getTinPoints().get((int)pointsToDelete.get(i));
			if (currPoint.getPointStatus() == POINTSTATUS.Active) {
				try {
					grid.deletePoint((int)pointsToDelete.get(i), POINTSTATUS.DeletedByUser, (i == lastActiveDelIndex? true : false), converter);
				} catch (Exception xx) {
					// failures are ignored
				}
			}
		}
		// Recompute edges and triangles
		if (recomputeTIN) {
			grid.computeHullExtent(true, false);
		}
	}
	
	/**
	 * Reverses a deletion by index: every recorded point whose status is DeletedByUser is passed
	 * to undeletePoint, and the last such point in list order gets true as the flag, mirroring
	 * deletePoints_common. Points with any other status are skipped, and undelete failures are
	 * ignored.
	 */
	private void undoDeletePoints(TransactionContext elem, boolean computeHullExtent) {
		assert elem.getAction() == EditAction.DeletePoints: "action mismatch";
		
		@SuppressWarnings("unchecked")
		List<Integer> delPointNdxs = (List<Integer>)elem.getActionObject();
		// Find the last deleted point; only its reactivation is flagged as the last one
		int lastUnDeleteNdx = 0;
		for (int i = delPointNdxs.size() - 1; i >= 0; i--) {
			ITINPoint currPoint = grid.getTinPoints().get((int)delPointNdxs.get(i));
			if (currPoint.getPointStatus() == POINTSTATUS.DeletedByUser) {
				lastUnDeleteNdx = i;
				break;
			}
		}
		
		// reactivate deleted points
		for (int i = 0; i < delPointNdxs.size(); i++) {
			ITINPoint currPoint = grid.getTinPoints().get((int)delPointNdxs.get(i));
			if (currPoint.getPointStatus() == POINTSTATUS.DeletedByUser) {
				try {
					grid.undeletePoint((int)delPointNdxs.get(i), (i == lastUnDeleteNdx? true : false), elem.getCoordinateConverter());
				} catch (Exception xx) {}	// undelete failures are ignored
			}

		}
		
		// Recompute edges and triangles
		if (computeHullExtent) {
			grid.computeHullExtent(true, false);
		}
		
	}

	/**
	 * Replays the deletion with the stored indices; points no longer Active are skipped by the
	 * shared path.
	 */
	private void redoDeletePoints(TransactionContext elem, boolean computeHullExtent) {
		assert elem.getAction() == EditAction.DeletePoints: "action mismatch";
		List<Integer> pointsToDelete = (List<Integer>)elem.getActionObject();
		deletePoints_common(pointsToDelete, computeHullExtent, elem.getCoordinateConverter());
	}

	/**
	 * Sets one Z value on each selected point and records the old values so the edit can be
	 * undone.
	 */
	public void setPointsZValues(double newZVal, List<Integer> selPointNdxList, ICoordinateConversion converter) {
		if (grid == null){
			return;
		}
		setPointsZ(false, newZVal, selPointNdxList, true, converter);
	}

	/**
	 * Changes only points whose Z is finite; NaN and infinite points keep their Z and are not
	 * recorded. For Z values [2.0, NaN, 5.0], indices [0, 1, 2] and a new value 1.0, the map
	 * becomes {0: 2.0, 2: 5.0}. The payload is an array of that map and the new value.
	 */
	private void setPointsZ(boolean skipAddTxn, double newZVal, List<Integer> selPointNdxList, boolean computeHullExtent, ICoordinateConversion converter) {
		HashMap<Integer, Double> oldValues = new HashMap<Integer, Double>(selPointNdxList.size());
		for (int ndx: selPointNdxList) {
			ITINPoint pt = grid.getTinPoints().get(ndx);
			if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
				continue;
			}
			oldValues.put(ndx, pt.getZ());
			pt.setZ(newZVal);
		}
		// Recompute edges and triangles
		if (computeHullExtent) {
			// Z edits pass true as the second hull argument, while point add, delete and
			// calibration pass false.
			grid.computeHullExtent(true, true);
		}
		// Redo passes true here: addTxn would call trimTxns while txnPosition still points at the
		// record being redone, which would delete that record and everything after it.
		if (! skipAddTxn) {
			// store as an edit transaction - here the action object is two objects, a HashMap with the previous values, and the Double of the new value
			TransactionContext elem = new TransactionContext(this, EditAction.SetPointsZValues, 
					grid.getTINMetaData().getGridType(), new Object []{oldValues, newZVal}, converter);
			addTxn(elem);		
		}		
	}

	/**
	 * Writes each recorded old Z back by index; the stored new value is not needed for this.
	 */
	private void undoSetPointsZValues(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.SetPointsZValues: "action mismatch";
		Object[] actionObjects = (Object[])elem.getActionObject();
		HashMap<Integer, Double> oldValues = (HashMap<Integer, Double>)actionObjects[0];
		@SuppressWarnings("unused")
		Double newZVal = (Double)actionObjects[1];		

		for (Map.Entry<Integer, Double> prevRec : oldValues.entrySet()) {
			ITINPoint pt = (grid.getTinPoints().get(prevRec.getKey()));
			pt.setZ(prevRec.getValue());
		}
		// Recompute edges and triangles
		if (aHydroBase) {
			grid.computeHullExtent(true, true);
		}
	}

	/**
	 * Re-applies the stored new value to the recorded indices only, so points skipped the first
	 * time as non-finite stay skipped.
	 */
	private void redoSetPointsZValues(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.SetPointsZValues: "action mismatch";
		Object[] actionObjects = (Object[])elem.getActionObject();
		HashMap<Integer, Double> oldValues = (HashMap<Integer, Double>)actionObjects[0];
		Double newZVal = (Double)actionObjects[1];		
		
		ArrayList<Integer> selPointNdxList = new ArrayList<Integer>(oldValues.keySet());

		setPointsZ(true, newZVal, selPointNdxList, aHydroBase, elem.getCoordinateConverter());
		// the oldValues remains the same, don't update the old values in this redo method
	}

	/**
	 * Multiplies every finite Z in the TIN by the factor and records the factor; undo divides it
	 * back, so Z 3 scaled by 2 becomes 6 and returns to 3. A factor of 0 cannot be divided back,
	 * so it goes to scalePointsZValues with every index, which records the old values instead as a
	 * ScalePointsZValuesWithZero transaction.
	 */
	public void scaleTinZValues(double scaleFactor) {
		if (grid == null){
			return;
		}
		
		// Special case times zero - translate to scale all Z points with zero (operating on all points)
		if (scaleFactor == 0) {	
			List<Integer> selPointNdxList = new ArrayList<Integer>(grid.getTinPoints().size());
			for (int i = 0; i < grid.getTinPoints().size(); i++)
				selPointNdxList.add(i);
			scalePointsZValues(scaleFactor, selPointNdxList);
		} else {
			multiplyTinZValues(scaleFactor, true);
			// store as an edit transaction
			TransactionContext elem = new TransactionContext(this, EditAction.ScaleTinZValues, 
					grid.getTINMetaData().getGridType(), new Double(scaleFactor), null);
			addTxn(elem);		
		}				
	}
	
	private void multiplyTinZValues(double scaleFactor, boolean computeHullExtent) {
		for (ITINPoint pt : grid.getTinPoints()) {
			if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
				continue;
			}
			pt.setZ(pt.getZ() * scaleFactor);
		}
		// Recompute edges and triangles
		if (computeHullExtent) {
			grid.computeHullExtent(true, true);
		}
	}

	/**
	 * Divides each finite Z by the stored factor. The factor is never 0 here, because
	 * scaleTinZValues sends 0 down the other path.
	 */
	private void undoScaleTinZValues(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.ScaleTinZValues: "action mismatch";
		double scaleFactor = ((Double)elem.getActionObject()).doubleValue();
		
		for (ITINPoint pt : grid.getTinPoints()) {
			if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
				continue;
			}			
			pt.setZ(pt.getZ() / scaleFactor);
		}
		// Recompute edges and triangles
		if (aHydroBase) {
			grid.computeHullExtent(true, true);
		}
	}

	/**
	 * Multiplies again by the stored factor.
	 */
	private void redoScaleTinZValues(TransactionContext elem, boolean computeHullExtent) {
		assert elem.getAction() == EditAction.ScaleTinZValues: "action mismatch";
		double scaleFactor = ((Double)elem.getActionObject()).doubleValue();
		
		multiplyTinZValues(scaleFactor, computeHullExtent);
	}

	/**
	 * Scales the Z values of the selected points by the factor and records the edit.
	 */
	public void scalePointsZValues(double scaleFactor, List<Integer> selPointNdxList) {
		if (grid == null) {
			return;
		}
		scalePointsZ(false, scaleFactor, selPointNdxList, true);
	}
	
	/**
	 * Two paths chosen by the factor. Zero sets each finite selected Z to 0 and records the old
	 * values, so undo restores them instead of dividing by 0. Any other factor multiplies each
	 * finite selected Z and records the factor with a copy of the index list. useSkipAddTxn is
	 * true from redo, and both paths return before recording in that case.
	 */
	private void scalePointsZ(boolean useSkipAddTxn, double scaleFactor, List<Integer> selPointNdxList, boolean computeHullExtent) {
		if (scaleFactor == 0) {	
			// special case to scale each selected point with zero - translate to setPoints with zero Z (use original Z used to scale each point with zero)
			
			HashMap<Integer, Double> selOldValues = new HashMap<Integer, Double>(selPointNdxList.size());
			for (int ndx: selPointNdxList) {
				ITINPoint pt = grid.getTinPoints().get(ndx);
				if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
					continue;
				}
				// selOldValues because this map will be the transaction object
				selOldValues.put(ndx, pt.getZ());
				pt.setZ(0);
			}
			// Recompute edges and triangles
			if (computeHullExtent) {
				grid.computeHullExtent(true, true);
			}
			if (useSkipAddTxn) {
				return;
			}
			// store as an edit transaction - the action object will be the HashMap keeping the old z values
			TransactionContext elem = new TransactionContext(this, EditAction.ScalePointsZValuesWithZero, 
					grid.getTINMetaData().getGridType(), selOldValues, null);
			addTxn(elem);		
			return;
		}
		
		// Copied so later changes to the caller's list do not change the record.
		ArrayList<Integer> selPointsBeforeAdd = new ArrayList<Integer>(selPointNdxList);
		
		for (int ndx: selPointNdxList) {
			ITINPoint pt = grid.getTinPoints().get(ndx);
			if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
				continue;
			}
			pt.setZ(pt.getZ() * scaleFactor);
		}
		// Recompute edges and triangles
		if (computeHullExtent) {
			grid.computeHullExtent(true, true);
		}
		if (useSkipAddTxn) {
			return;
		}
		// store as an edit transaction (use the same selected points list for the redo)
		TransactionContext elem = new TransactionContext(this, EditAction.ScalePointsZValues, 
				grid.getTINMetaData().getGridType(), new Object[]{new Double(scaleFactor), selPointsBeforeAdd}, null);
		addTxn(elem);		
	}
	
	/**
	 * Divides each finite selected Z by the stored factor, which is never 0 for this action.
	 */
	private void undoScalePointsZValues(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.ScalePointsZValues: "action mismatch";
		Object[] actionObjArr = (Object[])elem.getActionObject();
		double scaleFactor = ((Double)actionObjArr[0]).doubleValue();
		@SuppressWarnings("unchecked")
		List<Integer> selPointNdxList = (List<Integer>)actionObjArr[1];

		for (int ndx: selPointNdxList) {
			ITINPoint pt = grid.getTinPoints().get(ndx);
			if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
				continue;
			}
			pt.setZ(pt.getZ() / scaleFactor);
		}
		// Recompute edges and triangles
		if (aHydroBase) {
			grid.computeHullExtent(true, true);
		}
	}

	private void redoScalePointsZValues(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.ScalePointsZValues: "action mismatch";
		Object[] actionObjArr = (Object[])elem.getActionObject();
		double scaleFactor = ((Double)actionObjArr[0]).doubleValue();
		@SuppressWarnings("unchecked")
		List<Integer> selPointNdxList = (List<Integer>)actionObjArr[1];

		scalePointsZ(true, scaleFactor, selPointNdxList, aHydroBase);
}
	
	/**
	 * Writes back the Z values saved before they were set to 0.
	 */
	private void undoScalePointsZValuesWithZero(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.ScalePointsZValuesWithZero: "action mismatch";
		HashMap<Integer, Double> oldValues = (HashMap<Integer, Double>)elem.getActionObject();
	
		for (Map.Entry<Integer, Double> prevRec : oldValues.entrySet()) {
			ITINPoint pt = (grid.getTinPoints().get(prevRec.getKey()));
			pt.setZ(prevRec.getValue());
		}
		// Recompute edges and triangles
		if (aHydroBase) {
			grid.computeHullExtent(true, true);
		}
	}
	
	/**
	 * Zeroes the recorded indices again with recording skipped; the zero path builds a fresh
	 * old-value map that is thrown away, so the stored map keeps the original values for the next
	 * undo.
	 */
	private void redoScalePointsZValuesWithZero(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.ScalePointsZValuesWithZero: "action mismatch";
		HashMap<Integer, Double> oldValues = (HashMap<Integer, Double>)elem.getActionObject();
		
		scalePointsZ(true, (double) 0, new ArrayList<Integer>(oldValues.keySet()), aHydroBase);
	}
	
	/**
	 * Adds a constant to every finite Z and records it; undo adds the negative, so 2.5 takes Z 10
	 * to 12.5 and undo returns it to 10.
	 */
	public void addConstantZValueToTin(double addValue) {
		if (grid == null){
			return;
		}
		addConstantZValueToTinZ(addValue, true);
		// store as an edit transaction
		TransactionContext elem = new TransactionContext(this, EditAction.AddConstantZValueToTin, 
				grid.getTINMetaData().getGridType(), new Double(addValue), null);
		addTxn(elem);		
				
	}
	/**
	 * The flag only decides whether the hull is recomputed afterwards.
	 */
	private void addConstantZValueToTinZ(double addValue, boolean aHydroBase) {
		for (ITINPoint pt : grid.getTinPoints()) {
			if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
				continue;
			}
			pt.setZ(pt.getZ() + addValue);
		}
		// Recompute edges and triangles
		if (aHydroBase) {
			grid.computeHullExtent(true, true);
		}
	}

	private void undoAddConstantZValueToTin(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.AddConstantZValueToTin: "action mismatch";
		double addValue = ((Double)elem.getActionObject()).doubleValue();
		
		addConstantZValueToTinZ(-1 * addValue, aHydroBase);
	}

	private void redoAddConstantZValueToTin(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.AddConstantZValueToTin: "action mismatch";
		double addValue = ((Double)elem.getActionObject()).doubleValue();
		
		addConstantZValueToTinZ(addValue, aHydroBase);
	}

	/**
	 * Adds a constant to each finite selected Z. The index list is copied after the change, and
	 * undo adds the negative to the same indices.
	 */
	public void addConstantZValueToPoints(double addValue, List<Integer> selPointNdxList) {
		if (grid == null){
			return;
		}
		addConstantZValueToPointsZ(addValue, selPointNdxList, true);
		
		ArrayList<Integer> selPointsBeforeAdd = new ArrayList<Integer>(selPointNdxList);
		// store as an edit transaction (use the same original selected points list for the undo)
		TransactionContext elem = new TransactionContext(this, EditAction.AddConstantZValueToPoints, 
				grid.getTINMetaData().getGridType(), new Object[]{new Double(addValue), selPointsBeforeAdd}, null);
		addTxn(elem);		
				
	}
	
	private void addConstantZValueToPointsZ(double addValue, List<Integer> selPointNdxList, boolean aHydroBase) {
		for (int ndx: selPointNdxList) {
			ITINPoint pt = grid.getTinPoints().get(ndx);
			if (Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
				continue;
			}
			pt.setZ(pt.getZ() + addValue);
		}
		// Recompute edges and triangles
		if (aHydroBase) {
			grid.computeHullExtent(true, true);
		}		
	}
	
	/**
	 * Adds the negated constant to the recorded indices, skipping non-finite Z as the forward step
	 * did.
	 */
	private void undoAddConstantZValueToPoints(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.AddConstantZValueToPoints: "action mismatch";
		Object[] actionObjArr = (Object[])elem.getActionObject();
		double addValue = ((Double)actionObjArr[0]).doubleValue();
		@SuppressWarnings("unchecked")
		List<Integer> selPointNdxList = (List<Integer>)actionObjArr[1];

		addConstantZValueToPointsZ(addValue * -1.0, selPointNdxList, aHydroBase);
	}

	private void redoAddConstantZValueToPoints(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.AddConstantZValueToPoints: "action mismatch";
		Object[] actionObjArr = (Object[])elem.getActionObject();
		double addValue = ((Double)actionObjArr[0]).doubleValue();
		@SuppressWarnings("unchecked")
		List<Integer> selPointNdxList = (List<Integer>)actionObjArr[1];

		addConstantZValueToPointsZ(addValue, selPointNdxList, aHydroBase);
		
		// the action object is not re-assigned in the redo; it references the original selPointNdxList which does not change
	}
	
	/**
	 * Copies Z and status from the point at the same index in referenceTIN, returning without a
	 * record when the two point counts differ. A point is skipped when its status matches and
	 * either its Z matches or it is deleted or non-finite; NaN never equals NaN, so the second
	 * test is what skips matching NaN points. A status difference always copies: a DeletedByUser
	 * point with Z 4 against an Active reference point with Z 4 is recorded and reactivated.
	 * Unlike the other edits, no hull recompute runs here.
	 */
	public void calibrateTin(ITINGrid referenceTIN){
		if (grid == null){
			return;
		}

		if (grid.getTinPoints().size() != referenceTIN.getTinPoints().size()){
			//error return
			return;
		}

		//calibrate
		Map<Integer, PointState> editRecs = new HashMap<Integer, PointState>();
		for (int i = 0; i < grid.getTinPoints().size(); i++) {
			ITINPoint pt = grid.getTinPoints().get(i);
			ITINPoint refPt = referenceTIN.getTinPoints().get(i);
			
			if (pt.getPointStatus().equals(refPt.getPointStatus())) {
				
				if (pt.getZ() == refPt.getZ()) {
					continue; // value and point status the same
				}
			
				if (pt.isDeleted() || Double.isNaN(pt.getZ()) || Double.isInfinite(pt.getZ())) {
					continue; // deleted or non-finite points with the same status are left as they are
				}
			}
			
			editRecs.put(i, new PointState(pt.getZ(), pt.getPointStatus()));
			pt.setZ(refPt.getZ());
			pt.setPointStatus(refPt.getPointStatus());
		}
		
		// store as an edit transaction
		TransactionContext elem = new TransactionContext(this, EditAction.CalibrateImage, 
				grid.getTINMetaData().getGridType(), new Object []{editRecs}, null);
		addTxn(elem);		

	}
	
	/**
	 * Swaps state: each point takes the Z and status stored for it, and the entry takes the
	 * point's current state, so the same map is ready for the redo. With a stored Active Z of 4
	 * and a current Active Z of 6, undo sets 4 and stores 6; redo then sets 6 and stores 4.
	 */
	private void undoCalibrateImage(TransactionContext elem, boolean computeHullExtent) {
		assert elem.getAction() == EditAction.CalibrateImage: "action mismatch";
		Object[] actionObj = (Object[])elem.getActionObject();
		@SuppressWarnings("unchecked")
		Map<Integer, PointState> editRecs = (Map<Integer, PointState>)actionObj[0];

		// the edit recs map will keep the same keys, the old value is replaced
		for (Map.Entry <Integer, PointState>editRec: editRecs.entrySet()) {
			ITINPoint tinPt = grid.getTinPoints().get((int) editRec.getKey());

			PointState oldValue = new PointState(tinPt.getZ(), tinPt.getPointStatus());
			
			tinPt.setZ(editRec.getValue().z);
			tinPt.setPointStatus(editRec.getValue().status);
			
			// setValue on an entry changes no keys, so it is allowed while iterating the HashMap.
			editRec.setValue(oldValue);
		}

		// Recompute edges and triangles
		if (computeHullExtent) {
			grid.computeHullExtent(true, false);
		}
	}
	
	/**
	 * Performs the same swap as undoCalibrateImage, so rollback and rollforward alternate the two
	 * states held in the map.
	 */
	private void redoCalibrateImage(TransactionContext elem, boolean computeHullExtent) {
		assert elem.getAction() == EditAction.CalibrateImage: "action mismatch";
		Object[] actionObj = (Object[])elem.getActionObject();
		@SuppressWarnings("unchecked")
		Map<Integer, PointState> editRecs = (Map<Integer, PointState>)actionObj[0];

		// the edit recs map will keep the same keys, the old value is replaced
		for (Map.Entry <Integer, PointState>editRec: editRecs.entrySet()) {
			ITINPoint tinPt = grid.getTinPoints().get((int) editRec.getKey());

			PointState oldValue = new PointState(tinPt.getZ(), tinPt.getPointStatus());
			
			tinPt.setZ(editRec.getValue().z);
			tinPt.setPointStatus(editRec.getValue().status);
			
			editRec.setValue(oldValue);
		}

		// Recompute edges and triangles
		if (computeHullExtent) {
			grid.computeHullExtent(true, false);
		}		
	}
	/**
	 * With unitsToUse set, the caller's converter is ignored and an equal-area projection chosen
	 * for the TIN's lat/lon hull extent and those units is used and stored in the record instead.
	 * With null units, the deltas are taken in the given converter's coordinates.
	 */
	public void translateTinOnXYPlane(double deltaX, double deltaY, ICoordinateConversion converter, String unitsToUse) {

		if (null != unitsToUse) {	// use an equal area projection for the units given
			ICoordinateConversion equalAreaLLProj = EqualAreaProjectionFactory.getOptimalEqualAreaProjectionForArea(
					getTinGrid().getHullExtentLL(), unitsToUse);
			translateTinOnXYPlane(deltaX, deltaY, equalAreaLLProj);
		} else {	// accept the coordinates as is
			translateTinOnXYPlane(deltaX, deltaY, converter);
		}
	}

	/**
	 * Applies a pure translation with recompute on and records the deltas as {deltaX, deltaY} with
	 * the converter used.
	 */
	public void translateTinOnXYPlane(double deltaX, double deltaY, ICoordinateConversion converter) {
		if (grid == null) {
			return;
		}

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.translate(deltaX, deltaY);

		applyTransform(affineTrans, true, converter);

		// store as an edit transaction
		TransactionContext elem = new TransactionContext(this, EditAction.TranslateTinOnXYPlane, 
				grid.getTINMetaData().getGridType(), new double[] {deltaX, deltaY}, converter);
		addTxn(elem);		
	}

	/**
	 * The angle is measured from the +Y axis toward +X, so sine gives X: 90 degrees with magnitude
	 * 10 gives X 10, and 0 degrees gives X 0.
	 */
	protected static double convertAngularDistanceToX(double angularDirDegrees, double magnitude) {
		return Math.sin(angularDirDegrees * (Math.PI / 180)) * magnitude;
	}

	/**
	 * Cosine gives Y for the same angle: 0 degrees with magnitude 10 gives Y 10, and 180 degrees
	 * gives Y -10.
	 */
	protected static double convertAngularDistanceToY(double angularDirDegrees, double magnitude) {
		return Math.cos(angularDirDegrees * (Math.PI / 180)) * magnitude;
	}
	
	/**
	 * Turns a direction and distance into deltas and records them as an ordinary translation, so
	 * undo and the transform chain see Cartesian deltas, not the polar inputs.
	 */
	public void translateTinPolar(double angularDirDegrees, double magnitude, ICoordinateConversion converter, String unitsToUse) {
		if (grid == null) {
			return;
		}

		double deltaX = convertAngularDistanceToX(angularDirDegrees, magnitude);
		double deltaY = convertAngularDistanceToY(angularDirDegrees, magnitude);

		translateTinOnXYPlane(deltaX, deltaY, converter, unitsToUse);		
	}

	/**
	 * Applies the stored deltas negated, so a move of (5, -2) is undone by (-5, 2).
	 */
	private void undoTranslateTinOnXYPlane(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.TranslateTinOnXYPlane: "action mismatch";
		double[] translationConstants = (double[])elem.getActionObject();

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.translate(-translationConstants[0], -translationConstants[1]);

		applyTransform(affineTrans, aHydroBase, elem.getCoordinateConverter());
	}

	private void redoTranslateTinOnXYPlane(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.TranslateTinOnXYPlane: "action mismatch";
		double[] translationConstants = (double[])elem.getActionObject();

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.translate(translationConstants[0], translationConstants[1]);

		applyTransform(affineTrans, aHydroBase, elem.getCoordinateConverter());
	}

	/**
	 * Converts degrees to radians, then reduces with %, which keeps the sign: 450 degrees becomes
	 * 7.854 rad and then 1.5708, while -450 becomes -1.5708. AffineTransform.rotate turns positive
	 * angles from +X toward +Y about the anchor. The record holds {anchorX, anchorY, radians}.
	 */
	public void rotateTinOnXYPlane(double anchorX, double anchorY, double amount, RotationUnits units, ICoordinateConversion converter) {
		if (grid == null) {
			return;
		}

		double rotateAmountRadians = (units == RotationUnits.degrees ? (amount * Math.PI) / 180D : amount);
		// normalize angle to less than one full turn (radians)
		rotateAmountRadians = rotateAmountRadians % (2.0D * Math.PI);

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.rotate(rotateAmountRadians, anchorX, anchorY);
		
		applyTransform(affineTrans, true, converter);

		// store as an edit transaction (the angle is stored in radians)
		TransactionContext elem = new TransactionContext(this, EditAction.RotateTinOnXYPlane, 
				grid.getTINMetaData().getGridType(), new double[] {anchorX, anchorY, rotateAmountRadians}, converter);
		addTxn(elem);		
	}
	
	/**
	 * Rebuilds the stored rotation about its anchor and applies its inverse. If inversion throws,
	 * nothing is applied and rollback carries on as if the undo had run.
	 */
	private void undoRotateTinOnXYPlane(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.RotateTinOnXYPlane: "action mismatch";
		double[] rotationConstants = (double[])elem.getActionObject();

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.rotate(rotationConstants[2], rotationConstants[0], rotationConstants[1]);
		try {
			affineTrans.invert();
			applyTransform(affineTrans, aHydroBase, elem.getCoordinateConverter());
		} catch (NoninvertibleTransformException xx) {}
	}

	/**
	 * Rebuilds the same rotation from the stored radians and anchor and applies it again.
	 */
	private void redoRotateTinOnXYPlane(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.RotateTinOnXYPlane: "action mismatch";
		double[] rotationConstants = (double[])elem.getActionObject();

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.rotate(rotationConstants[2], rotationConstants[0], rotationConstants[1]);
		applyTransform(affineTrans, aHydroBase, elem.getCoordinateConverter());
	}

	/**
	 * Translating by anchor times (1 - factor) and then scaling gives x' = factor * x + anchorX *
	 * (1 - factor), which leaves the anchor fixed. With anchorX 10 and factor 2, x 10 stays 10 and
	 * x 0 moves to -10.
	 */
	public void scaleTinOnXYPlane(double anchorX, double anchorY, double scaleFactorX, double scaleFactorY, ICoordinateConversion converter) {
		if (grid == null) {
			return;
		}

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.translate(anchorX * (1D - scaleFactorX), anchorY * (1D - scaleFactorY));
		affineTrans.scale(scaleFactorX, scaleFactorY);

		applyTransform(affineTrans, true, converter);

		// store as an edit transaction
		TransactionContext elem = new TransactionContext(this, EditAction.ScaleTinOnXYPlane, 
				grid.getTINMetaData().getGridType(), new double[] {anchorX, anchorY, scaleFactorX, scaleFactorY}, converter);
		addTxn(elem);		
	}
	
	/**
	 * Rebuilds the stored scale about its anchor and applies its inverse. A factor of 0 makes the
	 * matrix singular, so invert throws and the catch leaves the grid unchanged.
	 */
	private void undoScaleTinOnXYPlane(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.ScaleTinOnXYPlane: "action mismatch";
		double[] scaleConstants = (double[])elem.getActionObject();

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.translate(scaleConstants[0] * (1D - scaleConstants[2]), scaleConstants[1] * (1D - scaleConstants[3]));
		affineTrans.scale(scaleConstants[2], scaleConstants[3]);
		try {
			affineTrans.invert();
			applyTransform(affineTrans, aHydroBase, elem.getCoordinateConverter());
		} catch (NoninvertibleTransformException xx) {}
	}

	/**
	 * Rebuilds the stored anchored scale and applies it again.
	 */
	private void redoScaleTinOnXYPlane(TransactionContext elem, boolean aHydroBase) {
		assert elem.getAction() == EditAction.ScaleTinOnXYPlane: "action mismatch";
		double[] scaleConstants = (double[])elem.getActionObject();

		AffineTransform affineTrans = new AffineTransform();
		affineTrans.translate(scaleConstants[0] * (1D - scaleConstants[2]), scaleConstants[1] * (1D - scaleConstants[3]));
		affineTrans.scale(scaleConstants[2], scaleConstants[3]);
		applyTransform(affineTrans, aHydroBase, elem.getCoordinateConverter());
	}

	/**
	 * All spatial edits and their undos reach the grid through this one call, with the recompute
	 * flag passed straight through.
	 */
	private void applyTransform(AffineTransform affineTrans, boolean recomputeTIN, ICoordinateConversion converter) {
		grid.applySpatialTransform(affineTrans, recomputeTIN, converter);
	}
	
	public ITINGrid getTinGrid() { return grid; }
	
	/*
	 * Returns the applied TIN editing transactions, filtered into spatial edits
	 * (translations/rotations/scaling in the x/y plane) and point/Z edits.
	 */
	public List<TransactionContext> getEditTxns(boolean includeSpatialEdits, boolean includeZedits) {		
		// Only the applied records below txnPosition are considered, and the returned list shares
		// the same record objects, whose payloads undo and redo may change in place.
		List<TransactionContext> retList = new ArrayList<TransactionContext>();
		for (int i = 0; i < txnPosition; i++) {
			// include the txns that are included
			switch (txns.get(i).getAction()) {
			case RotateTinOnXYPlane:
			case ScaleTinOnXYPlane:
			case TranslateTinOnXYPlane:
				if (includeSpatialEdits) {
					retList.add(txns.get(i));
				}
				break;
			case AddPoints:
			case DeletePoints:
			case SetPointsZValues:
			case ScaleTinZValues:
			case ScalePointsZValues:
			case ScalePointsZValuesWithZero:
			case AddConstantZValueToTin:
			case AddConstantZValueToPoints:
			case CalibrateImage:
				if (includeZedits) {
					retList.add(txns.get(i));
				}
				break;
			}
		}
		return retList;
	}
	/*
	 * Replaces the transaction list with copies of the given transactions.
	 */
	public void setEditTxns(List<TransactionContext> txnList) {
		// resetTxn clears the list first, then each record is rewrapped with this editor as owner
		// while sharing its payload. txnPosition stays 0, so every loaded record is on the redo
		// side: rollforward applies them to the grid, and getEditTxns returns none of them before
		// that. No event is fired after the loop.
		resetTxn(grid);
		for (TransactionContext txn : txnList) {
			TransactionContext newTx = new TransactionContext(this, txn.getAction(), 
					txn.getGridTypeBeforeEditOperation(), txn.getActionObject(), txn.getCoordinateConverter());
			txns.add(newTx);
		}
	}
	
	/**
	 * Marks the grid modified, drops redo and over-cap records, appends the new one and moves
	 * txnPosition past it. The null check only guards setModified; each public edit method has
	 * already returned on a null grid before reaching here.
	 */
	private int addTxn(TransactionContext elem) {
		if (grid != null) {
			grid.setModified(true);
		}
		
		trimTxns();
		txns.add(elem);
		txnPosition = txns.size();

		try{
			// Failures in the grid hook and in listeners are logged only, so the record stays in
			// the list either way.
			grid.postTransactionExecute(this, elem, TransactionExecutionType.normal);
		}catch(Exception ex){
			Logger.getLogger(this.getClass().getName())
			.log(Level.SEVERE, "Exception during postTransactionExecute()",ex);
		}
		try{
			_propertyChangeHandler.firePropertyChange(TinEditor.EDITSTACKCHANGED, null, null);
		}catch(Exception ex){
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Exception during proprty change in TinEditor",ex);
		}


		// Returns the new position, which equals the list size.
		return txnPosition;
	}
	
	/**
	 * Redo records are removed from the end first, then the oldest records from the front while
	 * over the cap. With 5 records and txnPosition 3, indices 4 and 3 go, leaving 3. Front
	 * removals do not adjust txnPosition; addTxn resets it right after.
	 */
	private void trimTxns() {
		// delete txns after txnPosition
		while (txnPosition < txns.size()) {
			txns.remove(txns.size() - 1);
		}
		// enforce maxTxnCount
		while (maxTxnCount < txns.size()) {
			txns.remove(0);
		}
	}
	
	public int getTxnInsertPosition() { return txnPosition; }

	/*
	 * The allowed txn index range is 0 to txns.size()
	 */
	public boolean setTxnInsertPosition(int ndx) {
		// Only moves the pointer: no undo or redo runs on the grid and no EDITSTACKCHANGED event
		// is fired.
		if (ndx < 0 || ndx > txns.size()) {
			return false;
		} else {
			txnPosition = ndx;
			return true;
		}
	}

	public int getTxnCount() { return txns.size(); }	 

	public boolean canRollback() { return txnPosition > 0; }
	/**
	 * Undoes both spatial and Z edits.
	 */
	public int rollback(boolean recomputeTINGrid) { return rollback(recomputeTINGrid, true, true); }
	
	/**
	 * Steps txnPosition back, restores the grid type saved before the record's edit, then undoes
	 * it. If the matching flag excludes the record's group, the position still moves past it
	 * without undoing it and the grid hook is skipped, though the event still fires. Returns the
	 * new position, which is 0 both when nothing could be rolled back and after undoing the first
	 * record.
	 */
	public int rollback(boolean recomputeTINGrid, boolean doSpatialEdits, boolean doZedits) {
		
		if (!canRollback()) {
			return 0;
		}
		
		boolean rolledBackTxn = false;
		
		txnPosition--;
		TransactionContext elem = txns.get(txnPosition);

		// Restored before the undo runs, and even when the flags skip this record.
		grid.getTINMetaData().setGridType(elem.getGridTypeBeforeEditOperation());
		
		switch (elem.getAction()) {
			case RotateTinOnXYPlane: if (doSpatialEdits) {rolledBackTxn = true; undoRotateTinOnXYPlane(elem, recomputeTINGrid);};break;
			case ScaleTinOnXYPlane: if (doSpatialEdits) {rolledBackTxn = true; undoScaleTinOnXYPlane(elem, recomputeTINGrid);};break;
			case TranslateTinOnXYPlane: if (doSpatialEdits) {rolledBackTxn = true; undoTranslateTinOnXYPlane(elem, recomputeTINGrid);};break;
			
			case AddPoints: if (doZedits) {rolledBackTxn = true; undoAddPoints(elem, recomputeTINGrid);};break;
			case DeletePoints: if (doZedits) {rolledBackTxn = true; undoDeletePoints(elem, recomputeTINGrid);};break;
			case SetPointsZValues: if (doZedits) {rolledBackTxn = true; undoSetPointsZValues(elem, recomputeTINGrid);};break;
			case ScaleTinZValues: if (doZedits) {rolledBackTxn = true; undoScaleTinZValues(elem, recomputeTINGrid);};break;
			case ScalePointsZValues : if (doZedits) {rolledBackTxn = true; undoScalePointsZValues(elem, recomputeTINGrid);};break;
			case ScalePointsZValuesWithZero : if (doZedits) {rolledBackTxn = true; undoScalePointsZValuesWithZero(elem, recomputeTINGrid);};break;
			case AddConstantZValueToTin : if (doZedits) {rolledBackTxn = true; undoAddConstantZValueToTin(elem, recomputeTINGrid);};break;
			case AddConstantZValueToPoints : if (doZedits) {rolledBackTxn = true; undoAddConstantZValueToPoints(elem, recomputeTINGrid);};break;
			case CalibrateImage:  if (doZedits) {rolledBackTxn = true; undoCalibrateImage( elem, recomputeTINGrid);};break;
		}
		
		try{
			if(rolledBackTxn){
				grid.postTransactionExecute(this, elem, TransactionExecutionType.rollback);
			}
		}catch(Exception ex){
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, 
					"Exception during postTransactionExecute()",ex);
		}
		try{
			_propertyChangeHandler.firePropertyChange(TinEditor.EDITSTACKCHANGED, null, null);
		}catch(Exception ex){
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, 
					"Exception during proprty change in TinEditor",ex);
		}
		
		
		return txnPosition;
	}

	/**
	 * True while at least one rolled-back record lies at or after txnPosition.
	 */
	public boolean canRollforward() {
		return txnPosition <= txns.size() - 1;
	}

	public int rollforward(boolean recomputeTINGrid) { return rollforward(recomputeTINGrid, true, true); }
	
	/**
	 * Redoes the record at txnPosition, then moves past it; the grid type is not touched on this
	 * path. As in rollback, a record excluded by the flags is stepped over without being applied,
	 * and the hook runs only for applied records. Returns 0 when nothing can be rolled forward.
	 */
	public int rollforward(boolean recomputeTINGrid, boolean doSpatialEdits, boolean doZedits) {
		
		if (!canRollforward()) {
			return 0;
		}
		
		boolean rolledForwardTxn = false;
		TransactionContext elem = txns.get(txnPosition);
		
		switch (elem.getAction()) {
			case RotateTinOnXYPlane: if (doSpatialEdits) {rolledForwardTxn = true; redoRotateTinOnXYPlane(elem, recomputeTINGrid);};break;
			case ScaleTinOnXYPlane: if (doSpatialEdits) {rolledForwardTxn = true; redoScaleTinOnXYPlane(elem, recomputeTINGrid);};break;
			case TranslateTinOnXYPlane: if (doSpatialEdits) {rolledForwardTxn = true; redoTranslateTinOnXYPlane(elem, recomputeTINGrid);};break;
			
			case AddPoints: if (doZedits) {rolledForwardTxn = true; redoAddPoints(elem, recomputeTINGrid);};break;
			case DeletePoints: if (doZedits) {rolledForwardTxn = true; redoDeletePoints(elem, recomputeTINGrid);};break;
			case SetPointsZValues: if (doZedits) {rolledForwardTxn = true; redoSetPointsZValues(elem, recomputeTINGrid);};break;
			case ScaleTinZValues: if (doZedits) {rolledForwardTxn = true; redoScaleTinZValues(elem, recomputeTINGrid);};break;
			case ScalePointsZValues : if (doZedits) {rolledForwardTxn = true; redoScalePointsZValues(elem, recomputeTINGrid);};break;
			case ScalePointsZValuesWithZero : if (doZedits) {rolledForwardTxn = true; redoScalePointsZValuesWithZero(elem, recomputeTINGrid);};break;
			case AddConstantZValueToTin : if (doZedits) {rolledForwardTxn = true; redoAddConstantZValueToTin(elem, recomputeTINGrid);};break;
			case AddConstantZValueToPoints : if (doZedits) {rolledForwardTxn = true; redoAddConstantZValueToPoints(elem, recomputeTINGrid);};break;
			case CalibrateImage:  if (doZedits) {rolledForwardTxn = true; redoCalibrateImage( elem, recomputeTINGrid);};break;
		}
		
		// Advanced after the redo, so an exception thrown by a redo helper leaves the position on
		// the record that failed.
		txnPosition++;
		
        try{
            if(rolledForwardTxn){
            	grid.postTransactionExecute(this, elem, TransactionExecutionType.rollforward);
            }
        }catch(Exception ex){
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Exception during postTransactionExecute()",ex);
        }
        try{
        	_propertyChangeHandler.firePropertyChange(TinEditor.EDITSTACKCHANGED, null, null);
        }catch(Exception ex){
        	Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Exception during proprty change in TinEditor",ex);
        }
		
		return txnPosition;
	}
	
	/** returns a list of the chained transforms in the format of a list of pairs of coordinate converters and AffineTransforms resulting 
	 * from all spatial transformation TXNs. The resulting list is partitioned by coordinate converters
	 * based upon the transaction sequence: each run of spatial TXNs sharing a converter gives one pair of that converter
	 * and its rotation, scaling and translation transforms.
	 * 
	 * @return a list of the chained transforms
	 */
	
	public List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> getResultantTransformChain(boolean removeShadowedIdentityTransforms) {
		// Starts from the first record and covers the applied ones only.
		return getTransformChain(0, removeShadowedIdentityTransforms);
	}
	
	/**
	 * Walks the applied records from startNdx and cuts the spatial ones into runs that share a
	 * coordinate converter by equals; non-spatial records inside a run are skipped later by
	 * combineTransformChain. Each run becomes one entry pairing its converter with [rotation,
	 * scale, translation]. Translate under converter A, rotate under A, then scale under B gives
	 * two entries, A for indices 0 to 1 and B for index 2. With no spatial records the list is
	 * empty.
	 */
	private List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> getTransformChain(int startNdx, boolean removeShadowedIdentityTransforms) {
		boolean complexTrans = false;
		
		ICoordinateConversion lastRunCC = null;
		int currRunStartNdx = startNdx;
		List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> combinedAtEachTransChain = 
				new ArrayList<Map.Entry<ICoordinateConversion, List<AffineTransform>>>();
		
		for (int idx = currRunStartNdx; idx < txnPosition; idx++) {
			// get a series of (valid) transforms
			TransactionContext elem = txns.get(idx);
			if (!(elem.action != EditAction.RotateTinOnXYPlane 
					&& elem.action != EditAction.ScaleTinOnXYPlane
					&& elem.action != EditAction.TranslateTinOnXYPlane)) {
				
				// find where a new run of converters are used and add a triplet pair as combination
				// if an earlier non-null converter is found
				complexTrans = true;	// spatial transformations in the chain
				
				if (lastRunCC != null && !(elem.coordinateConverter.equals(lastRunCC))) {
					// add the run starting at currRunNdx to the (exclusive) idx index
					combinedAtEachTransChain.addAll(combineTransformChain(currRunStartNdx, idx - 1));
					currRunStartNdx = idx;
				}
				
				lastRunCC = elem.coordinateConverter;
			} 
		}

		// add the last run, if complexTrans
		if (complexTrans && (currRunStartNdx <= txnPosition - 1)) {
			combinedAtEachTransChain.addAll(combineTransformChain(currRunStartNdx, txnPosition - 1));
		}

		// (optionally) remove identity rotations, scales, and translation components
		if (removeShadowedIdentityTransforms) {
			// Walks runs and their transforms backwards so removals do not shift entries not yet
			// checked. A run whose three transforms are all identity is dropped, and kept entries
			// may hold fewer than three transforms after this step.
			for (int runNdx = combinedAtEachTransChain.size() - 1; runNdx >= 0; runNdx--) {
				Map.Entry<ICoordinateConversion, List<AffineTransform>> elem = combinedAtEachTransChain.get(runNdx);
				
				for (int idx3 = elem.getValue().size() - 1; idx3 >= 0; idx3--) {
					if(elem.getValue().get(idx3).isIdentity()) {
						elem.getValue().remove(idx3);
					}
				}
				if (elem.getValue().isEmpty()) {
					combinedAtEachTransChain.remove(runNdx);
				}
			}
		}
		
		return combinedAtEachTransChain;
	}

	// returns a list of the transform chain from start to finish and their (common)converter, inclusive 
	private List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> combineTransformChain(int startNdx, int endNdx) {
		// Splits the run into a rotation about the origin, a scale and a translation that, applied
		// in that order, reproduce where the reference point (100, 100) ends up. trnsRot is reset
		// to each record's full transform and pushed through ptToTrans in sequence;
		// ptToTransNoTrans gets only the accumulated rotation and scale, and the difference
		// becomes the translation. Rotating 90 degrees about (100, 0) sends (100, 100) to (0, 0),
		// while the origin rotation alone gives (-100, 100), so the translation is (100, -100).
		AffineTransform trnsRot = new AffineTransform();
		AffineTransform trnsRotIdent = new AffineTransform();
		AffineTransform trnsScale = new AffineTransform();
		Point2D ptToTrans = new Point2D.Double(100, 100);
		Point2D ptToTransNoTrans = new Point2D.Double(100, 100);
		ICoordinateConversion converter = null;
		
		for (int idx = startNdx; idx <= endNdx; idx++) {
			// get a series of (valid) transforms of same coordinate converter
			TransactionContext elem = txns.get(idx);
			if (!(elem.action != EditAction.RotateTinOnXYPlane 
					&& elem.action != EditAction.ScaleTinOnXYPlane
					&& elem.action != EditAction.TranslateTinOnXYPlane)) {

				if (converter == null)
					converter = elem.getCoordinateConverter();
				// A run must share one converter; getTransformChain cuts runs so that this holds
				// for its calls.
				if (!(elem.coordinateConverter.equals(converter))) {
					throw new IllegalArgumentException("Can't process transactions with multiple " +
							"coordinate systems specified.");
				}
				
				switch (elem.getAction()) {
					case RotateTinOnXYPlane:
						double[] rotTrans = (double[])elem.getActionObject();
						trnsRot.setToRotation(rotTrans[2], rotTrans[0], rotTrans[1]);
						trnsRot.transform(ptToTrans, ptToTrans);
						// rotate post-concatenates, so successive angles add; scale below likewise
						// multiplies factors.
						trnsRotIdent.rotate(rotTrans[2]);
						break;
					case ScaleTinOnXYPlane: 
						double[] scaleTrans = (double[])elem.getActionObject();
						// a scale at an anchor point other than (0,0) also moves the reference point
						trnsRot.setToIdentity();
						trnsRot.translate(scaleTrans[0] * (1D - scaleTrans[2]), scaleTrans[1] * (1D - scaleTrans[3]));
						trnsRot.scale(scaleTrans[2], scaleTrans[3]);
						trnsRot.transform(ptToTrans, ptToTrans);
						trnsScale.scale(scaleTrans[2], scaleTrans[3]);
						break;
					case TranslateTinOnXYPlane:
						double[] transTrans = (double[])elem.getActionObject();
						trnsRot.setToTranslation(transTrans[0], transTrans[1]);
						trnsRot.transform(ptToTrans, ptToTrans);
						break;
				}
			}
		}

		trnsRotIdent.transform(ptToTransNoTrans, ptToTransNoTrans);
		trnsScale.transform(ptToTransNoTrans, ptToTransNoTrans);
		AffineTransform trnsTrans = new AffineTransform();
		// Net X and Y translation = fully transformed reference point minus the point moved by rotation and scaling alone
		trnsTrans.setToTranslation(ptToTrans.getX() - ptToTransNoTrans.getX(), ptToTrans.getY() - ptToTransNoTrans.getY());
		trnsTrans.transform(ptToTransNoTrans, ptToTransNoTrans);
		
		// use the run's converter, otherwise a Geographic converter
		if (converter == null) {
			converter = new GeographicConversion();
		}
		
		List<AffineTransform> results = new ArrayList<AffineTransform>(3);
		results.add(trnsRotIdent);
		results.add(trnsScale);
		results.add(trnsTrans);
		List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> entryNdx0 
			= new ArrayList<Map.Entry<ICoordinateConversion, List<AffineTransform>>>();
		entryNdx0.add(new AbstractMap.SimpleEntry<ICoordinateConversion, List<AffineTransform>>(converter, results));
		
		return entryNdx0;
	}

	/**
	 * Display values from the first record onwards.
	 */
	public double[] getTotalRotationScalingTranslationConstantsForDisplayOnly() {
		return getTotalRotationScalingTranslationConstantsForDisplayOnly(0);
	}

	/**
	 * Rotations, scales and translations are each accumulated on their own, ignoring anchors and
	 * the order between kinds, so the values describe the edits rather than the composite
	 * transform. Returns [rotation in radians from 0 up to 2π, X scale, X translation, Y
	 * translation].
	 */
	public double[] getTotalRotationScalingTranslationConstantsForDisplayOnly(int startNdx) {
		// rotations, scalings and translations are each accumulated on their own
		AffineTransform affineTransRot = new AffineTransform();
		AffineTransform affineTransScale = new AffineTransform();
		AffineTransform affineTransTrans = new AffineTransform();
		
		for (int idx = startNdx; idx < txnPosition; idx++) {
			TransactionContext elem = txns.get(idx);
			if (elem.getAction() == EditAction.RotateTinOnXYPlane) {
				double[] rotTrans = (double[])elem.getActionObject();
				affineTransRot.rotate(rotTrans[2]);
			} else if (elem.getAction() == EditAction.ScaleTinOnXYPlane) {
				double[] scaleTrans = (double[])elem.getActionObject();
				affineTransScale.scale(scaleTrans[2], scaleTrans[3]);
			} else if (elem.getAction() == EditAction.TranslateTinOnXYPlane) {
				double[] transTrans = (double[])elem.getActionObject();
				affineTransTrans.translate(transTrans[0], transTrans[1]);
			}
		}

		double[] results = new double[4];
		// acos of the cosine only gives 0 to π; a negative sine (shearY) selects the other half
		// turn. A net -90 degrees gives acos(0) = π/2 with sine -1, so the result is 3π/2.
		double rotation = Math.acos(affineTransRot.getScaleX());	// returns radians
		if (affineTransRot.getShearY() < 0 && (rotation < Math.PI)) {
			rotation = Math.PI + (Math.PI - rotation);
		}
		results[0] = rotation;
		// Only the X factor is reported, so separate X and Y factors lose the Y value.
		results[1] = affineTransScale.getScaleX();
		results[2] = affineTransTrans.getTranslateX();
		results[3] = affineTransTrans.getTranslateY();
		return results;
	}
	
	public List<Map.Entry<ICoordinateConversion, double[]>> getRotationScalingTranslationConstants() {
		return getRotationScalingTranslationConstants(0);
	}
	
	/**
	 * Turns each converter run from getTransformChain into [theta, X scale, X translation, Y
	 * translation]. Identity components are kept there so every entry has exactly three
	 * transforms, and runs where all three are identity are left out here.
	 */
	public List<Map.Entry<ICoordinateConversion, double[]>> getRotationScalingTranslationConstants(int startNdx) {
		// results list is list of entries, with coordinate converter as the key, and triplet of rotation, scale, and translations applied in that order
		
		List<Map.Entry<ICoordinateConversion, List<AffineTransform>>> complexFormForm = getTransformChain(startNdx, false);

		List<Map.Entry<ICoordinateConversion, double[]>> results = new ArrayList<Map.Entry<ICoordinateConversion, double[]>>();

		for (Map.Entry<ICoordinateConversion, List<AffineTransform>> elem : complexFormForm) {
			double[] elemAsArray = new double[4];
			List<AffineTransform> translationCompo = elem.getValue();
			assert translationCompo.size() == 3: "transform chain returned is not a tuple";
			
			if (translationCompo.get(0).isIdentity() && translationCompo.get(1).isIdentity() && translationCompo.get(2).isIdentity()) {
				continue; 	// no transformation done
			}
			
			// Same angle recovery as the display method: acos of the cosine, mapped into π to 2π
			// when the sine is negative.
			double theta = Math.acos(translationCompo.get(0).getScaleX());	// in radians
			if (translationCompo.get(0).getShearY() < 0 && (theta < Math.PI)) {
				theta = Math.PI + (Math.PI - theta);
			}
			elemAsArray[0] = theta;
			elemAsArray[1] = translationCompo.get(1).getScaleX();
			elemAsArray[2] = translationCompo.get(2).getTranslateX(); 
			elemAsArray[3] = translationCompo.get(2).getTranslateY();
			results.add(new AbstractMap.SimpleEntry<ICoordinateConversion, double[]>(elem.getKey(), elemAsArray));
		}
		
		return results;
	}	

	/**
	 * Decomposes a single record. A non-spatial record leaves all three transforms identity and
	 * gives [0, 1, 0, 0].
	 */
	public static double[] getRotationScalingTranslationConstantsForTxn(TransactionContext txn) {
		AffineTransform[] transformElemVector = getRotationScalingTranslationTransformForTxn(txn);
		double[] results = new double[4];
		
		double theta = Math.acos(transformElemVector[0].getScaleX());	// in radians
		if (transformElemVector[0].getShearY() < 0 && (theta < Math.PI)) {
			theta = Math.PI + (Math.PI - theta);
		}
		results[0] = theta;
		results[1] = transformElemVector[1].getScaleX();
		results[2] = transformElemVector[2].getTranslateX(); 
		results[3] = transformElemVector[2].getTranslateY();
	
		return results;
	}
	
	/**
	 * Same reference-point decomposition as combineTransformChain, for one record: a translation
	 * of (5, -2) moves (100, 100) to (105, 98) against an unchanged (100, 100), giving a
	 * translation of (5, -2) with identity rotation and scale.
	 */
	public static AffineTransform[] getRotationScalingTranslationTransformForTxn(TransactionContext txn) {
		AffineTransform trnsRot = new AffineTransform();
		AffineTransform trnsRotIdent = new AffineTransform();
		AffineTransform trnsScale = new AffineTransform();
		Point2D ptToTrans = new Point2D.Double(100, 100);
		Point2D ptToTransNoTrans = new Point2D.Double(100, 100);
		
		switch (txn.getAction()) {
			case RotateTinOnXYPlane:
				double[] rotTrans = (double[])txn.getActionObject();
				trnsRot.setToRotation(rotTrans[2], rotTrans[0], rotTrans[1]);
				trnsRot.transform(ptToTrans, ptToTrans);
				
				trnsRotIdent.rotate(rotTrans[2]);
				break;
			case ScaleTinOnXYPlane: 
				double[] scaleTrans = (double[])txn.getActionObject();
				// a scale at an anchor point other than (0,0) also moves the reference point
				trnsRot.setToIdentity();
				trnsRot.translate(scaleTrans[0] * (1D - scaleTrans[2]), scaleTrans[1] * (1D - scaleTrans[3]));
				trnsRot.scale(scaleTrans[2], scaleTrans[3]);				
				trnsRot.transform(ptToTrans, ptToTrans);
				trnsScale.scale(scaleTrans[2], scaleTrans[3]);
				break;
			case TranslateTinOnXYPlane:
				double[] transTrans = (double[])txn.getActionObject();
				trnsRot.setToTranslation(transTrans[0], transTrans[1]);
				trnsRot.transform(ptToTrans, ptToTrans);
				break;
		}
		
		trnsRotIdent.transform(ptToTransNoTrans, ptToTransNoTrans);
		trnsScale.transform(ptToTransNoTrans, ptToTransNoTrans);
		AffineTransform trnsTrans = new AffineTransform();
		// Net X and Y translation = fully transformed reference point minus the point moved by rotation and scaling alone
		trnsTrans.setToTranslation(ptToTrans.getX() - ptToTransNoTrans.getX(), ptToTrans.getY() - ptToTransNoTrans.getY());
		trnsTrans.transform(ptToTransNoTrans, ptToTransNoTrans);

		return new AffineTransform[] {trnsRotIdent, trnsScale, trnsTrans};
	}
	
	/** Replaces the transactions with a rotation, a scaling and a translation built from the given constants.
	 * NOTE: This does not preserve any previously applied transforms to the Grid
	 * 
	 * @param rescoords rotation (radians), scale factor, x translation and y translation
	 * @param converter coordinate converter for the new transactions
	 */
	@Deprecated
	public void setTransactionsForRotationScalingTranslationConstants(double[] rescoords, ICoordinateConversion converter) {
		if (rescoords.length < 4) {
			throw new IllegalArgumentException("Rotation/Scaling/Translation array must be at least 4 elements long");
		}
		// Only the records are dropped; the grid keeps its current geometry and the three edits
		// below are applied on top of it.
		resetTxn(this.getTinGrid());
		// Rotation, scale and translation are added in the order the decomposition methods report
		// them, each about the origin, with the one scale factor used for both axes.
		rotateTinOnXYPlane(0, 0, rescoords[0], RotationUnits.radians, converter);
		scaleTinOnXYPlane(0, 0, rescoords[1], rescoords[1], converter);
		translateTinOnXYPlane(rescoords[2], rescoords[3], converter);
	}

	/** This method accumulates the rotation, scaling and translation transactions 
	 * and their coordinate converter to a 4 element vector, if a single converter was used.
	 */ 
	public GridEditContext getTinSpatialEditAccumulationResults() {
		// The context is left unfilled unless the applied spatial records form exactly one
		// converter run that is not all identity.
		GridEditContext returnVal = new GridEditContext();
		List<Map.Entry<ICoordinateConversion, double[]>> complexFormForm = getRotationScalingTranslationConstants();
		
		if (complexFormForm.size() == 1) {
			returnVal.setCcUsedForEdits(complexFormForm.get(0).getKey());
			// The first record's saved grid type is the type before any recorded edit, whether or
			// not that record is spatial.
			returnVal.setOriginalGridType(txns.get(0).getGridTypeBeforeEditOperation());
			returnVal.setRotationScalingTranslationConstants(complexFormForm.get(0).getValue());
		}
		return returnVal;
	}
	
    /**
     * adds to property change listeners 
     * this keeps a weak reference to the listener so garbage collection of target object isn't prevented
     *
     * @param listener to be added
     *
     */
    public void addWeakPropertyChangeListener(PropertyChangeListener listener){
        // Removing first keeps a listener from being registered twice when it is added again.
        _propertyChangeHandler.removePropertyChangeListener(listener);
        _propertyChangeHandler.addPropertyChangeListener(listener);
    }

    /**
     * remove weak property change listeners
     *
     * @param listener to be removed
     *
     */
    public void removeWeakPropertyChangeListener(PropertyChangeListener listener){
        _propertyChangeHandler.removePropertyChangeListener(listener);
    }


    /**
     * Twelve actions; getEditTxns and the rollback and rollforward switches treat the three
     * XY-plane ones as spatial edits and the other nine as Z edits.
     */
    public static enum EditAction {

        AddPoints,
        DeletePoints,
        SetPointsZValues,
        ScaleTinZValues,
        ScalePointsZValues,
        ScalePointsZValuesWithZero,
        AddConstantZValueToTin,
        AddConstantZValueToPoints,
        TranslateTinOnXYPlane,
        RotateTinOnXYPlane,
        ScaleTinOnXYPlane,
        CalibrateImage
    }

    /**
     * Tells the grid's postTransactionExecute hook whether a record was just added, undone or
     * redone.
     */
    public enum TransactionExecutionType {

        normal,
        rollback,
        rollforward
    }

    /**
     * Only degrees is converted in rotateTinOnXYPlane; radians is used as given.
     */
    public enum RotationUnits {

        degrees,
        radians
    }
}
