/*
 * Sends leaderboard requests to a score server over HTTP, one POST per call through a single
 * shared async client. Each request is a JSON string built by concatenation and sent as the form
 * field "request". Replies go to the handler the caller passes in. initialize must run first: it
 * stores the device ID in static state, and the other three methods do nothing while that ID is
 * null or empty.
 */
package com.dalrerio.scores;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class DalrerioBoard
{

	/**
	 * An empty string means no device ID yet. initialize sets it, and clears it again on failure.
	 */
	public static String deviceId = "";
	public static boolean initializedLeaderboard = false;
	/**
	 * A single client instance shared by all four request methods.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
		

	public static int minrank = 0;
	public static int maxrank = 5;
	
	
	/**
	 * Formats the device's current local time with a 24-hour clock. A new formatter is made on
	 * every call, so none is shared between threads.
	 */
	public static String getCurrentTimeStamp()
	{
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdfDate.format(new Date());
	}
	
	public static void initialize(Activity activity , String gameid , String url, BaseJsonHttpResponseHandler<JSONObject> asyncHttpResponseHandle)
	{
		try
		{	
			// Uses the platform's per-device ANDROID_ID. It is sent in this request and reused by
			// every later request.
			deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
			RequestParams params = new RequestParams();
			// The request type is "check device Id", and debug is sent as the string "true".
			// gameid and deviceId are inserted without JSON escaping.
			String line = "{\"timestamp\": \""+ getCurrentTimeStamp()+ "\", \"gameid\": \"" + gameid + "\", \"debug\": \"true\", \"data\":{ " +
					"\"request_id\":\"ADFGHBFOPTH\", \"device_info\":{ \"os\":\"wp\", " +
					"\"osversion\": \""+ Build.VERSION.SDK_INT +"\",\"model\":\""+Build.MODEL+"\", " +
					"\"isemulator\": false, \"gameversion\": \"1.0\", \"deviceId\":\""+ deviceId +"\" }, " +
					"\"request\": { \"type\": \"check device Id\" } }}";
			params.put("request", line);
			// The call returns before the server answers. The caller's handler receives the JSON
			// result or the failure later.
			client.post(activity, url + "/api/parse", null, params, "application/x-www-form-urlencoded",
					asyncHttpResponseHandle);
		}
		catch(Exception ex)
		{
			// Clearing the ID makes SubmitScore, UpdateLoginAndEmail and fetchNextScore skip their
			// requests until initialize succeeds.
			deviceId = "";
		}
			
	}
	
	public static void SubmitScore(Activity activity , String gameid , String url, String leadBoardId, String score, 
			BaseJsonHttpResponseHandler<JSONObject> asyncHttpResponseHandle)
	{
		// Without a device ID nothing is sent, and the handler is never called.
		if(deviceId!=null && !deviceId.equals(""))
			{
				try
				{
					RequestParams params = new RequestParams();
					// The leaderboard ID goes in request_id, and the score is sent as a quoted
					// string, for example "score":"120".
					String line = "{\"timestamp\": \""+ getCurrentTimeStamp()+ "\", \"gameid\": \"" + gameid + "\", \"debug\": \"true\", \"data\":{ " +
							"\"request_id\":\""+ leadBoardId+"\",\"deviceId\":\""+ deviceId +"\" , " +
							"\"request\": { \"type\": \"update and send score\", \"data\":{ " +
							"\"score\":\""+ score+"\" } } }}";
	
					params.put("request", line);
					client.post(activity, url + "/sendscoreapi/parse", null, params, "application/x-www-form-urlencoded",
							asyncHttpResponseHandle);
				}
				catch(Exception ex)
				{
					
				}
			}
	}
	

	public static void UpdateLoginAndEmail(Activity activity , String gameid , String url,String namefromservices, String Email,
			BaseJsonHttpResponseHandler<JSONObject> asyncHttpResponseHandle)
	{
		if(deviceId!=null && !deviceId.equals("") )
			{
				try
				{
					RequestParams params = new RequestParams();
					String line;
					if(Email == null || !Email.contains("@"))
					{
						line = "{\"timestamp\": \""+ getCurrentTimeStamp()+ "\", \"gameid\": \"" + gameid + "\", \"debug\": \"true\", \"data\":{ " +
							"\"request_id\":\"ADFGHNIKUNJ\",\"deviceId\":\""+ deviceId +"\" , " +
							"\"request\": { \"type\": \"update userProfile\", \"data\":{ " +
							"\"userName\":"+ JSONObject.quote(namefromservices)+" } } }}";
					}
					else
					{
						line = "{\"timestamp\": \""+ getCurrentTimeStamp()+ "\", \"gameid\": \"" + gameid + "\", \"debug\": \"true\", \"data\":{ " +
							"\"request_id\":\"ADFGHNIKUNJ\",\"deviceId\":\""+ deviceId +"\" , " +
							"\"request\": { \"type\": \"update userProfile\", \"data\":{ " +
							"\"userName\":"+ JSONObject.quote(namefromservices)+",\"email\":["+JSONObject.quote(Email)+"] } } }}";
					}
						
					params.put("request", line);
					client.post(activity, url + "/updateuserapi/parse", null, params, "application/x-www-form-urlencoded",
							asyncHttpResponseHandle);
				}
				catch(Exception ex)
				{
					
				}
			}
	}	
	
	public static void fetchNextScore(Activity activity , String gameid , String url, String leadBoardId, String startRank, 
			String endRank, BaseJsonHttpResponseHandler<JSONObject> asyncHttpResponseHandle)
	{
		if(deviceId!=null && !deviceId.equals(""))
		{
			try
			{
				RequestParams params = new RequestParams();
				// The scope is fixed at "24hrs". The rank bounds pass through as strings, for
				// example "startingrank":"0","endingrank":"5".
				String line = "{\"timestamp\": \""+ getCurrentTimeStamp()+ "\", \"gameid\": \"" + gameid + "\", \"debug\": \"true\", \"data\":{ " +
						"\"request_id\":\""+ leadBoardId+"\",\"deviceId\":\""+ deviceId +"\" , " +
						"\"request\": { \"type\": \"fetch scores\", \"data\":{ " +
						"\"scope\":\"24hrs\" , \"startingrank\":\""+startRank+"\",\"endingrank\":\""+ endRank+"\"} } }}";

				params.put("request", line);
				client.post(activity, url + "/fetchscoreapi/parse", null, params, "application/x-www-form-urlencoded",
						asyncHttpResponseHandle);
			}
			catch(Exception ex)
			{
				
			}
		}			
	}

}
