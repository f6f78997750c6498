/*
 * Holds display options for one map layer (visibility flags, label font, foreground and background
 * colors, mesh colors and mesh line widths) and mirrors them to a child of a parent Preferences
 * node. The public constructor reads stored values over the field defaults. The package-level
 * constructor copies another settings object instead and marks itself dirty. Each setter changes
 * its field only when the value differs, sets the dirty flag and notifies the owning layer's
 * change support. saveSettings writes every field back only while the object is dirty, so edits
 * persist only after it is called.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IGageInterpLayerSettings;

import java.awt.Color;
import java.awt.Font;
import java.util.prefs.Preferences;

/**
 * Getters and saveSettings override the interface, but the setters are declared only here, so code
 * holding the interface type can read values yet cannot change them.
 */
public class GageInterpLayerSettings implements IGageInterpLayerSettings
{

	/**
	 * Name of the child node under the parent Preferences; every key below is stored inside this
	 * node, never in the parent itself.
	 */
	private static final String NODE_NAME = "gageinterplayersettings";
	/**
	 * Preference keys, one per persisted field, except the font, which uses three keys (FONT,
	 * FONTSTYLE, FONTSIZE); renaming a key string leaves values stored under the old name unread.
	 */
	public static final String SHOWTIN = "showtin";
	public static final String SHOWNORMALGAGES = "shownormalgages";
	public static final String USETEXTLABELBG = "usetextlabelbg";
	public static final String SHOWESTIMATEDGAGES = "showestimatedgages";
	public static final String SHOWDELETEDGAGES = "showdeletedgages";
	public static final String SHOWGAGENAMES = "showgagenames";
	public static final String FONT = "font";
	public static final String FONTSTYLE = "fontstyle";
	public static final String FONTSIZE = "fontsize";
	public static final String GAGECOLORFG = "gagecolorfg";
	public static final String GAGECOLORBG = "gagecolorbg";
	public static final String ESTIMATEDGAGECOLORFG = "estimatedgagecolorfg";
	public static final String ESTIMATEDGAGECOLORBG = "estimatedgagecolorbg";
	public static final String DELETEDGAGECOLORFG = "deletedgagecolorfg";
	public static final String DELETEDGAGECOLORBG = "deletedgagecolorbg";
	public static final String MESHCOLOR = "meshcolor";
	public static final String ESTIMATEDGAGEMESHCOLOR = "estimatedgagemeshcolor";
	public static final String MESHLINEWIDTH = "meshlinewidth";
	public static final String ESTIMATEDMESHLINEWIDTH = "estimatedmeshlinewidth";

	/**
	 * Human-readable labels paired with the keys above; no code in this class reads them.
	 */
	public static final String SHOWTINNAME = "Show Tin";
	public static final String SHOWNORMALGAGESNAME = "Show Normal Gages";
	public static final String USETEXTLABELBGNAME = "Use Text Label Background";
	public static final String SHOWESTIMATEDGAGESNAME = "Show Estimated Gages";
	public static final String SHOWDELETEDGAGESNAME = "Show Inactive Gages";
	public static final String SHOWGAGENAMESNAME = "Show Gage Names";
	public static final String FONTNAME = "Font";
	public static final String GAGECOLORFGNAME = "Gage Color";
	public static final String GAGECOLORBGNAME = "Gage Color Background";
	public static final String ESTIMATEDGAGECOLORFGNAME = "Estimated Gage Color";
	public static final String ESTIMATEDGAGECOLORBGNAME = "Estimated Gage Color Background";
	public static final String DELETEDGAGECOLORFGNAME = "Inactive Gage Color";
	public static final String DELETEDGAGECOLORBGNAME = "Inactive Gage Color Background";
	public static final String MESHCOLORNAME = "Mesh Color";
	public static final String ESTIMATEDGAGEMESHCOLORNAME = "Estimated Gage Mesh Color";
	public static final String MESHLINEWIDTHNAME = "Mesh Line Width";
	public static final String ESTIMATEDMESHLINEWIDTHNAME = "Estimated Mesh Line Width";

