package hec.metvue.gui.bkgdraw2;

import hec.metvue.gui.bkgdraw.BackgroundPainter;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.util.BuildFlags;
import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * This class uses a separate paint buffer for each component.  The component buffers later
 * merged, in order, into the master image.   The benefit is that you can update a portion
 * of the screen.   For example, you could first draw usgs gages, then redraw a diff image,
 * then re-merge.
 *
 */
public class BackgroundLayeredPaint extends BackgroundPainter {
	/**
	 * Layers are keyed by the painter's class, so two painters of the same class share one buffer
	 * and the later one in the list wins in prepareBuffers.
	 */
	private final Map<Class<? extends IBackgroundPaintable>, LayerBuffer> layerBuffers = new HashMap<Class<? extends IBackgroundPaintable>, LayerBuffer>();
	/**
	 * Set by PaintTask to the layer currently being drawn and reset to null after that layer
	 * finishes; volatile because it is written on the render thread and read from others.
	 */
	private volatile BufferedImage incrementalBuffer = null;
	/**
	 * Set when a layer was invalidated or re-rendered; the next quickPaint recomposes the master
	 * image from the layer buffers before drawing it.
	 */
	private boolean mergePending = false;
	/**
	 * Starts true and is forced back to true on a forced repaint, pending merge or new buffers;
	 * PaintTask sets it false after a full render completes.
	 */
	private boolean bitBltEnabled = true;
	
	public BackgroundLayeredPaint() {
	}
	
	/**
	 * Constructor using the specified background color.
	 * @param backgroundColor
	 */
	public BackgroundLayeredPaint(Color backgroundColor) {
		super(backgroundColor);
	}
	
	/**
	 * Constructor using the specified components to paint.
	 * @param componentsToPaint
	 */
	public BackgroundLayeredPaint(List<IBackgroundPaintable> componentsToPaint) {
		super(componentsToPaint);
	}
	
	public BackgroundLayeredPaint(Color backgroundColor, List<IBackgroundPaintable> componentsToPaint) {
		super(	backgroundColor,  componentsToPaint);
	}
	
	
	@Override
	public BufferedImage getPaintBufferForLayer(int layerIndex) {
		BufferedImage bi = null;
		if (layerIndex >= 0 && layerIndex < _componentsToPaint.size()) {
			// Assumes prepareBuffers has already built a buffer for this painter's class; before
			// the first paint the lookup is null and this throws.
			LayerBuffer layerBuffer = layerBuffers.get(_componentsToPaint.get(layerIndex).getClass());
			bi =layerBuffer.getImageBuffer();			
		}
		return bi;
	}
	
	/**
	 * Returns the output graphics device.   
	 */
	@Override
	protected Graphics2D getOutputGraphicsDevice() {
		return super.getOutputGraphicsDevice();
	}
	
	@Override
	public void setLayerInvalid(int layerIndex) {
		if (layerIndex >= 0 && layerIndex < _componentsToPaint.size()) {
			LayerBuffer layerBuffer = layerBuffers.get(_componentsToPaint.get(layerIndex).getClass());
			if (layerBuffer != null) {
				layerBuffer.setDrawCompleted(false);
				forceImageMerge();
			}
		}
	}
	
	@Override
	public void setLayerInvalid(Class<? extends Object> cls) {
		try {
			// When the buffers were never built or are out of step with the painter list, nothing
			// is invalidated; everything is rebuilt on the next paint anyway.
			if (layerBuffers.size() != _componentsToPaint.size()) {
				return;
			}
			for (int i = 0; i < _componentsToPaint.size(); i++) {
				// Matches on the class name, not on the Class object, so a same-named class from
				// another loader also matches.
				if (_componentsToPaint.get(i).getClass().getName().equals(cls.getName())) {
					LayerBuffer layerBuffer = layerBuffers.get(_componentsToPaint.get(i).getClass());
					layerBuffer.setDrawCompleted(false);
					forceImageMerge();
				}
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.FINEST, "Exception in setLayerInvalid", e);
		}
	}
	
	
	
	/**
	 * Forces the paint buffers to be merged together the next time paint is called.
	 * The intent for this method is if you directly re-render a single paint item and
	 * want that overlayed on top of the cached images
	 */
	@Override
	public void forceImageMerge() {
		mergePending = true;
	}
	
