/*
 * Holds PRISM grid metadata on top of the generic TIN metadata: a BIL header and the upper-left
 * grid index of a subgrid. The copy constructor, clone and copyMetaData each give the copy its own
 * header and index objects. After the base class narrows the metadata to a rectangle, the
 * upper-left index is recomputed from the header's row count, so a BIL header must be set before
 * that adjustment.
 */
package hec.metvue.ioprovider.prism;

import hec.metvue.base.tin.io.AbstractTINMetaData;
import hec.metvue.plugins.helpers.bil.BilHeader;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.LatLonBox;

import java.awt.Point;
import java.util.TimeZone;

public class PrismMetaData extends AbstractTINMetaData implements ITRNMetaData {
  /**
   * Etc/GMT+12 uses the POSIX inverted sign, so it is twelve hours behind UTC.
   */
  public static final TimeZone PrismDefaultTimeZone =
    TimeZone.getTimeZone("Etc/GMT+12");

  private BilHeader bilHeader = null;
  private final Point upperLeftGridIndex = new Point(0, 0);

  public PrismMetaData() {
    super();
  }

  public PrismMetaData(PrismMetaData rhs) {

    super(rhs);
    bilHeader = rhs.bilHeader == null ? null : new BilHeader(rhs.bilHeader);
    upperLeftGridIndex.setLocation(rhs.upperLeftGridIndex);
  }

  @Override
  public AbstractTINMetaData clone() {

    return new PrismMetaData(this);
  }

  @Override
  public boolean copyMetaData(ITINMetaData inMetaData) {

    boolean success = false;
    // Any other metadata type returns false and leaves this object unchanged.
    if (inMetaData instanceof PrismMetaData) {
      PrismMetaData prismMetaData = (PrismMetaData)inMetaData;
      super.copyMetaData(prismMetaData);
      bilHeader = prismMetaData.bilHeader == null ? null : new BilHeader(prismMetaData.bilHeader);
      upperLeftGridIndex.setLocation(prismMetaData.upperLeftGridIndex);
      success = true;
    }
    return success;
  }

  public BilHeader getBilHeader() {
    return bilHeader;
  }

  public void setBilHeader(BilHeader bilHeader) {
    this.bilHeader = bilHeader;
  }

  /**
   * Returns the live field, so a caller's changes to the Point alter this metadata.
   */
  public Point getUpperLeftGridIndex() {
    return upperLeftGridIndex;
  }

  public void setUpperLeftGridIndex(Point upperLeftGridIndex) {
    // A null argument keeps the previous index; otherwise the coordinates are copied, not the
    // reference.
    if (upperLeftGridIndex != null) {
      this.upperLeftGridIndex.setLocation(upperLeftGridIndex);
    }
  }

  @Override
  public void adjustMetadataForRectangleConstraint(LatLonBox rectanglularConstraint, boolean bufferBoundary) {

    super.adjustMetadataForRectangleConstraint(rectanglularConstraint, bufferBoundary);
    // Convert the lower-left based subgrid position into a row counted from the top of the BIL grid.
    int upperLeftGridRow = bilHeader.getRowCount() - (getSubgridIndexLowerLeft().y + getNumberOfRows());
    // For example, a 100-row grid with a 20-row subgrid starting at lower-left row 10 gives
    // upper-left row 70, and the column stays the same.
    upperLeftGridIndex.setLocation(getSubgridIndexLowerLeft().x, upperLeftGridRow);
  }
}