	/**
	 * Field initializers double as defaults, because loadSettings passes each current value as the
	 * fallback for an absent key; for example, an empty node yields showTin false and
	 * meshLineWidth 3.0.
	 */
	private boolean showTin = false;
	private boolean showNormalGages = true;
	private boolean useTextBg = false;
	private boolean showEstimatedGages = true;
	private boolean showDeletedGages = true;
	private boolean showGageNames = true;
	/**
	 * Null means no font has been chosen; loading leaves it null unless a font name is stored.
	 */
	private java.awt.Font font = null;
	private java.awt.Color gageColorFg = java.awt.Color.black;
	private java.awt.Color gageColorBg = java.awt.Color.lightGray;
	private java.awt.Color estimatedGageColorFg = java.awt.Color.blue;
	private java.awt.Color estimatedGageColorBg = java.awt.Color.cyan;
	private java.awt.Color deletedGageColorFg = java.awt.Color.red;
	private java.awt.Color deletedGageColorBg = java.awt.Color.pink;
	private java.awt.Color meshColor = java.awt.Color.white;
	private java.awt.Color estimatedGageMeshColor = java.awt.Color.cyan;
	private double meshLineWidth = 3.0;
	private double estimatedMeshLineWidth = 1.0;

	/**
	 * Child node owned by this object; every read and write goes through it.
	 */
	private final Preferences preferences;
	/**
	 * Owner whose change support receives every notification; it must be non-null, since each
	 * setter dereferences it.
	 */
	private final WorkspaceLayerControl layer;
	/**
	 * Set when in-memory values may differ from the node, either after a setter change or after
	 * copying; saveSettings writes only while it is true.
	 */
	private boolean dirty = false;

	public GageInterpLayerSettings(WorkspaceLayerControl layer, Preferences parentPreferences)
	{
		// node() opens the child, creating it if absent, before loadSettings reads from it.
		preferences = parentPreferences.node(NODE_NAME);
		this.layer = layer;
		loadSettings();
	}

	/**
	 * Takes its values from another settings object rather than from the node, so stored values
	 * are neither read here nor overwritten until saveSettings runs.
	 */
	GageInterpLayerSettings(WorkspaceLayerControl layer, Preferences parentPreferences, IGageInterpLayerSettings settings)
	{
		preferences = parentPreferences.node(NODE_NAME);
		this.layer = layer;
		this.showTin = settings.isShowTin();
		this.showNormalGages = settings.isShowNormalGages();
		this.useTextBg = settings.isUseTextBg();
		this.showEstimatedGages = settings.isShowEstimatedGages();
		this.showDeletedGages = settings.isShowDeletedGages();
		this.showGageNames = settings.isShowGageNames();
		// The font is rebuilt from its attribute map, so this object holds its own Font instance;
		// a null font stays null.
		this.font = settings.getFont() == null ? null : new java.awt.Font(settings.getFont().getAttributes());
		// Colors are assigned by reference; java.awt.Color instances are immutable, so neither
		// object can alter the other's colors through them.
		this.gageColorFg = settings.getGageColorFg();
		this.gageColorBg = settings.getGageColorBg();
		this.estimatedGageColorFg = settings.getEstimatedGageColorFg();
		this.estimatedGageColorBg = settings.getEstimatedGageColorBg();
		this.deletedGageColorFg = settings.getDeletedGageColorFg();
		this.deletedGageColorBg = settings.getDeletedGageColorBg();
		this.meshColor = settings.getMeshColor();
		this.estimatedGageMeshColor = settings.getEstimatedGageMeshColor();
		this.meshLineWidth = settings.getMeshLineWidth();
		this.estimatedMeshLineWidth = settings.getEstimatedMeshLineWidth();
		// Marking dirty makes the first saveSettings copy these values into the node, even though
		// no setter was called.
		dirty = true;
	}

	/**
	 * Called only from the public constructor; each key falls back to the field's current value
	 * when absent.
	 */
	private void loadSettings()
	{
		showTin = preferences.getBoolean(SHOWTIN, showTin);
		showNormalGages = preferences.getBoolean(SHOWNORMALGAGES, showNormalGages);
		useTextBg = preferences.getBoolean(USETEXTLABELBG, useTextBg);
		showEstimatedGages = preferences.getBoolean(SHOWESTIMATEDGAGES, showEstimatedGages);
		showDeletedGages = preferences.getBoolean(SHOWDELETEDGAGES, showDeletedGages);
		showGageNames = preferences.getBoolean(SHOWGAGENAMES, showGageNames);
		// Style defaults to plain and size to 8, but these only take effect when a font name is
		// stored; with no name the font field is left untouched.
		String fontName = preferences.get(FONT, null);
		int fontStyle = preferences.getInt(FONTSTYLE, Font.PLAIN);
		int fontSize = preferences.getInt(FONTSIZE, 8);
		if (fontName != null)
			font = new java.awt.Font(fontName, fontStyle, fontSize);
		// Colors are stored as the packed int from getRGB; for example, the default Color.black is
		// 0xFF000000 (-16777216). new Color(int) treats the value as opaque RGB, so any alpha
		// below 255 is not restored.
		gageColorFg = new java.awt.Color(preferences.getInt(GAGECOLORFG, gageColorFg.getRGB()));
		gageColorBg = new java.awt.Color(preferences.getInt(GAGECOLORBG, gageColorBg.getRGB()));
		estimatedGageColorFg = new java.awt.Color(preferences.getInt(ESTIMATEDGAGECOLORFG, estimatedGageColorFg.getRGB()));
		estimatedGageColorBg = new java.awt.Color(preferences.getInt(ESTIMATEDGAGECOLORBG, estimatedGageColorBg.getRGB()));
		deletedGageColorFg = new java.awt.Color(preferences.getInt(DELETEDGAGECOLORFG, deletedGageColorFg.getRGB()));
		deletedGageColorBg = new java.awt.Color(preferences.getInt(DELETEDGAGECOLORBG, deletedGageColorBg.getRGB()));
		meshColor = new java.awt.Color(preferences.getInt(MESHCOLOR, meshColor.getRGB()));
		estimatedGageMeshColor = new java.awt.Color(preferences.getInt(ESTIMATEDGAGEMESHCOLOR, estimatedGageMeshColor.getRGB()));
		meshLineWidth = preferences.getDouble(MESHLINEWIDTH, meshLineWidth);
		estimatedMeshLineWidth = preferences.getDouble(ESTIMATEDMESHLINEWIDTH, estimatedMeshLineWidth);
		// Freshly loaded values match the node, so nothing needs writing yet.
		dirty = false;
	}

