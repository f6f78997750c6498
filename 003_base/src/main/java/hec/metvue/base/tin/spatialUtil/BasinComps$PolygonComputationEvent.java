package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.IProgressEvent;
import hec.metvue.util.util.CancellableEvent;

/**
 * Progress event for polygon computations. The progress index and maximum map to the current file
 * and the total file count.
 */
public class BasinComps$PolygonComputationEvent extends CancellableEvent implements IProgressEvent{

	private String _eventName;

	private int _currentFileObject = 0; // used to == getCurrentIndex
	private int _currentPolygonWithinFile = 0;
	private String _currentPolygonNameWithinFile;
    private int _currentSegmentWithingPolygon = 0;
	private int _totalFiles = 0; // used to == getMaxIndex
	private int _totalPolygonsWithinCurrentFile = 0;

	private Object _currentFileObjectIdentifier = null;

	final BasinComps owner;


	public BasinComps$PolygonComputationEvent(BasinComps owner, Object source)
	{
		super(source);
		this.owner = owner;
	}

	@Override
	public String getEventName() {
		return _eventName;
	}
	private void setEventName(String eventName) {
		this._eventName = eventName;
	}


	public int getCurrentFileObject() {
		return _currentFileObject;
	}
	private void setCurrentFileObject(int currFileObj) {
		this._currentFileObject = currFileObj;
	}


	public int getCurrentPolygonWithinFile() {
		return _currentPolygonWithinFile;
	}
	/**
	 * The segment is reset to 0, so a new polygon never shows the segment count of the previous
	 * one.
	 */
	private void setCurrentPolygon(int currPolygonObject, String currPolygonKey)
	{
		this._currentPolygonWithinFile = currPolygonObject;
		// A null key becomes "", so the progress message does not print "null".
		this._currentPolygonNameWithinFile = currPolygonKey == null? "" : currPolygonKey;
        this._currentSegmentWithingPolygon = 0;
	}
	public String getCurrentPolygonNameWithinFile()
	{
		return this._currentPolygonNameWithinFile;
	}
	/**
	 * Unlike setCurrentPolygon, this stores null as given.
	 */
	public void setCurrentPolygonNameWithinFile(String name)
	{
		this._currentPolygonNameWithinFile = name;
	}

    public int getCurrentSegmentWithingPolygon() {
        return _currentSegmentWithingPolygon;
    }

    public void setCurrentSegmentWithingPolygon(int _currentSegmentWithingPolygon) {
        this._currentSegmentWithingPolygon = _currentSegmentWithingPolygon;
    }

    public int getTotalFiles() {
		return _totalFiles;
	}
	private void setTotalFiles(int totalFiles) {
		this._totalFiles = totalFiles;
	}


	public int getTotalPolygonsWithinCurrentFile() {
		return _totalPolygonsWithinCurrentFile;
	}
	private void setTotalPolygonsWithinCurrentFile(int totalPolygonsWithinCurrentFile) {
		this._totalPolygonsWithinCurrentFile = totalPolygonsWithinCurrentFile;
	}

	public Object getCurrentFileObjectIdentifier() {
		return _currentFileObjectIdentifier;
	}
	private void setCurrentFileObjectIdentifier(Object o) {
		this._currentFileObjectIdentifier = o;
	}
	/**
	 * The progress index is the file position, not the polygon position.
	 */
	public int getCurrentIndex() {
		return this.getCurrentFileObject();
	}
	public int getMaxIndex() {
		return this.getTotalFiles();
	}
	@Override
	public String getProgressMessageToDisplay() {
		StringBuilder rv = new StringBuilder();
		rv.append(getEventName()).append(": ").append(getCurrentFileObjectIdentifier())
				.append(" ").append(getCurrentPolygonNameWithinFile()).append("(").append(getCurrentPolygonWithinFile()).append(")");
        // The segment is shown only above 1, so single-segment polygons print no "seg:" part.
        if(getCurrentSegmentWithingPolygon() > 1) {
            rv.append(" seg: ").append(getCurrentSegmentWithingPolygon());
        }
		return rv.toString();
	}

	/**
	 * These static helpers let same-package code set the private fields without public setters.
	 */
	static void assignEventName(BasinComps$PolygonComputationEvent event, String s) {
		event.setEventName(s);
	}
	static void assignTotalFiles(BasinComps$PolygonComputationEvent event, int i) {
		event.setTotalFiles(i);
	}
	static void assignCurrentFileObject(BasinComps$PolygonComputationEvent event, int i) {
		event.setCurrentFileObject(i);
	}
	static void assignCurrentFileObjectIdentifier(BasinComps$PolygonComputationEvent event, Object identifier) {
		event.setCurrentFileObjectIdentifier(identifier);
	}
	static void assignCurrentPolygon(BasinComps$PolygonComputationEvent event, int num, String name) {
		event.setCurrentPolygon(num, name);
	}
	static void assignTotalPolygonsWithinCurrentFile(BasinComps$PolygonComputationEvent event, int i)
	{
		event.setTotalPolygonsWithinCurrentFile(i);
	}

}
