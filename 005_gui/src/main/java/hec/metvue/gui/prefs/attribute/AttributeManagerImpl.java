/*
 * Holds the workstation's attribute schemas in memory between a read of a preferences node and a
 * later write back to it. refreshAttributesFromCache fills the case-insensitive schema map from
 * the node's "schemas" subtree. The add, delete and preferred-name methods change only memory,
 * while recording which schema names were added or deleted. updatePrefs replays that record onto
 * the node and then clears it, so edits reach the store only when it is called. clone gives a deep
 * copy that shares the node but not the schemas or the pending record.
 */
package hec.metvue.gui.prefs.attribute;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.interfaces.attribute.IAttributeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.prefs.Preferences;

/**
 * Keeps the named attribute schemas of the workstation in a preferences node. A schema maps
 * attribute names to their point, line or polygon drawing attributes; it is stored as one child
 * node per schema, with a child per shape type holding each attribute's definition string.
 */
public class AttributeManagerImpl implements IAttributeManager
{
	/**
	 * Stored directly on the constructor's node, beside the "schemas" child node rather than
	 * inside it.
	 */
	private static final String PREFERRED_KEY = "preferredschema";
	private static final String SCHEMAS_NODE = "schemas";
	private static final String DEFAULT_SCHEMA_NAME = "Default";

	private final Preferences _node;
	/**
	 * Keys ignore case, so "Rain" and "rain" name one schema. Iteration is alphabetical ignoring
	 * case, which decides the fallback preferred schema.
	 */
	private final Map<String, HashMap<String, IAttributeDefinition>> _schemas = new TreeMap<String, HashMap<String, IAttributeDefinition>>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Names added since the last read or write. A name may appear twice, which does no harm
	 * because the list is only checked with contains.
	 */
	private final List<String> _changedSchemas = new ArrayList<String>();
	/**
	 * Names removed since the last read or write. updatePrefs deletes a stored schema node only
	 * when its name is here and no longer in _schemas.
	 */
	private final Set<String> _deletedSchemas = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	private String _preferredSchemaName;
	private boolean _loaded = false;

	/**
	 * @param node where the schemas are kept
	 * @param isForced reread the node even when the schemas were already read
	 */
	public AttributeManagerImpl(Preferences node, boolean isForced)
	{
		_node = node;
		// _loaded is still false at this point, so the node is read whatever isForced is.
		refreshAttributesFromCache(isForced);
	}

	private AttributeManagerImpl(AttributeManagerImpl other)
	{
		_node = other._node;
		for (Map.Entry<String, HashMap<String, IAttributeDefinition>> entry : other._schemas.entrySet())
		{
			// New maps are built and each definition is replaced by its clone(), so edits made
			// through the copy's maps do not change the original's maps.
			_schemas.put(entry.getKey(), copy(entry.getValue()));
		}
		// Pending added and deleted names are carried over, so the copy's updatePrefs writes the
		// same outstanding work.
		_changedSchemas.addAll(other._changedSchemas);
		_deletedSchemas.addAll(other._deletedSchemas);
		_preferredSchemaName = other._preferredSchemaName;
		// Marked loaded so that a later non-forced refresh keeps the copied state instead of
		// rereading the node.
		_loaded = true;
	}

	private static HashMap<String, IAttributeDefinition> copy(Map<String, IAttributeDefinition> schema)
	{
		HashMap<String, IAttributeDefinition> result = new HashMap<String, IAttributeDefinition>();
		for (Map.Entry<String, IAttributeDefinition> entry : schema.entrySet())
		{
			result.put(entry.getKey(), entry.getValue().clone());
		}
		return result;
	}

	private static HashMap<String, IAttributeDefinition> defaultSchema()
	{
		HashMap<String, IAttributeDefinition> schema = new HashMap<String, IAttributeDefinition>();
		// Fresh clones are made on each call, so two schemas built from the defaults share no
		// definition objects. A later list's entry with the same attribute name replaces an
		// earlier one.
		for (List<IAttributeDefinition> defaults : List.of(PointAttribute.getDefaultPrefs(), LineAttribute.getDefaultPrefs(), PolygonAttribute.getDefaultPrefs()))
		{
			for (IAttributeDefinition definition : defaults)
			{
				schema.put(definition.getAttributeName(), definition.clone());
			}
		}
		return schema;
	}

