package com.velbelia.good.plugin;

import android.content.Context;

/**
 * Creates the plugin a PluginBean names; null when it can't be created.
 */
public class PluginFactory {
	public static AbstractPluginDEX produce(Context context, PluginBean bean) {
		if (bean == null || bean.className == null)
			return null;
		try {
			Class<?> cls = context.getClassLoader().loadClass(bean.className);
			return (AbstractPluginDEX) cls.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
