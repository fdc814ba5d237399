/*
 * Holds one leaderboard entry parsed from a JSON object; missing or null keys leave rank at 0 and
 * the strings null, and a parse error silently keeps the fields set so far.
 */
package com.dalrerio.freefunjump;

import org.json.JSONObject;

class RankedPlayer {
	
	public int rank;
	public String userName;
	public String score;
	
	public RankedPlayer(JSONObject jsnObj) {
		try {
			if (!jsnObj.isNull("rank")) {
				this.rank = jsnObj.getInt("rank");
			}
			if (!jsnObj.isNull("userName")) {
				this.userName = jsnObj.getString("userName");
			}
			if (!jsnObj.isNull("score")) {
				this.score = jsnObj.getString("score");
			}
		} catch (Exception e) {
		}

	}
}
