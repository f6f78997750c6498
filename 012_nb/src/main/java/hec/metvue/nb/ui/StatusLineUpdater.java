/*
 * Produces the texts for the mouse-tracking status line on a background thread and hands them to a
 * MouseTrackingStatusLine found through the NetBeans Lookup. updateStatusBar copies the panel and
 * cursor position into fields and starts a low-priority thread running run, and it either waits
 * for or skips a still-running earlier update. run converts the cursor to latitude/longitude when
 * the panel has a non-empty TIN grid. When a selected choice needs them, it also finds the
 * enclosing triangle and closest vertex. It then adds or removes one text per selected tracking
 * choice in the shared map, which is printed on the Swing event thread, from a copy when run is
 * off that thread.
 */
package hec.metvue.nb.ui;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.conversion.AngleConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseTrackingChoice;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.BuildFlags;

import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openide.util.Lookup;

public class StatusLineUpdater implements Runnable
{

    /**
     * Kept between updates: each run only puts or removes entries for the currently selected
     * choices, so an entry for a choice that is no longer selected keeps its last text.
     */
    final HashMap<IWorkstationManager.MouseTrackingChoice, String> trackingTexts = new HashMap<hec.metvue.util.interfaces.prefs.IWorkstationManager.MouseTrackingChoice, String>();
    private MapPanel mapPanel;
    /**
     * Private copy of the cursor position, overwritten before each thread starts so the caller may
     * reuse its own point afterwards.
     */
    IXYPoint cursorPoint = new XYPoint();
    /**
     * The most recently started updater, or null before the first update.
     */
    Thread updaterThread;
    /**
     * Counters that are only incremented: three calls without waiting while the first update still
     * runs give updateCount 1 and skippedUpdates 2.
     */
    int skippedUpdates = 0;
    int updateCount = 0;

    /**
     * With wait true, the call blocks until the previous update finishes and then starts a new
     * one; with wait false, it drops the request if the previous thread is alive. When called from
     * a single thread, at most one updater from this object runs at a time, so its fields are not
     * overwritten mid-run.
     */
    public void updateStatusBar(MapPanel mapPanel, IXYPoint cursorPoint, boolean wait)
    {
        try
        {
            if (updaterThread != null)
            {
                if (wait == true)
                {
                    updaterThread.join();
                } else if (updaterThread.isAlive())
                {
                    skippedUpdates++;
                    return;
                }
            }
        } catch (InterruptedException e)
        {
            // An interrupted wait counts as a skipped update, and no new thread is started.
            skippedUpdates++;
            return;
        }

        updateCount++;

        // The fields are set before start, and Thread.start makes these writes visible to the new
        // thread.
        this.mapPanel = mapPanel;
        this.cursorPoint.setX(cursorPoint.getX());
        this.cursorPoint.setY(cursorPoint.getY());

        updaterThread = new Thread(this);

        updaterThread.setName("Status Line Updater Thread");
        // Minimum priority keeps status-line work from competing with other threads for the
        // processor.
        updaterThread.setPriority(Thread.MIN_PRIORITY);
        updaterThread.start();
    }

    @Override
    public void run()
    {
        // The choices are read once per run, so the triangle search and the text loop use the same
        // set.
        Set<MouseTrackingChoice> choices = WorkstationManager.getMouseTrackingChoices();
        // A value of -1 means no triangle or vertex was found. These values stay -1, and
        // latLonPoint and triangleVertex stay null, when the grid is missing or has no points.
        int triangleIndex = -1;
        int pointIndex = -1;
        ITINPoint triangleVertex = null;
        ILatLonPoint latLonPoint = null;
        ICoordinateConversion coordConver = mapPanel.getCoordinateConverter();
        if (mapPanel.getTinGrid() != null && !mapPanel.getTinGrid().getTinPoints().isEmpty())
        {
            latLonPoint = coordConver.XYToLL(cursorPoint.getX(), cursorPoint.getY());
            // The triangle and vertex search runs only if a selected choice uses it; the lat/lon
            // text needs just the conversion above.
            if (choices.contains(MouseTrackingChoice.InterpolatedZ)
                    || choices.contains(MouseTrackingChoice.ClosestPointLatLon)
                    || choices.contains(MouseTrackingChoice.ClosestPointLabel)
                    || choices.contains(MouseTrackingChoice.ClosestPointType)
                    || choices.contains(MouseTrackingChoice.ClosestPointZ))
            {
                
                triangleIndex = mapPanel.getTinGrid().getEnclosingTriangleIndex(latLonPoint, Double.NaN);
                // A negative index means the cursor lies outside every triangle, so triangleVertex
                // stays null and the closest-point texts are removed.
                if (triangleIndex >= 0)
                {
                    
                    try
                    {
                        pointIndex = mapPanel.getTinGrid().getTriangles().get(triangleIndex).getClosestTriangleVertexIndex(latLonPoint, mapPanel.getTinGrid(),coordConver);
                    } catch (Exception ex)
                    {
                        //Log the error.
                        Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(),ex);
                    }
                    triangleVertex = mapPanel.getTinGrid().getTinPoints().get(pointIndex);


                }

                // Debug builds add index diagnostics, for example " PntIdx: -1   TriIdx: -1" when
                // the cursor is outside all triangles.
                if (BuildFlags.DEBUGBUILD())
                {
                    trackingTexts.put(MouseTrackingChoice.PointArrayIndex, " PntIdx: " + pointIndex + "   TriIdx: " + triangleIndex);
                }
            }
        }

