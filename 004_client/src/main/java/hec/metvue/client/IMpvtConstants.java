package hec.metvue.client;

/**
 * Holds the command name strings and the enumerations that go with them. Every member is a static
 * constant or a nested enum, so there is no per-instance state.
 */
public class IMpvtConstants
{
	/**
	 * The version command
	 */
	public static final String VERSION_COMMAND =
		"version";

	/**
	 * The command to cause the application to stop.
	 */
	public static final String SHUTDOWN_COMMAND =
		"shutdown";

	/**
	 * The base name for application control commands.
	 */
	public static final String APPLICATION_CONTROL_COMMAND =
		"application_control";

	/**
	 * The base name for session control commands.
	 */
	public static final String SESSION_CONTROL_COMMAND =
		"session_control";

	/**
	 * The string to cause a session to be opened
	 */
	public static final String OPEN_SESSION_COMMAND =
		"open_session";

	/**
	 * The string to cause a session to be activated.
	 */
	public static final String ACTIVATE_SESSION_COMMAND =
		"activate_session";

	/**
	 * The string to close the specified session.
	 */
	public static final String CLOSE_SESSION_COMMAND =
		"close_session";

	/**
	 * The string to cause a map panel to be opened.
	 */
	public static final String OPEN_MAPPANEL_COMMAND =
		"open_map_panel";

	/**
	 * The string to cause a map panel to be activated.
	 */
	public static final String ACTIVATE_MAPPANEL_COMMAND =
		"activate_map_panel";

	/**
	 * The string to close the specified map panel.
	 */
	public static final String CLOSE_MAPPANEL_COMMAND =
		"close_map_panel";

	public static final String ADD_CONSTANT_TO_TIN_COMMAND =
		"add_constant_to_tin";

	public static final String MULTIPLY_TIN_BY_CONSTANT_COMMAND =
		"multiply_tin_by_constant";

	public static final String SET_MAP_FILES_COMMAND =
		"set_map_files";

	public static final String SET_POLYGON_FILES_COMMAND =
		"set_polygon_files";

	public static final String GET_POLYGON_FILE_PATHNAMES =
		"get_polygon_file_pathnames";

	public static final String SET_TIN_FILES_COMMAND =
		"set_tin_files";

	public static final String ZOOM_COMMAND =
		"zoom";

	public static final String GET_COMPOSITE_IMAGE_INFO_COMMAND =
		"get_composite_image_info";

	public static final String GET_BASE_IMAGE_INFO_COMMAND =
		"get_base_image_info";

	public static final String SAVE_TIN_DATA_COMMAND =
		"save_tin_data";

	public static final String SAVE_TIN_AS_GRID_COMMAND =
		"save_tin__as_grid";

	public static final String GET_SESSION_AND_MAP_INFO_COMMAND =
		"get_session_and_map_info";

	public static final String GET_APPLICATION_INFO_COMMAND =
		"get_application_info";

	public static final String PRINT_IMAGE_COMMAND =
		"print_image";

	public static final String SAVE_AS_IMAGE_COMMAND =
		"save_as_image";

	public static final String CONVERT_GAGES_TO_TIN_COMMAND =
		"convert_gages_to_tin_command";

	/**
	 * Enum constants keep their declared order, so ordinal() and values() follow it. Append new
	 * constants at the end if ordinals are stored or compared anywhere.
	 */
	public enum CommandTarget
	{
		App,
		Session,
		MapPanel
	}
	public enum MapModifyType
	{
		add,
		remove,
		replace,
		deactivate
	}

	public enum AggregationType
	{
		temporal,
		spatial
	}

	/**
	 * unknown is declared first in both TinMediaType and TinImageType, which gives it ordinal 0 in
	 * each.
	 */
	public enum TinMediaType
	{
		unknown,
		file,
		dss
	}

	public enum TinImageType
	{
		unknown,
		tin,
		shg,
		hrap
	}

	public enum TinImageExtentsType
	{
		mapPanel,
		sourceTin,
		customRect
	}

	public enum TinImageExtentsCoordinateType
	{
		latlon,
		shg,
		hrap
	}

	/**
	 * none is declared first here and in DurationType, which gives it ordinal 0.
	 */
	public enum TimeSpecificationType
	{
		none,
		absolute,
		relative
	}

	public enum DurationType
	{
		none,
		longer,
		shorter,
		explicit
	}

	public enum FilterInclusionType
	{
		StartTime,
		EndTime,
		Union,
		Intersection
	}

	public enum FileExtensionModificationType
	{
		replace,
		append
	}

	public enum HyetographOutputFormatType
	{
		tabular,
		shef,
		legacy,
		csv
	}

	public enum HyetographOutputTimeWindowType
	{
		useAllImages,
		useDssPaths,
		useDssPathsForwardLookingOnly
	}

	public enum InformationLevel
	{
		abbreviated,
		detailed
	}


	/**
	 * OK is declared first, so its ordinal is 0 and every failure code has a higher one.
	 */
	public enum ErrorCodes
	{
		OK,
		Error,
		Error_Unknown,
		Error_UnableToParseDocument,
		Error_UnableToProcessDocument,
		Error_AppNotReady,
		Error_CompositeImageIsFileType,
		Error_CompositeImageIsDssType,
		Error_BaseImageIsFileType,
		Error_BaseImageIsDssType
	};
}
