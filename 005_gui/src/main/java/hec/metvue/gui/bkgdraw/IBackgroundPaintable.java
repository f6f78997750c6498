package hec.metvue.gui.bkgdraw;

import java.awt.Graphics;

/**
 * A class to enforce implementation of base methods on an object which has logic that is invoked by
 * calls to paint().
 */
public interface IBackgroundPaintable {

    /**
     * Implementers of this method should implement the logic necessary to paint themselves to the
     * java Graphics2D object provided when this method is called.
     *
     * @param graphicsDevice the java graphics device which this class should paint too.
     * @throws java.lang.Exception if an exception occurs when painting this object.
     */
    public void paint(java.awt.Graphics graphicsDevice) throws Exception;

    /**
     * Enables classes which implement this interface to do the necessary work to kill longer
     * running jobs if they need too. If you do not care about this feature then you must implement
     * this method but just have it return a value of true (this tells the system that its ok to not
     * repaint) Implement this method in child classes so the system can call to stop background
     * methods. Should implement code to interrupt any threads or set any objects or interfaces to a
     * state that halts / pauses long running background operations.
     *
     * @param interrupt whether running work should be interrupted
     * @return true, if it is ok to kill long running operations.
     * @throws java.lang.Exception if an exception is thrown while killing this object.
     */
    public boolean kill(boolean interrupt) throws Exception;

    /**
     * Whether or not this paintable has been completely painted. This allows the painter to
     * see if this layerable can be included in the final merged buffer layer.
     *
     * @return whether layer has finished being drawn to it;
     */
    public boolean paintCompleted();

    /**
     * Enables or disables this paintable.
     *
     * @param bool true to enable this paintable
     */
    public void setEnabled(boolean bool);

    /**
     * Just a little helper if the child backgroundpaintable cares.
     *
     * @return whether this paintable is enabled
     */
    public boolean isEnabled();
}
