package hec.metvue.util.primitives;

/**
 * Maps a gage type code stored with TIN points to the type's name and description.
 */
public class GageTypeMapping
{
    private final int gageType;
    private final String gageName;
    private final String gageDescription;

    public GageTypeMapping(int gageType, String gageName, String gageDescription)
    {
        this.gageType = gageType;
        this.gageName = gageName;
        this.gageDescription = gageDescription;
    }

    public int getGageType()
    {
        return gageType;
    }

    public String getGageName()
    {
        return gageName;
    }

    public String getGageDescription()
    {
        return gageDescription;
    }

    @Override
    public String toString()
    {
        // Writes the code, name and description separated by spaces; a null name or description
        // prints as "null".
        return gageType + " " + gageName + " " + gageDescription;
    }
}
