/*
 * Tests the game view, the sounds and the mute setting of a started app. Each test acts and then
 * compares lastEngineCall() with the text of the engine call and arguments it expects. Sound
 * checks read the private sound pool through its Robolectric shadow, which records the resource
 * ids that were played.
 */
package com.dalrerio.freefunjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

public class GameTest extends AppTest {

	/**
	 * The game view is the first child of the content frame, because MainActivity sets it as the
	 * content view before adding the overlay.
	 */
	private DemoGLSurfaceView gameView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (DemoGLSurfaceView) content.getChildAt(0);
	}

	private static void touch(DemoGLSurfaceView view, int action, float x, float y) {
		// A bare event with time 0 and meta state 0; x and y are raw view pixels.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static ShadowSoundPool sounds() throws Exception {
		// The pool is a private static field, so reflection reads it.
		Field soundPool = MusicManager.class.getDeclaredField("soundPool");
		soundPool.setAccessible(true);
		return shadowOf((SoundPool) soundPool.get(null));
	}

	@Test
	public void startShowsTheGameWithTheLeaderboardOverIt() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertNotNull(gameView().mRenderer);
		assertSame(Home.getInstance().layout, content.getChildAt(1));
		// Two rank texts plus ten rank blocks make the 12 children.
		assertEquals(12, Home.getInstance().layout.getChildCount());
		assertEquals("Global Rank: ", Home.getInstance().globalRankText.getText().toString());
		assertSame(activity, AppObjects.getInstance().getMainActivity());
		// Starting the app already sends the saved mute setting, which is off when none is saved.
		assertEquals("nativeSetMute 0", lastEngineCall());
	}

	@Test
	public void touchReachesTheEngineWithYFromTheBottom() {
		DemoGLSurfaceView view = gameView();
		view.onReset(1);
		touch(view, MotionEvent.ACTION_DOWN, 10, 100);
		// The engine gets y measured from the bottom: if window_height were 800, a touch at y 100
		// would reach it as 700.0.
		assertEquals(String.format("nativeTouchDown 10.0 %.1f", AppObjects.window_height - 100f), lastEngineCall());
		touch(view, MotionEvent.ACTION_UP, 20, 300);
		assertEquals(String.format("nativeTouchUp 20.0 %.1f", AppObjects.window_height - 300f), lastEngineCall());
	}

	@Test
	public void touchesAreBlockedUnlessAGameRuns() {
		DemoGLSurfaceView view = gameView();
		// Before any reset no touch is passed on, so the last call is still the start-up mute
		// call.
		touch(view, MotionEvent.ACTION_DOWN, 10, 100);
		assertEquals("nativeSetMute 0", lastEngineCall());

		view.onReset(1);
		// While the game is paused the touch is dropped, leaving nativePause as the last call.
		view.onGamePause();
		touch(view, MotionEvent.ACTION_DOWN, 10, 100);
		assertEquals("nativePause", lastEngineCall());

		view.onGameResume();
		// After cleanPrevGame touches stay blocked until ContinueGame starts play again.
		view.cleanPrevGame();
		touch(view, MotionEvent.ACTION_UP, 10, 100);
		assertEquals("nativeCleanPrevGame", lastEngineCall());

		view.ContinueGame(1);
		touch(view, MotionEvent.ACTION_UP, 10, 100);
		assertTrue(lastEngineCall().startsWith("nativeTouchUp"));
	}

	@Test
	public void gameRunsThroughTheEngine() {
		DemoGLSurfaceView view = gameView();
		Home.currentCharacter = 2;
		Home.currentMap = 3;
		Home.bestScoreEndless = 40;
		view.onReset(1);
		// The arguments are the character, the map, the best score of the current mode and the
		// mode, which is 0 here.
		assertEquals("nativeReset 2 3 40 0", lastEngineCall());
		view.onGamePause();
		assertEquals("nativePause", lastEngineCall());
		view.onGameResume();
		assertEquals("nativeResume", lastEngineCall());
		view.onDisplayScreen(4);
		assertEquals("nativeDisplayScreen 4", lastEngineCall());
		view.cleanPrevGame();
		// saveMeFn lets touches through again, as the touch after cleanPrevGame shows.
		view.saveMeFn();
		touch(view, MotionEvent.ACTION_DOWN, 1, 0);
		assertTrue(lastEngineCall().startsWith("nativeTouchDown"));
		// Destroying the activity stops the engine through the game view.
		app.pause().stop().destroy();
		assertEquals("nativeStop", lastEngineCall());
	}

	@Test
	public void resetPassesTheBestScoreOfTheMode() {
		Home.bestScoreEndless = 40;
		Home.bestScoreTimeTrial = 90;
		Home.currentMode = 1;
		gameView().onReset(1);
		// Mode 1 selects the time-trial best score, so the call ends with 90 and then the mode.
		assertTrue(lastEngineCall().endsWith(" 90 1"));
	}

	@Test
	public void soundsPlayByKey() throws Exception {
		MusicManager.playSound("jump", 1f, 1f);
		MusicManager.getInstance().playButtonsSound();
		assertTrue(sounds().wasResourcePlayed(R.raw.jump));
		assertTrue(sounds().wasResourcePlayed(R.raw.button));
		// life was never played, which shows the shadow does not report every resource as played.
		assertFalse(sounds().wasResourcePlayed(R.raw.life));
	}

	@Test
	public void unknownSoundIsReported() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream reported = new ByteArrayOutputStream();
		System.setErr(new PrintStream(reported, true));
		try {
			MusicManager.playSound("splash", 1f, 1f);
		} finally {
			System.setErr(err);
		}
		// The report joins the text and the key with no space, and the check matches it as
		// printed.
		assertTrue(reported.toString().contains("Sound not foundsplash"));
	}

	@Test
	public void nothingPlaysWhenMuted() throws Exception {
		// Sets the sound manager's flag directly, without going through the saved preference.
		MusicManager.isMuted = true;
		MusicManager.getInstance().playButtonsSound();
		assertFalse(sounds().wasResourcePlayed(R.raw.button));

		Home.isMuteMode = true;
		MusicManager.playSound("fall", 1f, 1f);
		assertFalse(sounds().wasResourcePlayed(R.raw.fall));
	}

	@Test
	public void savedMuteReachesTheEngine() {
		activity.getSharedPreferences(MainActivity.PREFERENCES, 0).edit().putBoolean("mute", true).commit();
		// Clears the sound manager so that the next activity reads the saved setting anew.
		MusicManager.cleanup();
		// A second activity is started so that its start reads true from the preferences and sends
		// 1 to the engine.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("nativeSetMute 1", lastEngineCall());
		assertTrue(Home.isMuteMode);
		assertTrue(MusicManager.isMuted);
	}

}
