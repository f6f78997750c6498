package hec.metvue.gui.bkgdraw;

import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Base class for painters that render into an offscreen master buffer and copy it to a component;
 * every painter whose paint(Graphics, Component) registers it shares the static CachedPainters
 * map, which is what lets painters see each other's state.
 */
public abstract class BackgroundPainter implements IBackgroundPaint
{
	//CONSTRUCTORS=================================================================================
	
	/**
	 * Default constructor.
	 */
	public BackgroundPainter()
	{}
	
	/**
	 * Constructor.
	 */
	public BackgroundPainter(Color backgroundColor)
	{
		_backgroundColor = backgroundColor;
	}
	
	/**
	 * Constructor.
	 */
	public BackgroundPainter(List<IBackgroundPaintable> componentsToPaint)
	{
		_componentsToPaint.addAll(componentsToPaint);
	}

	/**
	 * Constructor.
	 * @param componentsToPaint
	 */
	public BackgroundPainter(Color backgroundColor, List<IBackgroundPaintable> componentsToPaint)
	{
		_backgroundColor = backgroundColor;
		_componentsToPaint.addAll(componentsToPaint);
	}
	
	//PUBLIC METHODS===============================================================================
	
	/**
	 * Set the verticle swing time interval in ms to output the buffered image to the given Graphics 2D device.
	 * The default is 250ms which seems to be fast enough to create an illusion of animation on a Windows box. 
	 * @param delayInMs
	 * @deprecated use setBitBltIntervalInMs(long, long) instead to support background layers (not visible action layers)
	 */
	@Override
	@Deprecated
	public void setBitBltIntervalInMs(long delayInMs)
	{
		// The same delay is used for both the foreground and the background interval.
		setBitBltIntervalInMs(delayInMs, delayInMs);
	}

	/**
	 * Set the verticle swing time interval in ms to output the buffered image to the given Graphics 2D device.
	 * The default is 250ms which seems to be fast enough to create an illusion of animation on a Windows box.
	 * The delay when the animation is bufferbltforeground can be different than that when it needs to bufferblt the super title.
	 * Values below 10ms are raised to 10ms.
	 * @param delayInMs
	 */
	@Override
	public void setBitBltIntervalInMs(long delayInMs, long backgroundDelayInMs)
	{
		// Both intervals are floored at 10ms, so setBitBltIntervalInMs(0, 5) stores 10 and 10;
		// larger values are kept as given.
		_bitBltIntervalInMs = delayInMs < 10?10:delayInMs;
		_backgroundBitBltIntervalInMs = backgroundDelayInMs < 10?10:backgroundDelayInMs;
	}
	
	/**
	 * Returns the foreground paint interval in ms 
	 */
	@Override
	public long getBitBltIntervalInMs()
	{
		return _bitBltIntervalInMs;
	}
	
	/**
	 * Returns the background paint interval in ms 
	 */
	public long getBackgroundBitBltIntervalInMs() 
	{
		return _backgroundBitBltIntervalInMs;
	}
	
	/**
	 * Returns the invoke sequence. Allows for cancels in multi-threaded scenarios.
	 */
	public int getInvokeSequence()
	{
		return _invokeSequence;
		
	}

	/**
	 * Returns whether or not it is OK to continue painting. 
	 */
	public boolean isOkToPaint()
	{
		return !_killPaint;
	}
	
	/**
	 * Consumer of the class can call this method to state that it is ok to do a quick paint.
	 * Because this is general, this could be set back to false from within {@code}BackgroundPainter.quickPaint(...){@code}. Or
	 * it can be done manually, called again after a paint, etc...
	 */
	public void setIsOkToQuickPaint(boolean isOkToQuickPaint)
	{
		_isOkToQuickPaint = isOkToQuickPaint;
	}

	/**
	 * Returns whether or not it is OK to quickPaint.
	 * @see {@link BackgroundPainter#setIsOkToQuickPaint(boolean)}
	 */
	@Override
	public boolean isOkToQuickPaint()
	{
		return _isOkToQuickPaint;
	}
	
	/**
	 * Returns the buffer image that contains all the image layers. 
	 */
	@Override
	public BufferedImage getMasterPaintBuffer()
	{
		return _masterPaintBuffer;
	}
	
