/*
 * Parses a scores object into the two rank strings and an array of top players, each built by
 * RankedPlayer. Absent or null keys leave the fields null, and any exception stops parsing
 * silently, keeping whatever was already assigned.
 */
package com.dalrerio.freefunjump;

import org.json.JSONArray;
import org.json.JSONObject;

class ScoresDataClass {
	
	public String globalrank = null;
	public String hrsrank = null;
	public RankedPlayer[] top24hrsPlayers = null;
	
	public ScoresDataClass(JSONObject jsnObj) {
		try {
			if (!jsnObj.isNull("globalrank")) {
				this.globalrank = jsnObj.getString("globalrank");
			}
			if (!jsnObj.isNull("hrsrank")) {
				this.hrsrank = jsnObj.getString("hrsrank");
			}
			if (!jsnObj.isNull("top24hrsPlayers")) {
				JSONArray jarr = jsnObj.getJSONArray("top24hrsPlayers");
				// An empty array leaves the field null rather than a zero-length array, so callers
				// must check for null.
				if (jarr.length() != 0) {
					this.top24hrsPlayers = new RankedPlayer[jarr.length()];
					for (int i = 0; i < jarr.length(); i++) {
						this.top24hrsPlayers[i] = new RankedPlayer(
								jarr.getJSONObject(i));
					}
				}
			}
		} catch (Exception e) {
		}

	}

}
