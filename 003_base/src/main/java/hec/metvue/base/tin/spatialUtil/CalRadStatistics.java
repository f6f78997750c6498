/*
 * Ranks paired rain and radar values and prints them as a table. computeStatistics sorts the
 * entries with the HullRankedPoint comparator and counts the points that fall out of the hull.
 * printStatistics then writes one line per entry in that order, using the count to scale each
 * rank. The entries list must be set before either call, and computeStatistics must run first.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.tin.ITINGrid;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

public class CalRadStatistics
{
    public ITINGrid rainGrid;
    public ITINGrid radarGrid;
    public ArrayList<HullRankedPoint> entries;
    public int outOfHullCount;

    final CalRad owner;

    public CalRadStatistics(CalRad owner)
    {
        this.owner = owner;

        this.rainGrid = null;
        this.radarGrid = null;
        this.entries = null;
        // Holds Integer.MIN_VALUE until computeStatistics replaces it with the real count.
        this.outOfHullCount = Integer.MIN_VALUE;

    }

    public void computeStatistics() throws Exception
    {
        // Sorting happens in place, so the shared entries list object is itself reordered.
        Collections.sort(this.entries, new HullRankedPoint());
        this.outOfHullCount = 0;
        for (HullRankedPoint entry : this.entries)
        {
            try
            {
                if (entry.isOutOfHull())
                {
                    ++this.outOfHullCount;
                }
            }
            catch (Exception e)
            {
                throw e;
            }
        }

    }

    public void printStatistics(PrintStream ps) throws Exception
    {
        ps.println(";     Rain      Radar      Delta   Pct diff Rank Location");
        ps.println(";__________________________________________________________");

        for (int i = 0; i < this.entries.size(); ++i)
        {
            try
            {
                String location;
                if (this.entries.get(i).getControlPoint().getTag() == null)
                {
                    location = "Point " + Integer.toString(i);
                }
                else
                {
                    location = this.entries.get(i).getControlPoint().getTag().toString();
                }

                String line;
                if (this.entries.get(i).isOutOfHull())
                {
                    line = String.format(";Point %s is out of grid.", location);
                }
                else
                {
                    // The rank counts only in-hull points: with 10 entries, 2 out of hull and i =
                    // 3, it is 3 / 8 = 0.375, shown as a whole percentage.
                    double pctRank = (double) i / (double) (this.entries.size() - this.outOfHullCount);
                    double radarZ = this.entries.get(i).getUnadjustedMeshZValue();
                    double rainZ = this.entries.get(i).getControlPoint().getZ();
                    double difference = radarZ - rainZ;

                    // The ratio stays 1.0, and so shows as no difference, when the radar value is
                    // too close to zero to divide by.
                    double pctDifference = 1.0;
                    if (Math.abs(radarZ) > hec.metvue.util.primitives.NumericConstants.FLOAT_EPSILON)
                    {
                        pctDifference = rainZ / radarZ;
                    }

                    try
                    {
                        // Ratios below 1 are inverted so the percentage measures how far apart the
                        // values are either way: rain 2 and radar 4 give 0.5, inverted to 2, then
                        // 100 percent.
                        if (Math.abs(pctDifference) > hec.metvue.util.primitives.NumericConstants.FLOAT_EPSILON && pctDifference < 1.0)
                        {
                            pctDifference = 1.0 / pctDifference;
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    pctDifference = (pctDifference - 1.0) * 100.0;
                    String s;
                    try
                    {
                        // Zero means equal values, and -100 comes from a ratio of exactly zero,
                        // such as zero rain over nonzero radar; both print as ten spaces so the
                        // columns stay aligned.
                        if (pctDifference == 0.0 || pctDifference == -100.0)
                        {
                            s = "          ";
                        }
                        else
                        {
                            s = String.format("%10.3f", pctDifference);
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    line = String.format("%10.3f %10.3f %10.3f %s %3.0f%% %s", rainZ, radarZ, difference, s, pctRank * 100.0, location);
                }

                ps.println(line);
            }
            catch (Exception e)
            {
                throw e;
            }
        }

    }


}
