/*
 * Reads one DSS record from an already-open HecDss and turns it into a TIN mesh, accepting it only
 * when it is a GridContainer whose grid info reports the HRAP image type and is an HrapInfo. A
 * matching record is wrapped in HrapDssMetaData with the caller's time zone and passed to the
 * inherited createMesh, which builds the mesh and copies cell values into its points. Any other
 * grid raises a localized type-mismatch exception, and a non-grid record raises an
 * unrecognized-type exception.
 */
package hec.metvue.base.tin.io.dss;

import hec.heclib.dss.HecDss;
import hec.heclib.grid.HrapInfo;
import hec.io.DataContainer;
import hec.io.GridContainer;
import hec.metvue.base.tin.TinI18n;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITinIo;
import hec.metvue.util.util.DssDataObject;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class HrapDssMeshIo extends DssMeshIo {
  @Override
  public ITINGrid readMeshInternal(boolean loadPointTransferAreas, boolean calculateZValuePerPnt, HecDss theDss, DssDataObject dssObject, ITINGrid gridToFill, TimeZone timezoneOfDataEncoding, AtomicBoolean cancelAsynchOp) throws Exception {
    // The caller owns theDss and closes it after this returns or throws.
    DataContainer theContainer = theDss.get(dssObject.getDssPath());

    // make sure it is a GridContainer
    if (theContainer instanceof GridContainer) {
      // make sure this is really a hrap container
      GridContainer gridDssContainer = (GridContainer) theContainer;
      try {
        // Both the type id and the HrapInfo class are checked, so the cast below cannot fail on a
        // grid that only reports the HRAP id.
        if (gridDssContainer.getGridInfo().getGridType() == ITinIo.ImageType.DSS_HRAP.getImageId() &&
                (gridDssContainer.getGridInfo() instanceof HrapInfo)) {
          return createMesh(loadPointTransferAreas, calculateZValuePerPnt, new HrapDssMetaData(dssObject, (HrapInfo) ((GridContainer) theContainer).getGridInfo(), timezoneOfDataEncoding), (GridContainer) theContainer, gridToFill, cancelAsynchOp);

        } else {
          throw new Exception(TinI18n.getI18n("hec.metvue.base.tin.io.dss.gridTypeMismatch"));
        }
      } catch (Exception gie) {
        // Rethrows unchanged, so the caller sees the same exception createMesh or the mismatch
        // branch produced.
        throw gie;
      }

    } else {
      throw new Exception((TinI18n.getI18n("hec.metvue.base.tin.io.dss.unrecognizedGridType")));
    }
  }
}
