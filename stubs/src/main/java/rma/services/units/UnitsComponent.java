package rma.services.units;

/**
 * Stand-in for the maker's contract of a component that shows a value in a chosen unit system.
 * Written from this project's implementers.
 */
public interface UnitsComponent
{
	String getDisplayUnitsString(int unitSystem);

	void setDisplayScaleFactor(int scaleFactor, double factor);

	void setDisplayUnitsSystem(int unitSystem);
}