	@Override
	public void saveSettings()
	{
		// A clean object skips all writes; the flag is cleared only after every put has run.
		if (dirty)
		{
			preferences.putBoolean(SHOWTIN, showTin);
			preferences.putBoolean(SHOWNORMALGAGES, showNormalGages);
			preferences.putBoolean(USETEXTLABELBG, useTextBg);
			preferences.putBoolean(SHOWESTIMATEDGAGES, showEstimatedGages);
			preferences.putBoolean(SHOWDELETEDGAGES, showDeletedGages);
			preferences.putBoolean(SHOWGAGENAMES, showGageNames);
			// When the font is null, nothing is written for the three font keys, so any values
			// stored earlier under them remain.
			if (font != null)
			{
				// The face name is stored here and later passed to the Font(name, style, size)
				// constructor on load.
				preferences.put(FONT, font.getFontName());
				preferences.putInt(FONTSTYLE, font.getStyle());
				preferences.putInt(FONTSIZE, font.getSize());
			}
			preferences.putInt(GAGECOLORFG, gageColorFg.getRGB());
			preferences.putInt(GAGECOLORBG, gageColorBg.getRGB());
			preferences.putInt(ESTIMATEDGAGECOLORFG, estimatedGageColorFg.getRGB());
			preferences.putInt(ESTIMATEDGAGECOLORBG, estimatedGageColorBg.getRGB());
			preferences.putInt(DELETEDGAGECOLORFG, deletedGageColorFg.getRGB());
			preferences.putInt(DELETEDGAGECOLORBG, deletedGageColorBg.getRGB());
			preferences.putInt(MESHCOLOR, meshColor.getRGB());
			preferences.putInt(ESTIMATEDGAGEMESHCOLOR, estimatedGageMeshColor.getRGB());
			// No flush is called here; java.util.prefs writes puts to its backing store on its own
			// schedule unless something flushes the node.
			preferences.putDouble(MESHLINEWIDTH, meshLineWidth);
			preferences.putDouble(ESTIMATEDMESHLINEWIDTH, estimatedMeshLineWidth);
			dirty = false;
		}
	}

	/**
	 * Getters return the stored values and references directly, with no copying.
	 */
	@Override
	public boolean isShowTin()
	{
		return showTin;
	}

