/*
 * Parses a top-level response object, handing the nested "userprofile", "scores" and "data"
 * objects to their own classes and "rankedPlayers" to RankedPlayer. Absent or null keys leave
 * fields null; an exception at this level stops the remaining fields silently.
 */
package com.dalrerio.freefunjump;

import org.json.JSONArray;
import org.json.JSONObject;

class responseDataClass {
	public String deviceid;
	public UserprofileDataClass userprofile = null;
	public ScoresDataClass scores = null;
	public DataDataClass data = null;
	public RankedPlayer[] rankedPlayers = null;

	public responseDataClass(JSONObject jsnObj) {
		try {
			if (!jsnObj.isNull("deviceid")) {
				this.deviceid = jsnObj.getString("deviceid");
			}
			if (!jsnObj.isNull("userprofile")) {
				// The nested constructors catch their own errors, so a bad field inside them
				// doesn't stop this parse; only a value here that isn't an object or array does.
				this.userprofile = new UserprofileDataClass(
						jsnObj.getJSONObject("userprofile"));
			}
			if (!jsnObj.isNull("scores")) {
				this.scores = new ScoresDataClass(jsnObj.getJSONObject("scores"));
			}
			if (!jsnObj.isNull("data")) {
				this.data = new DataDataClass(jsnObj.getJSONObject("data"));
			}
			if (!jsnObj.isNull("rankedPlayers")) {
				JSONArray jarr = jsnObj.getJSONArray("rankedPlayers");
				// As in ScoresDataClass, an empty array leaves rankedPlayers null.
				if (jarr.length() != 0) {
					rankedPlayers = new RankedPlayer[jarr.length()];
					for (int i = 0; i < jarr.length(); i++) {
						rankedPlayers[i] = new RankedPlayer(jarr.getJSONObject(i));
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
