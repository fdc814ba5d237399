/*
 * Parses a user profile object into a name and an array of email strings. An empty or absent email
 * array leaves the field null, and any parse error silently keeps what was set so far.
 */
package com.dalrerio.freefunjump;

import org.json.JSONArray;
import org.json.JSONObject;

class UserprofileDataClass {

	public String userName = null;
	public String[] email = null;

	public UserprofileDataClass(JSONObject jsnObj) {
		try {
			if (!jsnObj.isNull("userName")) {
				this.userName = jsnObj.getString("userName");
			}
			if (!jsnObj.isNull("email")) {
				JSONArray jarr = jsnObj.getJSONArray("email");
				if (jarr.length() != 0) {
					this.email = new String[jarr.length()];
					for (int i = 0; i < jarr.length(); i++) {
						// optString gives "" for an entry it cannot return as a string, so the
						// array has no null slots.
						this.email[i] = jarr.optString(i, "");
					}
				}
			}
		} catch (Exception e) {
		}

	}

}