	/**
	 * Quickly paints the master paint buffer on to the provided graphics context
	 * 
	 * @param outputGraphicsDevice the graphics device to paint to
	 * @return true if the paint operation was successful
	 */
	@Override
	public boolean quickPaint(Graphics outputGraphicsDevice, Component component) {
		try {
			// Returns false while a render is still running, unless the render thread has declared
			// quick paints acceptable.
			if (_renderThreadRunning != null && !_renderThreadRunning.await(0, TimeUnit.MILLISECONDS) && !_isOkToQuickPaint ) {
				return false;  //don't do most likely blank paint
			}
			
			((Graphics2D)outputGraphicsDevice).getDeviceConfiguration();
			
			//only render the master paint buffer when it is ready and matches the component size
			if (_forceRepaint 
					|| _masterPaintBuffer == null
					|| _masterPaintBuffer.getWidth() != component.getWidth() 
					|| _masterPaintBuffer.getHeight() != component.getHeight()
			) {
				return false;
			}
			if (mergePending) {
				// When any enabled layer is still incomplete, mergePending stays set so the merge
				// is retried on the next quick paint.
				if (!composeLayers()) {
					return false;
				}
				mergePending = false;
			}
			outputGraphicsDevice.drawImage(_masterPaintBuffer, 0, 0, null);
			
		} catch (Exception e) {
			//we don't want to be here on function return w/o this being cleared
			setIsOkToQuickPaint(false);
			//quickpaint is optional, so give up quietly
			return false;
		}
		return true;
	}
	
	private boolean composeLayers() {
		// Layers are drawn at 0,0 unscaled, so every buffer must match the component size or the
		// composite would be partial.
		if (!buffersMatch(CachedPainters.get(this))) {
			return false;
		}
		for (IBackgroundPaintable action : _componentsToPaint) {
			if (action.isEnabled() && !layerBuffers.get(action.getClass()).isDrawCompleted()) {
				return false;
			}
		}
		Graphics2D g = _masterPaintBuffer.createGraphics();
		try {
			Rectangle bounds = new Rectangle(0,0, _masterPaintBuffer.getWidth(), _masterPaintBuffer.getHeight());
			// The master image is opaque while layers are translucent, so it is repainted with the
			// background first to stop old pixels showing through.
			g.setColor(getBackgroundColor());
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			
			for(int i = 0; i < _componentsToPaint.size(); i++ ) {
				IBackgroundPaintable action =  _componentsToPaint.get(i);
				if (!action.isEnabled()) {
					continue;
				}
				// Disabled layers are skipped before the lookup, so their completion state never
				// blocks a merge.
				LayerBuffer layerBuffer = layerBuffers.get(action.getClass());
				if (!layerBuffer.isDrawCompleted()) {
					//if one not completed, we can't blindly merge them!
					return false;
				}
				g.drawImage(layerBuffer.getImageBuffer(), 0, 0, null);
			}
		} catch (Exception ie) {
			return false;
		} finally {
			g.dispose();
		}
		return true;
	}
	
	@Override
	public void paint(Graphics outputGraphicsDevice, Component component) throws Exception {
		// The flag stays raised for the whole of the nested paint call; that call saves and
		// restores it, so the outer value survives.
		_initializingAsyncPaint = true;
		try {
			//debugging is easier if you know the name of the window we are painting
			if (BuildFlags.DEBUGBUILD()) {
				Component component2 = component;
				while (component2 != null) {
					if (component2 instanceof JInternalFrame) {
						_windowName = ((JInternalFrame)component2).getTitle();
						break;
					} else {
						component2 = component2.getParent();
					}
				}
			}
			
			adjustPainterCache(component);
			setGlobalBitBltIndicatorsForClassInstances();
			paint(outputGraphicsDevice, false);
			
		} finally {
			_initializingAsyncPaint = false;
		}
	}
	
