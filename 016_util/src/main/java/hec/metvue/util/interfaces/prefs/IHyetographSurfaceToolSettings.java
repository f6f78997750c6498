/*
 * Declares settings for a hyetograph surface tool whose parent is an IMapPanelSettings.
 * TemporalAdjustmentType offers hyetographs, patterns or a GageInterp file, and ImageExtents
 * offers index hyetographs or an aggregate TIN. Location information can come from the aggregate
 * image, DSS path metadata or a shapefile column. Several members carry a _volatile suffix: the
 * image time overrides, the pattern ordinal count and the GageInterp DSS paths.
 */
package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.DssDataObject;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public interface IHyetographSurfaceToolSettings
{
	/**
	 * These are plain string names, so code that finds stored settings must use the same
	 * constants.
	 */
	public static final String HYETOGRAPHSURFACETOOLNODE = "hyetographsurfacetool";
	public static final String TINPROVIDERSETTINGS = "providersettings";
	public String getCacheFileNameNoPath();
	
	public boolean isProcessAsAggregateTIN();
	public void setProcessAsAggrgegateTIN(boolean value);
	
	public List<DssDataObject> getDssDataObjects();
	public double getHyetographOrdinateMaxMissingRatio();
	public Date getImageEndTimeOverride_volatile();
	public Date getImageStartTimeOverride_volatile();
	public long getIncrementalSurfaceTinDurationInMs();
	public String getLogFile();
	public Level getLogLevel();
	public IMapPanelSettings getParent();
	public String getPatternName();
	/**
	 * The int ordinal count matches the argument type of IPatternDefinition.getSmoothedPattern.
	 */
	public int getPatternOrdinalCount_volatile();
	public ImageExtents getResultantImageExtents();
	public String getShapefileForLocationInformation();
	public String getShapefileColumnNameForBPart();
	public TemporalAdjustmentType getTemporalAdjustmentType();
	public boolean isSmoothPattern();
	public boolean isUseAggregateImageForLocationInformation();
	public boolean isUseDssPathMetadataForLocationInformation();
	public boolean isUseLogFile();
	/**
	 * Three booleans cover the location sources, and nothing here prevents more than one from
	 * being true at once.
	 */
	public boolean isUseShapefileForLocationInformation();
	public void setDssDataObjects(List<DssDataObject> value);
	public void setHyetographOrdinateMaxMissingRatio(double value);
	public void setImageEndTimeOverride_volatile(Date value);
	public void setImageStartTimeOverride_volatile(Date value);
	public void setIncrementalSurfaceTinDurationInMs(long value);
	public void setLogFile(String value);
	public void setLogLevel(Level value);
	public void setParent(IMapPanelSettings value);
	public void setPatternName(String value);
	public void setPatternOrdinalCount_volatile(int value);
	public void setResultantImageExtents(ImageExtents value);
	public void setShapefileForLocationInformation(String value);
	public void setShapefileColumnNameForBPart(String value);
	public void setSmoothPattern(boolean value);
	public void setTemporalAdjustmentType(TemporalAdjustmentType value);
	public void setUseAggregateImageForLocationInformation(boolean value);
	public void setUseDssPathMetadataForLocationInformation(boolean value);
	public void setUseLogFile(boolean value);
	public void setUseShapefileForLocationInformation(boolean value);
	/**
	 * Unlike ICommonWorkspaceSettings, no setter for the TIN provider manager is declared here.
	 */
	public ITINProviderManager getTINProviderManager();
	public String getGageInterpControlFile();
	public void setGageInterpControlFile(String value);
	public String getGageInterpDssInputFileOverride();
	public void setGageInterpDssInputFileOverride(String value);
	/**
	 * Each entry pairs a DssDataObject with a location; the wildcard lets entries use any
	 * ILatLonPoint subtype, and the setter accepts the same list type.
	 */
	public List<Map.Entry<DssDataObject, ? extends ILatLonPoint>> getGageInterpDssPaths_volatile();
	public void setGageInterpDssPaths_volatile(List<Map.Entry<DssDataObject, ? extends ILatLonPoint>> value);
		
	public static enum ImageExtents {
		DefinedByIndexHyetographs, DefinedByAggregateTIN; };
		
		public static enum TemporalAdjustmentType {
			UseHyetographs, UsePatterns, UseGageInterpFile; }; 
}
