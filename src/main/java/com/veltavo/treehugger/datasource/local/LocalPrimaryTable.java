/*
 * Primary table for local data sources that keeps its fields in a map keyed by field name, so
 * adding a field with a name already present replaces the earlier field.
 */
package com.veltavo.treehugger.datasource.local;

import com.veltavo.treehugger.datasource.Field;
import com.veltavo.treehugger.datasource.PrimaryTable;

import java.util.Collection;
import java.util.HashMap;

public class LocalPrimaryTable extends PrimaryTable {
	
	private HashMap<String, LocalField> mFieldsByName = new HashMap<String, LocalField>();
	
	public LocalPrimaryTable(HashMap<String, String> primaryTableAttributes){
		super(primaryTableAttributes);
	}

	@Override
	public void addField(Field field) {
		// Throws ClassCastException for any Field that is not a LocalField.
		mFieldsByName.put(field.getName(), (LocalField)field);
	}
	
	public Collection<LocalField> getFields() {
		// Returns a view backed by the map, in no fixed order.
		return mFieldsByName.values();
	}
}
