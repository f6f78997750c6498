/*
 * Serializable record of a TIN file's start and end dates, its validity state and when that state
 * was last checked; the constructor sets all four public fields.
 */
package hec.metvue.base.tin.util;

import java.io.Serializable;
import java.util.Date;

public class TinFileInfo implements Serializable{

	private static final long serialVersionUID = -1976954538782179015L;
	public Date _lastCheckedDate = null;
	public ItemValid _valid = ItemValid.unknown;
	public Date _startDate = null;
	public Date _endDate = null;
	
	public TinFileInfo(Date lastCheckedDate, ItemValid valid, Date startDate, Date endDate) {
		_lastCheckedDate = lastCheckedDate;
		_valid = valid;
		_startDate = startDate;
		_endDate = endDate;
	}

	public enum ItemValid {
		unknown,
		valid,
		invalid;
	}

}
