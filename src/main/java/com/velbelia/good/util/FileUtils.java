package com.velbelia.good.util;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers: the downloaded plugin list and opening a file for reading.
 */
public class FileUtils {
	public static final String PLUGIN_XML_FILE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/velbelia/pluginlist.xml";

	/** Returns the file's stream, or null when it can't be opened. */
	public static InputStream readFileInputStream(String path) {
		try {
			return new FileInputStream(path);
		} catch (IOException e) {
			LogUtils.e("FileUtils", e.toString());
			return null;
		}
	}
}
