/*
 * Activity that hosts an AbstractPluginDEX object. onCreate reads a PluginBean from the "plugin"
 * extra, has PluginFactory build the plugin, and shows the plugin's content when it is a View.
 * Each later lifecycle callback calls the plugin's matching hook before the Activity's own
 * handling. Without extras or without a plugin, the Activity finishes.
 */
package com.velbelia.good.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velbelia.good.R;

public final class PluginActivityUI extends Activity {

	AbstractPluginDEX mParentPlugin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This layout stays until a View content replaces it below.
		setContentView(R.layout.pluginui);
		Intent mIntent = this.getIntent();
		Bundle bundle = mIntent.getExtras();
		if(bundle != null){
			// The "plugin" extra must hold a PluginBean, or the cast throws ClassCastException.
			PluginBean mPlugin=(PluginBean) bundle.get("plugin");
			mParentPlugin = PluginFactory.produce(this, mPlugin);
			if(mParentPlugin != null){
				// The content is read before the plugin's onCreate runs, so it must already be set
				// when produce returns.
				if(mParentPlugin.getContent() instanceof View){
					setContentView((View) mParentPlugin.getContent());
					mParentPlugin.onCreate(savedInstanceState);
				}else
				if(mParentPlugin.getContent() instanceof Fragment){
				}
			}else{
				Toast.makeText(this,"PluginUIFragment plugin is null,please check you code", Toast.LENGTH_LONG).show();
				this.finish();
			}
		}else{
			this.finish();
		}
	}

	@Override
    protected void onRestart() {
		// The plugin hook runs first, then the framework's own handling.
		mParentPlugin.onReStart();
	    super.onRestart();
    }

	@Override
    protected void onStart() {
	    mParentPlugin.onStart();
	    super.onStart();
    }

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mParentPlugin.onRestoreInstanceState(savedInstanceState);
	    super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
    protected void onResume() {
	    mParentPlugin.onResume();
	    super.onResume();
    }

	@Override
    protected void onPause() {
	    mParentPlugin.onPause();
	    super.onPause();
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		mParentPlugin.onSaveInstanceState(outState);
	    super.onSaveInstanceState(outState);
    }

	@Override
    protected void onStop() {
		mParentPlugin.onStop();
		super.onStop();
    }

	@Override
    protected void onDestroy() {
		// finish() in onCreate leads here without a plugin
		if (mParentPlugin != null) {
			mParentPlugin.onDestroy();
		}
		super.onDestroy();
    }
}