	/**
	 * Every setter follows the same pattern: it does nothing when the value is unchanged, and
	 * otherwise assigns the value, marks the object dirty and sends the attribute-change
	 * notification.
	 */
	public void setShowTin(boolean showTin)
	{
		if (this.showTin != showTin)
		{
			this.showTin = showTin;
			dirty = true;
			// The notification carries no old or new value, so listeners learn only that some
			// drawing attribute changed and must read the current values from this object.
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public boolean isShowNormalGages()
	{
		return showNormalGages;
	}

	public void setShowNormalGages(boolean showNormalGages)
	{
		if (this.showNormalGages != showNormalGages)
		{
			this.showNormalGages = showNormalGages;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public boolean isUseTextBg()
	{
		return useTextBg;
	}

	public void setUseTextBg(boolean useTextBg)
	{
		if (this.useTextBg != useTextBg)
		{
			this.useTextBg = useTextBg;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public boolean isShowEstimatedGages()
	{
		return showEstimatedGages;
	}

	public void setShowEstimatedGages(boolean showEstimatedGages)
	{
		if (this.showEstimatedGages != showEstimatedGages)
		{
			this.showEstimatedGages = showEstimatedGages;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public boolean isShowDeletedGages()
	{
		return showDeletedGages;
	}

	public void setShowDeletedGages(boolean showDeletedGages)
	{
		if (this.showDeletedGages != showDeletedGages)
		{
			this.showDeletedGages = showDeletedGages;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public boolean isShowGageNames()
	{
		return showGageNames;
	}

	public void setShowGageNames(boolean showGageNames)
	{
		if (this.showGageNames != showGageNames)
		{
			this.showGageNames = showGageNames;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	/**
	 * May return null, which remains the state until a font is set or a stored font name is
	 * loaded.
	 */
	@Override
	public java.awt.Font getFont()
	{
		return font;
	}

	public void setFont(java.awt.Font newFont)
	{
		// The comparison is by reference, so an equal but distinct Font instance still counts as a
		// change, marks the object dirty and fires; passing null clears the font.
		if (font != newFont)
		{
			font = newFont;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getGageColorFg()
	{
		return gageColorFg;
	}

	public void setGageColorFg(java.awt.Color gageColorFg)
	{
		// Uses the same identity check as the font setter, so a new Color with the same RGB as the
		// current one still marks the object dirty and fires.
		if (this.gageColorFg != gageColorFg)
		{
			this.gageColorFg = gageColorFg;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getGageColorBg()
	{
		return gageColorBg;
	}

	public void setGageColorBg(java.awt.Color gageColorBg)
	{
		if (this.gageColorBg != gageColorBg)
		{
			this.gageColorBg = gageColorBg;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getEstimatedGageColorFg()
	{
		return estimatedGageColorFg;
	}

	public void setEstimatedGageColorFg(java.awt.Color estimatedGageColorFg)
	{
		if (this.estimatedGageColorFg != estimatedGageColorFg)
		{
			this.estimatedGageColorFg = estimatedGageColorFg;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getEstimatedGageColorBg()
	{
		return estimatedGageColorBg;
	}

	public void setEstimatedGageColorBg(java.awt.Color newColor)
	{
		if (this.estimatedGageColorBg != newColor)
		{
			this.estimatedGageColorBg = newColor;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getDeletedGageColorFg()
	{
		return deletedGageColorFg;
	}

	public void setDeletedGageColorFg(java.awt.Color deletedGageColorFg)
	{
		if (this.deletedGageColorFg != deletedGageColorFg)
		{
			this.deletedGageColorFg = deletedGageColorFg;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getDeletedGageColorBg()
	{
		return deletedGageColorBg;
	}

	public void setDeletedGageColorBg(java.awt.Color deletedGageColorBg)
	{
		if (this.deletedGageColorBg != deletedGageColorBg)
		{
			this.deletedGageColorBg = deletedGageColorBg;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getMeshColor()
	{
		return meshColor;
	}

	public void setMeshColor(java.awt.Color meshColor)
	{
		if (this.meshColor != meshColor)
		{
			this.meshColor = meshColor;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public java.awt.Color getEstimatedGageMeshColor()
	{
		return estimatedGageMeshColor;
	}

	public void setEstimatedGageMeshColor(java.awt.Color estimatedGageMeshColor)
	{
		if (this.estimatedGageMeshColor != estimatedGageMeshColor)
		{
			this.estimatedGageMeshColor = estimatedGageMeshColor;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public double getMeshLineWidth()
	{
		return meshLineWidth;
	}

	public void setMeshLineWidth(double meshLineWidth)
	{
		// Widths compare by numeric value; for example, setting 3.0 while the width is already 3.0
		// does nothing.
		if (this.meshLineWidth != meshLineWidth)
		{
			this.meshLineWidth = meshLineWidth;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	@Override
	public double getEstimatedMeshLineWidth()
	{
		return estimatedMeshLineWidth;
	}

	public void setEstimatedMeshLineWidth(double estimatedMeshLineWidth)
	{
		if (this.estimatedMeshLineWidth != estimatedMeshLineWidth)
		{
			this.estimatedMeshLineWidth = estimatedMeshLineWidth;
			dirty = true;
			layer.getChangeSupport().firePropertyChange("DrawGageInterpInfoAttribsChanged", null, null);
		}
	}

	/**
	 * Touches no field and leaves the dirty flag alone; it only sends a notification under a
	 * different property name than the setters use.
	 */
	public void fireGageInterpModelChanged()
	{
		layer.getChangeSupport().firePropertyChange("DrawGageInterpModelChanged", null, null);
	}
}
