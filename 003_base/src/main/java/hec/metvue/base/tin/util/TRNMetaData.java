package hec.metvue.base.tin.util;

import hec.metvue.base.tin.io.AbstractTINMetaData;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITRNMetaData;

/**
 * A metadata class for TRN files.
 */
public class TRNMetaData extends AbstractTINMetaData implements ITRNMetaData {

    /**
     * Default constructor.
     */
	public TRNMetaData() {
		super();
	}

    /**
     * Constructor to initiate from another TRNMetaData.
     * @param trnMetaData TRNMetaData
     */
	public TRNMetaData(TRNMetaData trnMetaData) {
		super(trnMetaData);
	}

    /**
     * Creates a copy of this object.
     *
     * @return AbstractTINMetaData Copy of this object
     */
	@Override
	public AbstractTINMetaData clone() {
		return new TRNMetaData(this);
	}

    /**
     * Implementation of copyMetaData. Copies only from another TRNMetaData,
     * by calling the parent.
     * @param tinMetaData ITINMetaData object to copy from
     * @return Boolean returning true if successful and false if not
     */
	@Override
	public boolean copyMetaData(ITINMetaData tinMetaData) {
		// Any other metadata type, null included, is refused and leaves this object unchanged.
		boolean ret = false;
		if (tinMetaData instanceof TRNMetaData) {
			super.copyMetaData((TRNMetaData)tinMetaData);
			ret = true;
		}
		return ret;
	}
	
}
