/*
 * Stand-in for Samsung's in-app purchase result (see SamsungIAPHelper): read from the JSON text
 * that the payment activity returns; absent or null text leaves every value empty.
 */
package com.sec.android.iap.sample.vo;

import org.json.JSONObject;

public class PurchaseVO {

	private final JSONObject mJson;

	public PurchaseVO(String json) {
		JSONObject parsed = new JSONObject();
		try {
			if (json != null)
				parsed = new JSONObject(json);
		} catch (Exception e) {
		}
		mJson = parsed;
	}

	public String getItemId() {
		return mJson.optString("itemId");
	}

	public String getPurchaseId() {
		return mJson.optString("purchaseId");
	}

	public String getPaymentId() {
		return mJson.optString("paymentId");
	}

	public String getVerifyUrl() {
		return mJson.optString("verifyUrl");
	}

}
