package hec.metvue.gui.bkgdraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * An encapsulated version of java's Graphics object. This is an interface for implementing
 * painting to a child graphics object in the background. Provides methods for overriding default
 * paint behaviors. This is much like the job that SwingWorker does except that it is for repainting
 * and image.
 */
public interface IBackgroundPaint {

    /**
     * Property name fired through the painter's property change handler when a background paint
     * run begins; the new value is that run's invoke sequence.
     */
    public static final String BACKGROUNDPAINTSTARTED = "backgroundpaintstarted";

    /**
     * Fired from a finally block, so listeners receive it once per run even when the run fails or
     * is interrupted.
     */
    public static final String BACKGROUNDPAINTFINISHED = "backgroundpaintfinished";

    /**
     * Fired after each paintable is painted; the new value is the paintable that just finished.
     */
    public static final String BACKGROUNDPAINTITEMFINISHED = "backgroundpaintitemfinished";

    /**
     * Fired when painting stops partway through a sequence; the painter is then marked as needing
     * a full repaint.
     */
    public static final String BACKGROUNDPAINTINTERRUPTED = "backgroundpaintinterrupted";

    /**
     * Fired when a paintable or the run throws; the new value is the exception, and the exception
     * is not rethrown.
     */
    public static final String BACKGROUNDPAINTFAILED = "backgroundpaintfailed";

    /**
     * Gets an ordered list of the objects to be painted in the background, in order.
     *
     * @return the objects to be painted in the background
     */
    public java.util.List<IBackgroundPaintable> getComponentsToPaintSequence();

    /**
     * Get a component to be painted in the background by its class.
     *
     * @param clazz the class of the paintable
     * @return the paintable of the given class
     */
    public IBackgroundPaintable getComponentToPaint(Class<? extends Object> clazz);

    /**
     * Adds objects to be painted in the background to the list of objects to be painted in the
     * background. A paintSequence is an ordered list of the objects which are used when calling the
     * specific child object's paint method. Items already in the sequence will not be added.
     *
     * @param list a list of backgroundpaintable objects
     */
    public void addComponentsToPaintSequence(java.util.List<IBackgroundPaintable> list);

    /**
     * Adds an object to be painted in the background to the list of objects to be painted in the
     * background. A paintSequence is an ordered list of the objects which are used when calling the
     * specific child object's paint method. Items already in the sequence will not be added.
     *
     * @param paintable a backgroundpaintable objects
     */
    public void addComponentToPaintSequence(IBackgroundPaintable paintable);

    /**
     * Adds an object to this painter's paint sequence at the index provided. If this collection
     * already contains the specified element, the call leaves this set unchanged.
     *
     * @param index the stack index location to add the element
     * @param paintable the element to add
     */
    public void addComponentToPaintSequence(int index, IBackgroundPaintable paintable);

    /**
     * Removes an object from the list of objects to be painted in the background from the background
     * paint sequence.
     *
     * @param component the item to remove from the list
     */
    public void removeComponentFromPaintSequence(IBackgroundPaintable component);

    /**
     * Removes objects from the list of objects to be painted in the background from the background
     * paint sequence.
     *
     * @param components the items to remove from the list
     */
    public void removeComponentsFromPaintSequence(java.util.List<IBackgroundPaintable> components);

    /**
     * Removes all objects to be painted in the background from the paint sequence.
     */
    public void removeAllComponentsFromPaintSequence();

    /**
     * Set the list of objects to paint in the background with a paint sequence. Objects previously
     * in the list will be removed.
     *
     * @param list a list of backgroundpaintable objects
     */
    public void setPaintComponentSequence(java.util.List<IBackgroundPaintable> list);

    /**
     * Calls paint on a quick BitBlt where possible. Can return false that the paint was not quickly
     * bliting the available buffer.
     *
     * @param g1 the graphics device passed to the method by the system
     * @param component - the component which is causing the quick paint
     * @return true, if component was able to be quickly painted. False, if a full paint is required.
     */
    public boolean quickPaint(Graphics g1, java.awt.Component component);

