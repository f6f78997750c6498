/*
 * Reads and writes ellipse meshes whose metadata carries time-varying values. Reading opens the
 * file read-only, sets the byte order TinFileIO detects, lets the subclass parse the header
 * through readTINHeader, then asks the resulting metadata to build the grid. Writing refreshes the
 * grid's metadata from the grid and has that metadata write itself. The String overloads only open
 * and close the file around the RandomAccessFile overloads.
 */
package hec.metvue.base.tin.io.ellipse;

import hec.metvue.base.tin.io.TinFileIO;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.interfaces.tin.ITINGrid;

import java.util.TimeZone;

public abstract class TinEllipseDiscreteMeshFileIo {
    public TinEllipseDiscreteMeshFileIo() {
    }

    public ITINGrid readMesh(String tinFileName) throws Exception {
        return this.readMeshInternal(tinFileName);
    }

    public ITINGrid readMesh(RandomAccessFile raf) throws Exception {
        return this.readMeshInternal(raf);
    }

    protected ITINGrid readMeshInternal(String fileName) throws Exception {
        RandomAccessFile raf = null;

        ITINGrid grid;
        try {
            raf = new RandomAccessFile(fileName, "r");
            grid = this.readMeshInternal(raf);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                // Rethrowing here lets a failed close propagate; if the read itself already threw,
                // the close exception replaces that one.
                throw e;
            }

        }

        return grid;
    }

    public abstract ITinEllipseMetaDataDiscrete readTINHeader(RandomAccessFile raf) throws Exception;

    protected ITINGrid readMeshInternal(RandomAccessFile raf) throws Exception {
        // The byte order is set before readTINHeader so the header values are read in the file's
        // own order.
        raf.order(TinFileIO.byteOrderOf(raf));
        ITinEllipseMetaDataDiscrete o = this.readTINHeader(raf);
        ITINGrid tinGrid = o.createTINGrid();
        // A grid just read matches its file, so it starts out unmodified.
        tinGrid.setModified(false);
        return tinGrid;
    }

    public boolean writeMesh(ITINGrid grid, TimeZone tz, String tinFileName) throws Exception {
        RandomAccessFile raf = null;

        boolean rtnValue;
        try {
            raf = new RandomAccessFile(tinFileName, "rw");
            rtnValue = this.writeMesh(grid, tz, raf);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                throw e;
            }

        }

        return rtnValue;
    }

    public boolean writeMesh(ITINGrid tinGrid, TimeZone tz, RandomAccessFile raf) throws Exception {
        // Writing always uses this fixed order, whatever order the file was read in.
        raf.order(1);
        // Metadata is refreshed from the grid first, and it must be a TinEllipseMetaDataDiscrete
        // or the cast below throws ClassCastException.
        tinGrid.getTINMetaData().updateMetaDataFromGrid(tinGrid);
        ((TinEllipseMetaDataDiscrete)tinGrid.getTINMetaData()).writeMetaData(raf, tz);
        // Always true; any failure surfaces as an exception instead.
        return true;
    }
}
