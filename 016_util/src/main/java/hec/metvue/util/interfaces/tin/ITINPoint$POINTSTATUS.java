package hec.metvue.util.interfaces.tin;

/**
 * isPartOfTIN tells whether a point stays in the mesh. Missing and OutOfBounds keep it, while both
 * Deleted kinds drop it.
 */
public enum ITINPoint$POINTSTATUS {
    Active(true),
    DeletedDuplicateXY(false),
    DeletedByUser(false),
    Missing(true),
    OutOfBounds(true);

    private final boolean _isPartOfTIN;

    private ITINPoint$POINTSTATUS(boolean isPartOfTIN) {
        _isPartOfTIN = isPartOfTIN;
    }

    public boolean isPartOfTIN() {
        return _isPartOfTIN;
    }
}
