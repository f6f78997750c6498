package rma.swing.table;

import hec.data.ParamDouble;
import hec.data.Units;
import hec.lang.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.event.TableModelEvent;

public class RmaTableModel extends AbstractRmaTableModel implements RmaTableModelInterface
{
	public static final int UNDEF_COLUMN_UNIT_SYSTEM = -1;

	/** name of file this model is being saved to */
	String filename;

	/** Indicates the Id associated with this column. The values that belongs to this column can be an instance of
	 *  ParamDouble class.
	 */
	protected int [] colParamId = new int[0];

	/** an array of Strings which labels this models columns */

	String[] colNames = new String[0];

	/** an array of Strings which labels the template images to which this model will be copied to.
	 */
	String[] _templateColNames = new String[0];

	/** an array of booleans which contains a boolean value indicating wether or not the column
	 * it is paralelle within the colName array is editable or not
	 */
	boolean[] editable = new boolean[0];

	/** an hashtable of Class types that will be used to override getColumnClass() method to provide
	 * more controlled specification of class types for columns.
	 */
	Hashtable _clsTable = new Hashtable();

	/** a vector containing vectors. Each vector represents a single row of info in the table.
	 * Each vector contained in rows represents the columns. The order of the vectors corresponds
	 * with the order of the rows in the table.
	 */
	protected Vector rows = new Vector(0);

	/**
	 * a vector of row numbers that can be used to override cell editability at a row level
	 */
	Vector editableRows = new Vector();

	/**
	 * class used to store just an int in a class mechanism
	 */
	IntContainer chkRow = new IntContainer(this);

	/**
	 * hashtable used for holds individual cell keys that are non editable.
	 * Cell keys are Strings with row,col. ex: row=3, col=1 would be: 3,1 as the key
	 */
	Hashtable _nonEditableCells = new Hashtable();

	/**
	 * this object is a recyclable 'local' String variable that is used to hold cell keys for checking 'in editability' table
	 */
	StringBuffer chkCell = new StringBuffer();

	/////////////////////////////////////////////////////////////////////////////////////DEFAULT CONSTRUCTOR/////////////////////////////////////////////////////////////////
	/**
	 * default constructor
	 * <P>
	 */
	public RmaTableModel()
	{

	}

	/////////////////////////////////////////////////////////////////////////////////////USER I/F CONSTRUCTOR/////////////////////////////////////////////////////////////////
	/**
	 * constructs the models column names only
	 * <P>
	 * The specified String[] is used as the model's column names
	 */
	public RmaTableModel(String[] columnNames)
	{
		this.colNames = columnNames;
		rows = new Vector();
		_templateColNames = columnNames;
		colParamId = new int[colNames.length];
		editable = new boolean[colNames.length];
		m_unitSystem = 0;
        java.util.Arrays.fill(colParamId, UNDEF_COLUMN_UNIT_SYSTEM);
	}

	/**
	 * construct the models column names and enitial datasets
	 */
	public RmaTableModel(String[] columnNames, Object[][] data, boolean[] columnsEditableFlags)
        {
		this.colNames = columnNames;
		editable = columnsEditableFlags;
                filename = "";
		rows = new Vector(data != null ? data.length : 0);
		_templateColNames = columnNames;
		colParamId = new int[colNames.length];
		java.util.Arrays.fill(colParamId, UNDEF_COLUMN_UNIT_SYSTEM);

		if(data != null)
		{
			for(int i = 0; i < data.length; i++)
			{
                Object[] rowData = data[i];
                for (int j = 0; j < rowData.length; j++) {
                    if (j >= getColumnCount()) continue;
                    Object val = rowData[j];
                    if (val == null) val = " ";
                    setValueAt(val, i, j);
                }
			}
		}
        m_unitSystem = 0;
	}

