/*
 * Carries what an animation needs between the dialog and the drawing tasks: the layers, map scale,
 * z scale and units, the accumulate switch and the image records. Only the map panel settings are
 * fixed at construction; the other fields stay null or false until they are set.
 */
package hec.metvue.nb.animate;

import hec.map.MapScale;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;

import java.util.ArrayList;
import java.util.List;

public class AnimationSettings {

    private List<ILayerObject> layerObjects;
    private boolean accumulateImages;
    /**
     * Created once and never replaced. getImages returns this same list, so records that callers
     * add land here.
     */
    private final List<ImageRecord> images = new ArrayList();
    private MapScale mapScale;
    private final IMapPanelSettings mapPanelSettings;
    private double[] zScale;
    private String zUnits;

    public AnimationSettings(IMapPanelSettings mapPanelSettings) {
        this.mapPanelSettings = mapPanelSettings;
    }

    public List<ILayerObject> getLayerObjects() {
        return this.layerObjects;
    }

    public void setLayerObjects(List<ILayerObject> layerObjects) {
        this.layerObjects = layerObjects;
    }

    public boolean isAccumulateImages() {
        return this.accumulateImages;
    }

    public void setAccumulateImages(boolean accumulateImages) {
        this.accumulateImages = accumulateImages;
    }

    public List<ImageRecord> getImages() {
        return this.images;
    }

    public IMapPanelSettings getMapPanelSettings() {
        return this.mapPanelSettings;
    }

    /**
     * Returns the stored array itself, so changes made to it show through the settings.
     */
    public double[] getZScale() {
        return this.zScale;
    }

    public void setZScale(double[] zScale) {
        this.zScale = zScale;
    }

    public String getZUnits() {
        return this.zUnits;
    }

    public void setZUnits(String zUnits) {
        this.zUnits = zUnits;
    }

    public MapScale getMapScale() {
        return this.mapScale;
    }

    public void setMapScale(MapScale mapScale) {
        this.mapScale = mapScale;
    }
}
