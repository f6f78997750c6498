/*
 * Holds a gage's integer type, name and description as mutable fields with getters and setters.
 * The fields are package-private, so classes in this package can also reach them directly.
 */
package hec.metvue.util.primitives;

public class GageInfo
{
    int gageType;
    String gageName;
    String gageDescription;

    /**
     * The defaults are type -1 and empty strings rather than nulls, so the getters return non-null
     * values until a setter stores null.
     */
    public GageInfo()
    {
        this.gageType = -1;
        this.gageName = "";
        this.gageDescription = "";
    }

    public GageInfo(int gageType, String gageName, String gageDescription)
    {
        this.gageType = gageType;
        this.gageName = gageName;
        this.gageDescription = gageDescription;
    }

    public int getGageType()
    {
        return gageType;
    }

    public void setGageType(int gageType)
    {
        this.gageType = gageType;
    }

    public String getGageName()
    {
        return gageName;
    }

    public void setGageName(String gageName)
    {
        this.gageName = gageName;
    }

    public String getGageDescription()
    {
        return gageDescription;
    }

    public void setGageDescription(String gageDescription)
    {
        this.gageDescription = gageDescription;
    }

}