	/**
	 * sizes a table model to the proper size and sets the column names
	 * <P>
         * @notes: This routine is practically the same as RmaTableModel(String[]), except for this one column editability is
         * set as well.
	 */
	public RmaTableModel(String[] columnNames, int rows, boolean[] columnsEditableFlags, String modelFilename)
        {
		this.colNames = columnNames;
		editable = columnsEditableFlags;
		this.filename = modelFilename;
		_templateColNames = columnNames;

		this.rows = new Vector();
		for(int i=0; i < rows; i++) { addRow(); }
		colParamId = new int[colNames.length];
		java.util.Arrays.fill(colParamId, UNDEF_COLUMN_UNIT_SYSTEM);
        m_unitSystem = 0;
	}

	/**
	 * constructs the models column names and data from data passed in
	 * @param columnNames the column names as Strings
	 * @param data the rows and columns of data as vectors of vectors. Must align with columnNames
	 * @param editableColumns the editable or non-editable column info for each column. If empty,
	 *        all columns will be editable.
	 */
	public RmaTableModel(Vector columnNames, Vector data, Vector editableColumns) {
		this.rows = (Vector)data.clone();
		this.colNames = new String[columnNames.size()];
		this._templateColNames = new String[columnNames.size()];

		columnNames.copyInto(this.colNames);
		columnNames.copyInto(this._templateColNames);

		if(editableColumns.size() == 0) {
			this.editable = new boolean[columnNames.size()];
			for(int i=0; i < editable.length; i++) {
				this.editable[i] = true;
			}
		}
		else {
			this.editable = new boolean[editableColumns.size()];
			for(int i=0; i < editableColumns.size(); i++) {
				this.editable[i] = ((Boolean) editableColumns.elementAt(i)).booleanValue();
			}
		}
		colParamId = new int[colNames.length];
		java.util.Arrays.fill(colParamId, UNDEF_COLUMN_UNIT_SYSTEM);
        m_unitSystem = 0;
	}
	/////////////////////////////////////////////////////////////////////////////////////USER I/F CONSTRUCTOR FINISHED/////////////////////////////////////////////////////
	/////////////////////////////////////////////////////CONTROL TABLE ACCESS/////////////////////////////////////////////////////////

	/**
	 * flags a cell's index as being editable or not. A cell flagged as not editable stays
	 * non-editable regardless of its column and row settings.
	 * @param editEnabled boolean which specifies enabled/disabled behavior
	 * @param rowIndex the row index of the cell
	 * @param colIndex the column index of the cell
	 */
	public void setCellEnabled(boolean editEnabled, int rowIndex, int colIndex) {
		if(rowIndex < 0 || colIndex < 0) return;
		String cellKey = cellKey(rowIndex, colIndex);
		if(editEnabled) {
			_nonEditableCells.remove(cellKey);
		}
		else {
			_nonEditableCells.put(cellKey, cellKey);
		}
	}
	String cellKey(int rowIndex, int colIndex) { 
		chkCell.setLength(0);
		chkCell.append(rowIndex);
		chkCell.append(",");
		chkCell.append(colIndex);
		return chkCell.toString();
	}
	/**
	 * removes all non-editable cell flags. Only needed when manually setting non editable cells using setCellEnabled(false, row, col)
	 */
	public void clearNonEditableCells() {
		_nonEditableCells.clear();
	}
	/**
	 * flags a column's index as being editable or not.
	 * @param editEnabled boolean which specifies enabled/disabled behavior
	 * @param colIndex the model column index before any translation
	 */
	@Override
	public void setColEnabled(boolean editEnabled, int colIndex) {
		if(editable == null) return;
		if(colIndex > (editable.length -1)) return;

		editable[colIndex] = editEnabled;
	}
	/**
	 * flags a row index as being editable or not. A row flagged as not editable makes
	 * all of its cells non-editable.
	 * @param editEnabled boolean which specifies enabled/disabled behavior
	 * @param rowIndex the row index
	 */
	@Override
	public void setRowEnabled(boolean editEnabled, int rowIndex) {
		if(rowIndex > getRowCount() -1 || rowIndex < 0) return;

		IntContainer irow = new IntContainer(this, rowIndex);

		if(!editEnabled) {
			if(!editableRows.contains(irow)) {
				editableRows.addElement(irow);
				return;
			}
		}
		else {
			if(editEnabled) {
				editableRows.removeElement(irow);
			}
		}
	}
	@Override
	public void resetRowEnabled() {
		if(editableRows != null) {
			editableRows.removeAllElements();
		}
	}

