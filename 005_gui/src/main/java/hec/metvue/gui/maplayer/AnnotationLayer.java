/*
 * Paints the active annotations of a list of annotation files as one background layer, using text
 * panes cached once per annotation when the layer is built. The constructor fills that cache on
 * the event dispatch thread, and sizes each pane to the annotation's label rectangle as translated
 * by the coordinate info at that moment. paint walks the same files and annotations, skipping the
 * same inactive or invalid ones. It hands each annotation to its own draw method with the cache
 * and the black-and-white flag. A kill request stops drawing of the remaining annotations, leaves
 * the paint marked incomplete, and is cleared when paint ends.
 */
package hec.metvue.gui.maplayer;

import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.annotation.util.AnnotationJTextPane;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.EdtInvoker;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class AnnotationLayer implements IBackgroundPaintable, IBlackWhiteSwitchable
{

    // kill the draw right now (once) if still undergoing.
    protected boolean _killDraw = false;
    
    protected boolean _enabled = true;
    /**
     * Set false at the start of paint and true in its finally block only if no kill was pending.
     */
    protected boolean _paintCompleted = false;
    /**
     * Passed to every annotation's draw call; the layer itself does no color switching.
     */
    protected boolean _switchBlackWhite = false;
    
    protected final List<IAnnotationFile> _annotationFiles;
    protected final AnnotationCoordinateInfo _annotationCoordinateInfo;
    /**
     * Filled only by the constructor; annotations whose translated label rectangle has no positive
     * width and height get no entry.
     */
    protected Map<IAnnotationCustomizer, JTextPane> _cachedTextPanes = new HashMap<IAnnotationCustomizer, JTextPane>();
    /**
     * When true, each visited file saves its annotations after its loop, even if some draws failed
     * or a kill stopped them.
     */
    private boolean saveOnPaint;

    public AnnotationLayer(AnnotationCoordinateInfo coordInfo, List<IAnnotationFile> annotationFiles)
    {
        // Defaults to not saving on paint.
        this(coordInfo,annotationFiles, false);
    }
    
    public AnnotationLayer(AnnotationCoordinateInfo coordInfo, List<IAnnotationFile> annotationFiles, Boolean saveOnPaint)
    {
    	// Unboxes the Boolean, so a null argument throws NullPointerException here.
    	this.saveOnPaint = saveOnPaint;
        _annotationCoordinateInfo = coordInfo;
        _annotationFiles = annotationFiles;
        // With a null file list no cache is built and paint returns before drawing anything.
        if (_annotationFiles != null)
        {
            // keep JTextPane construction on event dispatch thread
            if(SwingUtilities.isEventDispatchThread())
            {
                cacheTextPanes();
            }
            else
            {
                // Blocks the calling thread for up to 2000 ms; a false result aborts construction
                // with IllegalStateException.
                if (!EdtInvoker.InvokeLaterButBlock(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cacheTextPanes();
                    }
                }, 2000, "Annotation text size scheduled for event thread"))
                {
                    throw new IllegalStateException("Annotation thread block failed");
                }
            }
        }
    }
    
    private void cacheTextPanes()
    {
        for (IAnnotationFile anFile : _annotationFiles)
        {
            if (!anFile.isActive())
            {
                continue;
            }

            // An invalid file is skipped only when it has a filename; an invalid file with a null
            // filename is still processed, matching the rule in paint.
            if (!anFile.isValidFile())
            {
                if (anFile.getFilename() != null)
                {
                    continue;
                }
            }

            for (IAnnotationCustomizer annot : anFile.getAnnotations())
            {
                if (!annot.isActive())
                {
                    continue;
                }
                
                // p1 is the label's anchor point and p2 is the anchor plus the label size; for
                // example, anchor (10,20) with size (5,3) translates the base point (15,23).
                Point2D p1 = annot.translateBasePoint(
                    _annotationCoordinateInfo,
                    annot.getShape().getLabelAnchorPoint(),
                    null);
                Point2D p2 = annot.translateBasePoint(
                    _annotationCoordinateInfo,
                    new XYPoint(
                        annot.getShape().getLabelAnchorPoint().getX()+annot.getShape().getLabelRectSize().getX(),
                        annot.getShape().getLabelAnchorPoint().getY()+annot.getShape().getLabelRectSize().getY()),
                    null);
                
                // Written as negated comparisons so that a NaN difference also skips the
                // annotation, since any comparison with NaN is false.
                if (!((p2.getX()-p1.getX()) > 0) || !((p2.getY()-p1.getY()) > 0))
                {
                    continue;
                }
                
                // cached painted text at current zoom resolution
                
                if (!_cachedTextPanes.containsKey(annot))
                {  
                    // The size is truncated to int, so a width of 40.7 becomes 40, and a width of
                    // 0.5 passes the check above but yields a zero-width pane.
                    AnnotationJTextPane textPane = new AnnotationJTextPane();
                    textPane.setSize(
                        (int)(p2.getX() - p1.getX()), 
                        (int)(p2.getY() - p1.getY()));
                    
                    // The first size computed for an annotation is kept; a repeated annotation
                    // does not resize its pane.
                    _cachedTextPanes.put(annot,textPane);
                }                    
            }
        }
    }
    
    /* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#kill(boolean)
	 */
    @Override
    public boolean kill(boolean kill) throws Exception
    {
        // Only sets the flag; paint reads it between annotations and resets it in its finally
        // block, so a kill requested while no paint is running cancels the next paint.
        _killDraw = kill;
        return _killDraw;
    }

    @Override
    public boolean paintCompleted()
    {
        return _paintCompleted;
    }

    /* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#setEnabled(boolean)
	 */
    @Override
    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }
    
    /* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#isEnabled()
	 */
    @Override
    public boolean isEnabled()
    {
        return _enabled;
    }

    /* (non-Javadoc)
	 * @see hec.metvue.gui.bkgdraw.IBackgroundPaintable#paint(java.awt.Graphics)
	 */
    @Override
    public void paint(Graphics g) throws Exception
    {
        // Readers polling paintCompleted see false for the whole draw.
        _paintCompleted = false;
        // Works on a copy so that stroke and color changes made by annotations do not leak into
        // the caller's Graphics; the copy is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            // These throws happen inside the try, so the finally block still marks the paint
            // completed unless a kill is pending.
            if (_annotationCoordinateInfo == null)
            {
                throw new Exception("AnnotationsAbsoluteDraw annotion coordinate info cannot be undefined");
            }
            if (_annotationCoordinateInfo.getMapScale() == null)
            {
                throw new Exception("Mapscale is not defined.");
            }
            if (_annotationCoordinateInfo.getCoordConverter() == null)
            {
                throw new Exception("AnnotationsAbsoluteDraw coordinate converter (ICoordinateConverter) is not defined.");
            }
            if (_annotationFiles == null)
            {
                // No files counts as a completed paint.
                return;
            }   
            for (IAnnotationFile anFile : _annotationFiles)
            {
                if (!anFile.isActive())
                {
                    continue;
                }
                if (!anFile.isValidFile())
                {
                    if (anFile.getFilename() != null)
                    {
                        continue;
                    }
                }
                for (IAnnotationCustomizer annot : anFile.getAnnotations())
                {
                    try
                    {
                        // The break leaves only this file's loop, but the flag stays set, so later
                        // files draw nothing while their saving still runs.
                        if (_killDraw)
                        {
                            break;
                        }
                        if (!annot.isActive())
                        {
                            continue;
                        }
                        // Some annotations have no entry in the cache, namely those rejected by
                        // the size check at construction.
                        annot.draw(g2, _annotationCoordinateInfo, _switchBlackWhite, _cachedTextPanes);
                    }
                    catch (Exception ex)
                    {                        // Log it but keep annotating.
                    	// A failure in one annotation is logged and the rest keep drawing.
                    	Logger.getLogger(this.toString()).log(Level.WARNING, "Annotation could not be drawn.", ex);
                    }
                }
                if (saveOnPaint) {
                	anFile.saveAnnotations();
                }
            }
        }
        finally
        {
            // the paint is complete after this, at minimum not killed mid draw.
            if (!_killDraw)
            {
                _paintCompleted = true;
            }
            g2.dispose();
            // Cleared after every paint, killed or not.
            _killDraw = false;
        }
    }

	/**
	 * Gets whether the map is in black and white
	 * @return true if in black and white mode
	 */
	@Override
	public boolean getBlackAndWhiteSwitched() {
		return _switchBlackWhite;
	}
	
	/**
	 * Sets whether the map should display in black and white
	 * @param state true for black and white mode
	 */
	@Override
	public void setBlackAndWhiteSwitched(boolean state) {
		_switchBlackWhite = state;
	}
}
