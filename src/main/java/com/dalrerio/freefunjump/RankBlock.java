/*
 * Builds one leaderboard row as a relative layout holding rank, name and score labels in grey.
 * initBlock must run before setRank, because setRank writes into the labels that initBlock
 * creates.
 */
package com.dalrerio.freefunjump;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RankBlock {

	RelativeLayout layout;
	private TextView rankLabel, nameLabel, scoreLabel;

	public void initBlock(float left, float top, float width, float height) {
		layout = AppObjects.createRelativeLayout(width, height, left, top, -1);

		rankLabel = AppObjects.createText(25f, 30f, 0, 4, "1.");
		rankLabel.setTextColor(0xff666666);
		rankLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(int) (13 * Home.fontsizeratio));
		rankLabel.setGravity(Gravity.LEFT);
		// The "1." and "10000" texts stay until setRank replaces them.
		layout.addView(rankLabel);

		nameLabel = AppObjects.createText(130f, 30f, 30, 4, "");
		nameLabel.setTextColor(0xff666666);
		nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(int) (13 * Home.fontsizeratio));
		nameLabel.setGravity(Gravity.LEFT);
		layout.addView(nameLabel);

		scoreLabel = AppObjects.createText(105f, 30f, 160, 4, "10000");
		scoreLabel.setTextColor(0xff666666);
		scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(int) (13 * Home.fontsizeratio));
		// The score is right-aligned in its label, while rank and name are left-aligned.
		scoreLabel.setGravity(Gravity.RIGHT);
		layout.addView(scoreLabel);
	}

	public void setRank(String rank, String name, String score) {
		rankLabel.setText(rank);
		nameLabel.setText(name);
		scoreLabel.setText(score);
	}

}
