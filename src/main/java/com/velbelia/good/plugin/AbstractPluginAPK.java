/*
 * Plain data holder with four public string fields and no behavior.
 */
package com.velbelia.good.plugin;

public class AbstractPluginAPK {
	public String identity;
	public String name;
	public String packageName;
	public String activityName;
}
