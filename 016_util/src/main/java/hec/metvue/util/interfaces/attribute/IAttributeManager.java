package hec.metvue.util.interfaces.attribute;

import java.util.HashMap;

/**
 * Caches attribute schemas, keyed by user-friendly name, and keeps them in step with the
 * preferences.
 */
public interface IAttributeManager
{

	public IAttributeManager clone();

	/**
	 * Provides user friendly names of attribute schemas.
	 * @param includeAll If true, the item *all* is included in the schema name list.
	 * @return A list of user friendly schema names.
	 */
	public String[] getSchemaNames(boolean includeAll);

	/**
	 * Maps attribute keys to definitions for the named schema.
	 */
	public HashMap<String, IAttributeDefinition> getSchema(String attributeSchema);

	/**
	 * Clones a schema from the cache.
	 * @param newSchemaName user friendly name of the new schema.
	 * @param schema user friendly schema name to return.
	 * @return A map of the schema key to the attribute definition.
	 * @throws Exception
	 */
	public HashMap<String, IAttributeDefinition> cloneSchemaAndCache(String newSchemaName, String schema)
			throws Exception;

	/**
	 * Clones a schema from the persisted locations if exists, otherwise,
	 * creates a blank schema.
	 * @param schemaName
	 * @throws Exception
	 */
	public HashMap<String, IAttributeDefinition> clone(String schemaName) throws Exception;

	/**
	 * Deletes a schema from persisted location
	 * @param selectedSchema
	 * @throws Exception
	 */
	public void deleteSchema(String selectedSchema) throws Exception;

	/**
	 * Adds the schema to the attribute manager cache
	 * @param schemaName
	 * @param def
	 * @throws Exception
	 */
	public HashMap<String, IAttributeDefinition> addSchema(String schemaName, HashMap<String, IAttributeDefinition> def)
			throws Exception;

	/**
	 * If the attribute manager cache is modified, restore it to the
	 * state it is currently set to within the preferences.
	 * @param isForced forces the update
	 */
	public void refreshAttributesFromCache(boolean isForced);

	/**
	 * Updates the preferences to current state of cache
	 * @param saveAll forces save
	 * @throws Exception if error saving
	 */
	public void updatePrefs(boolean saveAll) throws Exception;

	/**
	 * Returns the name that was actually set, which may differ from the one passed in.
	 */
	public String setPreferredSchema(String schemaName) throws Exception;

	/**
	 * Returns the preferred schema.
	 * @throws Exception if no preferred schema found
	 */
	public HashMap<String, IAttributeDefinition> getPreferredSchema() throws Exception;

	/**
	 * Returns a user friendly preferred schema name.
	 */
	public String getPreferredSchemaName();

}
