package hec.metvue.util.util;

/**
 * provides enumerations and functions to support getting the string DSS file values('-' between words) and getting the
 * enum value given the DSS curve type. Currently supported types include PER-AVER, PER-CUM,
 * INST-VAL, and INST-CUM
 */
public enum DssDataObject$CurveType
{
		PerCum("PER-CUM"),
		InstVal("INST-VAL"),
		InstCum("INST-CUM"),
		PerAver("PER-AVER");

		private final String _dssCurveType;

		private DssDataObject$CurveType(String dssString)
		{
			_dssCurveType = dssString;
		}

		/**
		 * Matching ignores case, so "per-aver" gives PerAver. An unknown or null string throws.
		 */
		public static DssDataObject$CurveType getCurveType(String dssString) throws IllegalArgumentException
		{
			for (DssDataObject$CurveType type : DssDataObject$CurveType.values())
			{
				if (type._dssCurveType.equalsIgnoreCase(dssString))
				{
					return type;
				}
			}

			throw new IllegalArgumentException(dssString + " is not parseable as a DSS curve type");

		}

		public String getDssCurveTypeName()
		{
			return _dssCurveType;
		}
}
