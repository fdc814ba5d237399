/*
 * Keeps the running MainActivity and the window height in one shared instance, and derives
 * Home.fontsizeratio from the window width so that views can be placed in 480-unit design
 * coordinates. setMainActivity must run before either factory method, because both build views on
 * the stored activity and scale them by the ratio it sets.
 */
package com.dalrerio.freefunjump;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the main activity and the window's size, and builds views placed in design units (a
 * screen 480 units wide), scaled to the screen by Home.fontsizeratio.
 */
class AppObjects {

	private static final float DESIGN_WIDTH = 480f;
	private static final AppObjects instance = new AppObjects();

	public static int window_height;

	private MainActivity mainActivity;

	public static AppObjects getInstance() {
		return instance;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity activity, int width, int height) {
		mainActivity = activity;
		window_height = height;
		// Example: a window 1080 pixels wide gives 1080 / 480 = 2.25, so a text 265 units wide
		// becomes (int) 596.25 = 596 pixels.
		Home.fontsizeratio = width / DESIGN_WIDTH;
	}

	/**
	 * background is a drawable resource, or -1 for none.
	 */
	public static RelativeLayout createRelativeLayout(float width, float height, float left,
			float top, int background) {
		RelativeLayout layout = new RelativeLayout(instance.mainActivity);
		// With -1 the layout keeps its default background.
		if (background != -1)
			layout.setBackgroundResource(background);
		return place(layout, width, height, left, top);
	}

	public static TextView createText(float width, float height, float left, float top,
			String text) {
		TextView textView = new TextView(instance.mainActivity);
		textView.setText(text);
		return place(textView, width, height, left, top);
	}

	private static <T extends View> T place(T view, float width, float height, float left,
			float top) {
		float scale = Home.fontsizeratio;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * scale), (int) (height * scale));
		// The casts truncate, so fractional pixels are dropped from sizes and margins alike.
		params.leftMargin = (int) (left * scale);
		params.topMargin = (int) (top * scale);
		view.setLayoutParams(params);
		return view;
	}

}
