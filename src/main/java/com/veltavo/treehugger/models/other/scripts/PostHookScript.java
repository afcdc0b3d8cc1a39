/*
 * HookScript variant registered under the type "post_hook"; it adds nothing beyond the type name.
 */
package com.veltavo.treehugger.models.other.scripts;

public class PostHookScript extends HookScript {

	public String getType() {
		return "post_hook";
	}

}
