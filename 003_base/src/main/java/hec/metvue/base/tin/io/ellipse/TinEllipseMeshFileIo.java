/*
 * Reads and writes ellipse meshes with plain, single-valued ellipse metadata. A read opens the
 * file read-only, applies the byte order detected by TinFileIO, has the subclass parse the header
 * in readTINHeader and builds the grid from that metadata. A write updates the grid's metadata
 * from the grid and lets the metadata serialize itself. The overloads taking a file name only open
 * and close the file around the RandomAccessFile versions.
 */
package hec.metvue.base.tin.io.ellipse;

import hec.metvue.base.tin.io.TinFileIO;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.interfaces.tin.ITINGrid;

import java.util.TimeZone;

public abstract class TinEllipseMeshFileIo {
    public TinEllipseMeshFileIo() {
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
                // A failed close is rethrown, and if the read already threw, this exception takes
                // its place.
                throw e;
            }

        }

        return grid;
    }

    public abstract ITinEllipseMetaData readTINHeader(RandomAccessFile raf) throws Exception;

    protected ITINGrid readMeshInternal(RandomAccessFile raf) throws Exception {
        // The order must be in place before readTINHeader so multi-byte header values decode as
        // stored.
        raf.order(TinFileIO.byteOrderOf(raf));
        ITinEllipseMetaData o = this.readTINHeader(raf);
        ITINGrid tinGrid = o.createTINGrid();
        // The new grid reflects its file exactly, hence it is marked unmodified.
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
        // The same fixed order is used for every write, independent of the order found on read.
        raf.order(1);
        // The metadata is brought up to date from the grid, and it must be a TinEllipseMetaData or
        // the cast below throws ClassCastException.
        tinGrid.getTINMetaData().updateMetaDataFromGrid(tinGrid);
        ((TinEllipseMetaData)tinGrid.getTINMetaData()).writeMetaData(raf, tz);
        // Never false; errors are reported by throwing.
        return true;
    }
}
