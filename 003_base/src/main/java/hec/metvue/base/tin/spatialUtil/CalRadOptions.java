/*
 * Holds the settings for one CalRad run, bound for good to the CalRad that owns it; only the
 * tagged constructor can be called from outside the class.
 */
package hec.metvue.base.tin.spatialUtil;

class CalRadOptions
{
    public String gageFile;
    public String tinFile;
    public String outputPath;


    public String cellSizeFile;
    public String datumFile;
    public String gridFile;
    public double maxDistance;
    public boolean verbose;

    final CalRad owner;

    @SuppressWarnings("WeakerAccess")
    private CalRadOptions(CalRad owner)
    {
        this.owner = owner;

        this.gageFile = null;
        this.tinFile = null;
        this.outputPath = "CalRad.out";

        this.cellSizeFile = null;
        this.datumFile = null;
        this.gridFile = null;
        // The float 3 widens exactly, so the default is 3.0.
        this.maxDistance = (double)3f;
        this.verbose = false;

    }

    CalRadOptions(CalRad owner, CalRadConstructorTag tag)
    {
        this(owner);
    }
}
