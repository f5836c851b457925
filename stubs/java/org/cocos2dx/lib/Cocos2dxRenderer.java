// Stand-in for the cocos2d-x gift engine's renderer (org.cocos2dx.lib, native engine, no registry
// serves it): only the members the app calls. It holds the listener the engine reports to.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	Cocos2dxRendererEventListener listener;

	public void setRenderEventListener(Cocos2dxRendererEventListener listener) {
		this.listener = listener;
	}

	public interface Cocos2dxRendererEventListener {
		void renderEnded();

		void drawBoardSaveDraw(String resPath, int giftType, String zipUrl);

		void giftPlayEnded();
	}
}
