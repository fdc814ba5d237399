package com.dalrerio.freefunjump;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the surface and each frame to the engine, which draws the game.
 */
class DemoRenderer implements GLSurfaceView.Renderer {

	public DemoRenderer(Context context) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The engine is set up on the first surface only; DemoGLSurfaceView waits for it.
		if (!DemoGLSurfaceView.gameLoaded) {
			nativeInit();
			DemoGLSurfaceView.gameLoaded = true;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	public void onStop() {
		nativeStop();
	}

	private static native void nativeInit();
	private static native void nativeResize(int width, int height);
	private static native void nativeRender();
	private static native void nativeStop();

}
