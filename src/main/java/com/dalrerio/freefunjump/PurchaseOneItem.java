/*
 * Runs a single in-app purchase through the Samsung IAP helper, from account setup to server-side
 * verification. onCreate reads the item ids and starts account setup; a request-code-2 result then
 * drives initService, whose setup callback starts InitTask, and that task's success opens the
 * purchase screen with request code 1. The request-code-1 result starts VerifyClientToServer,
 * which checks the purchase against the verify URL and, on success, credits the item through Home
 * on the main activity's handler. Both tasks share one progress dialog field, and onDestroy
 * disposes the helper and cancels any unfinished task.
 */
package com.dalrerio.freefunjump;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.iap.sample.helper.SamsungIAPHelper;
import com.sec.android.iap.sample.vo.ErrorVO;
import com.sec.android.iap.sample.vo.PurchaseVO;
import com.sec.android.iap.sample.vo.VerificationVO;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.RejectedExecutionException;

public class PurchaseOneItem extends Activity {
	private static final String TAG = PurchaseOneItem.class.getSimpleName();
	
	/**
	 * Written by InitTask.doInBackground on a worker thread and read only in its onPostExecute,
	 * after the background step has finished.
	 */
	private ErrorVO mErrorVO = null;
	/**
	 * One dialog field serves both tasks; VerifyClientToServer replaces it with a new dialog, and
	 * every failure path dismisses whichever dialog is current.
	 */
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Taken from the launching intent's "ItemGroupId" and "ItemId" extras and passed to
	 * startPurchase; they stay null when the intent has no extras.
	 */
	private String mItemGroupId = null;
	private String mItemId = null;
	
	/**
	 * At most one live instance: safeInitTask cancels an unfinished one before replacing it, and
	 * onDestroy cancels it.
	 */
	private InitTask mInitTask = null;
	
