/*
 * Builds a TIN from discrete elliptical metadata: one centre point plus concentric rings of
 * points, where each ring's z is the sum of that ellipse's discrete values. The metadata's
 * rotation, scale and centre are then applied to the points through a TinEditor. The ring start
 * indices and per-point angles recorded while building let computeMesh link the centre to the
 * first ring, each ring around itself and each ring to the next by angle; it falls back to the
 * base mesher when the centre is deleted or links cross. Later editor transactions are written
 * back into the metadata in postTransactionExecute. The discrete-image methods build a new grid,
 * or refill a reused one, from metadata for a chosen row.
 */
package hec.metvue.base.tin.primitives;

import hec.metvue.base.tin.io.ellipse.ITinEllipseMetaDataDiscrete;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.util.EllipseBuilder;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.IDiscreteImageProvider;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.EllipsePoint;
import hec.metvue.util.primitives.TINPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class EllipticalGrid extends BaseTinGrid implements IDiscreteImageProvider
{
    /**
     * List index where each ring begins: entry 0 is the centre at index 0, and entry k is the
     * first point of ring k-1. For example, a centre plus rings of 8 and 12 points gives [0, 1,
     * 9], and the last ring runs to the end of the point list.
     */
    private final List<Integer> ellipseStartIndices = new ArrayList<>();
    /**
     * Maps a point's list index to the angle of the EllipsePoint it came from, with the centre at
     * 0.0; computeMesh treats these angles as degrees when it wraps them by 360 to order and pair
     * ring points.
     */
    private final Map<Integer, Double> pointAngles = new HashMap<>();

    /**
     * True only while the constructor runs, so that postTransactionExecute returns early for the
     * rotate, scale and translate edits made from the metadata itself instead of folding them into
     * the metadata a second time.
     */
    private boolean initializing = false;

    /**
     * Sets the metadata and z units through super, builds the points, then triangulates; the
     * finally block clears the initializing flag even when a step throws.
     */
    public EllipticalGrid(ITinEllipseMetaDataDiscrete metaData) throws Exception
    {
        try
        {
            initializing = true;

            // Calls super directly because this class's setTINMetaData override checks the new
            // metadata against the current metadata, which does not exist yet.
            super.setTINMetaData(metaData);
            super.setGridZUnits(metaData.getZUnits());

            createGridFromMetaData();
            // Comes after createGridFromMetaData so the points, ring start indices and angles all
            // exist before any meshing.
            super.triangulate(false, BaseTinGrid.getStorageToLLConverter(), null);
        }
        finally
        {
            initializing = false;
        }
    }

    /**
     * Narrows the base metadata to the discrete ellipse type with a cast; the setTINMetaData
     * override rejects any other type.
     */
    @Override
    public ITinEllipseMetaDataDiscrete getTINMetaData()
    {
       return (ITinEllipseMetaDataDiscrete)super.getTINMetaData();
    }

    protected void createGridFromMetaData() throws Exception
    {
        List<ITINPoint> listPoints = new ArrayList<>();
        //Calc z value of the discrete ellipse (each is a single value, could even average)
        double[] z = new double[getTINMetaData().getEllipseValuesDiscrete().length];
        // Each ellipse gets one z: the sum of its row of discrete values. For example, {1.5, 2.0,
        // 0.5} gives 4.0, and an empty row gives 0.
        for(int i = 0; i < getTINMetaData().getEllipseValuesDiscrete().length; i++)
        {
            z[i] = 0;
            for(int j = 0; j < getTINMetaData().getEllipseValuesDiscrete()[i].length; j++)
            {
                z[i] += getTINMetaData().getEllipseValuesDiscrete()[i][j];
            }
        }

        //Create the mesh points
        ITINPoint center_point = new TINPoint();
        // The centre is created at storage origin (0, 0) and converted to lat/lon; the translation
        // step at the end moves it to the real centre.
        getTINMetaData().getStorageToLLConverter().XYToLL(0, 0, center_point);
        // The centre takes ellipse 0's z and tag, so the tag lookup in setTINMetaData later gives
        // it the same value as the first ring.
        center_point.setZ(z[0]);
        center_point.setTag(getTINMetaData().getEllipseTags()[0]);
        listPoints.add(center_point);
        pointAngles.put(listPoints.size()-1, 0.0);
        // This entry for the centre makes the first ring start at index 1, which computeMesh
        // checks as "no centerpoint defined" otherwise.
        ellipseStartIndices.add(0);

        for(int i = 0; i < getTINMetaData().getEllipseTags().length; i++)
        {
            EllipsePoint[] currentEllipse;
            // Recorded before the ring's points are appended, so the entry equals the index of the
            // ring's first point.
            ellipseStartIndices.add(listPoints.size());
            List<EllipsePoint> ellipse;

            //Create the ellipse from its area and axis ratio
            ellipse = EllipseBuilder.ellipseFromArea(getTINMetaData().getEllipseArea()[i], getTINMetaData().getAxisRatio(), getTINMetaData().getPointsPerEllipse()[i]);
            // The ring is generated about the origin from ellipse i's area, the shared axis ratio
            // and ellipse i's point count; the array copy is read with the same index j as the
            // list.
            currentEllipse = ellipse.toArray(new EllipsePoint[]{});

            //Loop points and create + add to main list
            for(int j = 0; j < ellipse.size(); j++)
            {
                ITINPoint point = new TINPoint();

                // Converts the ellipse point's storage position to lat/lon and writes it into the
                // new TIN point.
                currentEllipse[j].getLatLon(getTINMetaData().getStorageToLLConverter(), point);

                point.setZ(z[i]);
                point.setTag(getTINMetaData().getEllipseTags()[i]);
                listPoints.add(point);

                // Keyed by the point's index in listPoints, which is the same index computeMesh
                // later uses on _tinPoints.
                pointAngles.put(listPoints.size()-1, currentEllipse[j].getAngle());
            }
        }

        //Transfer to my triangle list
        super.setTinPoints(listPoints, false, false);

        //Rotate
        TinEditor tinEditor = new TinEditor(this);
        // Rotation, scaling and translation run in this order. Because scaling comes after
        // rotation, unequal x and y scales act on the global axes of the already rotated ellipse,
        // not on its own axes.
        if(getTINMetaData().getMajorAxisRotationCC() != 0)
        {
            // The centre point, index 0, is the pivot for the rotation.
            IXYPoint c= listPoints.get(0).getXY(getTINMetaData().getStorageToLLConverter());
            tinEditor.rotateTinOnXYPlane(c.getX(), c.getY(), getTINMetaData().getMajorAxisRotationCC(), TinEditor.RotationUnits.degrees, getTINMetaData().getStorageToLLConverter());
        }

        //Scale
        if(getTINMetaData().getXScale() != 1 || getTINMetaData().getYScale() != 1)
        {
            // Scaling uses the same pivot, so the centre stays fixed while the ring points move
            // relative to it.
            IXYPoint c= listPoints.get(0).getXY(getTINMetaData().getStorageToLLConverter());
            tinEditor.scaleTinOnXYPlane(c.getX(), c.getY(), getTINMetaData().getXScale(), getTINMetaData().getYScale(), getTINMetaData().getStorageToLLConverter());
        }

        //Translate
        if(getTINMetaData().getCenterpointInStorageUnits().getX() != 0 || getTINMetaData().getCenterpointInStorageUnits().getY() != 0)
        {
            // The centre was built at storage origin, so this offset carries it onto the
            // metadata's centre point; postTransactionExecute later reads the centre back from
            // point 0 after a move.
            tinEditor.translateTinOnXYPlane(getTINMetaData().getCenterpointInStorageUnits().getX(), getTINMetaData().getCenterpointInStorageUnits().getY(), getTINMetaData().getStorageToLLConverter());
        }
    }

    /**
     * When no target grid is given and the metadata is the discrete elliptical type, builds a
     * fresh grid from a clone of the metadata and then copies z values point by point. Otherwise
     * it duplicates the points into the given grid or a new BaseTinGrid and attaches a
     * RainFileMetaData copy.
     */
    @Override
    public ITINGrid clone(ITINGrid usrInGrid, boolean preserveProperties, boolean copyMesh, boolean computeIfCopyMeshIsNull, ICoordinateConversion undoCoordinateConverter) throws Exception
    {
        //make sure we're good:
        if(usrInGrid == null &&
            getTINMetaData() != null &&
            getTINMetaData() instanceof ITinEllipseMetaDataDiscrete &&
            getTINMetaData().getGridType() == ITINGrid.GridType.EllipticalGridDiscrete)
        {
            // Refreshes the metadata from this grid before cloning it, so the rebuilt copy
            // reflects the grid's current state.
            ITinEllipseMetaDataDiscrete discrMeta = getTINMetaData();
            ITinEllipseMetaDataDiscrete metaCopy;

            //make sure the meta data is up to date!
            discrMeta.updateMetaDataFromGrid(this);

            metaCopy = (ITinEllipseMetaDataDiscrete)discrMeta.clone();
            ITINGrid copyGrid = metaCopy.createTINGrid();

            //sanity
            if(copyGrid.getTinPoints().size() != getTinPoints().size())
                throw new Exception("Error creating new elliptical grid copy. Point count does not match.");
            // The rebuilt grid must line up with this one position by position; a count or tag
            // mismatch throws rather than copying z values onto the wrong points.
            for(int i = 0; i < getTinPoints().size(); i++)
            {
                if(copyGrid.getTinPoints().get(i).getTag()!= getTinPoints().get(i).getTag())
                    throw new Exception("Error creating new elliptical grid copy. Point tags do not match.");
                // Copies each point's current z onto the rebuilt point, so the copy carries this
                // grid's z values and not only what its metadata rebuilds.
                copyGrid.getTinPoints().get(i).setZ(getTinPoints().get(i).getZ());
            }

            return copyGrid;
        }
        else
        {
            //populate default stuff

            ITINGrid returnGrid = usrInGrid;
            // The default target is a plain BaseTinGrid, which has none of this class's ring
            // bookkeeping.
            if(returnGrid == null)
                returnGrid = new BaseTinGrid();

            //duplicate points (optionally converting their coordinates)
            List<ITINPoint> dupPoints = super.duplicatePointsForNewGrid(preserveProperties, undoCoordinateConverter);

            //set the points and copy the tin meshed if requested.
            try
            {
                returnGrid.setTinPoints(dupPoints, false, false);
                // Meshing is optional; when copyMesh is false the points are set and left without
                // a triangulation.
                if(copyMesh)
                    returnGrid.triangulate(false, undoCoordinateConverter, null);
            }
            catch (Exception e)
            {
                throw e;
            }

            //now copy the meta data
            ITINMetaData copyData = new RainFileMetaData();
            // The copy's metadata is a RainFileMetaData filled from this grid's metadata, so the
            // result no longer holds the discrete ellipse metadata type.
            copyData.copyMetaData(getTINMetaData());

            returnGrid.setTINMetaData(copyData);
            returnGrid.setGridZUnits(this.getGridZUnits());
            // Z units are set on the grid first and then pushed into its metadata, before the
            // metadata is refreshed from the copied points.
            returnGrid.getTINMetaData().setZUnits(returnGrid.getGridZUnits());
            returnGrid.getTINMetaData().updateMetaDataFromGrid(returnGrid);

            return returnGrid;
        }
    }

    /**
     * A non-zero status from the base merge counts as success and changes the grid type to
     * UnGridded, since merged points no longer follow the ring layout; a zero status leaves the
     * type unchanged.
     */
    @Override
    public int mergeGrid(List<ITINPoint> newPoints, ICoordinateConversion copyCC) throws Exception
    {
        int stat = super.mergeGrid(newPoints, copyCC);

         //successfully merged
         if(stat != 0)
            getTINMetaData().setGridType(ITINGrid.GridType.UnGridded);
            
         return stat;
    }
  
    /**
     * Keeps the metadata in line with edits made through a TinEditor. Rigid edits update rotation,
     * scale and centre; z edits update the discrete values; point-level edits mark the grid
     * irregular. Any Throwable is rethrown through sneakyThrow because the signature declares no
     * checked exceptions.
     */
    @Override
    public void postTransactionExecute(TinEditor editor, TransactionContext transaction, TinEditor.TransactionExecutionType executeType)
    {
        try
        {
            // Returning here also skips checkGridRecompute for edits made during construction.
            if(initializing)
                return;

            switch(transaction.getAction())
            {
                case RotateTinOnXYPlane:
                case ScaleTinOnXYPlane:
                case TranslateTinOnXYPlane:
                {
                    // Index 0 is treated as a rotation in radians, index 1 as a scale factor, and
                    // indices 2 and 3 as a translation.
                    double[] explodedVals = TinEditor.getRotationScalingTranslationConstantsForTxn(transaction);
                    //convert to degress and ctr-clock
                    if(explodedVals[0] != 0)
                    {
                        // Worked example: -PI/2 becomes -90; adding a stored 30 gives -60; the
                        // loop raises it to 300, and 300 % 360 stays 300. A stored 350 plus 20
                        // gives 370, which is stored as 10.
                        double rot =  explodedVals[0] * 180/Math.PI;
                        rot += getTINMetaData().getMajorAxisRotationCC();

                        //make sure the rotation happens positive
                        while(rot < 0)
                            rot += 360;

                        getTINMetaData().setMajorAxisRotationCC(rot%360);
                    }

                    if(explodedVals[1] != 1)
                    {
                        // One factor is applied to both axes. For example, xScale 2 and yScale 1
                        // with factor 1.5 become 3 and 1.5.
                        getTINMetaData().setXScale(explodedVals[1] * getTINMetaData().getXScale());
                        getTINMetaData().setYScale(explodedVals[1] * getTINMetaData().getYScale());
                    }

                    if(explodedVals[2] != 0 || explodedVals[3] != 0)
                    {
                        // The new centre is read from point 0 of the edited grid after the move,
                        // not added up from the offsets.
                        IXYPoint c= editor.getTinGrid().getTinPoints().get(0).getXY(getTINMetaData().getStorageToLLConverter());
                        getTINMetaData().setCenterpointInStorageUnits(c);
                    }
                }
                break;
                case AddConstantZValueToTin:
                {
                    // The action object is unboxed as a double. On rollback the shift is negated,
                    // so undoing +2 subtracts 2 from every discrete value.
                    double shift = (double)transaction.getActionObject();
                    if(executeType == TinEditor.TransactionExecutionType.rollback)
                        shift *= -1;
                    double[][] vals = getTINMetaData().getEllipseValuesDiscrete();
                    for(int i = 0; i < vals.length; i++)
                    {
                        for(int j = 0; j < vals[i].length; j++)
                        {
                            vals[i][j] += shift;
                        }
                    }
                }
                break;
                case ScaleTinZValues:
                {
                    double shift = (double)transaction.getActionObject();
                    // A zero factor is skipped, so the rollback inverse 1/shift is never taken of
                    // zero. For example, factor 4 is undone by multiplying by 0.25.
                    if(shift != 0)
                    {
                        if(executeType == TinEditor.TransactionExecutionType.rollback)
                            shift = 1/shift;

                        double[][] vals = getTINMetaData().getEllipseValuesDiscrete();
                        for(int i = 0; i < vals.length; i++)
                        {
                            for(int j = 0; j < vals[i].length; j++)
                            {
                                vals[i][j] *= shift;
                            }
                        }
                    }
                }
                break;
                case SetPointsZValues:
                case AddPoints:
                case ScalePointsZValues:
                case ScalePointsZValuesWithZero:
                case AddConstantZValueToPoints:
                case DeletePoints:
                {
                    // Edits to individual points break the one-value-per-ring layout, so the type
                    // becomes IrregularGrid; a rollback does not restore the earlier type.
                    if(executeType != TinEditor.TransactionExecutionType.rollback)
                        getTINMetaData().setGridType(ITINGrid.GridType.IrregularGrid);
                }
                break;
                default:
                    break;
            }

            // Runs after the metadata update for every action, including those that fall through
            // to default.
            checkGridRecompute(editor, transaction, executeType);
        }
        catch(Throwable t)
        {
            // The Throwable leaves unchanged, including checked exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * Always throws: the points of this grid are set only by createGridFromMetaData through
     * super.setTinPoints, because the ring start indices and angles must match them.
     */
    @Override
    public void setTinPoints(List<ITINPoint> points, boolean validateTags, boolean validateContiguity) throws Exception
    {
        throw new NotImplementedException();
    }

    /**
     * Swaps in new discrete metadata without rebuilding points. It accepts only the discrete
     * ellipse type that the current metadata reports as reusable, then gives each point the summed
     * z of the ellipse whose tag it carries.
     */
    @Override
    public void setTINMetaData(ITINMetaData metaData) throws Exception
    {
        if(!(metaData instanceof ITinEllipseMetaDataDiscrete))
            throw new Exception("metadata type mismatch.");

        ITinEllipseMetaDataDiscrete newMetaData = (ITinEllipseMetaDataDiscrete)metaData;
        if(!getTINMetaData().isReusable(newMetaData))
            throw new Exception("Metadata content mismatch for elliptical grid.");

        // The metadata is replaced before the tag check below, so a point with an unknown tag
        // throws after the new metadata is already set and after earlier points may have had their
        // z changed.
        super.setTINMetaData(metaData);

        //Calc z value of the discrete ellipse (each is a single value, could even average)
        double[] z = new double[getTINMetaData().getEllipseValuesDiscrete().length];
        for(int i = 0; i < getTINMetaData().getEllipseValuesDiscrete().length; i++)
        {
            z[i] = 0;
            for(int j = 0; j < getTINMetaData().getEllipseValuesDiscrete()[i].length; j++)
            {
                z[i] += getTINMetaData().getEllipseValuesDiscrete()[i][j];
            }
        }

        //find them each by tag and set it
        Map<Object, Double> ellipseValuesByTag = new HashMap<>();
        // Tags and values are paired by position; if two ellipses share a tag, the later sum
        // replaces the earlier one.
        for(int j = 0; j < getTINMetaData().getEllipseValuesDiscrete().length; j++)
        {
            ellipseValuesByTag.put(getTINMetaData().getEllipseTags()[j], z[j]);
        }
        //search points for tag and set it's value
        for(ITINPoint p: getTinPoints())
        {
            Double val = ellipseValuesByTag.get(p.getTag());
            if(val == null)
                throw new Exception("Metadata type mismatch with grid 'tag' objects'.");
            p.setZ(val);
        }
    }

    /**
     * Links points ring by ring using the stored angles. It joins the centre to the first ring,
     * each ring to itself in angle order, and each inner ring to the next; deleted points are
     * skipped throughout.
     */
    @Override
    public void computeMesh(ICoordinateConversion conversion, AtomicBoolean autoInterrupt) throws Exception
    {
        if(ellipseStartIndices.isEmpty() || pointAngles.isEmpty())
            throw new Exception("The band indexes and/or the point angles have been cleared!");

        // For an inner-ring point, holds the attached next-ring point with the smallest angle, as
        // the test below keeps the lower one.
        final Map<Integer,Integer> pointIndexToMaxAngleLastPoint = new HashMap<>();
        // For an inner-ring point, holds the attached next-ring point with the largest angle.
        final Map<Integer,Integer> pointIndexToMinAngleLastPoint = new HashMap<>();
        // Maps the midway angle between two neighbouring inner-ring points to the later point. A
        // floor lookup then gives the inner point whose angular span holds an angle.
        final TreeMap<Double,Integer> prevPointIndexToMidway = new TreeMap<>();
        // Maps each inner-ring point's own angle, and that angle plus and minus 360, to its index,
        // so floor and ceiling lookups can step to angular neighbours across the 0/360 seam.
        final TreeMap<Double,Integer> incomingPointIndexToMidway = new TreeMap<>();
        // At least the centre and one ring are needed.
        if(ellipseStartIndices.size() < 2)
            throw new Exception("Invalid elliptical definition");

        // The first ring must start at index 1, with exactly one point before it.
        if(ellipseStartIndices.get(1) - ellipseStartIndices.get(0) != 1)
            throw new Exception("Invalid elliptical definition. No centerpoint defined");

        //No clever way to do this just use the straight XY compute if center point is deleted:
        if(_tinPoints.get(0).isDeleted())
        {
            // Without the centre the ring layout has no hub, so the base mesher builds the whole
            // mesh instead.
            super.computeMesh(conversion, autoInterrupt);
            return;
        }

        //connect the center of the ellipse to the first ring (in from outside)
        int firstRingEnd = (ellipseStartIndices.size() == 2) ? _tinPoints.size() : ellipseStartIndices.get(2);
        // Fans the centre out to every first-ring point. With starts [0, 1, 9], that means points
        // 1 to 8.
        for(int p = ellipseStartIndices.get(1); p < firstRingEnd; p++)
        {
            if(_tinPoints.get(p).isDeleted())
                continue;
            TINPoint.contigAdd(_tinPoints, 0, p);
        }

        //now loop the remaining rings and try to intutively figure out holes
        for(int i=1; i<ellipseStartIndices.size(); i++)
        {
            int idx_start = ellipseStartIndices.get(i);
            // The end index is inclusive; the last ring runs to the final point of the list.
            int idx_end = (i+1 == ellipseStartIndices.size())
                    ? _tinPoints.size()-1
                    : ellipseStartIndices.get(i+1)-1;

            // All four maps are rebuilt for each pair of adjacent rings.
            prevPointIndexToMidway.clear();
            incomingPointIndexToMidway.clear();
            pointIndexToMaxAngleLastPoint.clear();
            pointIndexToMinAngleLastPoint.clear();

            int curRingFirstPointIndex = -1;
            int lastPointIdx = -1;


            //Connect ring points to each other
            for(int p = idx_start; p <= idx_end; p++)
            {
                if(_tinPoints.get(p).isDeleted())
                    continue;
                double angle = pointAngles.get(p);
                //-360 and +360 just for easier correctness below.
                incomingPointIndexToMidway.put(angle,p);
                // For example, a point at 350 is also keyed at -10, so a floor lookup from 5 finds
                // it when no point lies between 0 and 5.
                incomingPointIndexToMidway.put(angle-360,p);
                incomingPointIndexToMidway.put(angle+360,p);

                if(curRingFirstPointIndex<0)
                {
                    curRingFirstPointIndex = p;
                    lastPointIdx = p;
                }
                else
                {
                    double lastPointAngle = pointAngles.get(lastPointIdx);
                    double thisPointAngle = pointAngles.get(p);
                    // Worked example: last 350, this 10. This unwraps to 370, and the midway 360
                    // maps to p; shifting both back gives -10 and 10, so midway 0 also maps to p.
                    // For last 30 and this 60, both puts use 45.
                    while(thisPointAngle < lastPointAngle)
                        thisPointAngle += 360;
                    prevPointIndexToMidway.put((lastPointAngle+thisPointAngle)/2, p);
                    while(thisPointAngle >= 360)
                    {
                        thisPointAngle -= 360;
                        lastPointAngle -= 360;
                    }
                    prevPointIndexToMidway.put((lastPointAngle+thisPointAngle)/2, p);

                    // Links consecutive surviving points, so the two neighbours of a deleted point
                    // are joined directly.
                    TINPoint.contigAdd(_tinPoints, lastPointIdx, p);
                    lastPointIdx = p;
                }
            }
            //connect last to first.
            if(curRingFirstPointIndex!=lastPointIdx)
            {
                double lastPointAngle = pointAngles.get(lastPointIdx);
                double firstPointAngle = pointAngles.get(curRingFirstPointIndex);
                while(firstPointAngle < lastPointAngle)
                    firstPointAngle += 360;
                prevPointIndexToMidway.put((lastPointAngle+firstPointAngle)/2, curRingFirstPointIndex);
                //now make sure we're in (-360,360] range for below operation, just shift back 360.
                while(firstPointAngle >= 360)
                {
                    firstPointAngle -= 360;
                    lastPointAngle -= 360;
                }
                prevPointIndexToMidway.put((lastPointAngle+firstPointAngle)/2, curRingFirstPointIndex);

                TINPoint.contigAdd(_tinPoints, curRingFirstPointIndex, lastPointIdx);
            }

            //Done if this was last ring...
            if(i == ellipseStartIndices.size()-1)
                break;

            //figure out what prev <-> curr point pairs are between current and
            // next ring to fill holes.  Let's let all points make decisions
            // with their nearest neighbors
            idx_start = ellipseStartIndices.get(i+1);           //next ring
            // The next ring's points are attached first, each to the inner point whose midway span
            // contains its angle.
            idx_end = (i+2 == ellipseStartIndices.size())       //next ring
                        ? _tinPoints.size()-1
                        : ellipseStartIndices.get(i+2)-1;       //next ring

            for(int p = idx_start; p <= idx_end; p++)
            {
                if(_tinPoints.get(p).isDeleted())
                    continue;

                int curPointIndex = p;
                double ang = pointAngles.get(curPointIndex);
                int prevPoint = prevPointIndexToMidway.floorEntry(ang).getValue();
                TINPoint.contigAdd(_tinPoints, prevPoint, curPointIndex);

                //update the maps used to track these points in the first loop...
                Integer i1 = pointIndexToMaxAngleLastPoint.get(prevPoint);
                // Keeps the attachment with the lower angle in one map and the higher angle in the
                // other, giving each inner point the angular range of its outer fan.
                if(i1 == null || pointAngles.get(i1) > pointAngles.get(curPointIndex))
                    pointIndexToMaxAngleLastPoint.put(prevPoint, curPointIndex);
                Integer i2 = pointIndexToMinAngleLastPoint.get(prevPoint);
                if(i2 == null || pointAngles.get(i2) < pointAngles.get(curPointIndex))
                    pointIndexToMinAngleLastPoint.put(prevPoint, curPointIndex);
            }

            //now build contigs to all points.  this tends to create xs in the grid
            // but we need contigs to everything at the end.  if we come out with xs,
            // we'll just fall back and make it a irregular grid to deal with any
            // crossings.
            idx_start = ellipseStartIndices.get(i);             //current ring
            // Back on the inner ring, each point is linked so the gaps between neighbouring fans
            // are closed.
            idx_end = ellipseStartIndices.get(i+1)-1;           //current ring

            for(int p = idx_start; p <= idx_end; p++)
            {
                if(_tinPoints.get(p).isDeleted())
                    continue;

                int prevRingPt = p;
                IXYPoint prevPt = _tinPoints.get(prevRingPt).getXY(conversion);

                //easy, connect to min point of crossover if already set
                Integer curPointMax = pointIndexToMaxAngleLastPoint.get(prevRingPt);
                // An inner point with no outer attachment walks backwards by angle to the nearest
                // inner point that has one, and links to that point's highest-angle attachment.
                if(curPointMax == null)
                {
                    double ang = pointAngles.get(prevRingPt);
                    while(true)
                    {
                        //Algorithm doesn't know if curr pt is closer to
                        //first or last point of current ring.  So just
                        //figure it out based on proximity :(
                        int curFloor = incomingPointIndexToMidway.floorEntry(ang-.000001).getValue();
                        Integer nextPointMin = pointIndexToMinAngleLastPoint.get(curFloor);
                        // Moves the search to the found point's angle, so the next iteration steps
                        // one inner point further back.
                        ang = pointAngles.get(curFloor);
                        if(nextPointMin == null)
                            continue;
                        else
                        {
                            TINPoint.contigAdd(_tinPoints, prevRingPt, nextPointMin);
                            break;
                        }
                    }
                }
                else
                {
                    double ang = pointAngles.get(prevRingPt);
                    while(true)
                    {
                        int curFloor = incomingPointIndexToMidway.floorEntry(ang-.000001).getValue();
                        Integer nextPointMin = pointIndexToMinAngleLastPoint.get(curFloor);
                        ang = pointAngles.get(curFloor);
                        if(nextPointMin == null)
                            continue;
                        else if(TINPoint.isContiguous(_tinPoints, prevRingPt, nextPointMin))
                            break;
                        else if(TINPoint.isContiguous(_tinPoints, curFloor, curPointMax))
                            break;
                        else
                        {
                            //Possible Xs here...
                            //Could match next point minimum with current point maximum
                            //However, have proximity here as well.  Check proximity between
                            //new lines; if closer, prefer that to ensure no crossovers
                            IXYPoint curMaxPt = _tinPoints.get(curPointMax).getXY(conversion);
                            IXYPoint curFloorPt = _tinPoints.get(curFloor).getXY(conversion);
                            IXYPoint nextPointMinPt = _tinPoints.get(nextPointMin).getXY(conversion);

                            // Squared distances are enough for the comparison. For example,
                            // offsets (3, 4) give 25 against 36, so the first diagonal wins.
                            double preferedContigDistance = (prevPt.getX()-nextPointMinPt.getX())*(prevPt.getX()-nextPointMinPt.getX()) + (prevPt.getY()-nextPointMinPt.getY())*(prevPt.getY()-nextPointMinPt.getY());
                            double other = (curFloorPt.getX()-curMaxPt.getX())*(curFloorPt.getX()-curMaxPt.getX()) + (curFloorPt.getY()-curMaxPt.getY())*(curFloorPt.getY()-curMaxPt.getY());

                            if(preferedContigDistance < other)
                            {
                                TINPoint.contigAdd(_tinPoints, prevRingPt, nextPointMin);
                                // Records the new link so later points see the updated end of this
                                // fan.
                                pointIndexToMaxAngleLastPoint.put(prevRingPt,nextPointMin);
                            }
                            else
                            {
                                TINPoint.contigAdd(_tinPoints, curFloor, curPointMax);
                                pointIndexToMinAngleLastPoint.put(curFloor,curPointMax);
                            }
                            break;
                        }
                    }
                }


                // The mirror image of the block above: it walks forward with ceiling lookups and
                // links to the lower-angle end of the next fan.
                Integer curPointMin = pointIndexToMinAngleLastPoint.get(prevRingPt);
                if(curPointMin == null)
                {
                    double ang = pointAngles.get(prevRingPt);
                    while(true)
                    {
                        //same algorith as above, see comments
                        int curCeiling = incomingPointIndexToMidway.ceilingEntry(ang+.000001).getValue();
                        Integer nextPointMax = pointIndexToMaxAngleLastPoint.get(curCeiling);
                        ang = pointAngles.get(curCeiling);
                        if(nextPointMax == null)
                            continue;
                        else
                        {
                            TINPoint.contigAdd(_tinPoints, prevRingPt, nextPointMax);
                            break;
                        }
                    }
                }
                else
                {
                    double ang = pointAngles.get(prevRingPt);
                    while(true)
                    {
                        //same algorith as above, see comments
                        int curCeiling = incomingPointIndexToMidway.ceilingEntry(ang+.000001).getValue();
                        Integer nextPointMax = pointIndexToMaxAngleLastPoint.get(curCeiling);
                        ang = pointAngles.get(curCeiling);
                        if(nextPointMax == null)
                            continue;
                        else if(TINPoint.isContiguous(_tinPoints, prevRingPt, nextPointMax))
                            break;
                        else if(TINPoint.isContiguous(_tinPoints, curCeiling, curPointMin))
                            break;
                        else
                        {
                            //Possible Xs here...
                            //Could match next point maximum with current point minimum
                            //However, have proximity here as well.  Check proximity between
                            //new lines; if closer, prefer that to ensure no crossovers
                            IXYPoint curMinPt = _tinPoints.get(curPointMin).getXY(conversion);
                            IXYPoint curCeilingPt = _tinPoints.get(curCeiling).getXY(conversion);
                            IXYPoint nextPointMaxPt = _tinPoints.get(nextPointMax).getXY(conversion);

                            // Same shorter-diagonal choice as the floor case, for the quad on the
                            // higher-angle side.
                            double preferedContigDistance = (prevPt.getX()-nextPointMaxPt.getX())*(prevPt.getX()-nextPointMaxPt.getX()) + (prevPt.getY()-nextPointMaxPt.getY())*(prevPt.getY()-nextPointMaxPt.getY());
                            double other = (curCeilingPt.getX()-curMinPt.getX())*(curCeilingPt.getX()-curMinPt.getX()) + (curCeilingPt.getY()-curMinPt.getY())*(curCeilingPt.getY()-curMinPt.getY());

                            if(preferedContigDistance < other)
                            {
                                TINPoint.contigAdd(_tinPoints, prevRingPt, nextPointMax);
                                pointIndexToMinAngleLastPoint.put(prevRingPt,nextPointMax);
                            }
                            else
                            {
                                TINPoint.contigAdd(_tinPoints, curCeiling, curPointMin);
                                pointIndexToMaxAngleLastPoint.put(curCeiling,curPointMin);
                            }
                                break;
                        }
                    }

                }
            }
        }

        // If the quick check finds any links crossing, every link is cleared and the base mesher
        // rebuilds the mesh from scratch.
        if(!validateGridQuickCheck(conversion))
        {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Dataset has contiguity crossings. Triangulating as an irregular TIN...");
            for(ITINPoint p: _tinPoints)
                p.contigClear();
            super.computeMesh(conversion, autoInterrupt);
        }

        // Reached by both the elliptical path and the crossing fallback, but not after the early
        // return for a deleted centre.
        _areContigsMade = true;
    }

    /**
     * Collects column row from every ellipse's value row. For example, {{1, 2}, {3, 4}} with row 1
     * gives {2, 4}; an out-of-range row is caught and returns null.
     */
    @Override
    public double[] getImageValueArray(int row)
    {
        try
        {
            double[][] vals = getTINMetaData().getEllipseValuesDiscrete();

            double[] band = new double[vals.length];
            for(int i = 0; i < vals.length; i++)
                band[i] = vals[i][row];

            return band;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Builds a new grid from metadata created for one row; any failure returns null even though
     * the method declares Exception.
     */
    @Override
    public ITINGrid getDiscreteImage(int row) throws Exception
    {
        try
        {
            ITinEllipseMetaDataDiscrete newMeta = (ITinEllipseMetaDataDiscrete)getTINMetaData().createDiscreteMetaData(row);

            return newMeta.createTINGrid();
        }
        catch(Exception err)
        {
            return null;
        }
    }

    /**
     * Reuses an existing EllipticalGrid by swapping in the row's metadata through setTINMetaData,
     * which only reassigns z values by tag; unlike the non-reuse path, failures here propagate.
     */
    @Override
    public ITINGrid getDiscreteImage(int row, ITINGrid reuseGrid) throws Exception
    {
        if(reuseGrid == null)
            return getDiscreteImage(row);

        if(!(reuseGrid instanceof EllipticalGrid))
            throw new Exception("Elliptical grid must be supplied to create a new discrete image");

        ITinEllipseMetaDataDiscrete newMeta = (ITinEllipseMetaDataDiscrete)getTINMetaData().createDiscreteMetaData(row);
        reuseGrid.setTINMetaData(newMeta);

        return reuseGrid;
    }

    /**
     * Same as the single-row version but selects by duration row and time row; failures return
     * null.
     */
    public ITINGrid getDiscreteImage(int durationRow, int timeRow) throws Exception
    {
        try
        {
            ITinEllipseMetaDataDiscrete newMeta = (ITinEllipseMetaDataDiscrete)getTINMetaData().createDiscreteMetaData(durationRow, timeRow);

            return newMeta.createTINGrid();
        }
        catch(Exception err)
        {
            return null;
        }
    }

    /**
     * Two-index reuse path: it passes null through to the new-grid version, rejects grids that are
     * not EllipticalGrid, and otherwise refills z in place.
     */
    @Override
    public ITINGrid getDiscreteImage(int durationRow, int timeRow, ITINGrid reuseGrid) throws Exception
    {
        if(reuseGrid == null)
            return getDiscreteImage(durationRow, timeRow);

        if(!(reuseGrid instanceof EllipticalGrid))
            throw new Exception("Elliptical grid must be supplied to create a new discrete image");

        ITinEllipseMetaDataDiscrete newMeta = (ITinEllipseMetaDataDiscrete)getTINMetaData().createDiscreteMetaData(durationRow, timeRow);
        reuseGrid.setTINMetaData(newMeta);
        return reuseGrid;
    }

    //Rethrows any throwable unchanged from a method that declares no checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so nothing is checked at runtime; T is inferred as an unchecked
        // type at the call site, which lets a checked Throwable escape undeclared, and the return
        // type lets callers write throw.
        throw (T) thrown;
    }
}
