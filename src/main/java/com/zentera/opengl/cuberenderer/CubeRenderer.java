/*
 * Requests an EGL config with no depth buffer and hands resize and per-frame drawing to native
 * code, with no Java-side GL work.
 */
package com.zentera.opengl.cuberenderer;

import com.zentera.lolipang.Lolipang;
import com.zentera.opengl.jni.Natives;
import com.zentera.opengl.scenes.Renderer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class CubeRenderer implements Renderer {

	@Override
	public int[] getConfigSpec() {
		// We don't need a depth buffer, and don't care about our
		// color depth.
		int[] configSpec = { 
				EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE 
			};
		
		return configSpec;
	}

	@Override
	public void sizeChanged(GL10 gl, int width, int height) {
		// Passes the shared flag's current value and then sets it to 1, so every later resize
		// passes 1.
		Natives.NativeResize(width, height,Lolipang.initflag);
		Lolipang.initflag=1;
	}

	@Override
	public void surfaceCreated(GL10 gl) {
		
	}

	public void doNativeDraw()
	{
		Natives.NativeRender();
	}
	
	@Override
	public void drawFrame(GL10 gl) {	
		doNativeDraw();
	}
	

}
