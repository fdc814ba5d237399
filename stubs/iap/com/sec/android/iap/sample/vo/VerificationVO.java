/*
 * Stand-in for Samsung's purchase verification answer (see SamsungIAPHelper): read from the JSON
 * text that the verify URL answers.
 */
package com.sec.android.iap.sample.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationVO {

	private final String mStatus;
	private final String mPaymentId;

	public VerificationVO(String json) throws JSONException {
		JSONObject parsed = new JSONObject(json);
		mStatus = parsed.optString("status");
		mPaymentId = parsed.optString("paymentId");
	}

	public String getmStatus() {
		return mStatus;
	}

	public String getmPaymentId() {
		return mPaymentId;
	}

}