	private static IAttributeDefinition createAttribute(IGeoData.SHAPETYPE type, String name, String definition) throws Exception
	{
		switch (type)
		{
			case point:
				return new PointAttribute(name, definition);
			case line:
				return new LineAttribute(name, definition);
			case polygon:
				return new PolygonAttribute(name, definition);
			default:
				// Reached for any shape type other than the three handled.
				// refreshAttributesFromCache catches this and drops the stored attribute.
				throw new Exception("Attribute [" + name + "] has no shape type");
		}
	}

	@Override
	public IAttributeManager clone()
	{
		return new AttributeManagerImpl(this);
	}

	@Override
	public String[] getSchemaNames(boolean includeAll)
	{
		return _schemas.keySet().toArray(new String[0]);
	}

	/**
	 * @return the schema, or null when no schema has that name
	 */
	@Override
	public HashMap<String, IAttributeDefinition> getSchema(String attributeSchema)
	{
		return attributeSchema == null ? null : _schemas.get(attributeSchema);
	}

	/**
	 * Copies the schema named schemaToCopy under the name newSchemaName.
	 */
	@Override
	public HashMap<String, IAttributeDefinition> cloneSchemaAndCache(String schemaToCopy, String newSchemaName) throws Exception
	{
		// clone throws when the source is undefined, and addSchema throws when the new name
		// exists, ignoring case. The copy is recorded as added, so updatePrefs writes it.
		return addSchema(newSchemaName, clone(schemaToCopy));
	}

	@Override
	public HashMap<String, IAttributeDefinition> clone(String schemaName) throws Exception
	{
		HashMap<String, IAttributeDefinition> schema = getSchema(schemaName);
		if (schema == null)
		{
			throw new Exception("Attribute schema [" + schemaName + "] is not defined");
		}
		return copy(schema);
	}

	@Override
	public void deleteSchema(String selectedSchema) throws Exception
	{
		// remove returns null for an unknown name, and that is reported as an error rather than
		// ignored.
		if (_schemas.remove(selectedSchema) == null)
		{
			throw new Exception("Attribute schema [" + selectedSchema + "] is not defined");
		}
		_deletedSchemas.add(selectedSchema);
		if (selectedSchema.equalsIgnoreCase(_preferredSchemaName))
		{
			// The fallback is the first remaining name ignoring case. With no schemas left the
			// name becomes null, and getPreferredSchema throws until a new name is set.
			_preferredSchemaName = _schemas.isEmpty() ? null : _schemas.keySet().iterator().next();
		}
	}

	/**
	 * Adds a schema; a null definition gives it the default point, line and polygon attributes.
	 */
	@Override
	public HashMap<String, IAttributeDefinition> addSchema(String schemaName, HashMap<String, IAttributeDefinition> def) throws Exception
	{
		if (_schemas.containsKey(schemaName))
		{
			throw new Exception("Attribute schema [" + schemaName + "] already exists");
		}
		// The supplied map itself is held, so later edits to it by the caller change the held
		// schema.
		HashMap<String, IAttributeDefinition> schema = def == null ? defaultSchema() : def;
		_schemas.put(schemaName, schema);
		_changedSchemas.add(schemaName);
		return schema;
	}

