package hec.metvue.util.interfaces.tin;

// deprecated enum with functions to convert between enum and int
@Deprecated
public enum ITINMetaData$DATATYPECODE {
    /**
     * The int codes are kept for persisted values; the Rader spellings are part of the constant
     * names and must stay as they are.
     */
    UnknownDataType(0),
    RainfallData(1),
    UncalibratedRaderData(2),
    CalibratedRaderData(3),
    RadarRainfallDifferenceData(4);

    private int _datatype;

    private ITINMetaData$DATATYPECODE(int datatype) {
        _datatype = datatype;
    }

    public int valueAsInt() {
        return _datatype;
    }

    /**
     * 0 and any unrecognized code both map to UnknownDataType, so an unknown code reads back as 0
     * through valueAsInt.
     */
    public static ITINMetaData$DATATYPECODE valueFromInt(int datatype) {
        switch (datatype) {
            case 1:
                return RainfallData;
            case 2:
                return UncalibratedRaderData;
            case 3:
                return CalibratedRaderData;
            case 4:
                return RadarRainfallDifferenceData;
            default:
                break;
        }

        return UnknownDataType;
    }
}
