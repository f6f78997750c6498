package hec.metvue.nb.tasks;

import hec.metvue.client.IMpvtConstants.TinMediaType;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.DssDataObject;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;

import org.jdom.Element;

/**
 * Describes the TIN images of a map panel for a remote client: the composite image (the TIN the
 * map shows) or the base images (the TINs it is aggregated from), each as an "image" element
 * telling its storage media, whether the map's edits changed it, where it is stored and, for the
 * composite, its time span.
 */
class TinImageInfoTask implements Runnable {
    final ServerImpl owner;
    final MapPanel mapPanel;
    final boolean composite;
    final Element response;

    TinImageInfoTask(ServerImpl owner, MapPanel mapPanel, boolean composite, Element response) {
        this.owner = owner;
        this.mapPanel = mapPanel;
        this.composite = composite;
        this.response = response;
    }

    /**
     * One image element per base TIN of the active read providers, or one for the composite; the
     * edited flag is read once and put on every image alike.
     */
    public void run() {
        // Edited means the map's TIN editor has an edit it can roll back, so it is a property of
        // the map, not of each image.
        boolean edited = mapPanel.getTinEditor().canRollback();
        if (!composite) {
            for (Object o : mapPanel.getMapPanelSettings().getTinProviderManager().getResultantDataObjectsForActiveReadProviders()) {
                response.addContent(describe(o, edited));
            }
            return;
        }
        ITINGrid grid = mapPanel.getTinGrid();
        // With no TIN on the map the client gets an error and the response gets no image element.
        if (grid == null) {
            ServerImpl.notifyError(owner, new IllegalStateException("The map panel " + mapPanel.getMapPanelName() + " shows no TIN"));
            return;
        }
        // A null storage object still yields an image, typed file since null is no DssDataObject,
        // with no file element.
        Element image = describe(grid.getTINMetaData().getStorageObject(), edited);
        image.addContent(new Element("imageBeginTime").setText(printDate(grid.getTINMetaData().getImageBegTime())));
        image.addContent(new Element("imageEndTime").setText(printDate(grid.getTINMetaData().getImageEndTime())));
        response.addContent(image);
    }

    /**
     * DSS records are of the dss media, anything else (paths, files) of the file media.
     */
    static TinMediaType mediaOf(Object storageObject) {
        return storageObject instanceof DssDataObject ? TinMediaType.dss : TinMediaType.file;
    }

    private static Element describe(Object storageObject, boolean edited) {
        Element image = new Element("image");
        image.setAttribute("type", mediaOf(storageObject).name());
        image.setAttribute("edited", Boolean.toString(edited));
        if (storageObject instanceof DssDataObject) {
            image.addContent(new Element("file").setText(((DssDataObject) storageObject).getDssFileName()));
            image.addContent(new Element("path").setText(((DssDataObject) storageObject).getDssPath()));
        } else if (storageObject != null) {
            // A relative path resolves against the working directory: "tins/a.tin" under /data
            // gives file /data/tins/a.tin and default save location /data/tins.
            File file = new File(storageObject.toString()).getAbsoluteFile();
            image.addContent(new Element("file").setText(file.getPath()));
            image.addContent(new Element("defaultSaveLocation").setText(file.getParent()));
        }
        return image;
    }

    /**
     * Prints an xsd:dateTime in the default time zone, with its offset; a null date throws.
     */
    private static String printDate(Date date) {
        Calendar c = new GregorianCalendar();
        c.setTimeInMillis(date.getTime());
        return DatatypeConverter.printDateTime(c);
    }
}
