/*
 * Keeps one lazily built instance that reads the mute setting from the main activity and loads six
 * sound effects into a shared SoundPool, keyed by name. playSound looks a name up in that map and
 * plays it unless Home.isMuteMode is set, and playButtonsSound adds a check of isMuted plus a
 * random pitch. setSoundsStatus copies the activity's mute setting into isMuted and passes it to
 * native code as 1 or 0. cleanup drops the instance, so the next getInstance builds it again.
 */
package com.dalrerio.freefunjump;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.IBinder;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("ParserError")
public class MusicManager extends Service implements MediaPlayer.OnErrorListener {

	private static native void nativeSetMute(int mute);

	private static native void nativePlayButtonSound();

	private static MusicManager musicManagerInstance = null;

	private boolean isMenuMusicPlaying, isMainMusicPlaying;

	private static HashMap<String, Integer> soundsMap;

	private static SoundPool soundPool;

	public static boolean isInitialized = false;
	public static boolean isMuted = false;

	private MusicManager() {
	}

	/**
	 * Returns null while no instance exists and the main activity is null; it is synchronized so
	 * two threads cannot both build the instance and load the pool.
	 */
	public static synchronized MusicManager getInstance() {
		if (MusicManager.musicManagerInstance == null
				&& AppObjects.getInstance().getMainActivity() != null) {
			MusicManager.musicManagerInstance = new MusicManager();
			MusicManager.musicManagerInstance
					.initMusicPlayers(AppObjects.getInstance().getMainActivity());
			MusicManager.musicManagerInstance.initSounds(AppObjects
					.getInstance().getMainActivity());
			isInitialized = true;
		}
		return MusicManager.musicManagerInstance;
	}

	private void initMusicPlayers(Activity mainActivity) {
		  isMuted = AppObjects.getInstance().getMainActivity()
		  .getMuteInfo();
	}

	public void setSoundsStatus() {
		try {
			if (AppObjects.getInstance().getMainActivity().getMuteInfo()) {
				MusicManager.isMuted = true;
			} else
				MusicManager.isMuted = false;
			if (MusicManager.isMuted) {
				MusicManager.nativeSetMute(1);
			} else {
				MusicManager.nativeSetMute(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("UseSparseArrays")
	private void initSounds(Activity mainActivity) {
		try {
			// Up to 30 streams can play at once; because the pool is created here, each rebuild
			// after cleanup makes a new pool.
			MusicManager.soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC ,100);
			MusicManager.soundsMap = new HashMap<String, Integer>();
			if (MusicManager.soundPool != null) {

				// sound effects
				MusicManager.soundsMap.put("button", soundPool.load(mainActivity, R.raw.button, 1));

				MusicManager.soundsMap.put("fall", soundPool.load(mainActivity, R.raw.fall, 1));

				MusicManager.soundsMap.put("game_over_el", soundPool.load(mainActivity, R.raw.game_over_el, 1));

				MusicManager.soundsMap.put("game_over_tt", soundPool.load(mainActivity, R.raw.game_over_tt, 1));

				MusicManager.soundsMap.put("jump", soundPool.load(mainActivity, R.raw.jump, 1));
				
				MusicManager.soundsMap.put("life", soundPool.load(mainActivity, R.raw.life, 1));
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void playSound(String sound, float volume, float pitchoffset) {

		try {
			if(!Home.isMuteMode){
				AudioManager audio = (AudioManager) AppObjects.getInstance()
						.getMainActivity()
						.getSystemService(Context.AUDIO_SERVICE);
				
				// An unknown name is reported on stderr and plays nothing. Otherwise both channels
				// use the same volume, with priority 1, no looping, and pitchoffset as the
				// playback rate.
				if (MusicManager.soundsMap.get(sound) == null) {

					System.err.println("Sound not found" + sound);

				} else 
					MusicManager.soundPool.play(MusicManager.soundsMap.get(sound),
							volume, volume, 1, 0, pitchoffset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startGameMainMusic() {
	}

	public static void stopMainMusic() {
	}

	public void startMenuMusic() {
	}

	public void playButtonsSound() {
		try {
			if (!MusicManager.isMuted) {
				// The rate falls between 0.9 and 1.4 because Math.random() is below 1; a draw of
				// 0.4 gives 1.1, so each click sounds slightly different.
				playSound("button",1f,(float) (0.9f+Math.random()/2.0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public void pauseMusicAndSounds() {
	}

	public void resumeMusicFromSaveMe() {
	}

	public void resumeMusicAndSounds() {
	}

	public static void playMusicWithKey(String string) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false tells MediaPlayer the error was not handled, so its completion listener
		// is called.
		mp.reset();

		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	public static void cleanup() {
		

		// Only the reference is dropped; isInitialized and the static pool stay as they are until
		// the next getInstance replaces the pool.
		MusicManager.musicManagerInstance = null;

	}

}
