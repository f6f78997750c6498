package hec.metvue.plugins.helpers.bil;

/**
 * Header of a band interleaved by line (BIL) grid, as far as PRISM grids use it: the number of
 * rows, counted from the top of the grid.
 */
public class BilHeader {

  private int rowCount;

  public BilHeader() {
  }

  /**
   * Copies the only field.
   */
  public BilHeader(BilHeader rhs) {
    rowCount = rhs.rowCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }
}