	/** 
	 * Returns a graphics device that is a copy of the master paint buffer graphics device (i.e. all the layers merged
	 * together to one image). This could be used to for example to fill a BufferedImage associated with a TileRenderer. TileRenderers
	 * can use common subroutines with the WIPaintables when filling "super" tiles. 
	 */
	@Override
	public Graphics2D getMasterPaintBufferGraphicsDevice()
	{
		// Each call returns a new Graphics2D copy that the caller should dispose; this throws a
		// NullPointerException until a paint has created the cached device.
		return (Graphics2D)_cachedMasterPaintBufferGraphicsDevice.create();
	}

	/**
	 * The graphics device at the time paint() was called.
	 */
	protected Graphics2D getOutputGraphicsDevice()
	{
		// Like the master device, this is null until paint has run, and each call returns a new
		// copy.
		return (Graphics2D)_cachedOutputGraphicsDevice.create();
	}
	
	/**
	 * Returns the background color for this image.
	 */
	@Override
	public Color getBackgroundColor()
	{
		return _backgroundColor;
	}
	
	/**
	 * Set the background color.
	 */
	@Override
	public void setBackgroundColor(Color backgroundColor)
	{
		_backgroundColor = backgroundColor;
	}
	
	/**
	 * Returns a reference to the paint component this image is bound to.
	 * May return null.
	 * 
	 */
	@Override
	public java.awt.Component getComponent()
	{
		// Access is locked on CachedPainters because worker threads and the event thread both read
		// and change the shared map.
		synchronized(CachedPainters)
		{
			return CachedPainters.get(this);
		}
	}

	/**
	 * Returns x-component specific to the given type.
	 * @param type - the class type to find.
	 */
	@Override
	public IBackgroundPaintable getComponentToPaint(Class<? extends Object> type)
	{
		for(int i = 0;i < _componentsToPaint.size();i++)
		{
			// Matching is by exact class name, so a subclass instance does not match its
			// superclass type; the first match in paint order wins and null means none.
			if (_componentsToPaint.get(i).getClass().getName().equals(type.getName()))
				return _componentsToPaint.get(i);
		}
		return null;
	}
	
	/**
	 * Return the sequence of components that will be painted.
	 */
	@Override
	public List<IBackgroundPaintable> getComponentsToPaintSequence()
	{
		// This is the live list, not a copy; changing it while a render thread iterates it can
		// throw ConcurrentModificationException.
		return _componentsToPaint;
	}
	
	/**
	 * Add component to the paint sequence.
	 */
	@Override
	public void addComponentToPaintSequence(IBackgroundPaintable componentToPaint)
	{
		_componentsToPaint.add(componentToPaint);
	}
	
	/**
	 * Add component to the paint sequence.
	 */
	@Override
	public void addComponentToPaintSequence(int index, IBackgroundPaintable componentToPaint)
	{
		_componentsToPaint.add(index, componentToPaint);
	}


	/**
	 * Add components to the paint sequence.
	 */
	@Override
	public void addComponentsToPaintSequence(List<IBackgroundPaintable> componentsToPaint)
	{
		_componentsToPaint.addAll(componentsToPaint);
	}
	
	/**
	 * Remove all components from the paint sequence.
	 */
	@Override
	public void removeAllComponentsFromPaintSequence()
	{
		_componentsToPaint.clear();
	}
	
	/**
	 * Remove component from the paint sequence.
	 */
	@Override
	public void removeComponentFromPaintSequence(IBackgroundPaintable componentToPaint)
	{
		_componentsToPaint.remove(componentToPaint);
	}

	/**
	 * Remove components from the paint sequence.
	 */
	@Override
	public void removeComponentsFromPaintSequence(List<IBackgroundPaintable> componentsToPaint)
	{
		_componentsToPaint.removeAll(componentsToPaint);
	}

	/**
	 * Sets the complete paint sequence.
	 * @param componentsToPaint
	 */
	@Override
	public void setPaintComponentSequence(List<IBackgroundPaintable> componentsToPaint)
	{
		_componentsToPaint.clear();
		_componentsToPaint.addAll(componentsToPaint);
	}
	
	/**
	 * Returns a copy of the paint sequence.
	 */
	public List<IBackgroundPaintable> getCopyOfPaintComponentSequenceList()
	{
		return new ArrayList<IBackgroundPaintable>(_componentsToPaint);
	}
	
