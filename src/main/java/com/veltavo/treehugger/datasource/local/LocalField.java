/*
 * Field for local data sources that adds nothing to Field and only hands its attribute map to the
 * base constructor.
 */
package com.veltavo.treehugger.datasource.local;

import com.veltavo.treehugger.datasource.Field;

import java.util.HashMap;

public class LocalField extends Field {

	public LocalField(HashMap<String, String> fieldAttributes) {
		super(fieldAttributes);
	}
}
