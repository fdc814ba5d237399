/*
 * Stand-in for Samsung's in-app purchase helper, which is not part of this code. A billing
 * stand-in: it answers unpaid. It asks for an account activity and a payment activity that nothing
 * on this machine answers; only a test's own call gives their results.
 */
package com.sec.android.iap.sample.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sec.android.iap.sample.vo.ErrorVO;

public class SamsungIAPHelper {

	public static final String ACTION_ACCOUNT = "com.sec.android.iap.sample.ACCOUNT";
	public static final String ACTION_PAYMENT = "com.sec.android.iap.sample.PAYMENT";

	/** The request code whose result the caller handles as the account answer. */
	public static final int REQUEST_CODE_ACCOUNT = 2;

	public interface OnIAPSetupFinishedListener {
		void onIAPSetupFinished(int result);
	}

	public SamsungIAPHelper(Context context) {
	}

	public void accountSetup(Activity activity) {
		activity.startActivityForResult(new Intent(ACTION_ACCOUNT), REQUEST_CODE_ACCOUNT);
	}

	/** The stand-in has one mode only. */
	public void setMode(int mode) {
	}

	public void startSetup(OnIAPSetupFinishedListener listener) {
		listener.onIAPSetupFinished(0);
	}

	public ErrorVO init() {
		return new ErrorVO(0, "", "");
	}

	public void startPurchase(Activity activity, int requestCode, String itemGroupId, String itemId) {
		activity.startActivityForResult(new Intent(ACTION_PAYMENT)
				.putExtra("ItemGroupId", itemGroupId).putExtra("ItemId", itemId), requestCode);
	}

	public void dispose() {
	}

}
