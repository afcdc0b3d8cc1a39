/*
 * HookScript variant registered under the type "pre_hook"; it adds nothing beyond the type name.
 */
package com.veltavo.treehugger.models.other.scripts;

public class PreHookScript extends HookScript {

	public String getType() {
		return "pre_hook";
	}

}
