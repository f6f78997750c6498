/*
 * Declares the workstation-wide settings contract on top of ICommonWorkspaceSettings: the open
 * work sessions, whether the four inheritance questions may be asked, mouse, zoom, annotation and
 * unit choices, printing and image-saving options, drawing options, and the scale, palette,
 * attribute, pattern and coordinate-system managers. The string constants are event names, and the
 * fire methods carry focus changes and TIN-data changes for work sessions and map panels. Several
 * choices are typed by the enums nested at the end. Only the SwitchBlackAndWhite enum has a body,
 * which lists its constant names.
 */
package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.interfaces.attribute.IAttributeManager;
import hec.metvue.util.interfaces.coordinate.ICoordinateSystemManager;
import hec.metvue.util.interfaces.palette.IPaletteManager;
import hec.metvue.util.interfaces.pattern.IPatternManager;
import hec.metvue.util.interfaces.scale.IScaleManager;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitConversion.UNITFAMILY;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JComponent;

public interface IWorkstationManager extends ICommonWorkspaceSettings {

  /**
   * Interface fields are implicitly public, static and final, so these three thresholds are
   * compile-time constants shared by every implementation and caller.
   */
  public static final int LazyGridPointThreshold = 2000000;
  public static final int ShapefileInMemorySizeThreshold = 10485760;
  /**
   * Shares its name with the getter and setter pair for the optimized-drawing limit declared
   * further down; that pair can change its value per implementation, while this constant cannot
   * change.
   */
  public static final int OptimizedDrawingPixelsPerCellLimit = 2;

  // Events fired by the WorkStationManager
  public static final String WORKSESSIONADDED = "worksessionsadded";
  public static final String WORKSESSIONREMOVED = "worksessionremoved";
  public static final String WORKSESSIONGAINEDFOCUS =
          "worksessiongainedfocus";
  public static final String WORKSESSIONLOSTFOCUS =
          "worksessionlostfocus";
  public static final String MAPPANELGAINEDFOCUS =
          "mappanelgainedfocus";
  public static final String MAPPANELLOSTFOCUS =
          "mappanellostfocus";
  public static final String MAPPANELTINDATACHANGED =
          "mappaneltindatachanged";
  public static final String ZOOMOVERVIEWCHANGED = "zoomoverviewchanged";
  public static final String MOUSEMODECHANGED = "mousemodechanged";
  public static final String MOUSETRACKINGCHOICESCHANGED =
          "mousetrackingchoiceschanged";
  public static final String MOUSETRACKINGCHANGED =
          "mousetrackingchanged";
  public static final String MIMICMOUSECURSORCHANGED =
          "mimicmousecursorchanged";

  /**
   * Returns the sessions that addWorkSession and removeWorkSession maintain; WORKSESSIONADDED and
   * WORKSESSIONREMOVED name the matching events.
   */
  public List<IWorkSession> getWorkSessions();

  public boolean addWorkSession(IWorkSession worksession);

  public boolean removeWorkSession(IWorkSession worksession);

  /**
   * Four flag pairs follow, one each for TIN files, map files, basin map files and general
   * settings, which gate whether the matching inheritance question may be asked.
   */
  public boolean isOkToAskTinFilesInheritanceQuestion();

  public void setOkToAskTinFilesInheritanceQuestion(boolean okToAskTinFilesInheritanceQuestion);

  public boolean isOkToAskMapFilesInheritanceQuestion();

  public void setOkToAskMapFilesInheritanceQuestion(boolean okToAskMapFilesInheritanceQuestion);

  public boolean isOkToAskBasinMapFilesInheritanceQuestion();

  public void setOkToAskBasinMapFilesInheritanceQuestion(
          boolean okToAskBasinMapFilesInheritanceQuestion);

  public boolean isOkToAskGeneralSettingsInheritanceQuestion();

  public void setOkToAskGeneralSettingsInheritanceQuestion(
          boolean okToAskGeneralSettingsInheritanceQuestion);

  /**
   * Each focus method passes the model object together with the Swing component involved, so a
   * listener can tell which panel of a session or map gained or lost focus.
   */
  public void fireWorkSessionGainedFocus(IWorkSession workSession, JComponent panel);

  public void fireWorkSessionLostFocus(IWorkSession workSession, JComponent panel);

  public void fireMapPanelGainedFocus(IMapPanelSettings settings, JComponent panel);

  public void fireMapPanelLostFocus(IMapPanelSettings settings, JComponent panel);

  /**
   * The TIN payload is typed as Object, so listeners must cast it themselves.
   */
  public void fireMapPanelTinDataChanged(Object tinData);

  /**
   * The parameter of the setter is named zoomOverviewFitChoice, but both methods use the same
   * ZoomOverviewChoice enum.
   */
  public IWorkstationManager.ZoomOverviewChoice getZoomOverviewChoice();

  public void setZoomOverviewChoice(IWorkstationManager.ZoomOverviewChoice zoomOverviewFitChoice);

  public IWorkstationManager.MouseModeChoice getMouseMode();

  public void setMouseMode(IWorkstationManager.MouseModeChoice mouseMode);

  public IWorkstationManager.AnnotationLayerChoice getAnnotationLayerChoice();

  public void setAnnotationLayerChoice(IWorkstationManager.AnnotationLayerChoice choice);

  /**
   * The unit system is a UnitConversion.UNITFAMILY value rather than a free string.
   */
  public UnitConversion.UNITFAMILY getUnitSystem();

