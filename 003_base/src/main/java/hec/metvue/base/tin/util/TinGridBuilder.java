package hec.metvue.base.tin.util;

import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.metvue.base.tin.io.RainFileMetaData2;
import hec.metvue.base.tin.io.dss.HrapDssMetaData;
import hec.metvue.base.tin.io.dss.ShgDssMetaData;
import hec.metvue.base.tin.io.dss.TINDssMetaDataBase;
import hec.metvue.base.tin.primitives.TriangulatedRegularGrid;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.AlbersConversionUtil;
import hec.metvue.util.conversion.Datum;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.conversion.StorageToLatLonConverter;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.util.UnitNames;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.DateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Utilities class for creating grids in various coordinate systems.
 */

public class TinGridBuilder {


    /**
     * Given an incoming ITINGrid, create a regular TRN grid covering its hull with cells of sizeX by sizeY.
     */
    public static ITRNGrid makeTrnFromTin(ITINGrid smallGrid, ICoordinateConversion converter, double sizeX, double sizeY)
            throws Exception {


        //Calculate the minX, minY, maxX, and maxY that is required to encapsulate the input smallGrid.
        BoundingBox bigGridXYRange = smallGrid.getHullExtentXY(converter);

        //Truncate values to fit the TRN grid size as necessary.

        bigGridXYRange.min().setX(Math.floor(bigGridXYRange.min().getX() / sizeX) * sizeX);
        // The max is snapped down to a cell boundary and then pushed out one cell, so the grid
        // always covers the hull; with sizeX 2000, a max of 5300 becomes 6000. The min is
        // floored to a cell boundary, so a negative min is moved down rather than toward zero.
        bigGridXYRange.max().setX(bigGridXYRange.max().getX() - (bigGridXYRange.max().getX() % sizeX) + sizeX);
        bigGridXYRange.min().setY(Math.floor(bigGridXYRange.min().getY() / sizeY) * sizeY);
        bigGridXYRange.max().setY(bigGridXYRange.max().getY() - (bigGridXYRange.max().getY() % sizeY) + sizeY);

        //Given the maxima and minima, the sizeX and sizeY, calculate the numberX and numberY
        int numberX = (int) ((bigGridXYRange.max().getX() - bigGridXYRange.min().getX() + 1.5) / sizeX) + 1;
        // The +1.5 guards against floating error and the +1 counts the node on both edges; min 0,
        // max 6000, size 2000 gives (6001.5 / 2000) + 1 = 4 nodes. This assumes sizes well above 1.5.
        int numberY = (int) ((bigGridXYRange.max().getY() - bigGridXYRange.min().getY() + 1.5) / sizeY) + 1;

        //Fill in nodes
        List<ITINPoint> bigGridPoints = new ArrayList<>(numberX * numberY);
        ITINPoint toBeAdded;
        // Nodes are stored row by row, with x varying fastest, which is the order
        // TriangulatedRegularGrid is given numberX and numberY for.
        for (int j = 0; j < numberY; j++) {
            for (int i = 0; i < numberX; i++) {
                toBeAdded = new TINPoint(bigGridXYRange.min().getX() + i * sizeX, bigGridXYRange.min().getY() + j * sizeY,
                        0.0, (short) 0, null);
                // Every node starts Missing; makeTrnFromTin later marks it Active or OutOfBounds
                // depending on whether the small grid covers it.
                toBeAdded.setPointStatus(ITINPoint.POINTSTATUS.Missing);
                bigGridPoints.add(toBeAdded);
            }

        }

        //Create the grid.
        ITRNGrid largeGrid = new TriangulatedRegularGrid(bigGridPoints, numberX, numberY);
        
        // TODO: Why are we calculating contigs for grid?
        //Now assign appropriate contig IDs to each point.
        largeGrid.makeContigs(converter, null);

        //Generate triangles for the grid.
        largeGrid.triangulate(false, converter, null);


        //Now actually transfer the points from the small grid to the biggrid.
        makeTrnFromTin(smallGrid, largeGrid, converter);


        // Contigs and triangles are built before the transfer, so the grid is already complete
        // when its points are projected.
        return largeGrid;
        
    }

    
    /**
     * Creates an SHG (Albers) grid over the given location with the given cell size.
     */
    public static ITRNGrid makeSkeletonGridSHG(ITINGrid toTrnGrid, BoundingBox location, double cellSize, String dataUnits,
            DateRange modelDataTimeWindow, Object dataSource, String dataOriginSource, String dataType, ITINMetaData.DATATYPECODE dataTypeCode,
            boolean cacheFileImages, TimeZone tZone, AtomicBoolean cancelled) throws Exception {
        
        // The projection parameters are fixed here, so the location argument must already be in
        // these Albers cell coordinates.
        AlbersConversion alberParams = new AlbersConversion(
                -96, 23, 29.5, 45.5, 0.0, 0.0, UnitNames.METER_NAME);
        final double grid_side_meters = cellSize;

        // The unit multiplier is the cell size, so converted coordinates are in cells rather than
        // metres.
        alberParams.setUnitMultiplier(grid_side_meters);

        AlbersInfo ai = new AlbersInfo();

        //Coordinate system portion
        ai.setCentralMeridian((float) alberParams.getReferenceLonDeg());
        ai.setLatitudeOfProjectionOrigin((float) (alberParams.getReferenceLatDeg()));
        ai.setStandardParallels((float) alberParams.getStandardParallelLowerDeg(),
                (float) alberParams.getStandardParallelUpperDeg());
        ai.setFalseEastingAndNorthing((float) alberParams.getFalseEasting(),
                (float) alberParams.getFalseNorthing());

        //Cell info
        ai.setCellInfo((int) Math.round(location.min().getX()),
                (int) Math.round(location.min().getY()),
                (int) Math.round(location.max().getX() - location.min().getX() + 1.0),
                (int) Math.round(location.max().getY() - location.min().getY() + 1.0),
                (float) grid_side_meters);
        // Cell coordinates count from the projection origin, matching the unit multiplier set
        // above.
        ai.setCoordOfGridCellZero(0.0f, 0.0f);


        //Datum info
        ai.setProjectionDatum(GridInfo.getNad83());
        // Map projection units are stored uppercase.
        ai.setProjectionUnits(alberParams.getUnits().toUpperCase()); //map projection units are uppercase

        //Data info
        ai.setDataUnits(dataUnits);
        ai.setDataType(1);
        ai.setGridTimes(modelDataTimeWindow.getStartDate(), modelDataTimeWindow.getEndDate());


        //Seed the meta data info for the trn grid
        TINDssMetaDataBase fitinmd = new ShgDssMetaData(null, ai, tZone);
        fitinmd.setStorageObject(dataSource);
        // SHG grid points are stored in cells (increment 1); the metadata builds its own cell-based
        // SHG conversion, so the metre-based Albers conversion is not set as the storage conversion.
        fitinmd.setXYUnits(alberParams.getUnits());
        fitinmd.setDataOrigin(dataOriginSource);
        fitinmd.setDataType(dataType);
        fitinmd.setDataTypeCode(dataTypeCode);


        // Units and metadata are overwritten after creation, so what the grid holds is fitinmd and
        // dataUnits, not whatever creation assigned.
        ITRNGrid new_TRN = fitinmd.createTINGridFromMetaData(cacheFileImages,
                cacheFileImages, toTrnGrid,
                cancelled);

        //for now, shove the grid units in
        new_TRN.setGridZUnits(dataUnits);
        new_TRN.getTINMetaData().setZUnits(dataUnits);

        new_TRN.setTINMetaData(fitinmd);

        return new_TRN;
    }
    
    
    /**
     * Creates an HRAP grid over the given location with the given cell size.
     */
    public static ITRNGrid makeSkeletonGridHRAP(ITINGrid toTrnGrid, BoundingBox referenceLocation, double cellSize, String dataUnits,
            DateRange modelDataTimeWindow, Object dataSource, String dataOriginSource, String dataType, ITINMetaData.DATATYPECODE dataTypeCode,
                                        boolean cacheFileImages, TimeZone tZone, AtomicBoolean cancelled) throws Exception {
        
        //Determine the fraction
        double hrapScaleFromCellSize = Math.round(190500.0 / cellSize);
        
        //Seed some conversion things
        StorageToLatLonConverter converter = new StorageToLatLonConverter(hrapScaleFromCellSize);
        HrapInfo hi = StorageToLatLonConverter.constructHrapInfoFromInfo(converter.getFraction(),
                referenceLocation, dataUnits, modelDataTimeWindow);


        
        
        ITRNMetaData fitinmd = null;
        // A null source takes the DSS path, since the cast of null succeeds.
        if (null == dataSource || dataSource instanceof DssDataObject) {
            fitinmd = new HrapDssMetaData((DssDataObject) dataSource, hi, tZone);
        } else if (dataSource instanceof String) {
            //ASSERT: we have a raw file id -- require fraction of 40 because raw files only support 1/40 hrap
            if (hrapScaleFromCellSize != 40.0) {
                throw new Exception("File based HRAPs only support grid sizes of 4762.5 (1/40 lfm)");
            }
            fitinmd = new RainFileMetaData2((String) dataSource, hi);
        } else {
            throw new Exception("Storage identifier for grid creation is not supported.");
        }
        fitinmd.setStorageToLLConverter(converter);
        fitinmd.setDataOrigin(dataOriginSource);
        fitinmd.setDataType(dataType);
        fitinmd.setDataTypeCode(dataTypeCode);
        
        ITRNGrid new_TRN = fitinmd.createTINGridFromMetaData(cacheFileImages,
                cacheFileImages, toTrnGrid,
                cancelled);
        // A null grid from creation is passed back to the caller unchanged.
        if (null == new_TRN) {
            return null;
        }
        
        //for now, shove the grid units in
        new_TRN.setGridZUnits(dataUnits);
        new_TRN.getTINMetaData().setZUnits(dataUnits);
        
        new_TRN.setTINMetaData(fitinmd);
        
        return new_TRN;
    }
    
    
    