	/**
	 * Reads the schemas from the node; an empty node gets the default schema.
	 */
	@Override
	public void refreshAttributesFromCache(boolean isForced)
	{
		// Without isForced, a loaded manager keeps its in-memory edits.
		if (_loaded && !isForced)
		{
			return;
		}
		// A reread discards every pending addition and deletion.
		_schemas.clear();
		_changedSchemas.clear();
		_deletedSchemas.clear();
		Preferences schemasNode = _node.node(SCHEMAS_NODE);
		boolean isRead = false;
		try
		{
			// The layout read is schemas/<schema>/<shape type>/<attribute name> = definition
			// string. For example, a key under schemas/<name>/point becomes a PointAttribute.
			for (String schemaName : schemasNode.childrenNames())
			{
				Preferences schemaNode = schemasNode.node(schemaName);
				HashMap<String, IAttributeDefinition> schema = new HashMap<String, IAttributeDefinition>();
				for (String typeName : schemaNode.childrenNames())
				{
					IGeoData.SHAPETYPE type;
					try
					{
						type = IGeoData.SHAPETYPE.valueOf(typeName);
					}
					catch (IllegalArgumentException e)
					{
						// a child node that is not a shape type is skipped
						continue;
					}
					Preferences typeNode = schemaNode.node(typeName);
					for (String attributeName : typeNode.keys())
					{
						try
						{
							IAttributeDefinition definition = createAttribute(type, attributeName, typeNode.get(attributeName, ""));
							// Definitions just read are marked unchanged, so updatePrefs does not
							// rewrite them.
							definition.setChanged(false);
							schema.put(attributeName, definition);
						}
						catch (Exception e)
						{
							// an attribute that cannot be read is dropped
							typeNode.remove(attributeName);
						}
					}
				}
				_schemas.put(schemaName, schema);
			}
			// Reached only when every childrenNames and keys call above succeeded.
			isRead = true;
		}
		catch (Exception e)
		{
			// the schemas read so far are kept; the stored ones stay as they are
		}
		if (_schemas.isEmpty())
		{
			_schemas.put(DEFAULT_SCHEMA_NAME, defaultSchema());
			// The default is recorded as added only after a complete read. updatePrefs still
			// writes it whenever no stored node has its name.
			if (isRead)
			{
				_changedSchemas.add(DEFAULT_SCHEMA_NAME);
			}
		}
		_preferredSchemaName = _node.get(PREFERRED_KEY, null);
		// Example: with schemas "beta" and "Alpha" and no valid stored name, "Alpha" becomes
		// preferred. The map cannot be empty here, because the default was added above.
		if (_preferredSchemaName == null || !_schemas.containsKey(_preferredSchemaName))
		{
			_preferredSchemaName = _schemas.keySet().iterator().next();
		}
		_loaded = true;
	}

	/**
	 * Writes the schemas that are new or hold a changed attribute (all of them with saveAll), drops
	 * the deleted ones, and keeps the preferred name.
	 */
	@Override
	public void updatePrefs(boolean saveAll) throws Exception
	{
		Preferences schemasNode = _node.node(SCHEMAS_NODE);
		// Stored schemas that are missing from memory but were not deleted in this session are
		// left in place.
		for (String schemaName : schemasNode.childrenNames())
		{
			if (!_schemas.containsKey(schemaName) && _deletedSchemas.contains(schemaName))
			{
				schemasNode.node(schemaName).removeNode();
			}
		}
		for (Map.Entry<String, HashMap<String, IAttributeDefinition>> entry : _schemas.entrySet())
		{
			// A schema is written when saveAll is set, when it was added, when it has no node yet,
			// or when any of its definitions reports a change.
			boolean changed = saveAll || _changedSchemas.contains(entry.getKey()) || !schemasNode.nodeExists(entry.getKey());
			for (IAttributeDefinition definition : entry.getValue().values())
			{
				changed |= definition.isChanged();
			}
			if (!changed)
			{
				continue;
			}
			// The old node is removed first, so attributes that were dropped from the schema in
			// memory do not linger in the store.
			if (schemasNode.nodeExists(entry.getKey()))
			{
				schemasNode.node(entry.getKey()).removeNode();
			}
			Preferences schemaNode = schemasNode.node(entry.getKey());
			for (Map.Entry<String, IAttributeDefinition> attribute : entry.getValue().entrySet())
			{
				// Each attribute goes under a child named after its shape type, which matches what
				// the refresh reads back through SHAPETYPE.valueOf.
				schemaNode.node(attribute.getValue().getAttributeType().name()).put(attribute.getKey(), attribute.getValue().toString());
				attribute.getValue().setChanged(false);
			}
		}
		// If a write above throws, this point is not reached and the record is kept for another
		// attempt.
		_changedSchemas.clear();
		_deletedSchemas.clear();
		if (_preferredSchemaName != null)
		{
			// With a null preferred name, the stored key is left as it was.
			_node.put(PREFERRED_KEY, _preferredSchemaName);
		}
	}

	@Override
	public String setPreferredSchema(String schemaName) throws Exception
	{
		if (!_schemas.containsKey(schemaName))
		{
			throw new Exception("Attribute schema [" + schemaName + "] is not defined");
		}
		String old = _preferredSchemaName;
		_preferredSchemaName = schemaName;
		return old;
	}

	@Override
	public HashMap<String, IAttributeDefinition> getPreferredSchema() throws Exception
	{
		HashMap<String, IAttributeDefinition> schema = getSchema(_preferredSchemaName);
		if (schema == null)
		{
			throw new Exception("Attribute schema [" + _preferredSchemaName + "] is not defined");
		}
		return schema;
	}

	@Override
	public String getPreferredSchemaName()
	{
		return _preferredSchemaName;
	}
}
