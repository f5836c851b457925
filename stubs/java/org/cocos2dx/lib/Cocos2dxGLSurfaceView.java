// Stand-in for the cocos2d-x gift engine's GL view (org.cocos2dx.lib, native engine): a plain
// SurfaceView that keeps the gift it was told to play (type, count, resource path) and whether it
// plays. No GL: events run at once, and a play ends after PLAY_MILLIS, when the engine reports
// giftPlayEnded; uninitRender then stops it and reports renderEnded.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
	static final long PLAY_MILLIS = 3000;
	public int giftType;
	public int giftCount;
	public String resPath;
	public boolean playing;
	private Cocos2dxRenderer renderer;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}

	public void queueEvent(Runnable r) {
		r.run();
	}

	public void setGiftTypeResource(int type, int count, String path) {
		giftType = type;
		giftCount = count;
		resPath = path;
		playing = true;
		handler.postDelayed(new Runnable() {
			public void run() {
				if (playing && renderer != null && renderer.listener != null) {
					renderer.listener.giftPlayEnded();
				}
			}
		}, PLAY_MILLIS);
	}

	public void uninitRender() {
		if (playing) {
			playing = false;
			if (renderer != null && renderer.listener != null) {
				renderer.listener.renderEnded();
			}
		}
	}
}
