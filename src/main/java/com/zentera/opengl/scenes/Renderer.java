/*
 * Callbacks for choosing an EGL config, reacting to surface creation and resizing, and drawing
 * each frame.
 */
package com.zentera.opengl.scenes;

import javax.microedition.khronos.opengles.GL10;

public interface Renderer {
		int[] getConfigSpec();
		void sizeChanged(GL10 gl, int width, int height);
	    void surfaceCreated(GL10 gl);
	    void drawFrame(final GL10 gl);
	 
}