	/**
	 * Kills the entire paint queue.
	 * Returns true if the render thread is still running after the given wait time.
	 * @throws Exception 
	 */
	@Override
	public boolean killPaint(long maxWaitTimeInMs) throws Exception
	{
		long startTime = System.currentTimeMillis();
		boolean stillPainting = false;
		try
		{
			// compute thread was running
			if ((_renderThreadRunning != null) && !_renderThreadRunning.await(0,TimeUnit.MILLISECONDS))
			{
				stillPainting = true;
				
				// kill paint and all paintables
				_killPaint = true;
				for(IBackgroundPaintable c : _componentsToPaint)
				{
					c.kill(true);
				}
				// The kill steps above use up part of the wait budget; if none is left, the method
				// returns true without waiting again.
				long msLeft = maxWaitTimeInMs - (System.currentTimeMillis()-startTime);
				if (msLeft < 0)
					return stillPainting;
				// The render still counts as running unless the latch reaches zero within the time
				// left.
				if (_renderThreadRunning.await(msLeft,TimeUnit.MILLISECONDS))
					stillPainting = false;
			}
		}
		catch(Exception ex)
		{
			// Any failure, including an interruption, is logged at FINEST and the current
			// stillPainting value is returned.
			Logger.getLogger(getClass().getName()).log(Level.FINEST,ex.getMessage(),ex);
		}
		return stillPainting;
	}
	
	@Override
	public void forceRepaint()
	{
		_forceRepaint = true;
	}

	//IMPLEMENTATION ABSTRACT METHODS===================================================================
	
	/**
	 * Sets the layer associated with the specified paintables invalid. 
	 * This would be set if for example a data source changed.
	 * Layer values are defined within the paintables themselves.
	 */
	@Override
	public abstract void setLayerInvalid(int layerId);
	
	/**
	 * Force the image to be merged and rendered before the next bitblt. Will only be meaningful if
	 * the layered structure is allowed to merge n layers into a master ipaintbuffer image...for a 
	 * static image bltblt, then the master image needs to get merged before the next bitbld. For a
	 * dynamic image where the master image is drawn directly in per-pixel fashion, the next bitblt
	 * will have merged images by definition of the implementation of this impl.
	 */
	@Override
	public abstract void forceImageMerge();
	
	//DIRECT VIRTUAL METHODS=============================================================
	
	/**
	 * If this is the first time invoked then performs a background paint
	 * and then draws the results (usually) to the supplied graphics device. Generally
	 * a foreground animation layer overlay is also done to indicate an animation is
	 * occurring in the background (paint).
	 * 
	 * If this is not the first time invoked and you are inside the
	 * paint cycle then the image is quickly drawn to the graphics device to
	 * avoid a bogged down UI.
	 * @param component
	 */
	@Override
	public abstract void paint(java.awt.Graphics g, java.awt.Component component) throws Exception;
	
	/**
	 * paint with or without threading
	 * @param g
	 * @param synchronous - paint on the calling thread
	 * @throws Exception
	 */
	public abstract void paint(java.awt.Graphics g, boolean synchronous) throws Exception;
	
	/**
	 * quick paint with no heavy computes, ie, no bgd or foregd updt...just draw all layers and paintables
	 * @param graphics
	 * @param callbackOwner
	 * @return
	 */
	@Override
	public abstract boolean quickPaint(Graphics graphics, Component callbackOwner);

	//PROTECTED VARIABLES=================================================================================
	protected volatile int _invokeSequence = 0; // indicates the current sequence of paint invokes. Can be used to cancel threads if sequence isn't expected.
	private long _bitBltIntervalInMs = 250; // time interval between offscreen image bitbits to the graphics device (screen)
	private long _backgroundBitBltIntervalInMs = 250; // time interval between offscreen image bitbits to the graphics device (screen) when the super title would be drawn
	protected volatile boolean _isOkToQuickPaint = false;// gets turned on and off. Used in quickPaint(...)
	protected volatile boolean _killPaint = false;// if set to true the queue of painting will end
	
	// all painters can cache their own paint buffer (and invalidate when necessary), only particular painters may be interested in doing this.
	protected BufferedImage _masterPaintBuffer = null; // offscreen buffer derived from merging all layer images
	protected Graphics2D _cachedMasterPaintBufferGraphicsDevice = null; // cached graphics device for the mergedPaintBuffer
	protected Graphics2D _cachedOutputGraphicsDevice = null; // cache the current output graphics device
	
	protected final ArrayList<IBackgroundPaintable> _componentsToPaint = new ArrayList<IBackgroundPaintable>(); // array of components that will do all the painting
	protected Color _backgroundColor = Color.WHITE; // current background color
	protected CountDownLatch _renderThreadRunning = null;// denotes a render thread is running
	protected boolean _forceRepaint = false;// a flag used to force a repaint -- TODO: Can't we just make painting continuous...?
	
