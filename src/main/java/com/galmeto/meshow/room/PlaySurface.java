package com.galmeto.meshow.room;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * A surface of the gift engine that PlaySurfaceHandler shows and starts playing.
 */
class PlaySurface extends Cocos2dxGLSurfaceView {
	PlaySurface(Context context) {
		super(context);
	}

	final void play() {
		playing = true;
	}
}
