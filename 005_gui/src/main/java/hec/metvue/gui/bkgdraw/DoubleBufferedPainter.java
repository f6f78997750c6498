package hec.metvue.gui.bkgdraw;

import hec.metvue.util.util.BuildFlags;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

//TODO: Should this one allow for an OSM graphic device and all layers are drawn onto the ITileLoader as BufferedImage tiles??? Seems this might be good idea to support the TiledOSMPanel?

public class DoubleBufferedPainter extends BackgroundPainter
{	
	//CONSTRUCTORS==============================================================================
	
	/**
	 * Default constructor.
	 */
	public DoubleBufferedPainter()
	{
		super();
	}
	
	/**
	 * Constructor.
	 */
	public DoubleBufferedPainter(Color backgroundColor)
	{
		super(backgroundColor);
	}

	/**
	 * Constructor.
	 * @param componentsToPaint
	 */
	public DoubleBufferedPainter(List<IBackgroundPaintable> componentsToPaint)
	{
		super(componentsToPaint);
	}

	/**
	 * Constructor.
	 * @param componentsToPaint
	 */
	public DoubleBufferedPainter(Color backgroundColor, List<IBackgroundPaintable> componentsToPaint)
	{
		super(backgroundColor, componentsToPaint);
	}
	
	//PUBLIC METHODS=====================================================================================
	
	/**
	 * Sets the layer associated with the specified paintable invalid.
	 */
	@Override
	public void setLayerInvalid(int layerId)
	{
		// This painter keeps a single merged buffer, so invalidating any layer means a full
		// repaint.
		forceImageMerge();
	}

	@Override
	public void setLayerInvalid(Class<? extends Object> aClass)
	{
		forceImageMerge();
	}

	@Override
	public BufferedImage getPaintBufferForLayer(int layerId)
	{
		// With a single buffer, every layer id maps to the master buffer.
		return getMasterPaintBuffer();
	}

	/**
	 * Force the image to be merged immediately before the next bitbld.
	 * Will only be meaningful if the layered structure is being used.
	 * TODO: is this the right thing to do for caching stuff...? Should we remove the plethora of caching flags
	 * and make quickPaint() the one true way of saying...use cached stuff, etc...
	 */
	@Override
	public void forceImageMerge()
	{
		forceRepaint();
	}

	/**
	 * quick paint call...return false for quick paint failed...otherwise
	 * reutnrs true
	 */
	@Override
	public boolean quickPaint(Graphics graphics, Component callbackOwner)
	{
		boolean didQuickPaint = false;
		try
		{
			// ensure initialization has occurred
			if (_renderThreadRunning == null || _renderThreadRunning.await(0,TimeUnit.MILLISECONDS) || _isOkToQuickPaint)
			{
				GraphicsConfiguration gc = ((Graphics2D)graphics).getDeviceConfiguration();
				if (_forceRepaint)
					return didQuickPaint;// cant do a quickpaint when a full repaint is pending
				// The buffer is only reused when its size matches the component; after a resize
				// this returns false so the caller can do a full paint.
				if (_masterPaintBuffer != null && (_masterPaintBuffer.getWidth() == callbackOwner.getWidth() && _masterPaintBuffer.getHeight() == callbackOwner.getHeight()))
				{
					graphics.drawImage(_masterPaintBuffer,0,0,null);
					didQuickPaint = true;
				}
			}
		}
		catch (Exception ex)
		{
             // Any failure also turns off quick painting until a caller turns it on again.
             didQuickPaint = false;
             _isOkToQuickPaint = false;
		}
		return didQuickPaint;
	}

	/**
	 * Rendering entry point. Will cause an asynchronous task to initialize (immutable) images of paintable components.
	 * Do this when you have just got access to the graphics device of a visible and showing swing component and you 
	 * want a wysiwyg rendering experience to the end user. 
	 * In general, this method is called to:
	 * 	1. set new renderable components
	 * 	2. change the background color.
	 * 	3. changes to components that have yet to render because they came into view.
	 * 
	 * In general, *do not* call this method to simply resize components. This forces a reinitialization.
	 */
	@Override
	public void paint(Graphics g, Component componentToBltTo) throws Exception
	{
		// Other painters hold off their bitblts while this flag is set; the finally block clears
		// it even if the paint throws.
		_initializingAsyncPaint = true;
		try
		{
			if (BuildFlags.DEBUGBUILD())
			{
				Component p = componentToBltTo;
				while (p != null)
				{
					if (p instanceof JInternalFrame)
					{
						_windowName = ((JInternalFrame)p).getTitle();
						break;
					}
					else
						p = p.getParent();
				}
			}
	
			// ensure we are ok to bitblt. For efficiency, keep track of all those components that it is ok to paint and if there is
			// ever a change with regards to z-order (i.e. WIPlot is bought into focus, internal frame's minimized, etc..reevalute those
			// components that can be painted
			adjustPainterCache(componentToBltTo);// keep cached paintables in synch with...update z order as requird
			setGlobalBitBltIndicatorsForClassInstances();
			paint(g, false);
		}
		finally
		{
			_initializingAsyncPaint = false;
		}
	}
	
