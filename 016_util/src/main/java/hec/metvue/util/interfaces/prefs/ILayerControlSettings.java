/*
 * Declares the preference contract for map layer controls. The nested Layer enum lists every
 * drawable layer, each with a short label, a long description, a default on/off state and the
 * change-event string tied to it. Implementations expose the per-layer display-settings objects,
 * an ordered list of ILayerObject entries and per-layer active flags. They are backed by a
 * Preferences node that sits under an ICommonWorkspaceSettings parent. PrimaryPolygonDrawOrder
 * supplies the choices, with display text, for how polygons are drawn.
 */
package hec.metvue.util.interfaces.prefs;

import java.util.List;
import java.util.prefs.Preferences;

/**
 * Defines the layer controls settings
 * 
 */
public interface ILayerControlSettings {
	/**
	 * Declaration order fixes each constant's ordinal and its position in values(). The constants
	 * can name the DRAW...CHANGED strings declared further down because those are compile-time
	 * constants of the enclosing interface.
	 */
	public enum Layer {
		/**
		 * Only maps, contours, annotations and polygonavg are constructed with a default active
		 * state of true; the other four start false.
		 */
		internetmap("Internet Maps", false, DRAWINTERNETMAPCHANGED, "Displays Map Tiles from the internet (OpenStreetMap, Google, Bing,...)"), 
		maps("Maps", true, DRAWMAPSCHANGED, "Show the mapping layer (basin outlines, state lines etc.)"), 
		contours("Contour Bands &/or Isohyets", true, DRAWCONTOURSCHANGED, "Contour the Z scale data"), 
		influencepolygons("Theissen Polygons", false, DRAWINFLUENCEPOLYGONSCHANGED, "Display the influence (theissen) polygons comprising the TIN"), 
		annotations("Annotations/Markups", true, DRAWANNOTATIONSCHANGED, "Display the annotations layer."),
		polygonavg("Polygon/Basin Averages", true, DRAWPOLYGONAVGZVALUESCHANGED, "Show the computed averages for defined polygon files"), 
		zvalues("Point Measurement Values", false, DRAWTINZVALUESCHANGED, "Display the values and associated labeling for the points comprising the TIN"), 
		tingrid("TIN Grid/Mesh", false, DRAWTINGRIDCHANGED, "Display the mesh that comprises the TIN.")
		;
	
		private final String _shortDescription;
		private final String _longDescription;
		private final boolean _defaultActiveState;
		private final String _messageToFire;
		
		/**
		 * Parameters arrive as short label, default state, event string, long description, which
		 * is not the field order; swapping the two String descriptions would still compile, so
		 * check the order when adding a layer.
		 */
		private Layer(String shortDescription, boolean defaultActiveState, String messageToFire, String longDescription) {
			_shortDescription = shortDescription;
			_defaultActiveState = defaultActiveState;
			_messageToFire = messageToFire;
			_longDescription = longDescription;
		}

		public String getShortDescription() {
			return _shortDescription;
		}
		
		public String getLongDescription() {
			return _longDescription;
		}

		public boolean isDefaultActiveState() {
			return _defaultActiveState;
		}
		
		public String getMessageToFire() {
			return  _messageToFire;
		}
	}
	
	public static final String DRAWINTERNETMAPCHANGED =	"DrawInternetMapChanged";
	public static final String DRAWANNOTATIONSCHANGED =					"DrawAnnotationsChanged";
	public static final String DRAWGAGEINTERPCHANGED =					"DrawGageInterpInfoChanged";
	public static final String DRAWGAGEINTERPINFOATTRIBSCHANGED =		"DrawGageInterpInfoAttribsChanged";
	public static final String DRAWGAGEINTERPMODELCHANGED =				"DrawGageInterpModelChanged";
	public static final String DRAWCONTOURSATTRIBSCHANGED =				"DrawContoursAttribsChanged";
	public static final String DRAWCONTOURSCHANGED =					"DrawContoursChanged";
	public static final String DRAWINFLUENCEPOLYGONSCHANGED	= 			"DrawInfluencePolygonsChanged";
	public static final String DRAWLAYERSCHANGED	= 					"DrawLayersChanged";
	/**
	 * The string is "DrawMapLayerChanged", not a form of the constant name, so anything matching
	 * on the text must use this exact value.
	 */
	public static final String DRAWMAPSCHANGED =						"DrawMapLayerChanged";
	/**
	 * This value spells "Polygonavg" with a lower-case a while DRAWPOLYGONAVGZVALUESCHANGED uses
	 * "PolygonAvg"; string matching is case sensitive. The ...ATTRIBSCHANGED strings and
	 * DRAWLAYERSCHANGED are not attached to any Layer constant.
	 */
	public static final String DRAWPOLYGONAVGZVALUESATTRIBSCHANGED =	"DrawPolygonavgZValuesAttribsChanged";
	public static final String DRAWPOLYGONAVGZVALUESCHANGED =			"DrawPolygonAvgZValuesChanged";
	public static final String DRAWTINGRIDCHANGED =						"DrawTinGridChanged";
	public static final String DRAWTINZVALUESATTRIBSCHANGED =			"DrawTinZValuesAttribsChanged";
	public static final String DRAWTINZVALUESCHANGED =					"DrawTinZValuesChanged";
	public static final String DRAWMAPATTRIBUTEVISIBILITYTHRESHOLDFLAGCHANGED = "DrawMapAttributeVisibilityThresholdFlagChanged";
	
	public static final String DRAWINTERNETMAPSATTRIBSCHANGED = "DrawInternetMapsAttribsChanged";
	
	public enum PrimaryPolygonDrawOrder {
		ByOrderEncountered("Sequentially as encountered"),
		ByAttributeOrder("By Defined Attribute Type");
		
		private final String _description;
		
		private PrimaryPolygonDrawOrder(String description) {
			_description = description;
		}
		
		public String getDescription() {
			return _description;
		}
		
		/**
		 * Returns every constant's description in declaration order, whatever constant it is
		 * called on, e.g. {"Sequentially as encountered", "By Defined Attribute Type"}. Each
		 * values() call yields a fresh array, and index i of the result matches ordinal i.
		 */
		public String[] getDescriptions() {
			String[] descriptions = new String[values().length];
			for (int i = 0; i < values().length; i++)
				descriptions[i] = values()[i].getDescription();
			
			return descriptions;
		}
	}

	public void fireLayerChanged(ILayerObject layer);
	
	public IContourDisplaySettings getContourDisplaySettings();

	public IAnnotationDisplaySettings getAnnotationDisplaySettings();
	
	/**
	 * Maps one Layer constant to the ILayerObject entry that stands for it in the list returned by
	 * getLayers.
	 */
	public ILayerObject getLayer(Layer layer);
	
	public IMapLayerSettings getMapLayerSettings();
	
	public IGageInterpLayerSettings getGageInterpLayerSettings();
	
	public List<ILayerObject> getLayers();

	public ICommonWorkspaceSettings getParent();
	
	public Preferences getNode();
	
	public IPolygonAvgZValuesDisplaySettings getPolygonAvgZValuesDisplaySettings();
	public ITinZValuesDisplaySettings getTinZValuesDisplaySettings();
	public ITinGridDisplaySettings getTinGridDisplaySettings();
	
	public IInternetMapDisplaySettings getInternetMapDisplaySettings();

	public boolean isLayerActive(Layer layer);

	public void setLayerActive(Layer layer, boolean newState);
	
	public void setLayers(List<ILayerObject> layers);
}
