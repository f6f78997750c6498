package hec.metvue.stormprovider.hmr52.io;

import hec.metvue.base.tin.io.ellipse.TinEllipseReader;
import hec.metvue.base.tin.io.modified.ucar.unidata.io.RandomAccessFile;

public class Hmr52TinEllipseReader extends TinEllipseReader {

    /**
     * {@inheritDoc}
     */
    @Override
    public Hmr52TinHeader readTINHeader(RandomAccessFile raf) throws Exception {
        Hmr52TinHeader hdf = new Hmr52TinHeader();
        hdf.readMetaData(raf);
        return hdf;
    }
}