	@Override
	public void paint(Graphics outputGraphicsDevice, boolean isBlockingForTesting) throws Exception {
		// Saved and restored because this method is also reached from paint(Graphics, Component),
		// which has already set the flag.
		boolean savedInitializingAsycnPaint = _initializingAsyncPaint;
		_initializingAsyncPaint = true;
		setIsOkToQuickPaint(false);
		try {
			//make sure we aren't in the middle of some other paint operation
			if (_renderThreadRunning != null && !_renderThreadRunning.await(0, TimeUnit.MILLISECONDS)) {
				return;
			}
			incrementalBuffer = null;
			++_invokeSequence;
			//flag the painters check to abort; cleared for this run
			_killPaint = false;
			// The new latch is counted down by the EDT shortcut below, by the catch block, or by
			// PaintTask's finally; any early exit that skips all three leaves later paints refused
			// forever.
			_renderThreadRunning = new CountDownLatch(1);
			
			for(IBackgroundPaintable action : _componentsToPaint) {
				action.kill(_killPaint);
			}
			
			_cachedOutputGraphicsDevice = (Graphics2D)((Graphics2D)outputGraphicsDevice).create();
			boolean componentChanged = false;
			
			Component component = CachedPainters.get(this);

			// This must run before the master image is drawn, since it may replace
			// _masterPaintBuffer with a newly cleared image of the new size.
			componentChanged =  prepareBuffers(_forceRepaint);

			if (_forceRepaint || mergePending || componentChanged) {
				bitBltEnabled = true;
			}
			outputGraphicsDevice.drawImage(_masterPaintBuffer, 0, 0, null);
			
			_cachedMasterPaintBufferGraphicsDevice = (Graphics2D)_masterPaintBuffer.getGraphics();
			Rectangle clipRectArea = new Rectangle(0, 0, component.getWidth(), component.getHeight());
			_cachedMasterPaintBufferGraphicsDevice.setClip(clipRectArea);
			

			
			// Cleared here because the render about to start repaints every layer that is not
			// complete.
			mergePending = false;
			_forceRepaint = false;
			
			// When the previous render finished and nothing changed, the EDT only copies the
			// cached master image and starts no thread.
			if (!bitBltEnabled && SwingUtilities.isEventDispatchThread()) {
				_cachedOutputGraphicsDevice.drawImage(_masterPaintBuffer, 0, 0, null);
				_cachedOutputGraphicsDevice.dispose();
				_renderThreadRunning.countDown();
				return;
			}
			
			PaintTask paintTask = new PaintTask(this, this);
			//render on the calling thread when blocking
			if (isBlockingForTesting) {
				paintTask.run();
			} else {
				Thread paintTaskThread = new Thread(paintTask, "PaintHelper - rendering to private paintbuffer");
				// Set before the thread starts so quickPaint can draw the master image while
				// layers are still being rendered.
				setIsOkToQuickPaint(true);
				paintTaskThread.start();
			}
		
		} catch (Exception e) {
			// Releases the latch so a failed setup does not block all later paints.
			if (_renderThreadRunning != null) _renderThreadRunning.countDown();
	
			throw e;
		}
		finally {
			_initializingAsyncPaint = savedInitializingAsycnPaint; 
		}
	}
	
	private boolean buffersMatch(Component component) {
		boolean matches = true;
		// The master image is checked first; when it is null the layer buffers are not looked at.
		if (matches && (_masterPaintBuffer == null || _masterPaintBuffer.getWidth() != component.getWidth() || _masterPaintBuffer.getHeight() != component.getHeight())) {
			matches = false;
		}
		// A painter added or removed since the last build changes the count, which forces a full
		// rebuild of all buffers.
		if (matches && _componentsToPaint.size() != layerBuffers.size()) {
			matches = false;
		}
		if (matches) {
			for (LayerBuffer layerBuffer : layerBuffers.values()) {
				BufferedImage bi = layerBuffer.getImageBuffer();
				if (bi.getWidth() != component.getWidth() || bi.getHeight() != component.getHeight()) {
		
					matches = false;
					break;
				}
			}
		}
		return matches;
	}
	
