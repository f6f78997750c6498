package hec.metvue.util.edit;

public class TinEditor {

    /**
     * Adding a constant here leaves its code in EditActionOrdinalMap at 0 until a mapping is added
     * there.
     */
    public static enum EditAction {

        AddPoints,
        DeletePoints,
        SetPointsZValues,
        ScaleTinZValues,
        ScalePointsZValues,
        ScalePointsZValuesWithZero,
        AddConstantZValueToTin,
        AddConstantZValueToPoints,
        TranslateTinOnXYPlane,
        RotateTinOnXYPlane,
        ScaleTinOnXYPlane,
        CalibrateImage
    }

    public enum TransactionExecutionType {

        normal,
        rollback,
        rollforward
    }

    public enum RotationUnits {

        degrees,
        radians
    }
}