  public void setUnitSystem(UnitConversion.UNITFAMILY unitFamily);

  public void setEnableMouseTracking(boolean enableMouseTracking);

  public boolean isEnableMouseTracking();

  public void setMimicMouseCursor(boolean mimicMouse);

  public boolean isMimicMouseCursor();

  /**
   * This is a three-way choice rather than a boolean, because whenBackgroundIsBlack makes the
   * switch depend on the background colour.
   */
  public IWorkstationManager.SwitchBlackAndWhite getPrintingSwitchBlackAndWhite();

  public void setPrintingSwitchBlackAndWhite(IWorkstationManager.SwitchBlackAndWhite switchBlackAndWhite);

  public boolean isPrintingAddTitle();

  public void setPrintingAddTitle(boolean addTitle);

  public Font getPrintingTitleFont();

  public void setPrintingTitleFont(Font titleFont);

  public Color getPrintingFontColor();

  public void setPrintingFontColor(Color fontColor);

  public boolean isPrintingIncludeLegend();

  public void setPrintingIncludeLegend(boolean includeLegend);

  /**
   * The width is a plain int, and this interface sets no range on it.
   */
  public int getPrintingBorderWidth();

  public void setPrintingBorderWidth(int borderWidth);

  public Color getPrintingBorderColor();

  public void setPrintingBorderColor(Color borderColor);

  public boolean isImageSizeOptimized();

  public void setImageSizeOptimized(boolean optimized);

  /**
   * The width and height are separate ints, paired with isImageSizeOptimized; the interface does
   * not tie them together.
   */
  public int getImageSaveWidth();

  public void setImageSaveWidth(int imageSaveWidth);

  public int getImageSaveHeight();

  public void setImageSaveHeight(int imageSaveHeight);

  public String getImageSaveType();

  public void setImageSaveType(String imageSaveType);

  public String getImageSaveDirectory();

  public void setImageSaveDirectory(String imageSaveDirectory);

  /**
   * The filename options can overlap: a name generated from the TIN name, a default filename, and
   * a unique-name flag.
   */
  public boolean isImageFilenameGeneratedFromTinName();

  public void setImageFilenameGeneratedFromTinName(boolean imageFilenameGeneratedFromTinName);

  public String getDefaultImageFilename();

  public void setDefaultImageFilename(String defaultImageFilename);

  public boolean isGenerateUniqueImageFilename();

  public void setGenerateUniqueImageFilename(boolean generateUniqueImageFilename);

  /**
   * Unlike the scale, palette, attribute and pattern managers, the Gage2Tin options have no setter
   * here, so callers can change them only through the returned object.
   */
  public IGage2TinOptions getGage2TinOptions();

  public IScaleManager getScaleManager();

  public void setScaleManager(IScaleManager scaleManager);

  public IPaletteManager getPaletteManager();

  public void setPaletteManager(IPaletteManager paletteManager);

  public IAttributeManager getAttributeManager();

  public void setAttributeManager(IAttributeManager attributeManager);

  public IPatternManager getPatternManager();

  public void setPatternManager(IPatternManager patternManager);

  /**
   * Like the Gage2Tin options, the coordinate-system manager has only a getter.
   */
  public ICoordinateSystemManager getCoordinateSystemManager();

  public boolean isReverseMouseWheel();

  public void setReverseMouseWheel(boolean reverseMouseWheel);

  public boolean isShowDms();

  public void setShowDms(boolean showDms);

  public boolean isAutoEncompassMapsWhenAdded();

  public void setAutoEncompassMapsWhenAdded(boolean autoEncompassMapsWhenAdded);

  public boolean isAllowOptimizedDrawing();

  public void setAllowOptimizedDrawing(boolean allowOptimizedDrawing);

  public int getOptimizedDrawingPixelsPerCellLimit();

  public void setOptimizedDrawingPixelsPerCellLimit(int optimizedDrawingPixelsPerCellLimit);

    public enum AnnotationLayerChoice {
        None,
        Absolute,
        Relative
    }

    /**
     * Unknown is the first constant, so its ordinal is 0; adding entries before it would shift the
     * ordinals of the others.
     */
    public enum MouseModeChoice {
        Unknown,
        ZoomIn,
        ZoomOut,
        Pan,
        DefinePolygon,
        Rotate,
        Translate,
        Scale
    }

    /**
     * These choices are referred to only by the MOUSETRACKINGCHOICESCHANGED event name; no
     * accessor in this interface takes or returns them.
     */
    public enum MouseTrackingChoice {
        LatLonCoords,
        ProjectionCoords,
        InterpolatedZ,
        ClosestPointLatLon,
        ClosestPointLabel,
        ClosestPointType,
        ClosestPointZ,
        PointArrayIndex
    }

    public enum SwitchBlackAndWhite {
        yes,
        no,
        whenBackgroundIsBlack;

        /**
         * Builds the constant names in declaration order, for example {"yes", "no",
         * "whenBackgroundIsBlack"}; each one passed to valueOf gives back its constant.
         */
        public static String[] getNames() {
            // values() returns a new array on each call, so filling retVal never touches the
            // enum's own state.
            SwitchBlackAndWhite[] values = SwitchBlackAndWhite.values();
            String[] retVal = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                retVal[i] = values[i].name();
            }
            return retVal;
        }
    }

    public enum ZoomOverviewChoice {
        EncompassMaps,
        EncompassTin,
        EncompassBoth
    }
}
