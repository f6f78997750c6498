/*
 * Stores TIN points as a row-major grid of rows by columns and builds the neighbour mesh and
 * triangles straight from that layout instead of searching for nearest neighbours. The index of a
 * point is row * columns + col. computeMesh links each point to its orthogonal neighbours and
 * along one cell diagonal (down-right/up-left), and triangulate splits every cell along that same
 * diagonal into two triangles whose adjacency is computed directly. When the metadata grid type is
 * UnGridded, meshing, triangulation and deletion go through BaseTinGrid instead, and colRowToIdx
 * returns -1. Dimensions come from setTINMetaData or setTinPoints and must match the point count
 * before meshing; clone, mergeGrid and postTransactionExecute keep the grid type and the TRN
 * fields in step.
 */
package hec.metvue.base.tin.primitives;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINPoint.POINTSTATUS;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.Triangle.TRIANGLESIDE;
import hec.metvue.util.primitives.Triangle.TRIANGLEVERTEX;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class TriangulatedRegularGrid extends BaseTinGrid implements ITRNGrid {

	/**
	 * Grid dimensions. The point list is expected to hold columns * rows points in row-major
	 * order, as colRowToIdx asserts, and every index calculation in computeMesh and triangulate
	 * depends on it.
	 */
	private int columns, rows;
	/**
	 * Raised by updateStatusFlags when any point is Missing or OutOfBounds, and copied onto TRN
	 * clones.
	 */
	private boolean hasMissingPoints = false, hasOutOfBounds = false;

	/**
	 * With zero columns and rows, computeMesh returns without linking anything until dimensions
	 * are supplied through setTINMetaData or setTinPoints.
	 */
	public TriangulatedRegularGrid () {
		super ();
		this.columns = 0;
		this.rows = 0;
	}

	/**
	 * The dimensions are stored after the base constructor takes the points, and the status flags
	 * are then scanned from those points.
	 */
	public TriangulatedRegularGrid (List<ITINPoint> points, int columns, int rows) {
		super (points);
		this.columns = columns;
		this.rows = rows;
		updateStatusFlags ();
	}

	/**
	 * Builds a fresh grid from the metadata only when there is no target, the metadata is TRN, and
	 * either the grid is RegularXYGrid or the metadata layout need not be preserved. The base
	 * clone then fills the target, contigs and triangles are added if requested and absent, and
	 * the TRN dimensions and flags are copied last.
	 */
	@Override
	public ITINGrid clone (ITINGrid target, boolean buildMesh,
	                       boolean createTriangles, boolean preserveAsDefinedByMetaData,
	                       ICoordinateConversion sourceToLLConverter)
	throws Exception {
		
		// Without a target, rebuild the grid from the TRN metadata before the base class clone
		if (!((null != target) || (!(getTINMetaData () instanceof ITRNMetaData)) ||
			(	(getTINMetaData ().getGridType () != GridType.RegularXYGrid) &&
				(preserveAsDefinedByMetaData)
			))) {
			// The metadata is refreshed from this grid before it is cloned, so the rebuilt grid
			// has this grid's layout. The copy loop pairs points by index, which relies on equal
			// count and order, as the assert checks.
			getTINMetaData ().updateMetaDataFromGrid (this);
			ITRNMetaData trnMetaData = (ITRNMetaData)getTINMetaData ().clone ();
			target = trnMetaData.createTINGridFromMetaData (buildMesh, createTriangles, null, null);
			assert (target.getTinPoints ().size () == getTinPoints ().size ()) : "size mismatch between new and old grids";
			for (int i = 0; i < getTinPoints ().size (); ++i) {
				target.getTinPoints ().get (i).setZ (getTinPoints ().get (i).getZ ());
				// For RegularXYGrid the rebuilt points keep the coordinates
				// createTINGridFromMetaData gave them; every other type takes this grid's lon/lat.
				if (getTINMetaData ().getGridType () != GridType.RegularXYGrid) {
					target.getTinPoints ().get (i).setLonLat (getTinPoints ().get (i).getLon (), getTinPoints ().get (i).getLat ());
				}
				target.getTinPoints ().get (i).setPointStatus (getTinPoints ().get (i).getPointStatus ());
			}
		}

		// Contigs and triangles are made after the base clone only when they were requested and
		// the target does not already have them.
		target = super.clone (target, buildMesh, createTriangles, preserveAsDefinedByMetaData, sourceToLLConverter);
		if (!target.areContigsMade() && buildMesh) {
			target.makeContigs (sourceToLLConverter, null);
		}
		if (!target.areTrianglesMade() && createTriangles) {
			target.triangulate (false, sourceToLLConverter, null);
		}

		// Persist TRN specific items on clone
		if (target instanceof TriangulatedRegularGrid) {
			((TriangulatedRegularGrid)target).columns = this.columns;
			((TriangulatedRegularGrid)target).rows = this.rows;
			((TriangulatedRegularGrid)target).hasMissingPoints = this.hasMissingPoints;
			((TriangulatedRegularGrid)target).hasOutOfBounds = this.hasOutOfBounds;
		}

		return target;
	}
	
	/**
	 * A nonzero result from the base merge switches the metadata to UnGridded. After that,
	 * computeMesh, triangulate and deletePoint delegate to the base class, and colRowToIdx returns
	 * -1.
	 */
	@Override
	public int mergeGrid (List<ITINPoint> newPoints, ICoordinateConversion CC) throws Exception {
		int rval = super.mergeGrid (newPoints, CC);
		if (rval != 0) {
			getTINMetaData ().setGridType (GridType.UnGridded);
		}
		return rval;
	}

	@Override
	public void setTinPoints(List<ITINPoint> tinPoints, boolean createMesh, boolean createTriangles)
			throws Exception {
		// the points stay in their row and column order (the base class's last flag sorts them)
		super.setTinPoints(tinPoints, createMesh, false);
		// Without a projection, the geographic conversion is used for meshing and triangulation.
		ICoordinateConversion CC = null == _projection ? GeographicCC : _projection.getStorageToLLConverter ();
		// computeMesh runs whenever createMesh is set, even if contigs already exist; its
		// isContiguous checks keep existing links from being added twice.
		if (createMesh) {
			computeMesh (CC, null);
		}
		if (!areTrianglesMade () && createTriangles) {
			triangulate (false, CC, null);
		}
		// The status flags are rescanned once the new points are in place.
		updateStatusFlags();
	}

	/**
	 * The value must be ITRNMetaData, or the cast throws ClassCastException. Columns and rows are
	 * taken from it before it is handed to the base class.
	 */
	@Override
	public void setTINMetaData (ITINMetaData value) throws Exception
	{
		ITRNMetaData tinMetaData = (ITRNMetaData) value;
		columns = tinMetaData.getNumberOfColumns();
		rows = tinMetaData.getNumberOfRows();
		super.setTINMetaData (value);
	}

	/**
	 * The dimensions are set first because the three-argument setTinPoints meshes with them. The
	 * CC argument is not used; the converter derived from the projection is used instead.
	 */
	@Override
	public void setTinPoints(List<ITINPoint> tinPoints, int columns, int rows, boolean createMesh, boolean createTriangles, ICoordinateConversion CC) throws Exception {
		this.columns = columns;
		this.rows = rows;
		setTinPoints (tinPoints, createMesh, createTriangles);
	}

	// Called once points list is generated -- determines missing/out of bounds points
	// present and sets the flag appropriately.
	private boolean updateStatusFlags () {
		// Check missing points
		for (ITINPoint point : _tinPoints) {
			// Each scan stops at its first match. Neither flag is reset to false here, so a flag
			// raised by an earlier point list stays set.
			if (point.getPointStatus () == POINTSTATUS.Missing) {
				hasMissingPoints = true;
				break;
			}
		}
		// Check out of bounds
		for (ITINPoint point : _tinPoints) {
			if (point.getPointStatus () == POINTSTATUS.OutOfBounds) {
				hasOutOfBounds = true;
				break;
			}
		}
		// True when either status is present; the constructor and setTinPoints ignore this result.
		return hasMissingPoints || hasOutOfBounds;
	}

	// Optimized implementation so we don't have to find nearest neighbors.
	@Override
	public void computeMesh(ICoordinateConversion CC, AtomicBoolean userAbort) throws Exception {
		// Ungridded data has no regular layout; use the base class
		if ((getTINMetaData () != null) && (getTINMetaData ().getGridType () == GridType.UnGridded)) {
			// Ungridded points have no row/column layout, so the base class builds the mesh.
			super.computeMesh (CC, userAbort);
			return;
		}
		// An empty grid has nothing to link.
		if ((this.columns == 0) || (this.rows == 0)) {
			return;
		}
		
		// Corner points
		this._tinPoints.get(0)     .setContigArrayInitialSize( 3);  // top left     , degree 3
		// Each initial size equals the number of links the point receives below. The diagonal
		// joins only up-left and down-right neighbours, so the top-left and bottom-right corners
		// get 3 links and the other two corners get 2. With columns 4 and rows 3, the corners are
		// 0, 3, 8 and 11.
		this._tinPoints.get(this.columns - 1) .setContigArrayInitialSize( 2);  // top right    , degree 2
		this._tinPoints.get((this.rows-1) * columns)   .setContigArrayInitialSize( 2);  // bottom left  , degree 2
		this._tinPoints.get(this.rows * this.columns - 1) .setContigArrayInitialSize( 3);  // bottom right , degree 3

		// Edge points
		for(int i = 1; i < this.columns - 1; i++) {
			// Edge points get 4 links. With columns 4 and rows 3, the top edge is 1 and 2, the
			// bottom edge is 9 and 10, the left column is 4 and the right column is 7.
			this._tinPoints.get(i).setContigArrayInitialSize(4);
		}
		for(int i = (this.rows-1) * columns + 1; i < this.rows * this.columns - 1; i++) {
			this._tinPoints.get(i).setContigArrayInitialSize(4);
		}
		// Stepping by columns walks down a column. The left column starts at index columns and the
		// right column at 2*columns-1; both stop before the last row.
		for(int i = this.columns; i < (this.rows-1) * columns; i += this.columns) {
			this._tinPoints.get(i).setContigArrayInitialSize(4);
		}
		for(int i = 2 * this.columns - 1; i < this.rows * this.columns - 1; i += this.columns) {
			this._tinPoints.get(i).setContigArrayInitialSize(4);
		}

		// Normal points
		for(int row = 1; row < this.rows - 1; row++) {
			for(int col = 1; col < this.columns - 1; col++) {
				int i = row * this.columns + col;
				// Interior points get six links: four orthogonal and two along the diagonal. With
				// columns 4 and rows 3, these are points 5 and 6.
				this._tinPoints.get(i).setContigArrayInitialSize (6);
			}
		}

		// Link each mesh point to its grid neighbors
		int i = 0;
		// corner top left
		if(this._tinPoints.get(i).isMeshMember()) {
			// right
			if(this._tinPoints.get(1).isMeshMember() && !TINPoint.isContiguous(this._tinPoints, i, i + 1)) {
				// A link is added only when both points are mesh members. Each pair is reached
				// from both ends (0 sees 1 here, and 1 later sees 0 as its left), so isContiguous
				// keeps the link from being added twice.
				TINPoint.contigAdd(this._tinPoints, i, i + 1);
			}
			// below
			if(this._tinPoints.get(this.columns).isMeshMember() && !TINPoint.isContiguous(this._tinPoints, i, i + this.columns)) {
				TINPoint.contigAdd(this._tinPoints, i, i + this.columns);
			}
			// right-below
			if(this._tinPoints.get(this.columns + 1).isMeshMember() && !TINPoint.isContiguous(this._tinPoints, i, this.columns + 1)) {
				TINPoint.contigAdd(this._tinPoints, i, this.columns + 1);
			}
		}

		// corner top right
		i = this.columns - 1;
		// Only left and below: both diagonal neighbours of the top-right corner lie outside the
		// grid.
		if(this._tinPoints.get(i).isMeshMember()) {
			// left
			if (	this._tinPoints.get(i - 1).isMeshMember() &&
					!TINPoint.isContiguous(this._tinPoints, i, i - 1)
				) {
				TINPoint.contigAdd(this._tinPoints, i, i - 1);
			}
			// below
			if ( this._tinPoints.get(i + this.columns).isMeshMember() &&
				!TINPoint.isContiguous(this._tinPoints, i, i + this.columns)) {
				TINPoint.contigAdd(this._tinPoints, i, i + this.columns);
			}
		}

		// corner bottom left
		i = (this.rows-1) * columns;
		// Only above and right, for the same reason as the top-right corner.
		if (this._tinPoints.get(i).isMeshMember()) {
			// above
			if ( this._tinPoints.get (i - this.columns).isMeshMember () &&
				!TINPoint.isContiguous(this._tinPoints, i, i - this.columns)) {
				TINPoint.contigAdd(this._tinPoints, i, i - this.columns);
			}
			// right
			if ( this._tinPoints.get (i + 1).isMeshMember () &&
				!TINPoint.isContiguous(this._tinPoints, i,i + 1)) {
				TINPoint.contigAdd(this._tinPoints, i, i+1);
			}
		}

		// corner bottom right
		i = this.rows * this.columns - 1;
		// The bottom-right corner has its up-left diagonal plus above and left.
		if ( this._tinPoints.get(i).isMeshMember()) {
			// left-above
			if ( this._tinPoints.get(i - this.columns - 1).isMeshMember() &&
				!TINPoint.isContiguous(this._tinPoints, i, i - this.columns - 1)) {
				TINPoint.contigAdd(this._tinPoints, i, i - this.columns - 1);
			}
			// above
			if ( this._tinPoints.get(i - this.columns).isMeshMember() &&
				!TINPoint.isContiguous(this._tinPoints, i, i - this.columns)) {
				TINPoint.contigAdd(this._tinPoints, i, i - this.columns);
			}
			// left
			if ( this._tinPoints.get(i - 1).isMeshMember() &&
				!TINPoint.isContiguous(this._tinPoints, i, i - 1)) {
				TINPoint.contigAdd(this._tinPoints, i, i - 1);
			}
		}

		// edge top row
		for (i = 1; i < this.columns - 1; i++) {
			// Top-edge points have no row above, so they get the down-right diagonal, below, left
			// and right.
			if ( this._tinPoints.get (i).isMeshMember ()) {
				// right-below corner
				if ( this._tinPoints.get (i+this.columns + 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i + this.columns + 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i + this.columns + 1);
				}
				//below edge
				if ( this._tinPoints.get (i + this.columns).isMeshMember () && 
					!TINPoint.isContiguous(this._tinPoints, i, i + this.columns)) {
					TINPoint.contigAdd(this._tinPoints, i, i + this.columns);
				}
				// left edge
				if ( this._tinPoints.get (i - 1).isMeshMember () && 
					!TINPoint.isContiguous(this._tinPoints, i, i - 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i - 1);
				}
				// right edge
				if ( this._tinPoints.get (i + 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i + 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i + 1);
				}
			}
		}
	
		// edge bottom row
		for(i = (this.rows-1) * this.columns + 1; i < this.rows * this.columns - 1; i++) {
			// Bottom-edge points have no row below, so they get the up-left diagonal, above, left
			// and right.
			if ( this._tinPoints.get (i).isMeshMember ()) {
				// left-above
				if ( this._tinPoints.get (i - this.columns - 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i - this.columns - 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i - this.columns - 1);
				}
				// above
				if ( this._tinPoints.get (i - this.columns).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i - this.columns)) {
					TINPoint.contigAdd(this._tinPoints, i, i - this.columns);
				}
				// left
				if ( this._tinPoints.get (i - 1).isMeshMember () &&
				   !TINPoint.isContiguous(this._tinPoints, i, i - 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i - 1);
				}
				// right
				if ( this._tinPoints.get (i + 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i + 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i + 1);
				}
			}
		}

		// edge left column
		for(i = this.columns; i < (this.rows-1) * this.columns; i += this.columns) {
			// Left-column points have no left neighbour, so they get above, right, below and the
			// down-right diagonal.
			if ( this._tinPoints.get (i).isMeshMember ()) {
				// above
				if ( this._tinPoints.get (i - this.columns).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i - this.columns)) {
					TINPoint.contigAdd(this._tinPoints, i, i - this.columns);
				}
				// right
				if ( this._tinPoints.get (i + 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i+1)) {
					TINPoint.contigAdd(this._tinPoints, i, i+1);
				}
				// below
				if ( this._tinPoints.get (i + this.columns).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i + this.columns)) {
					TINPoint.contigAdd(this._tinPoints, i, i + this.columns);
				}
				// right-below
				if ( this._tinPoints.get (i + this.columns + 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i + this.columns + 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i + this.columns + 1);
				}
			}
		}

		// edge right column
		for(i = 2 * this.columns - 1; i < this.rows * this.columns - 1; i += this.columns) {
			// Right-column points have no right neighbour, so they get below, left, above and the
			// up-left diagonal.
			if ( this._tinPoints.get (i).isMeshMember ()) {
				// below
				if ( this._tinPoints.get (i + this.columns).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i + this.columns)) {
					TINPoint.contigAdd(this._tinPoints, i, i + this.columns);
				}
				// left
				if ( this._tinPoints.get (i - 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i - 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i - 1);
				}
				// above
				if ( this._tinPoints.get (i - this.columns).isMeshMember () &&  
					!TINPoint.isContiguous(this._tinPoints, i, i - this.columns)) {
					TINPoint.contigAdd(this._tinPoints, i, i - this.columns);
				}
				// left-above
				if ( this._tinPoints.get (i - this.columns - 1).isMeshMember () &&
					!TINPoint.isContiguous(this._tinPoints, i, i - this.columns - 1)) {
					TINPoint.contigAdd(this._tinPoints, i, i-this.columns-1);
				}
			}
		}

		// normal center points
		for(int row = 1; row < this.rows - 1; row++) {
			for(int col = 1; col < this.columns - 1; col++) {
				// above
				i = row * this.columns + col;
				// Interior points check all six neighbours, skipping any neighbour that is not a
				// mesh member.
				if ( this._tinPoints.get (i).isMeshMember ()) {
					if ( this._tinPoints.get (i - this.columns).isMeshMember () &&
						!TINPoint.isContiguous(this._tinPoints, i, i - this.columns)) {
						TINPoint.contigAdd(this._tinPoints, i, i - this.columns);
					}
					// left-above
					if ( this._tinPoints.get (i - this.columns - 1).isMeshMember () &&
						!TINPoint.isContiguous(this._tinPoints, i, i - this.columns - 1)) {
						TINPoint.contigAdd(this._tinPoints, i, i - this.columns - 1);
					}
					// below
					if ( this._tinPoints.get (i + this.columns).isMeshMember () &&
						!TINPoint.isContiguous(this._tinPoints, i, i + this.columns)) {
						TINPoint.contigAdd(this._tinPoints, i, i + this.columns);
					}
					// right-below
					if ( this._tinPoints.get (i + this.columns + 1).isMeshMember () &&
						!TINPoint.isContiguous(this._tinPoints, i, i + this.columns + 1)) {
						TINPoint.contigAdd(this._tinPoints, i, i + this.columns + 1);
					}
					// left
					if ( this._tinPoints.get (i - 1).isMeshMember () &&
						!TINPoint.isContiguous(this._tinPoints, i, i - 1)) {
						TINPoint.contigAdd(this._tinPoints, i, i - 1);
					}
					// right
					if ( this._tinPoints.get (i + 1).isMeshMember () &&
						!TINPoint.isContiguous(this._tinPoints, i, i + 1)) {
						TINPoint.contigAdd(this._tinPoints, i, i + 1);
					}
				}
			}
		}

		// Marks the contigs as built, so triangulate does not rebuild them.
		this._areContigsMade = true;
	}

	@Override
	public void triangulate(boolean preserveEdges, ICoordinateConversion optionalCoordinateConversion, AtomicBoolean abort) throws Exception
	{
		// Ungridded points are triangulated by the base class.
		if ((getTINMetaData () != null) && (getTINMetaData ().getGridType () == GridType.UnGridded)) {
			// Make delegate call to base class
			super.triangulate (preserveEdges, optionalCoordinateConversion, abort);
			return;
		}
		// Without contigs, the points are set again with meshing on and triangulation off. That
		// runs computeMesh without calling back into triangulate.
		if ( !this._areContigsMade) {
			setTinPoints (_tinPoints, true, false);
		}
		int n = 0;

		_triangles.clear();

		// Two triangles per cell: a 3 by 3 grid has 2 * 2 * 2 = 8.
		if (_triangles instanceof ArrayList)
		{
			((ArrayList<Triangle>) _triangles).ensureCapacity((this.rows - 1) * (this.columns - 1) * 2);
		}

		// All triangles are created empty first, so adjacency can refer to triangles that are not
		// yet filled.
		for (int i = 0; i < (this.rows - 1) * (this.columns - 1) * 2; i++) {
			Triangle newGridSquare2 = new Triangle();
			this._triangles.add(newGridSquare2);
		}

		for (int row = 0; row < this.rows - 1; row++)
		{
			for (int col = 0; col < this.columns - 1; col++)
			{
				// i is the top-left point of the cell. n advances by two per cell, so the cell at
				// (row, col) owns triangle 2*(row*(columns-1)+col) and the one after it.
				int i = this.columns * row + col;

				// Triangle 1
				this._triangles.get(n).setVertexIndex(TRIANGLEVERTEX.PointA, i);
				// First triangle: top-left, top-right, bottom-right. Side AB is the top edge, BC
				// the right edge and CA the shared diagonal, whose partner is n+1.
				this._triangles.get(n).setVertexIndex(TRIANGLEVERTEX.PointB, i + 1);
				this._triangles.get(n).setVertexIndex(TRIANGLEVERTEX.PointC, i + 1 + this.columns);
				if (row != 0)
				{
					// Across the top edge lies the second triangle of the cell above. With columns
					// 3, triangle 4 (row 1, col 0) gets 4 + 1 - 4 = 1.
					this._triangles.get(n).setAdjacentTriangleIndex(TRIANGLESIDE.SideAB, n + 1 - (this.columns - 1) * 2);
				}
				if (col != this.columns - 2)
				{
					// Across the right edge lies the second triangle of the next cell, n+3. This
					// is skipped in the last column (col = columns-2). With columns 3, triangle 0
					// gets 3.
					this._triangles.get(n).setAdjacentTriangleIndex(TRIANGLESIDE.SideBC, n + 3);
				}
				this._triangles.get(n).setAdjacentTriangleIndex(TRIANGLESIDE.SideCA, n + 1);
				n++;

				// Triangle 2
				this._triangles.get(n).setVertexIndex(TRIANGLEVERTEX.PointA, i);
				// Second triangle: top-left, bottom-right, bottom-left. AB is the shared diagonal,
				// BC the bottom edge and CA the left edge.
				this._triangles.get(n).setVertexIndex(TRIANGLEVERTEX.PointB, i + 1 + this.columns);
				this._triangles.get(n).setVertexIndex(TRIANGLEVERTEX.PointC, i + this.columns);
				this._triangles.get(n).setAdjacentTriangleIndex(TRIANGLESIDE.SideAB, n - 1);
				if (row != this.rows - 2)
				{
					// Across the bottom edge lies the first triangle of the cell below. With
					// columns 3, triangle 1 gets 1 - 1 + 4 = 4, matching the top-edge link set on
					// triangle 4.
					this._triangles.get(n).setAdjacentTriangleIndex(TRIANGLESIDE.SideBC, n - 1 + (this.columns - 1) * 2);
				}
				if (col != 0)
				{
					// Across the left edge lies the first triangle of the previous cell, n-3. With
					// columns 3, triangle 3 gets 0.
					this._triangles.get(n).setAdjacentTriangleIndex(TRIANGLESIDE.SideCA, n - 3);
				}

				n++;
			}
		}
		this._areTrianglesMade = true;
	}

	@Override
	public void deletePoint(int pointIndex, POINTSTATUS newPointStatus, boolean isPermanent, ICoordinateConversion CC)
			throws Exception {
		// Ungridded points are deleted through the base class.
		if ((getTINMetaData () != null) && (getTINMetaData ().getGridType () == GridType.UnGridded)) {
			// Make delegate call to base class
			super.deletePoint (pointIndex, newPointStatus, isPermanent, CC);
			return;
		}
		// On gridded data a deleted point only changes status. It stays in the point list, the
		// mesh and the triangles, so row/column indexing still holds. isPermanent and CC are not
		// used on this path.
		ITINPoint point = this._tinPoints.get(pointIndex);
		point.setPointStatus (newPointStatus);
	}
	
	@Override
	public boolean undeletePoint (int pointIndex, boolean isPermanent, ICoordinateConversion CC) throws Exception
	{
		// The grid type is not checked here. Any status other than Active becomes Active and
		// returns true; an already Active point returns false.
		ITINPoint point = _tinPoints.get(pointIndex);
		if (point.getPointStatus() == POINTSTATUS.Active) {
			return false;
		} else {
			point.setPointStatus(POINTSTATUS.Active);
			return true;
		}
	}
	
	@Override
	public void postTransactionExecute(TinEditor transaction, TransactionContext edit, TinEditor.TransactionExecutionType executionStep) {
		// Adding or deleting points marks the grid IrregularGrid, not UnGridded, so the row/column
		// mesh and triangulation still apply afterwards. A rollback step leaves the type
		// unchanged, and checkGridRecompute runs for every action and step.
		switch (edit.getAction()) {
			case AddPoints:
			case DeletePoints:
				// These edits break the regular layout of the grid
				if (executionStep != TinEditor.TransactionExecutionType.rollback) {
					getTINMetaData ().setGridType (GridType.IrregularGrid);
				}
		}
		
		checkGridRecompute(transaction, edit, executionStep);
	}
	
	@Override
	public int getNumberOfColumns () {
		return columns;
	}

	@Override
	public int getNumberOfRows () {
		return rows;
	}
	
	// Returns the index of the grid point using the conceptual matrix of points
	// as defined by a previous call to setTinPoints (rows, columns)
	@Override
	public int colRowToIdx(int col, int row) {
		// Returns -1 for ungridded data or an out-of-range column or row; otherwise the row-major
		// index. With columns 4, col 2 and row 1 give 6.
		if (getTINMetaData () != null && getTINMetaData ().getGridType () == GridType.UnGridded) {
			return -1;
		}
		assert _tinPoints.size () == columns * rows : "data out of synch";
		if ((col < 0) || (col > columns-1) || (row < 0) || (row > rows-1) ) {
			return -1;
		}
		return row * columns + col;
	}

	// Only valid for gridded data (not ungridded)
	public Point idxToColRow(int index, Point optionalTarget)
	{
		if (getTINMetaData () != null && getTINMetaData ().getGridType () == GridType.UnGridded) {
			return null;
		}
		assert _tinPoints.size () == columns * rows : "data out of synch";
		// Inverse of colRowToIdx: with columns 4, index 6 gives y = 1 and x = 2. A supplied Point
		// is filled and returned; otherwise a new one is made. Returns null for ungridded or
		// out-of-range input.
		if ((index < 0) || (index > columns*rows-1) ) {
			return null;
		}
		Point target = optionalTarget != null ? optionalTarget : new Point ();
		target.y = index / columns;
		target.x = index - (target.y * columns);
		return target;
	}

	// Builds sparse grids of sizes ~ sqrt (size), recursively
	@Override
	protected BaseTinGrid getSparseSearchGrid(int level, Set<Integer> currentSparseIndices) throws Exception {
		// Unless we can achieve at least one collapse into a smaller grid, we return NULL.
		if (_triangles.size () < 32) {
			return null;
		}
		// Take every sizeX-th column and sizeY-th row, always including the last ones
		int sizeX = (int) java.lang.Math.sqrt (columns);
		// The strides are floor(sqrt) of each dimension, so a grid with 100 columns keeps every
		// 10th column. A dimension of zero gives stride 0 and no sparse grid.
		int sizeY = (int) java.lang.Math.sqrt (rows);
		if ((sizeX < 1) || (sizeY < 1)) {
			return null;
		}
		// These locals shadow the fields and count the sparse grid's dimensions; the fields are
		// reached through this.
		int cols = 0, rows = 0;
		ArrayList<ITINPoint> gridPoints = new ArrayList<ITINPoint> (sizeX * sizeY);
		// The bound rows + sizeY - 1 lets one step pass the last row, and the clamp turns it into
		// the last row itself. With rows 11 and sizeY 3, y takes 0, 3, 6, 9, then 12 clamps to 10,
		// giving 5 rows. With rows 10, y takes 0, 3, 6, 9, giving 4 rows.
		for (int y = 0; y < this.rows + sizeY - 1; y += sizeY, ++rows) {
			if (y > this.rows - 1) {
				y = this.rows - 1;
			}
			cols = 0;
			for (int x =  0; x < this.columns + sizeX - 1; x += sizeX, ++cols) {
				if (x > this.columns - 1) {
					x = this.columns - 1;
				}
				int index = colRowToIdx(x, y);
				// Each point is cloned and tagged with its index in the full grid.
				ITINPoint point = _tinPoints.get (index).clone ();
				point.setTag (index);
				gridPoints.add (point);
			}
		}

		// The sparse grid is triangulated on its own row/column layout and marked with its level.
		// The recursion with level + 1 continues until a grid has fewer than 32 triangles, and
		// each result becomes the sparse grid of the level above.
		TriangulatedRegularGrid sparseTIN = new TriangulatedRegularGrid (gridPoints, cols, rows);
		sparseTIN.triangulate (false, GeographicCC, null);
		if (sparseTIN.getTriangles().size() < 1)
			return null;

		// Indicate this is a sparse grid
		sparseTIN._sparseGridLevel = level;
		currentSparseIndices.clear ();
		// Recursive call
		sparseTIN.setSparseTinGrid (sparseTIN.getSparseSearchGrid (level + 1, currentSparseIndices));
		return sparseTIN;	
	}
	
	@Override
	public List<Integer> validateGrid (ICoordinateConversion CC) {
		// Regular grids report no invalid points and pass the quick check without inspecting them.
		return new ArrayList<> ();
	}

	// Special for grids
	@Override
	public boolean validateGridQuickCheck(ICoordinateConversion CC) {
		return true;
	}

}
