/*
 * Holds the settings for one AddTin run and a final link to the AddTin that owns it; the private
 * constructor sets every default, such as NaN for the missing value.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.tin.ITINGrid.COINCIDENTPOINTACTION;

class AddTinOptions
{
    public String inputPath;
    public String outputFileName;
    public String[] inputFiles;
    public double missingValue;
    /**
     * Boxed so it starts null, a third state beside true and false.
     */
    public Boolean overwrite;
    public COINCIDENTPOINTACTION coincidentPointAction;
    public AddTin.TRNCombineOption trnCombineOption;
    public boolean enabled;
    String logFile;
    final AddTin owner;

    @SuppressWarnings("WeakerAccess")
    private AddTinOptions(AddTin owner)
    {
        this.owner = owner;
        this.inputPath = null;
        this.outputFileName = "AddTin.out";
        this.inputFiles = null;
        this.missingValue = Double.NaN;
        this.overwrite = null;
        this.coincidentPointAction = COINCIDENTPOINTACTION.AverageButIgnoreZero;
        this.trnCombineOption = AddTin.TRNCombineOption.Union;
        this.enabled = true;
        this.logFile = null;
    }

    AddTinOptions(AddTin owner, CoincidentActionMap tag)
    {
        // The map argument is never read; it only picks this overload.
        this(owner);
    }
}