        // Each selected choice either puts its formatted text or removes its entry when the data
        // it needs is missing, so that choice never shows a value left over from an earlier cursor
        // position.
        for (MouseTrackingChoice choice : choices)
        {
            switch (choice)
            {
                case LatLonCoords:
                    if (latLonPoint != null)
                    {

                        // The workstation setting picks degrees-minutes-seconds text or decimal
                        // degrees; %f prints six decimals, so lon -90.5 becomes -90.500000.
                        if (WorkstationManager.getWorkstationManager().isShowDms())
                        {
                            trackingTexts.put(MouseTrackingChoice.LatLonCoords,
                                    String.format("Cursor Lon:%s   Lat:%s", AngleConversion.DmsToString(AngleConversion.DegreesToDms(latLonPoint.getLon())),
                                    AngleConversion.DmsToString(AngleConversion.DegreesToDms(latLonPoint.getLat()))));
                        } else
                        {
                            trackingTexts.put(MouseTrackingChoice.LatLonCoords,
                                    String.format("Cursor Lon:%f   Lat:%f", latLonPoint.getLon(), latLonPoint.getLat()));
                        }
                    } else
                    {
                        trackingTexts.remove(MouseTrackingChoice.LatLonCoords);
                    }

                    break;
                case ProjectionCoords:
                    String.format(" X: %.2f   Y: %.2f ", cursorPoint.getX(), cursorPoint.getY());
                    // Projected coordinates come straight from the copied cursor point, so this
                    // text is set on every run; X 1234.5 prints as " X: 1234.50".
                    trackingTexts.put(MouseTrackingChoice.ProjectionCoords,
                            String.format(" X: %.2f   Y: %.2f ", cursorPoint.getX(), cursorPoint.getY()));
                    break;
                case InterpolatedZ:
                    try
                    {
                        // Interpolation needs the enclosing triangle; a NaN result or any
                        // exception removes the entry rather than show a value.
                        if (triangleIndex >= 0)
                        {
                            double interpolatedZ = mapPanel.getTinGrid().getTriangles().get(triangleIndex).calculateZValue(mapPanel.getTinGrid(),latLonPoint.getXY(coordConver), coordConver);
                            if (!Double.isNaN(interpolatedZ))
                            {                               
                                trackingTexts.put(MouseTrackingChoice.InterpolatedZ, String.format(" M: %.2f ", interpolatedZ));
                            } else
                            {
                                trackingTexts.remove(MouseTrackingChoice.InterpolatedZ);
                            }
                        } else
                        {
                            trackingTexts.remove(MouseTrackingChoice.InterpolatedZ);
                        }
                    } catch (Exception e)
                    {
                        trackingTexts.remove(MouseTrackingChoice.InterpolatedZ);
                    }
                    break;
                case ClosestPointLatLon:
                    if (triangleVertex != null)
                    {
                        if (WorkstationManager.getWorkstationManager().isShowDms())
                        {
                            trackingTexts.put(MouseTrackingChoice.ClosestPointLatLon,
                                    String.format("Pnt Lon:%s   Lat:%s", AngleConversion.DmsToString(AngleConversion.DegreesToDms(triangleVertex.getLon())),
                                    AngleConversion.DmsToString(AngleConversion.DegreesToDms(triangleVertex.getLat()))));
                        } else
                        {
                            trackingTexts.put(MouseTrackingChoice.ClosestPointLatLon,
                                    String.format("Pnt Lon:%f   Lat:%f", triangleVertex.getLon(), triangleVertex.getLat()));
                        }
                    } else
                    {
                        trackingTexts.remove(MouseTrackingChoice.ClosestPointLatLon);
                    }
                    break;
                case ClosestPointLabel:
                    if(triangleVertex != null && triangleVertex.getTag() != null)
                    {
                      // %-6s left-justifies the tag in six columns, so tag A1 becomes " Pnt: A1
                      // ".
                      trackingTexts.put(MouseTrackingChoice.ClosestPointLabel, String.format(" Pnt: %-6s ", triangleVertex.getTag().toString()));
                    }
                    else
                    {
                      trackingTexts.remove(MouseTrackingChoice.ClosestPointLabel);
                    }
                    break;
                case ClosestPointType:
                    if(triangleVertex != null)
                    {
                      trackingTexts.put(MouseTrackingChoice.ClosestPointType, String.format(" PntType: %d ", triangleVertex.getPointType()));
                    }
                    else
                    {
                      trackingTexts.remove(MouseTrackingChoice.ClosestPointType);
                    }
                    break;
                case ClosestPointZ:
                    // A vertex flagged as deleted shows no Z text.
                    if(triangleVertex != null && !triangleVertex.isDeleted())
                    {
                      trackingTexts.put(MouseTrackingChoice.ClosestPointZ, String.format(" Pnt M: %.2f ", triangleVertex.getZ()));
                    }
                    else
                    {
                      trackingTexts.remove(MouseTrackingChoice.ClosestPointZ);
                    }
                    break;

            }
        }
        //Instead of using callebacks, fetch implemenation
        MouseTrackingStatusLine printer = Lookup.getDefault().lookup(MouseTrackingStatusLine.class);

        // Off the event thread, printing is queued on that thread with a snapshot copy, so later
        // updates to trackingTexts cannot change what gets printed; on the event thread, the live
        // map is printed directly.
        if (!SwingUtilities.isEventDispatchThread())
        {
            final MouseTrackingStatusLine eventPrinter = printer;
            final HashMap<MouseTrackingChoice, String> textsCopy = new HashMap<MouseTrackingChoice, String>(this.trackingTexts);
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    eventPrinter.printElements(textsCopy);
                }
            });
        } else
        {
            printer.printElements(this.trackingTexts);
        }
    }
}
