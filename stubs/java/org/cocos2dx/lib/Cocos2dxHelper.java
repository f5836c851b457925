// Stand-in for the cocos2d-x gift engine's helper (org.cocos2dx.lib, native engine): only the
// members the app calls; no engine runs, so init has nothing to do.
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	public static void init(Context context, Cocos2dxHelperListener listener) {
	}

	public interface Cocos2dxHelperListener {
		void showEditTextDialog(String title, String content, int inputMode, int inputFlag, int maxLength, int left);

		void runOnGLThread(Runnable r);

		void showDialog(String title, String message);
	}
}