	private SamsungIAPHelper mSamsungIAPHelper = null;
	/**
	 * Managed like mInitTask, by safeVerifyClientToServerTask and onDestroy.
	 */
	private VerifyClientToServer mVerifyClientToServer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if(intent != null) {
        	Bundle extras = intent.getExtras();
        	if(extras != null) {
        		mItemGroupId = extras.getString("ItemGroupId");
        		mItemId = extras.getString("ItemId");
        	}
        }
        // The dialog stays up through account setup and IAP init, and is closed either by
        // InitTask.onPostExecute or by a failure branch.
        mProgressDialog = showProgressDialog(PurchaseOneItem.this);
        mSamsungIAPHelper = new SamsungIAPHelper(this);
		// Start Samsung Account Activity 
		mSamsungIAPHelper.accountSetup(this);
	}
	// app 3rd party api initialize
	public void initIAP() {
		safeInitTask();
	}

	public void initService() {

		// The mode is set before startSetup so that setup runs with it.
		mSamsungIAPHelper.setMode(0);
		mSamsungIAPHelper.startSetup(new SamsungIAPHelper.OnIAPSetupFinishedListener() {
			@Override
			public void onIAPSetupFinished(int result) {
				// Only a setup result of 0 goes on to init; any other value closes the dialog and
				// shows a bind-failure message that finishes the activity.
				if (result == 0) {
					initIAP();
				} else {
					dismissProgressDialog(mProgressDialog);
					
					showResultDialog(getString(R.string.in_app_purchase),
							getString(R.string.msg_iap_service_bind_failed));
				}
			}
		});
	}

	public void showResultDialog(String _title, String _message) {
		showResultDialog(_title, _message, true, null);
	}
	
	/**
	 * The OK handler runs the optional runnable before it dismisses the dialog and, if asked,
	 * finishes the activity; the two-argument overload always finishes.
	 */
	public void showResultDialog(String _title, String _message, final boolean _finishActivity, final Runnable _onClickRunable) {
		new AlertDialog.Builder(PurchaseOneItem.this).setTitle(_title).setMessage(_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(_onClickRunable != null)
							_onClickRunable.run();
						dialog.dismiss();
						if(_finishActivity)
							PurchaseOneItem.this.finish();
					}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _intent) {
		// Code 1 is the request code given to startPurchase in InitTask; code 2 is handled as the
		// account authentication result and leads to initService.
		switch(_requestCode) {
		case 1:
			if(_intent != null) {
				String ItemId = "";
				String thirdPartyName = "";
				// The default of 1 means that a result with no extras is never taken as status 0.
				int statusCode = 1;
				String errorString = "";
				PurchaseVO purchaseVO = null;
				
				Bundle extras = _intent.getExtras();
				if(extras != null) {
					thirdPartyName = extras.getString("THIRD_PARTY_NAME");
					statusCode = extras.getInt("STATUS_CODE");
					errorString = extras.getString("ERROR_STRING");
					ItemId = extras.getString("ITEM_ID");
					
					// The purchase details come as one string in "RESULT_OBJECT"; only this parsed
					// object reaches the verification task.
					purchaseVO = new PurchaseVO(extras.getString("RESULT_OBJECT"));
				} else {
					showResultDialog(getString(R.string.dlg_title_payment_error), getString(R.string.msg_payment_was_not_processed_successfully));
				}
				
				if(RESULT_OK == _resultCode) {
					if(statusCode == 0) {
						safeVerifyClientToServerTask(purchaseVO);
					} else {
						// Status -1003 still credits mItemId on the main handler, with true as the
						// second argument, before the error dialog is shown.
						if(statusCode == -1003){
							AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue(new Runnable() {
								public void run() {
									Home.getInstance().boughtInApp(mItemId+"", true);
								}});
						}
						showResultDialog(getString(R.string.dlg_title_payment_error), errorString+"");
					}
				} else if(_resultCode == RESULT_CANCELED) {
					// The cancel dialog lists the item id, third-party name and status code taken
					// from the extras, or the defaults if there were none.
					showResultDialog(getString(R.string.dlg_title_payment_cancelled), "-itemId : "+ItemId+"\n-thirdPartyName : "+thirdPartyName+"\n-statusCode : "+statusCode);
				}
			}
			
			break;
		case 2:
			if(RESULT_OK == _resultCode) {
	    		// Account authentication succeeded, so IAP setup continues.
	    		initService();
	    	} else if(_resultCode == RESULT_CANCELED) {
    			dismissProgressDialog(mProgressDialog);
	    		
	    		showResultDialog(getString(R.string.dlg_title_samsungaccount_authentication), getString(R.string.msg_authentication_has_been_cancelled));
	    	}
			break;
		}
	}
	private class InitTask extends AsyncTask<String, Object, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Any exception from init makes the task return false, and onPostExecute then
				// shows the generic init failure.
				mErrorVO = mSamsungIAPHelper.init();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			
			dismissProgressDialog(mProgressDialog);
			if(result) {
				// Error code 0 starts the purchase with request code 1, whose result comes back to
				// onActivityResult case 1.
				if(mErrorVO.getErrorCode() == 0) {
					Toast.makeText(PurchaseOneItem.this,R.string.msg_success_initialize_iap,Toast.LENGTH_SHORT).show();
			        mSamsungIAPHelper.startPurchase(PurchaseOneItem.this, 1, mItemGroupId, mItemId);
				} else if(mErrorVO.getErrorCode() == -1001) {
					// The runnable opens the URI in the error's extra string as a new task; if no
					// activity can handle it, the exception is only printed.
					Runnable OkBtnRunnable = new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setData(Uri.parse(mErrorVO.getExtraString()));  
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					};
					// false keeps the activity open after OK, so the runnable can open the upgrade
					// link without the activity finishing.
					showResultDialog(getString(R.string.in_app_purchase), getString(R.string.msg_iap_upgrade_is_requred)+"\n\n"+mErrorVO.getErrorString(), false, OkBtnRunnable);
					Log.e(TAG, mErrorVO.getErrorString());
				} else {
					showResultDialog(getString(R.string.in_app_purchase), getString(R.string.msg_failed_to_initialize_iap));
					Log.e(TAG, mErrorVO.getErrorString());
				}
			} else {
				Log.e(TAG, "initTask false...");
				showResultDialog(getString(R.string.in_app_purchase), getString(R.string.msg_failed_to_initialize_iap));
			}
		}
	}
	
	/**
	 * Cancels a previous unfinished InitTask before starting a new one, so each call leaves one
	 * running; an executor rejection is only logged.
	 */
	private void safeInitTask() {
		try {
			if (mInitTask != null
					&& mInitTask.getStatus() != AsyncTask.Status.FINISHED) {
				mInitTask.cancel(true);
			}
			mInitTask = new InitTask();
			mInitTask
					.execute(new String[] {});
		} catch (RejectedExecutionException e) {
			Log.e(TAG,"safeInitTask()\n" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"safeInitTask()\n" + e.toString());
		}
	}
	
	private class VerifyClientToServer extends AsyncTask<Void, Void, Boolean> {
		PurchaseVO mPurchaseVO = null;
		VerificationVO mVerificationVO = null;
		boolean handledAlready=false;
		public VerifyClientToServer(PurchaseVO _purchasedVO) {
			this.mPurchaseVO = _purchasedVO;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Verification needs a verify URL, a purchase id and a payment id; if any is missing,
			// the task is cancelled, so onCancelled runs instead of onPostExecute.
			if(mPurchaseVO == null || TextUtils.isEmpty(mPurchaseVO.getVerifyUrl())
					|| TextUtils.isEmpty(mPurchaseVO.getPurchaseId())
					|| TextUtils.isEmpty(mPurchaseVO.getPaymentId())) {
				cancel(true);
			}
			mProgressDialog = showProgressDialog(PurchaseOneItem.this);
		}

		@Override
		protected void onCancelled() {
			dismissProgressDialog(mProgressDialog);
			super.onCancelled();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				StringBuffer strUrl = new StringBuffer();
				strUrl.append(mPurchaseVO.getVerifyUrl());
				// The request URL is the verify URL with "&purchaseID=" and the id appended, so
				// the verify URL is expected to already hold a query string.
				strUrl.append("&purchaseID=" + mPurchaseVO.getPurchaseId());
				int nRetry = 0;
				String strResponse;
				// At most three attempts, retried only while the response is empty: empty, empty,
				// then a reply gives nRetry 1, 2, 3 and ends after the third call.
				do {
					strResponse = getHttpGetData(strUrl.toString(), 10 * 1000, 10 * 1000);
				} while(++nRetry < 3 && TextUtils.isEmpty(strResponse));
				
				if(strResponse != null && !TextUtils.isEmpty(strResponse)) {
					mVerificationVO = new VerificationVO(strResponse);
				} else {
					return false;
				}
				// The purchase is accepted only when the reply's status is the string "true" and
				// its payment id equals the one in the purchase.
				return mVerificationVO != null 
						&& "true".equals(mVerificationVO.getmStatus())
						&& mPurchaseVO.getPaymentId().equals(mVerificationVO.getmPaymentId());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// http payment data request..
		private String getHttpGetData(String _strUrl, int _connTimeout, int _readTimeout) {
			BufferedInputStream bis = null;
			String strResult = null;
			ByteArrayOutputStream buffer = null;
			try {
				 
				URL url = new URL(_strUrl);
				URLConnection con = url.openConnection();
				con.setConnectTimeout(10000);//10
				con.setReadTimeout(10000);//10
				
				HttpURLConnection httpCon = (HttpURLConnection)con;
				httpCon.setRequestMethod("GET");
				httpCon.connect();
				 
				 // The body is read only on HTTP 200; any other status, or any exception, returns
				 // null, which the retry loop treats as empty.
				 if(httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
					bis = new BufferedInputStream(httpCon.getInputStream(), 4096);
					buffer = new ByteArrayOutputStream(4096);
					byte[] data = new byte[4096];
					int nRead = 0;
					while((nRead = bis.read(data, 0, 4096)) != -1) {
						buffer.write(data, 0, nRead);
					}
					buffer.flush();
					strResult = buffer.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing one doesn't skip the
				// other.
				try {
					if(bis != null) {
						bis.close();
					}
				} catch (Exception e2) { }
				
				try {
					if(buffer != null) {
						buffer.close();
					}
				} catch (IOException e2) { }
			}
			 
			return strResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog(mProgressDialog);
			if(result) {
				// handledAlready stops this task instance from crediting the item a second time;
				// on success the activity finishes without a dialog.
				if(!handledAlready){
					AppObjects.getInstance().getMainActivity().getHandler().postAtFrontOfQueue(new Runnable() {
						public void run() {
							Home.getInstance().boughtInApp(mPurchaseVO.getItemId(), false);
						}});
				}
				handledAlready=true;
				
				PurchaseOneItem.this.finish();
				return;
			}
			
			// A failed check, including a mismatched or unreachable reply, shows the item and
			// payment ids and finishes on OK.
			showResultDialog(getString(R.string.dlg_title_payment_error), getString(R.string.msg_invalid_purchase) 
					+ "\n" + "-ItemId : " + mPurchaseVO.getItemId()
					+ "\n" + "-paymentId : " + mPurchaseVO.getPaymentId());
		}
		
	}
	
	/**
	 * Same replace-then-execute pattern as safeInitTask, for the verification task.
	 */
	private void safeVerifyClientToServerTask(PurchaseVO _purchaseVO) {
		try {
			if (mVerifyClientToServer != null
					&& mVerifyClientToServer.getStatus() != AsyncTask.Status.FINISHED) {
				mVerifyClientToServer.cancel(true);
			}
			mVerifyClientToServer = new VerifyClientToServer(_purchaseVO);
			mVerifyClientToServer
					.execute(new Void[] {});
		} catch (RejectedExecutionException e) {
			Log.e(TAG,"safeInitTask()\n" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"safeInitTask()\n" + e.toString());
		}
	}
	
	
	public ProgressDialog showProgressDialog(Context _context) {
	    return ProgressDialog.show(_context, "", 
	    		getString(R.string.waiting_ing),
	        true);
	}
	
	/**
	 * Does nothing for a null or hidden dialog, and swallows dismiss errors, so failure paths can
	 * call it more than once.
	 */
	public void dismissProgressDialog(ProgressDialog _progressDialog) {
		try {
			if(_progressDialog != null && _progressDialog.isShowing())
				_progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The helper is disposed and unfinished tasks are cancelled, so they don't deliver results to
	 * a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSamsungIAPHelper != null) {
			mSamsungIAPHelper.dispose();
		}
		if (mInitTask != null
				&& mInitTask.getStatus() != AsyncTask.Status.FINISHED) {
			mInitTask.cancel(true);
		}
		if (mVerifyClientToServer != null
				&& mVerifyClientToServer.getStatus() != AsyncTask.Status.FINISHED) {
			mVerifyClientToServer.cancel(true);
		}
	}
}