	/**
	 * adds a column to the model with the given name and data. If data is supplied and the model has rows, the
	 * supplied vector must have the same size as the current row count of the model. If no data is supplied then
	 * the values will all be set to null for the added column
	 */
	@Override
	public void addColumn(String colName) { addColumn(colName, (Vector)null); }
	@Override
	public void addColumn(String colName, Vector columnData) {

		if(colName == null) throw new IllegalArgumentException("addColumn() - null parameter");
		if(columnData != null && rows.size() > 0) {
			if(columnData.size() != rows.size()) throw new IllegalArgumentException("addColumn() - new column must have equal amount of rows as model");
		}

		int currentSize = colNames.length;

		// columns
		String[] tmpArray = this._templateColNames;
		this._templateColNames = new String[currentSize+1];
		System.arraycopy(tmpArray, 0, _templateColNames, 0, currentSize);
		_templateColNames[(_templateColNames.length-1)] = colName;

		tmpArray = this.colNames;
		this.colNames = new String[currentSize+1];
		System.arraycopy(tmpArray, 0, this.colNames, 0, currentSize);
		this.colNames[(this.colNames.length-1)] = colName;

		// editable
		boolean[] tmpEdits = this.editable;
		this.editable = new boolean[currentSize+1];
		System.arraycopy(tmpEdits, 0, this.editable, 0, currentSize);
		this.editable[(this.editable.length-1)] = true;


		// Create dataVector while concurrently incrementing column count if nothing been created
		int[] tmpParamId = this.colParamId;
		this.colParamId = new int[currentSize+1];
		System.arraycopy( tmpParamId, 0, this.colParamId, 0, currentSize);
		this.colParamId[(this.colParamId.length-1)] = UNDEF_COLUMN_UNIT_SYSTEM;

		if(rows.size() < 1 && columnData != null) {
			Enumeration colVals = columnData.elements();
			Vector newRow = null;
			while(colVals.hasMoreElements()) {
				newRow = new Vector();
				newRow.setSize(currentSize);
				newRow.add(colVals.nextElement());
				rows.add(newRow);
			}
			fireTableStructureChanged();
			return;
		}
		// move on rows
		int count = 0;
		Object cellVal = null;
		Enumeration rowsEl = rows.elements();
		while(rowsEl.hasMoreElements()) {
			if(columnData != null) {
				cellVal = columnData.elementAt(count);
			}
			((Vector)rowsEl.nextElement()).addElement(cellVal);

			if (cellVal instanceof ParamDouble )
			{
			   	this.colParamId[ this.colParamId.length -1] = ((ParamDouble)cellVal).getParameterId();
				m_unitSystem = ((ParamDouble)cellVal).getUnitSystem();
			}
		        else if (cellVal instanceof ParamDouble )
		        {
				this.colParamId[ this.colParamId.length -1] = ((ParamDouble)cellVal).getParameterId();
				m_unitSystem = ((ParamDouble)cellVal).getUnitSystem();
			}

			count++;
		}

		fireTableStructureChanged();
	}

    /**
     * Returns the Model data vector
     * <p>
     * @return The list of data vectors.
     */
    @Override
    public Vector getDataVector() {
        return( rows );
    }

	/**
	 * add new row of data to the model. parameter is the values for a row
	 */
	@Override
	public void addRow(Vector newData)
	{
		for (int i = 0; i < getColumnCount(); i++){
                    newData.addElement(new String());
                }

		rows.addElement(newData);
		fireTableRowsInserted(rows.size()-1, rows.size() - 1);
	}

