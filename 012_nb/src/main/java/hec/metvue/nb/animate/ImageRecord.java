/*
 * Holds one frame as plain public fields: its data source, the drawn image, whether it is drawn,
 * its time span and its geometries.
 */
package hec.metvue.nb.animate;

import hec.metvue.util.geometry.PolygonTinOverlapContainer;

import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.List;

public class ImageRecord {

    public Object source = null;
    public BufferedImage image = null;
    public boolean enabled = false;
    public Date begTime = null;
    public Date endTime = null;
    public List<PolygonTinOverlapContainer> geometries = null;
}