	/**
	 * If this is the first time invoked then performs a background paint
	 * and then draws the results (usually) to the supplied graphics device. Generally
	 * a foreground animation layer overlay is also done to indicate an animation is
	 * occurring in the background (paint).
	 * 
	 * If this is not the first time invoked and you are inside the
	 * paint cycle then the image is quickly drawn to the graphics device to
	 * avoid a bogged down UI.
	 * 
	 * TODO: paintHelper.paint() and killPaint() should make use of a paint object? Currently kept simple, but what if we needed to pass the paint job
	 * TO a component repeatedly, instead of have the background paint permantly grab at the component? Maybe we could set a paint state flag that indicates
	 * if the component is OK to paint?
	 */
	@Override
	public void paint(Graphics g, boolean synchronous) throws Exception
	{
		// The previous value is saved, not cleared, because this method is also called from
		// paint(Graphics, Component), which must keep the flag set until it returns.
		boolean prev_initializingAsyncPaint = _initializingAsyncPaint;
		_initializingAsyncPaint = true;
		CountDownLatch startedLatch = null;
		try
		{
			_isOkToQuickPaint = false;//only used in for quick paints when mouseResize events are occurring...otherwise, must have a heavy compute...
			
			// ensure initialization has occurred
			if (_renderThreadRunning != null && !_renderThreadRunning.await(0,TimeUnit.MILLISECONDS))
				throw new Exception("Cannot start painting until the old thread has ended. Call killPaint() first...");
			
			// Schedulers compare against this number and stop once it no longer matches their own.
			_invokeSequence++;// increment the invoke sequence so all inherit timers can truly cancel on next delev loop and begin shutdown.
			// A fresh latch for each paint lets killPaint and the overlap checks tell when this
			// render ends.
			_renderThreadRunning = new CountDownLatch(1);
			startedLatch = _renderThreadRunning;
			
			// propagate the kill paint behavior semantic
			_killPaint = false;
			for(IBackgroundPaintable c : _componentsToPaint)
				c.kill(_killPaint);

			
			// cache a copy of the graphics device I am currently painting to
			_cachedOutputGraphicsDevice = (Graphics2D)((Graphics2D)g).create();
			GraphicsConfiguration gc = (getOutputGraphicsDevice()).getDeviceConfiguration();
				
			// make sure dataBufferImage and graphicsDevice are the same bounds as the component for which they are cached
			Component callbackOwner = CachedPainters.get(this);
			if (_masterPaintBuffer == null || (_masterPaintBuffer.getWidth() != callbackOwner.getWidth() || _masterPaintBuffer.getHeight() != callbackOwner.getHeight()))
			{
				_masterPaintBuffer = gc.createCompatibleImage(callbackOwner.getWidth(),callbackOwner.getHeight());
				_needsFullRepaint = true;// first paint...paint all foreground and background layers to a "master" paint buffer
				// A new buffer has no content yet, so the output area is filled with the graphics'
				// current color until the render arrives.
				g.fillRect(0, 0, callbackOwner.getWidth(), callbackOwner.getHeight());// this will get filled out on first "true" paint call. we will immediately fill these bounds.
			}
			else if (_forceRepaint)
			{
				_needsFullRepaint = true;// repaint all foreground and background layers to the "master" paint buffer
				g.drawImage(_masterPaintBuffer,0,0,null);// blt what we have until the full repaint is done
			}
			else
			{
				g.drawImage(_masterPaintBuffer,0,0,null);
			}

			// initialize graphics device
			_cachedMasterPaintBufferGraphicsDevice = (Graphics2D)_masterPaintBuffer.getGraphics();
			Rectangle clipRegion = new Rectangle(0, 0, callbackOwner.getWidth(), callbackOwner.getHeight());// start with the whole rectangle and check that the component is stillshowing
			_cachedMasterPaintBufferGraphicsDevice.setClip(clipRegion);
			
			// reset the dirty rect
			_forceRepaint = false;

			// nothing to recompute and we are on the UI thread: render the current paint buffer right away
			// TODO: We should make sure that we synch on memory app wide so that if this paint was called while already inside another synch method, we 
			// dont cause deadlock....
			if (!_needsFullRepaint && SwingUtilities.isEventDispatchThread())
			{
				// we should immediately render the current paint buffer
				_cachedOutputGraphicsDevice.drawImage(_masterPaintBuffer, 0,0, null);// render it out immediately to the component, no more calcs...done, etc...
				_cachedOutputGraphicsDevice.dispose();
				_renderThreadRunning.countDown();
				return;
			}

			BackgroundPaintRunnable runTask = new BackgroundPaintRunnable(this, this);
			if (synchronous)
				runTask.run();
			else
			{
				Thread t = new Thread(runTask, "PaintHelper - rendering to private paintbuffer");
				t.start();
			}
		}
		catch (Exception e)
		{
			// Releasing the latch on failure keeps the next paint call from being rejected as
			// still running.
			if (startedLatch != null)
				startedLatch.countDown();
			throw e;
		}
		finally
		{
			_initializingAsyncPaint = prev_initializingAsyncPaint;
		}
	}

	//PROTECTED===============================================================================================

	/**
	 * Whether the next background paint redraws every layer into the master buffer.
	 */
	static boolean isNeedsFullRepaint(DoubleBufferedPainter painter)
	{
		return painter._needsFullRepaint;
	}

	static void setNeedsFullRepaint(DoubleBufferedPainter painter, boolean needsFullRepaint)
	{
		painter._needsFullRepaint = needsFullRepaint;
	}

	protected boolean _needsFullRepaint = true; // do we need to do a repaint on all layers?
}
