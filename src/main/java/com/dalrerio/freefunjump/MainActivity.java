/*
 * Starts the game. It records this activity and the display size for view scaling, shows the GL
 * game view with the Home overlay above it, sets up sounds and the leaderboard connection, and
 * passes pause, resume and destroy on to the game view.
 */
package com.dalrerio.freefunjump;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

public class MainActivity extends Activity {

	static {
		// Runs once, when the class is first used, so the library is loaded before any engine
		// method can be called.
		System.loadLibrary("engine");
	}

	public static final int SDK_INT = Build.VERSION.SDK_INT;

	static final String PREFERENCES = "freefunjump";

	private DemoGLSurfaceView mGLView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Must come before the overlay is built, since Home's texts are sized with the ratio set
		// here.
		AppObjects.getInstance().setMainActivity(this, metrics.widthPixels, metrics.heightPixels);

		mGLView = new DemoGLSurfaceView(this);
		setContentView(mGLView);
		addContentView(Home.getInstance().layout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		MusicManager.getInstance().setSoundsStatus();
		DalrerioBoardHandler.initialize(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onDestroy() {
		mGLView.onDestroy();
		super.onDestroy();
	}

	/**
	 * The saved mute setting; false until one is saved.
	 */
	public boolean getMuteInfo() {
		return getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean("mute", false);
	}

	public Handler getHandler() {
		return mHandler;
	}

}
