package com.velbelia.good;

import android.app.Activity;

/**
 * The screen that hosts InformationAdapter's list.
 */
public class InformationActivity extends Activity {
}
