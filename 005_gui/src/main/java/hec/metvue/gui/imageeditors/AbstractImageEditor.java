/*
 * Base for image editors that, while an edit is active, freeze the map-type layers of a layered
 * background painter into one off-screen image. beginEdit records each layer's enabled flag and
 * draws the enabled contour, map-layer, map-overlay and TIN contour layers into _baseImage in
 * paint order. It then turns those layers off on the painter. endEdit puts the recorded flags back
 * and drops both images. beginEdit and endEdit are meant to be paired, and initialize closes any
 * edit left open. Subclasses supply getImage.
 */
package hec.metvue.gui.imageeditors;

import hec.metvue.gui.bkgdraw.IBackgroundPaint;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.gui.bkgdraw2.BackgroundLayeredPaint;
import hec.metvue.gui.maplayer.ContourDraw;
import hec.metvue.gui.maplayer.TinContourPainter;
import hec.metvue.gui.maplayer.MapLayerPaintable;
import hec.metvue.gui.maplayer.MapOverlayPaintable;
import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.List;

public abstract class AbstractImageEditor implements IImageEditor {

    public final static String IMAGETRANSFORMMODIFIED = "imagetransformmodified";
    protected BufferedImage _baseImage = null;
    protected BufferedImage _resultantImage = null;
    
    /**
     * Holds the enabled state of each layer at beginEdit, indexed like the painter's paint
     * sequence. It is null outside an edit.
     */
    private boolean[] layerEnabledFlags = null;
    
    protected final IBackgroundPaint _painter;
    
    protected final WeakPropertyChangeSupport _propertyChangeHandler = new WeakPropertyChangeSupport(this);
    
    /**
     * True between a successful beginEdit and endEdit. It makes a repeated beginEdit, or an
     * endEdit with no open edit, return false without doing anything.
     */
    protected boolean _inEdit = false;
    
    /**
     * Any painter that is not a BackgroundLayeredPaint is rejected with IllegalArgumentException.
     */
    public AbstractImageEditor(IBackgroundPaint painter){
        _painter = painter;
        if(!(_painter instanceof BackgroundLayeredPaint)){
            throw new IllegalArgumentException("IBackgroundPaint instance MUST be cast to BackgroundLayeredPaint");
        }
    }
    
    @Override
    public abstract BufferedImage getImage(Point p);


    
    @Override
    public boolean initialize() {
        if(_inEdit){
            endEdit();
        }
        return true;
    }

    @Override
    public boolean beginEdit() {
        if(_inEdit){
            return false; //already in edit
        }
        
        List paintSequence = _painter.getComponentsToPaintSequence();
        
        // This is checked only when assertions are enabled. The buffer of layer 0 sets the size of
        // both images below.
        assert paintSequence.size() > 0 : getClass().getName() + " requires at least one layer in the paint sequence to work";
        
        layerEnabledFlags = new boolean[paintSequence.size()];
        
        IBackgroundPaintable initialLayer = (IBackgroundPaintable)paintSequence.get(0);
        BufferedImage pbuff = _painter.getPaintBufferForLayer(0);
        // A graphics context on layer 0's buffer supplies the device configuration. Both images
        // are therefore translucent, compatible with that device, and the size of that buffer.
        Graphics2D gInit = pbuff.createGraphics();
        _baseImage = gInit.getDeviceConfiguration().createCompatibleImage(pbuff.getWidth(), pbuff.getHeight(), BufferedImage.TRANSLUCENT);
         _resultantImage = gInit.getDeviceConfiguration().createCompatibleImage(pbuff.getWidth(), pbuff.getHeight(), BufferedImage.TRANSLUCENT);
        gInit.dispose();
        
        Graphics2D baseGraphics = _baseImage.createGraphics();
        
        for(int i=0; i<paintSequence.size(); i++){
            IBackgroundPaintable pg = (IBackgroundPaintable)paintSequence.get(i);
            
            layerEnabledFlags[i] = pg.isEnabled();
            
            // Only enabled map-type layers are copied, in sequence order, so later layers land on
            // top. Turning them off leaves only the other layers enabled on the painter until
            // endEdit restores them.
            if(pg.isEnabled()){
                if(pg instanceof ContourDraw || pg instanceof MapLayerPaintable || pg instanceof MapOverlayPaintable || pg instanceof TinContourPainter){
                    BufferedImage buff = _painter.getPaintBufferForLayer(i);

                    //now disable the layer...
                    pg.setEnabled(false);
                    
                    baseGraphics.drawImage(buff, 0, 0, null);
                }
            }
        }
        
        baseGraphics.dispose();
        
        _inEdit = true;
        
        return true;
    }

    @Override
    public boolean endEdit() {
        if(!_inEdit){
            return false; //not in edit
        }
        
        // Flags must be restored before layerEnabledFlags is cleared below. A -1 result for a
        // changed layer count is ignored here, so the layers are left as they are.
        resetLayerFlags();
        
        _inEdit = false;
        _baseImage = null;
        _resultantImage = null;
        layerEnabledFlags = null;
        
        return true;
    }

    @Override
    public Dimension getImageSize() {
        // Returns zero by zero outside an edit, because the resultant image only exists between
        // beginEdit and endEdit.
        Dimension d = new Dimension();
        
        if(_resultantImage != null){
            d.setSize(_resultantImage.getWidth(), _resultantImage.getHeight());
        }
        
        return d;
    }
    
    /**
     * Puts each layer back to its recorded enabled state and returns how many were changed. For
     * example, two of five layers turned off by beginEdit gives 2. It returns -1 without touching
     * anything if the sequence length no longer matches the recorded flags. layerEnabledFlags must
     * not be null when this is called.
     */
    protected int resetLayerFlags(){
        List paintSequence = _painter.getComponentsToPaintSequence();
        
        assert paintSequence.size() == layerEnabledFlags.length : getClass().getName() + " layer/flag mismatch";
        
        if(paintSequence.size() != layerEnabledFlags.length){
            return -1;
        }
        
        int count = 0;
        
        for(int i=0; i<paintSequence.size(); i++){
            IBackgroundPaintable pg = (IBackgroundPaintable)paintSequence.get(i);
            if(layerEnabledFlags[i] != pg.isEnabled()){
                pg.setEnabled(layerEnabledFlags[i]);
                count++;
            }
        }
        
        return count;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pl){
        // Removing before adding keeps one registration per listener even when the same listener
        // is added again.
        _propertyChangeHandler.removePropertyChangeListener(pl);
        _propertyChangeHandler.addPropertyChangeListener(pl);
    }
    
    @Override
    public void removePropertyChangeListener(PropertyChangeListener pl){
        _propertyChangeHandler.removePropertyChangeListener(pl);
    }
    
}
