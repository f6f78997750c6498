/*
 * Reads a TIN ellipse mesh file's header as HMR52 metadata by overriding the base reader's header
 * step.
 */
package hec.metvue.stormprovider.hmr52.io;

import hec.metvue.base.tin.io.ellipse.TinEllipseDiscreteMeshFileIo;
import ucar.unidata.io.RandomAccessFile;

public class Hmr52TinEllipseReader extends TinEllipseDiscreteMeshFileIo {

    /**
     * {@inheritDoc}
     */
    @Override
    public TinEllipseMetaDataHMR52 readTINHeader(RandomAccessFile raf) throws Exception {
        // A new metadata object is filled by readMetaData from raf, and any exception it throws
        // goes to the caller.
        TinEllipseMetaDataHMR52 hdf = new TinEllipseMetaDataHMR52();
        hdf.readMetaData(raf);
        return hdf;
    }
}
