package com.velbelia.good.plugin;

import java.io.Serializable;

/**
 * Names the plugin that PluginActivityUI hosts (its "plugin" extra).
 */
public class PluginBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Fully qualified name of an AbstractPluginDEX subclass with a (Context) constructor. */
	public String className;
}
