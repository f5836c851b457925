package com.velbelia.good;

import android.app.Activity;

/**
 * The local search screen; searchtext is the text LocalSearchAdapter marks in its rows.
 */
public class LocalSearchActivity extends Activity {
	public static String searchtext = "";
}