	@Override
	public void insertRow(int row, Vector newData) {
		if (newData == null) {
			newData = new Vector(getColumnCount());
		}
		else {
			newData.setSize(getColumnCount());
		}

		rows.insertElementAt(newData, row);
		newRowsAdded(new TableModelEvent(
			this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	@Override
	public void insertRows(int row, int numRows, Vector newData) {
		for (int i = 0; i < numRows; i++) {
			rows.insertElementAt(newData.clone(), row);
		}
		int lastRow = (numRows <= 0) ? row : row + numRows - 1;
		newRowsAdded(new TableModelEvent(
			this, row, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	/**
	 * new rows added to model. Allows the model to append, insert or load rows that were
	 * not added to any availible copy of the underlying data vectors
	 */
	public void newRowsAdded(TableModelEvent te) {
		int firstRow = te.getFirstRow();
		int lastRow = te.getLastRow();
		if(firstRow < 0) firstRow = 0;
		if(lastRow < 0) lastRow = getRowCount()-1;

		for(int i = firstRow; i <= lastRow; i++) {
			((Vector)rows.elementAt(i)).setSize(getColumnCount());
		}

		fireTableChanged(te);
	}

    /*------------------------------------------------------------------------*
     * Methods from TableModelInterface
     *------------------------------------------------------------------------*/

	/**
	 * returns the legth of columns in a row
	 * <P>
	 * @returns int the number of columns in the row
	 */
	@Override
	public int getColumnCount()
	{
		return colNames.length;
	}

	/**
	 * returns the number of rows in the underlying data model
	 * <P>
	 * @returns int the number or rows of data elements
	 */
	@Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * returns the value of a given rows' specified column index in the underlying data
	 */
	@Override
	public Object getValueAt(int index, int columnIndex)
	{
		if(index >= getRowCount() || columnIndex >= getColumnCount()) return null;
		if(index < 0 || columnIndex < 0) return null;

		Vector vect = (Vector)rows.elementAt(index);
		if(columnIndex >= vect.size()) {
			return null;
		}
		return vect.elementAt(columnIndex);
	}

	@Override
	public void setColumnNames(String[] colNames){
		if ( colNames == null) return;
		int currentSize =0;
		// If we subsequently reduce the number of columns test 
		if ( this.colNames.length > colNames.length )
			currentSize = colNames.length;
		else
			currentSize = this.colNames.length;
		this.colNames = colNames;
		this._templateColNames = colNames;		
		// resize the array and copy the values from the old
		// synchronize colParamId to colNames length
		int[] tmpParamId = new int[colNames.length];
		java.util.Arrays.fill(tmpParamId, UNDEF_COLUMN_UNIT_SYSTEM);
		System.arraycopy( colParamId, 0, tmpParamId, 0, currentSize);
		colParamId = tmpParamId;
		
		// resize the  array and copy the values from the old
		boolean[] tmpEdits = new boolean[colNames.length];
		System.arraycopy(editable, 0, tmpEdits, 0, currentSize);
		editable = tmpEdits;
    }
    @Override
    public void  setColumnNames(Vector vector){
    	if ( vector != null ){
    		String []str = new String [ vector.size() ];
    		vector.copyInto( str );
    		setColumnNames( str );
    		}
    	}

	/**
	 * sets or gets the model's column identifiers
	 * <P>
	 * @param name sets the name of the specified column index
	 * @param columnIndex the index of the column
	 */
	public void setColumnName(int columnIndex, String name)
	{
		if(columnIndex < 0 || columnIndex >= colNames.length || name == null) return;
		colNames[columnIndex] = name;
	}

	/**
	 * returns the column names of this model
	 */
	@Override
	public String getColumnName(int columnIndex)
	{
		if(colNames == null) return "";
		if(columnIndex < colNames.length)	{	return colNames[columnIndex];		}
		else
		{
			return "";
		}
	}
	/**
	 * over rides default getColumnClass with first And only first getclass of data in the coumn.
	 */
	@Override
	public void setColumnClass(int index, Class clazz)
	{
		_clsTable.put( new Integer(index), clazz);
	}
	@Override
	public Class getColumnClass(int index)
	{
		Class specifiedClass = (Class)_clsTable.get(new Integer(index));
		if(specifiedClass != null) return specifiedClass;

		if(getValueAt(0, index) != null)
		   return getValueAt(0,index).getClass();
		return new Object().getClass();
	}

	/**
	 * returns whether or not the specified cell is editable or not.
	 *
	 */
	@Override
	public boolean isCellEditable(int index, int columnIndex)
	{
		if(columnIndex >= getColumnCount() || columnIndex <= -1) return true;
		if(editable == null) return true;
		if(columnIndex < editable.length)
		{
			if(!editable[columnIndex]) return false;
		}

		// now, check row enability
		chkRow.value = index;
		if(editableRows.contains(chkRow)) return false;

		// finally, check non-editable cells
				
		String cellAddress = cellKey(index, columnIndex);
		if(_nonEditableCells.get(cellAddress) != null) return false;

		return true;
	}

	/**
	 * set the data at the specified row:column
	 * @param aValue the data to set. Usually a Double or String object
	 * @param indexRow the row index
	 * @param indexCol the column index
	 */
	@Override
	public void setValueAt(Object aValue, int indexRow, int indexCol) {
		try
		{
			// first we need to cast the incoming value to it's appropriate objects if not already
			if(getColumnClass(indexCol).getName().equals("hec.data.ParamDouble"))		{
                                if(!(aValue instanceof ParamDouble))
				{
                                        if (aValue==null) aValue = "";
					ParamDouble nval = new ParamDouble();
					nval.setValue(aValue.toString());
                                        nval.setParameterId(getColumnParameter(indexCol));
                                        nval.setUnitSystem(getUnitSystem());
					aValue = nval;
				}
			}
			else if(getColumnClass(indexCol).getName().equals("hec.data.ParamDouble"))		{
                                if(!(aValue instanceof ParamDouble))
				{
                                        if (aValue==null) aValue = "";
					ParamDouble nval = new ParamDouble();
					nval.setValue(aValue.toString());
                                        nval.setParameterId(getColumnParameter(indexCol));
                                        nval.setUnitSystem(getUnitSystem());
					aValue = nval;
				}
			}
		}
		catch(Exception e)
		{
			// a value that cannot be converted is stored as it is
		}

		      // synchronize colParamId to current column
		      if ( indexCol >= this.colParamId.length ){
		      	// Truly synchronize because adjusting columns within the table
		      	// can utilize data from one that greater than what is currently created.
		      	int[] tmpParamId = this.colParamId;
		      	this.colParamId = new int[ indexCol + 1];
		      	System.arraycopy( tmpParamId, 0, this.colParamId, 0, tmpParamId.length);
		      }
		      if ( aValue instanceof ParamDouble ) {
			   if ( this.colParamId.length > 0 ) this.colParamId[ indexCol ] = ((ParamDouble) aValue).getParameterId();
			   m_unitSystem = ((ParamDouble)aValue).getUnitSystem();
		      }
		      else if ( aValue instanceof ParamDouble ) {
			   this.colParamId[ indexCol ] = ((ParamDouble) aValue).getParameterId();
			   m_unitSystem = ((ParamDouble) aValue).getUnitSystem();
		      }

			while((indexRow+1) > getRowCount())
			{ 	addRow();	}

			if(indexRow < rows.size())
			{
				Vector vect = (Vector)rows.get(indexRow);
				if(indexCol < vect.size())
				{
					vect.setElementAt(aValue, indexCol);
				}
			}
			fireTableCellUpdated(indexRow,indexCol);
	}

	/**
	 * clears all rows and sends appropriate table Structure updated messages
	 * <P>
	 *
	 */
	@Override
	public void clearAll() {
		int rowcount = getRowCount();
		rows.removeAllElements();

		if(rowcount > 0) {
			fireTableRowsDeleted(0, rowcount-1);
		}
	}

	/**
	 * removes row at given index
	 * <P>
	 *
	 */
	 @Override
	 public void deleteRow(int index) {
	 	rows.removeElementAt(index);
	 	fireTableRowsDeleted(index, index);
	 }

	/**
	 * add empty row
	 * <P>
	 *
	 */
	protected void addRow()
	{
		Vector newData = new Vector();
		for (int i = 0; i < getColumnCount(); i++) newData.addElement("");
		rows.addElement(newData);
		int size = rows.size()-1;
		fireTableRowsInserted(size, size);
	}

	/**
	 * gets a specific row from the underle data model as a Vecotr
	 * <P>
	 *
	 */
	@Override
	public Vector getRow(int rowNumber)
	{
		if (rowNumber >= getRowCount() || rowNumber < 0)
			throw new ArrayIndexOutOfBoundsException("Row number "+rowNumber+" out of range of 0-"+getRowCount());

		return (Vector)rows.elementAt(rowNumber);
	}

    public void save()
    {
	    try
	    {
		    FileOutputStream fos = new FileOutputStream(filename);
		    GZIPOutputStream gzos = new GZIPOutputStream(fos);
		    ObjectOutputStream os = new ObjectOutputStream(gzos);
		    os.writeObject(colNames);
		    os.writeObject(editable);
		    os.writeObject(rows);
		    os.flush();
		    os.close();
	    }
	    catch(IOException e){ throw new UncheckedIOException(e); }
    }

    public void load()
    {
	    try
	    {
		    FileInputStream fis = new FileInputStream(filename);
		    GZIPInputStream gzos = new GZIPInputStream(fis);
		    ObjectInputStream is = new ObjectInputStream(gzos);

		    colNames = (String[])is.readObject();
		    editable = (boolean[])is.readObject();
		    rows = (Vector) is.readObject();
		    is.close();
	    }
	    catch(Exception e){ throw new IllegalStateException(e); }
    }
    public RmaTableModel getModel(){ return this; }



	@Override
	public int getColumnParameter(int columnindex) { 
		if(columnindex < 0 || columnindex >= colParamId.length) return UNDEF_COLUMN_UNIT_SYSTEM;
		return colParamId[columnindex];
	}



	@Override
	public void setColumnParameters(int[] paramverID) { 
		if(paramverID == null) return;

		if(colParamId == null || paramverID == null) {
			colParamId = paramverID;
			return;
		}

		int extent = (colParamId.length > paramverID.length) ? paramverID.length : colParamId.length;
		System.arraycopy(paramverID, 0, colParamId, 0, extent);
	}

	public void setGmtOffset(int offset) {
		if ( offset == Integer.MIN_VALUE || (offset >= -11 && offset <= 14) ) {
			m_gmtOffset = offset;
        }
		else
		{
			throw new IllegalArgumentException("ERROR <RmaTableModel.setGmtOffset()> : Invalid Offset "+offset+
			"! Offest must be either equal to undefinde (RMAConst.UNDEF_INT) or between the values of -11 and +14");
		}

	}

	@Override
	public int getGmtOffset() { return m_gmtOffset; }

	@Override
	public void setUnitSystem(int units) {
		// an invalid unit system is only reported when units debugging is on; it is set either way
		if(!Units.isValidUnitsSystem(units) && Logger.canDebug("units")) {
			try {
				throw new IllegalArgumentException("ERROR <RmaTableModel.setUnitSystem()> : Invalid UnitSystem");
			}
			catch(Exception e) {
				System.out.println(e);
				e.printStackTrace(System.out);
			}
		}
		super.setUnitSystem(units);
	}

}