	/* true if we have created new buffers */
	private boolean  prepareBuffers(boolean forceRepaint) {
		Component component = CachedPainters.get(this);
		boolean matches = buffersMatch(component);
		
		if (!matches) {

			// Buffers are made compatible with the output device so drawing them to the screen
			// needs no format conversion.
			GraphicsConfiguration gc = getOutputGraphicsDevice().getDeviceConfiguration();
			_masterPaintBuffer = gc.createCompatibleImage(component.getWidth(), component.getHeight());

		
			Graphics2D g = (Graphics2D)_masterPaintBuffer.getGraphics();
			g.setBackground(_backgroundColor);
			g.clearRect(0, 0, _masterPaintBuffer.getWidth(),  _masterPaintBuffer.getHeight());
			g.dispose();
		
			layerBuffers.clear();
			for (IBackgroundPaintable action : _componentsToPaint) {
				// Layers are translucent so that lower layers show through where a painter drew
				// nothing.
				BufferedImage bi = gc.createCompatibleImage(component.getWidth(), component.getHeight(), Transparency.TRANSLUCENT);

				LayerBuffer layerBuffer = new LayerBuffer(this, bi);
				layerBuffers.put(action.getClass(), layerBuffer);
			}
		} else {
			for (LayerBuffer layerBuffer : layerBuffers.values()) {
				// Completed layers keep their pixels and are not redrawn; only invalid layers, or
				// all of them on a forced repaint, are cleared.
				if (!layerBuffer.isDrawCompleted() || forceRepaint) {

					layerBuffer.setDrawCompleted(false);
					BufferedImage bi = layerBuffer.getImageBuffer();
					Graphics2D g = (Graphics2D)bi.getGraphics();
					//a fully transparent background clears the layer to transparent
					g.setBackground(new Color(255, 255, 255, 0));
					
					g.clearRect(0, 0, bi.getWidth(),  bi.getHeight());
					
					g.dispose();
				}
			}
		}
		// true means new, empty buffers were created, and callers then treat every layer as
		// changed.
		return !matches;
	}
	
	protected BufferedImage getIncrementalPaintBufferBeingDrawn() {
		return incrementalBuffer;
	}
	
	// package accessors used by PaintTask
	
	static int getInvokeSequenceAtStart(BackgroundLayeredPaint paint) {
		return paint._invokeSequence;
	}
	
	static ArrayList<IBackgroundPaintable> getComponentsToPaint(BackgroundLayeredPaint paint) {
		return paint._componentsToPaint;
	}
	
	static Map<Class<? extends IBackgroundPaintable>, LayerBuffer> getLayerBuffers(BackgroundLayeredPaint paint) {
		return paint.layerBuffers;
	}
	
	static WeakPropertyChangeSupport getPropertyChangeHandler(BackgroundLayeredPaint paint) {
		return paint._propertyChangeHandler;
	}
	
	static boolean isBitBltEnabled(BackgroundLayeredPaint paint) {
		return paint.bitBltEnabled;
	}
	
	static BufferedImage setIncrementalBuffer(BackgroundLayeredPaint paint, BufferedImage incrementalBuffer) {
		paint.incrementalBuffer = incrementalBuffer;
		return incrementalBuffer;
	}
	
	static WeakPropertyChangeSupport getFirePropertyChangeHandler(BackgroundLayeredPaint paint) {
		return paint._propertyChangeHandler;
	}
	
	static boolean setBitBltEnabled(BackgroundLayeredPaint paint, boolean bitBltEnabled) {
		paint.bitBltEnabled = bitBltEnabled;
		return bitBltEnabled;
	}
	
	static WeakPropertyChangeSupport getPaintStatusHandler(BackgroundLayeredPaint paint) {
		return paint._propertyChangeHandler;
	}
	
	static WeakPropertyChangeSupport getStatusChangeHandler(BackgroundLayeredPaint paint) {
		return paint._propertyChangeHandler;
	}
	
	static int nextInvokeSequence(BackgroundLayeredPaint paint) {
		// Post-increment: the value before the increment is returned.
		return paint._invokeSequence++;
	}
	
	static void refreshImage(BackgroundLayeredPaint paint) {
		paint.forceImageRefresh();
	}
	
	static int getInvokeSequenceSnapshot(BackgroundLayeredPaint paint) {
		return paint._invokeSequence;
	}
	
	static int getInvokeSequenceMark(BackgroundLayeredPaint paint) {
		return paint._invokeSequence;
	}
	
	static void refreshImageNow(BackgroundLayeredPaint paint) {
		paint.forceImageRefresh();
	}
	
	static int getInvokeSequenceCurrent(BackgroundLayeredPaint paint) {
		return paint._invokeSequence;
	}
	
	static WeakPropertyChangeSupport getFailureHandler(BackgroundLayeredPaint paint) {
		return paint._propertyChangeHandler;
	}
	
	static WeakPropertyChangeSupport getFinishedHandler(BackgroundLayeredPaint paint) {
		return paint._propertyChangeHandler;
	}
	
	static CountDownLatch getRenderLatch(BackgroundLayeredPaint paint) {
		return paint._renderThreadRunning;
	}
	
}
