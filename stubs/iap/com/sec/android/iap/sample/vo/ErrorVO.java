/*
 * Stand-in for Samsung's in-app purchase error value (see SamsungIAPHelper).
 */
package com.sec.android.iap.sample.vo;

/**
 * Holds an error code and two texts set once.
 */
public class ErrorVO {

	private final int mErrorCode;
	private final String mErrorString;
	private final String mExtraString;

	public ErrorVO(int errorCode, String errorString, String extraString) {
		mErrorCode = errorCode;
		mErrorString = errorString;
		mExtraString = extraString;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorString() {
		return mErrorString;
	}

	public String getExtraString() {
		return mExtraString;
	}

}
