package com.dalrerio.freefunjump;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import scoreserver.ScoreServer;

/**
 * Starts the app as a phone would: a device id, the score server stand-in at baseUrl, then
 * MainActivity. The app's state is static, so each test starts it from its first values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	HttpServer scoreServer;
	ActivityController<MainActivity> app;
	MainActivity activity;

	@Before
	public void startApp() throws Exception {
		scoreServer = ScoreServer.start(0);
		DalrerioBoardHandler.baseUrl = "http://127.0.0.1:" + scoreServer.getAddress().getPort() + "/board";
		DalrerioBoardHandler.initializedLeaderboard = false;
		DalrerioBoardHandler.PlayerName = "UserName";
		DalrerioBoardHandler.emailId = "EmailId";
		MusicManager.cleanup();
		DemoGLSurfaceView.pause = false;
		Home.currentMode = 0;
		setDevice("device-1");
		app = Robolectric.buildActivity(MainActivity.class).setup();
		activity = app.get();
	}

	@After
	public void stopServer() {
		scoreServer.stop(0);
	}

	void setDevice(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, id);
	}

	/** Runs the main looper until the condition holds, as answers come in over HTTP. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Rank row i of the leaderboard as "rank name score". */
	static String row(int i) {
		ViewGroup block = (ViewGroup) Home.getInstance().layout.getChildAt(2 + i);
		return ((TextView) block.getChildAt(0)).getText() + " " + ((TextView) block.getChildAt(1)).getText()
				+ " " + ((TextView) block.getChildAt(2)).getText();
	}

	static String lastEngineCall() {
		return System.getProperty("engine.lastCall");
	}

}
