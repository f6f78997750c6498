package hec.dssgui;

import java.util.Vector;

/**
 * Stand-in for the DSS browser's set of selected record references. Written from this project's
 * callers.
 */
public class DataReferenceSet extends Vector<DataReference>
{
}