    /**
     * Set the underlying painted stream for later painting.
     *
     * @param g the graphics device passed to the method by the system
     * @param component - the component which is causing the paint
     * @throws java.lang.Exception if an exception occurs while painting the component
     */
    public void paint(Graphics g, java.awt.Component component) throws Exception;

    /**
     * Kills any very long running set of background paint operations for the specified paint
     * operation, as long as it has exceeded the give time limit
     *
     * @param interruptedPaintInterval the interval for which to check
     * @return returns true if a background paint was interrupted.
     * @throws java.lang.Exception if an exception occurs while this if evaluating and
     * interrupt scenario
     */
    public boolean killPaint(long interruptedPaintInterval) throws Exception;

    /**
     * Number of milliseconds between invocations of BitBlt each the completed buffer in the
     * background
     *
     * @param newValue the interval in milliseconds between image refresh operations when paint
     * is running.
     * @throws java.lang.Exception if the interval cannot be set
     */
    public void setBitBltIntervalInMs(long newValue) throws Exception;

    /**
     * Time between the BitBLt operations where this Class is doing background painting for each
     * buffer, and for calls to paint others.
     *
     * @param repaintMillisecondsDelay time between bitblt operations for this painter's buffer
     * @param repaintMillisecondsDelayForOthers delay for other painters
     */
    public void setBitBltIntervalInMs(long repaintMillisecondsDelay, long repaintMillisecondsDelayForOthers);

    /**
     * Number of milliseconds between invocations of BitBlt each the completed buffer in the
     * background
     *
     * @return the interval in milliseconds
     */
    public long getBitBltIntervalInMs();

    /**
     * Informs the underlying graphics device that it needs to repaint its buffer at it's earliest
     * convenience. This is useful when you want to interrupt a paint immediately and/or turn off
     * recurrent paint methods in paintables ('busy' animations).
     */
    public void forceRepaint();

    /**
     * Set the layer to have been modified from an outsider source. This will invalidate any
     * underlying cached image and cause a full repaint where required.
     *
     * @param layerID the index of the layer to invalidate
     */
    public void setLayerInvalid(int layerID);

    /**
     * Set the layer BitFlag to have been modified from an outsider source. This will invalidate any
     * underlying cached image and cause a full repaint where required.
     *
     * @param clazz the class of the paintable to invalidate
     */
    public void setLayerInvalid(Class<? extends Object> clazz);

    /**
     * Force the image behind this drawing object to compile and display. If there is a paint
     * complete image, but there are no other layers, no paint will be called yet completed images
     * can be refreshed by calls to this method.
     */
    public void forceImageMerge();

    /**
     * Get the current background color being used in this painter and component.
     *
     * @return Color
     */
    Color getBackgroundColor();

    /**
     * Set the background color of this painter and its associated component.
     *
     * @param color the new background color
     */
    void setBackgroundColor(Color color);

    /**
     * Add a property change listener to this component. It is up to clientsHandlers to remove them
     * selves when no longer in scope.
     *
     * @param listener the listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a property change listener from this component.
     *
     * @param listener the listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * True if the internal back buffer is ok to quick paint
     *
     * @return whether the back buffer may be quick painted
     */
    public boolean isOkToQuickPaint();

    /**
     * Gets the back buffer graphics device.
     *
     * @return back buffer graphics device
     */
    public Graphics2D getMasterPaintBufferGraphicsDevice();

    /**
     * Gets the back buffer of the graphics device.
     *
     * @return back Buffer
     */
    public BufferedImage getMasterPaintBuffer();

    /**
     * Gets the image associated with the given layer;
     *
     * @param layer the index of the layer
     * @return BufferedImage associated with the given layer
     */
    public BufferedImage getPaintBufferForLayer(int layer);

    /**
     * Gets the component that this background drawing is targeting
     *
     * @return component
     */
    public Component getComponent();

}
