/*
 * Implements the file-opener interface for shapefile data, where only opening is supported: the
 * identifier's own path is wrapped in a file object that is attached to that identifier. Every
 * other operation throws UnsupportedOperationException.
 */
package hec.metvue.base.geo.io;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.FilePath;
import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.util.List;

class GeoFileOpener implements FileOpener {

  final ShapefileGeoData data;

  GeoFileOpener(ShapefileGeoData data) {
    this.data = data;
  }

  @Override
  public Identifier createFile(Identifier id) {
    throw new UnsupportedOperationException("Method not implemented");
  }

  @Override
  public List getDriveList() {
    throw new UnsupportedOperationException("Method not implemented");
  }

  @Override
  public List getFileList(String string, String string1) {
    throw new UnsupportedOperationException("Method not implemented");
  }

  @Override
  public boolean lockFile(Identifier id, FileLock fl) {
    throw new UnsupportedOperationException("Method not implemented");
  }

  @Override
  public Identifier openFile(Identifier id, boolean bln) {
    // A null identifier yields null rather than an exception.
    if (id == null) {
      return null;
    }
    FilePath fp = new FilePath(id.getPath());
    // The identifier is changed in place, so the caller gets back the same object, now carrying
    // the file built from its path.
    id.setFile(new HecFileImpl(fp));
    return id;
  }

  @Override
  public boolean unlockFile(Identifier id, FileLock fl) {
    throw new UnsupportedOperationException("Method not implemented");
  }
}