	// keep track of cached painters => resource mgmt
	protected static final Map<BackgroundPainter,Component> CachedPainters = new HashMap<BackgroundPainter,Component>();
	protected final ArrayList<BackgroundPainter> _paintersForComponentsOnTopThatOverlap = new ArrayList<BackgroundPainter>();
	
	protected boolean _initializingAsyncPaint = false;// true while a paint is being set up; other painters hold off their bitblts meanwhile
	
	//handles property change events for this object
	protected final WeakPropertyChangeSupport _propertyChangeHandler = new WeakPropertyChangeSupport(this);
	protected String _windowName = "unknown";
	
	//add the ability to add a listener for property changes
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		// Removing first keeps the listener from being registered twice when it is added again.
		_propertyChangeHandler.removePropertyChangeListener(l);//always make sure its only added once
		_propertyChangeHandler.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		_propertyChangeHandler.removePropertyChangeListener(l);
	}

	//PROTECTED METHODS====================================================================================

	/**
	 * Creates a repaint if necessary for this feature.
	 */
	protected void forceImageRefresh()
	{
		// The painter only repaints when it is registered with a component; marking a JComponent
		// completely dirty makes Swing repaint all of it, not only a clipped region.
		synchronized (CachedPainters)
		{
			Component c = CachedPainters.get(this);
			if (c != null)
			{
				if (c instanceof JComponent)
				{
			    	RepaintManager repaintManager = RepaintManager.currentManager(c); 
			    	repaintManager.markCompletelyDirty((JComponent)c); 
				}
				c.repaint();
			}
		}
	}
	
	/**
	 * Is "this" painter ok to bitblt right now?
	 * this is based on whether or not the painters of overlapping components above "this" are still rendering
	 * @return
	 */
	public boolean isOkToBitBlt() 
	{
		// first check that there aren't any painters in initialization. If so, return;
		synchronized (CachedPainters)
		{
			// While any other registered painter is setting up a paint, every painter holds back
			// its bitblt.
			for(BackgroundPainter bgdPainter : CachedPainters.keySet())
			{
				if (this != bgdPainter)
				{
					if (bgdPainter._initializingAsyncPaint)
						return false;
				}
			}
		}
		
		// ok to paint when no overlapping painter is still rendering
		synchronized (CachedPainters)
		{
		boolean compsOverlap = false;
		try
		{
			if (_paintersForComponentsOnTopThatOverlap.size() > 0)
			{
				for(BackgroundPainter p : _paintersForComponentsOnTopThatOverlap) 
				{
					// A painter with no latch yet counts as still painting here, because only a
					// latch that has reached zero is skipped.
					if (p._renderThreadRunning != null && p._renderThreadRunning.await(0,TimeUnit.MILLISECONDS) == true)
						continue;
					
					//something is painting...one is still lurking...stop!
					compsOverlap = true;
					break;
				}
				// Inside this branch the list is non-empty, so this returns false when an
				// overlapping painter is still rendering and true otherwise.
				if (compsOverlap == true)
					return _paintersForComponentsOnTopThatOverlap.isEmpty();
				return !_paintersForComponentsOnTopThatOverlap.isEmpty();
			}
		}
		catch (InterruptedException ex)
		{
			// interrupted while checking; fall through
		}
		
		// This is reached with an empty list (true) or after an interruption with a non-empty list
		// (false).
		return _paintersForComponentsOnTopThatOverlap.isEmpty();
		}
	}
	
	/**
	 * Recomputes the overlapping painters of every cached painter. Must be called on the event dispatch thread.
	 */
	protected static void setGlobalBitBltIndicatorsForClassInstances()
	{
		// Must run on the event thread; the lock on CachedPainters is held while every painter's
		// overlap list is rebuilt.
		assert SwingUtilities.isEventDispatchThread() : "don't do this in a worker thread. Methods like getComponentZOrder() and getLocationOnScreen() etc. can lock on synch object!!!";
		
	    synchronized (CachedPainters)
	    {
	        for(BackgroundPainter p : CachedPainters.keySet())
	        {
	        	try
	        	{
	        		p.refreshOverlappingPainters();
	        	}
	        	catch (InterruptedException ex)
	        	{
	        		// ignore and continue with the next painter
	        	}
	        }
	    }
	}
	
	private boolean refreshOverlappingPainters() throws InterruptedException
	{
		assert SwingUtilities.isEventDispatchThread() : "don't do this in a worker thread. Methods like getComponentZOrder() and getLocationOnScreen() etc. can lock on synch object!!!";
		
	    // The list is cleared and rebuilt under the lock on CachedPainters, which isOkToBitBlt
	    // also holds while reading it.
	    synchronized (CachedPainters)
	    {
	    	_paintersForComponentsOnTopThatOverlap.clear();
	    	if (!CachedPainters.containsKey(this))
	    	{
	    		assert false : "this is impossible...right?";
	    		return true;
	    	}
	    }

	    synchronized (CachedPainters)
	    {
	    	Component c = CachedPainters.get(this);
	    	// check if there are painters using components ABOVE the current component
	    	for(BackgroundPainter p : CachedPainters.keySet())
	    	{
	    			if (this == p)
	    				continue;
	    				
	    			Component c2 = CachedPainters.get(p);
	    			// Any other painter whose component is visible, showing and above this one in
	    			// z-order is added.
	    			if (componentsOverlap(c, c2) == true)
	    				_paintersForComponentsOnTopThatOverlap.add(p);
	    	}
	    }
	    return (_paintersForComponentsOnTopThatOverlap.size() == 0);
	}
	
	/**
	 * Walks up from c1 through its lightweight ancestors; at each level it looks for c2, or a
	 * lightweight ancestor of c2, in the same parent, and reports overlap only when that one has a
	 * lower z-order index, meaning it is drawn on top, and the screen bounds intersect.
	 */
	private boolean componentsOverlap(Component c1, Component c2 ) 
	{
		assert SwingUtilities.isEventDispatchThread() : "don't do this in a worker thread. Methods like getComponentZOrder() and getLocationOnScreen() etc. can lock on synch object!!!";
		
		// a component that is not visible or not showing cannot cover anything
	    if (!c2.isVisible() || !c2.isShowing())
	        return false;

	    // check if components overlap
	    Component c = c1;
	    do
	    {
	        Container parent = c.getParent();
	        if (parent == null)
	            return false; // components have different roots

	        // Get Z-index of component
	        int index1 = parent.getComponentZOrder(c);
	        // Index 0 is the topmost child, so nothing at this level can cover c; the search moves
	        // up only while the parent is lightweight.
	        if (index1 == 0)
	        {
	        	// top most at this level, continue with the parent
	        	c = parent;
	        	
	            if (c.isLightweight())
	                continue;//must keep evaluating
	            
	            break;// no further parents to check
	        }

	        // check Z-index of other components
	        Component c3 = c2;
	        do
	        {
	            int index2 = parent.getComponentZOrder(c3);
	            // A negative index means c3 is not a child of this parent, so the search moves up
	            // c2's ancestors instead.
	            if (index2 >= 0)
	            {
	                if (index2 < index1)
	                {
	                    // they are on the same parent
	                    Rectangle r1 = c.getBounds();
	                    r1.setLocation(c.getLocationOnScreen());

	                    Rectangle r2 = c3.getBounds();
	                    r2.setLocation(c3.getLocationOnScreen());

	                    if (r1.intersects(r2))
	                        return true;// TODO: we could further evaluate transparency...for now assume that because of the Z order, we must have overlap
	                }
	                // Once a shared parent is found, the answer is final even when the bounds do
	                // not intersect.
	                return false;
	            }
	            c3 = c3.getParent();
	        }
	        while(c3 != null && c3.isLightweight());
	        c = c.getParent();
	    }
	    while(c != null && c.isLightweight());
	    return false;
	}
	
	/**
	 * Registers this painter for the component, then drops every registered painter, this one
	 * included, whose component is not showing, and sets its kill flag.
	 */
	protected void adjustPainterCache(Component component)
	{
	    synchronized (CachedPainters)
	    {
			// Removals are collected first because removing from the map while iterating its key
			// set would throw ConcurrentModificationException.
			ArrayList<BackgroundPainter> painters = new ArrayList<BackgroundPainter>(); 
	        CachedPainters.put(this, component);
	        // remove painters whose components are not showing
	        for(BackgroundPainter p : CachedPainters.keySet())
	        {
	        	Component c = CachedPainters.get(p);
	            if (c.isShowing() == false)
	          		painters.add(p);	
	        }
	        for(BackgroundPainter p : painters)
	        {
		    	// stop the painter
		    	p._killPaint = true;
	        	CachedPainters.remove(p);
	        }
	    }
	}
}
