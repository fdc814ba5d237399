package com.dalrerio.freefunjump;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The overlay over the game view: today's and the global rank, and the rank rows of the
 * leaderboard. The menus and engine callbacks that change the current choices and best scores are
 * not part of this code.
 */
class Home {

	private static Home instance;

	public static int currentMode = 0;
	public static int currentCharacter = 0;
	public static int currentMap = 0;
	public static int bestScoreEndless = 0;
	public static int bestScoreTimeTrial = 0;

	public static boolean isMuteMode = false;
	public static float fontsizeratio = 1;

	RelativeLayout layout;
	TextView globalRankText, dailyrankText;
	private final RankBlock[] rankBlocks = new RankBlock[10];

	private final MainActivity mainActivity;

	private Home(MainActivity activity) {
		mainActivity = activity;
		isMuteMode = activity.getMuteInfo();

		layout = new RelativeLayout(activity);
		globalRankText = AppObjects.createText(265f, 30f, 20, 20, "Global Rank: ");
		layout.addView(globalRankText);
		dailyrankText = AppObjects.createText(265f, 30f, 20, 50, "Today's Rank: ");
		layout.addView(dailyrankText);

		for (int i = 0; i < rankBlocks.length; i++) {
			rankBlocks[i] = new RankBlock();
			rankBlocks[i].initBlock(20, 90 + i * 34, 265, 34);
			layout.addView(rankBlocks[i].layout);
		}
	}

	/**
	 * The overlay of the current main activity, made anew when another one starts.
	 */
	public static Home getInstance() {
		MainActivity activity = AppObjects.getInstance().getMainActivity();
		if (instance == null || instance.mainActivity != activity)
			instance = new Home(activity);
		return instance;
	}

	public void setRank(int i, String rank, String name, String score) {
		rankBlocks[i].setRank(rank, name, score);
	}

	/**
	 * Records the item as bought; alreadyBought tells that the store had it as bought before.
	 */
	public void boughtInApp(String itemId, boolean alreadyBought) {
		mainActivity.getSharedPreferences(MainActivity.PREFERENCES, MainActivity.MODE_PRIVATE)
				.edit().putBoolean(itemId, true).apply();
	}

}
