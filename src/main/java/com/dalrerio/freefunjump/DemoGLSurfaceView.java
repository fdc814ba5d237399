/*
 * Hosts the game's GL surface: it installs a DemoRenderer, forwards taps to native code and passes
 * lifecycle and game-state commands to native functions. The static gameOver and pause flags,
 * shared with other classes, gate touch input, and the methods that start, continue, pause or
 * clear a game set them beside their native calls.
 */
package com.dalrerio.freefunjump;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView {

	public static boolean gameLoaded = false;
	public static boolean islowDpi = true;
	public static float scaledDensityDevice = 1;

	public static int world = 0;

	public static boolean changeHeroTexture = false;
	public static boolean gameOver = false;
	public static boolean pause = false;

	public static int savePoint = 0;
	public static int deathType = 0;

	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private float prevDistance;
	private boolean mInitialized = false;
	private float lastScale = 1.0f;
	private final float NOISE = 2.0f;
	DemoRenderer mRenderer;

	private MainActivity mContext;

	public DemoGLSurfaceView(final Context context) {
		super(context);
		mContext = (MainActivity) context;
		mRenderer = new DemoRenderer(context);

		// Asks to keep the EGL context through pauses, a call only present from Honeycomb on.
		if (MainActivity.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setPreserveEGLContextOnPause(true);

		setRenderer(mRenderer);

		// Until the game has loaded, touches are ignored by marking the game over.
		if (gameLoaded == false)
			gameOver = true;
		mInitialized = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		

		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (gameOver == false) && (pause == false)) {
			// Android's y grows downward, so subtracting from window_height gives a bottom-up y,
			// e.g. y=100 in an 800-pixel window becomes 700.
			nativeTouchDown(event.getX(), AppObjects.window_height
					- event.getY());
		}

		if ((event.getAction() == MotionEvent.ACTION_UP) && (gameOver == false) && (pause == false)) {
			nativeTouchUp(event.getX(),
					AppObjects.window_height - event.getY());
		}

		// Every event is consumed, even when ignored, so the view keeps receiving the rest of the
		// gesture.
		return true;

	}

	@Override
	public void onPause() {
		// The GL thread is paused or resumed only once the game has loaded.
		if (gameLoaded)
			super.onPause();
		
	}

	@Override
	public void onResume() {
		if (gameLoaded)
			super.onResume();
	}

	public void onGameResume(){
		System.gc();
		pause = false;
		nativeResume();
	}
	
	public void onGamePause(){
		pause = true;
		nativePause();
	}
	
	public void onDestroy() {
		
		mRenderer.onStop();

	}

	public void onReset(int level) {
		// Resumes the GL thread directly, without onResume's gameLoaded check.
		super.onResume();
		System.gc();
		// Passes the current mode's best score: endless when currentMode is 0, time trial
		// otherwise.
		nativeReset(Home.currentCharacter, Home.currentMap,
					(Home.currentMode == 0) ? Home.bestScoreEndless
							: Home.bestScoreTimeTrial, Home.currentMode);
		gameOver = false;
		pause = false;
	}

	public void onDisplayScreen(int iScreen) {
		nativeDisplayScreen(iScreen);
	}

	public void ContinueGame(int level) {
		System.gc();
		gameOver = false;
		pause = false;
	}

	/**
	 * Blocks input before the native side clears the previous game.
	 */
	public void cleanPrevGame(){
		gameOver = true;
		pause = false;
		nativeCleanPrevGame();
	}
	
	public void saveMeFn(){
		gameOver = false;
		pause = false;
	}
	
		
	private static native void nativeTouchMove(float x, float y, float x2, float y2);
	private static native void nativeTouchDown(float x, float y);
	private static native void nativeTouchUp(float x, float y);
	private static native void nativeTwoFingerPinch(float scale);
	private static native void nativePause();
	private static native void nativeResume();
	private static native void nativeCleanPrevGame();
	public static native void nativeReset(int character, int map, int score,
			int mode);
	public static native void nativeDisplayScreen(int index);
	public static native void nativeStartGameFromTargetScreen();
	public static native void nativeSetIsHomeScreenVisible(boolean state); 

}