    /**
     * Performs an SHG reprojection given a source TIN grid and a target TIN grid.
     */
    public static ITRNGrid convertTINGridToSHG(ITINGrid sourceTinGrid, ITINGrid toTrnGrid, TimeZone timeZone,
            AtomicBoolean cancelled) throws Exception {
        AlbersConversion alberInfo = new AlbersConversion(
                -96, 23, 29.5, 45.5, 0.0, 0.0, UnitNames.METER_NAME);
        // Unlike the SHG skeleton builder, this reprojection always uses 2000 m cells.
        final double grid_side_meters = 2000.0;
        
        //how big should we make the grid?
        IXYPoint minXY = new XYPoint(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        IXYPoint maxXY = new XYPoint(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        IXYPoint tempXY = null;
        
        //loop over all incoming tin points.
        IXYPoint xy;
        for (ILatLonPoint tinPoint : sourceTinGrid.getTinPoints()) {
            // tempXY is reused as the output buffer, so xy and tempXY are the same object and are
            // divided in place.
            tempXY = alberInfo.LLToXY(tinPoint.getLon(), tinPoint.getLat(), tempXY);
            
            //convert to cell units
            xy = tempXY;
            xy.setX(xy.getX() / grid_side_meters);
            xy.setY(xy.getY() / grid_side_meters);
            
            // The extent starts at infinities so the first point sets both bounds; with no source
            // points the bounds stay infinite.
            if (minXY.getX() > xy.getX()) {
                minXY.setX(xy.getX());
            }
            if (minXY.getY() > xy.getY()) {
                minXY.setY(xy.getY());
            }
            if (maxXY.getX() < xy.getX()) {
                maxXY.setX(xy.getX());
            }
            if (maxXY.getY() < xy.getY()) {
                maxXY.setY(xy.getY());
            }
            
        }
        
        //round the min up and the max down to whole cells
        minXY.setX(Math.ceil(minXY.getX()));
        minXY.setY(Math.ceil(minXY.getY()));
        maxXY.setX(Math.floor(maxXY.getX()));
        maxXY.setY(Math.floor(maxXY.getY()));
        
        //Store this stuff in the grid.
        ShgConversion al2 = new ShgConversion(grid_side_meters);
        
        //Seed the meta data info for the trn grid
        Date begDate = new Date(sourceTinGrid.getTINMetaData().getImageBegTime().getTime());
        Date endDate = new Date(sourceTinGrid.getTINMetaData().getImageEndTime().getTime());
        AlbersInfo ai = AlbersConversionUtil.constructAlbersInfoFromProjection(al2,
                new BoundingBox(minXY, maxXY), sourceTinGrid.getTINMetaData().getZUnitsOriginal(),
                new DateRange(begDate, endDate));
        
        TINDssMetaDataBase fitinmd = new ShgDssMetaData(null, ai, timeZone);
        fitinmd.setStorageObject(sourceTinGrid.getTINMetaData().getStorageObject());
        // SHG grid points are stored in cells (increment 1); the metadata builds its own cell-based
        // SHG conversion, so the metre-based Albers conversion is not set as the storage conversion.
        fitinmd.setXYUnits(alberInfo.getUnits());
        fitinmd.setDataOrigin(sourceTinGrid.getTINMetaData().getDataOrigin());
        fitinmd.setDataType(sourceTinGrid.getTINMetaData().getDataType());
        fitinmd.setDataTypeCode(sourceTinGrid.getTINMetaData().getDataTypeCode());
        
        
        // Both cache flags are forced on here, regardless of any caller setting.
        ITRNGrid new_TRN = fitinmd.createTINGridFromMetaData(true,
                true, toTrnGrid,
                cancelled);
        if (null == new_TRN) {
            return null;
        }
        
        //for now, shove the grid units in
        new_TRN.setGridZUnits(sourceTinGrid.getGridZUnits());
        new_TRN.getTINMetaData().setZUnits(sourceTinGrid.getGridZUnits());
        
        new_TRN.setTINMetaData(fitinmd);
        
        //NOW actually do work
        makeTrnFromTin(sourceTinGrid, new_TRN, alberInfo);
        
        return new_TRN;
    }
    
    
    /**
     * Helper method that projects the points of largeGrid onto smallGrid and marks each
     * point of largeGrid active or out of bounds.
     */
    public static void makeTrnFromTin(ITINGrid smallGrid, ITRNGrid largeGrid, ICoordinateConversion converter) throws Exception {

        // projectTinPointsOntoThisGrid fills one count per large-grid point, in the same order as
        // getTinPoints.
        int[] pointsUsed = new int[largeGrid.getTinPoints().size()];

        // A fresh flag means this projection can never be cancelled from outside.
        AtomicBoolean cancelled = new AtomicBoolean(false);

        smallGrid.projectTinPointsOntoThisGrid(largeGrid.getTinPoints(),
                pointsUsed, ITINGrid.COINCIDENTPOINTACTION.Aggregate, converter,
                cancelled);
        for (int ii = 0; ((ii < largeGrid.getTinPoints().size())); ii++) {
            // A point counts as Active when at least one small-grid value reached it; zero means
            // it lies outside the small grid.
            if (pointsUsed[ii] > 0) {
                largeGrid.getTinPoints().get(ii).setPointStatus(ITINPoint.POINTSTATUS.Active);
            } else {
                largeGrid.getTinPoints().get(ii).setPointStatus(ITINPoint.POINTSTATUS.OutOfBounds);
            }
        }

    }
    
    /**
     * Builds an empty TRN grid covering a lat/lon range in the given coordinate system, with its
     * own placeholder metadata.
     */
    public static ITRNGrid createTRNGrid(ICoordinateConversion cc, LatLonBox llr,
            boolean useLLInfoToDetermineCellSize, IXYPoint xyCellSize,
            boolean addHalfOfCellSize, boolean cacheFileImages, AtomicBoolean cancelled) throws Exception {
        XYPoint halfXYCellSize = null;
        if (addHalfOfCellSize == true) {
            halfXYCellSize = new XYPoint(xyCellSize.getX() / 2.0, xyCellSize.getY() / 2.0);
        }

        BoundingBox newGridRange = llr.getMinMaxBoxInGivenCoordSystem(false,
                false, cc, xyCellSize, halfXYCellSize);

        // Node counts include both edges; a range 0 to 4000 with cell 2000 gives 3 columns.
        int numberX = (int) Math.round((newGridRange.max().getX()
                - newGridRange.min().getX()) / xyCellSize.getX())
                + 1;
        int numberY = (int) Math.round((newGridRange.max().getY()
                - newGridRange.min().getY()) / xyCellSize.getY())
                + 1;

        //Instantiate the grid
        TRNMetaData trnmd = new TRNMetaData();
        trnmd.setStorageToLLConverter(cc);
        // Copies are stored so the available range and the current range can change independently.
        trnmd.setXYRangeAvailable(new BoundingBox(newGridRange));
        trnmd.setXYRange(new BoundingBox(newGridRange));

        trnmd.setXIncrement(xyCellSize.getX());
        trnmd.setYIncrement(xyCellSize.getY());

        trnmd.setNumberOfColumns(numberX);
        trnmd.setNumberOfRows(numberY);

        // The grid carries a one-day placeholder time window; it does not come from any data.
        Calendar cal = new GregorianCalendar(2000, Calendar.JANUARY, 1);
        trnmd.setImageBegTime(cal.getTime());
        cal.add(Calendar.DATE, 1);
        trnmd.setImageEndTime(cal.getTime());

        trnmd.setXYUnits(cc.getUnits());

        ITRNGrid newTRN = trnmd.createTINGridFromMetaData(cacheFileImages,
                cacheFileImages, null, cancelled);

        //Return new grid
        return newTRN;
    }

}
