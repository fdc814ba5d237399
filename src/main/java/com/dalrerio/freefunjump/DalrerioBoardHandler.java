/*
 * Connects the game to a remote leaderboard service through DalrerioBoard calls, and each call is
 * answered later by an asynchronous JSON handler. initialize fetches the player profile and sets
 * initializedLeaderboard. Every other public method first checks that flag; while it is false, the
 * method starts initialize and returns without sending its own request. submitScore posts a score,
 * writes the returned ranks and top list into Home, then fetches ranks 1 to 10. fetchNextScore
 * works out a five-rank window from minPlayerIndex and maxPlayerIndex, which each successful list
 * response rewrites, so paging depends on the last page shown.
 */
package com.dalrerio.freefunjump;

import android.app.Activity;
import android.widget.Toast;

import com.dalrerio.scores.DalrerioBoard;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class DalrerioBoardHandler {

	/**
	 * Set only inside success callbacks, once a profile arrives with a user name or at least one
	 * email; until then each request method becomes a call to initialize.
	 */
	public static boolean initializedLeaderboard = false;
	
	public static String deviceId = "";
	
	// '-1' signifies max rank available for selected game mode(0,1..to max)
	public static int maxPlayerIndex = -1;
	// '0' signifies min rank available for selected game mode(0,1...to max)
	public static int minPlayerIndex = 0; 
	/**
	 * Mode numbers appended to Gameid to form the board key; modeIndex picks one of them, so only
	 * indexes 0 and 1 are valid.
	 */
	public static int arrayModeOfPlay[]={1,2};
	
	/**
	 * Last window requested by fetchNextScore; fetchNextScoreFinal has its own parameters with the
	 * same names, which shadow these fields inside it.
	 */
	public static int minrank =0;
	public static int maxrank=5;
	
	public static String baseUrl = "https://scores.example/board";
	
	/**
	 * Sent with every request and also used as the prefix of each per-mode board key.
	 */
	public static String Gameid = "YOUR_GAME_ID";
	public static String PlayerName = "UserName";
	public static String emailId= "EmailId";

	public static void initialize(final Activity act){
		
		
		DalrerioBoard.initialize(act, Gameid, baseUrl, new BaseJsonHttpResponseHandler<JSONObject>() {
			
			@Override
			protected JSONObject parseResponse(String rawJson, boolean isFailure)
					throws Throwable {
				// Unlike the other handlers, a malformed body is not caught here, so the parse
				// exception leaves parseResponse.
				return new JSONObject(rawJson);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					JSONObject response) {
				

				try{
					if(response!=null){
							responseDataClass resp = new responseDataClass(response);
							// A code other than "0000", or a missing data block, leaves the flag
							// false, so the next request method tries initialize again.
							if(resp==null || resp.data==null || !resp.data.code.equals("0000")){
								return;
							}//end of checking 'data' tag of jsonobject
							
							// A user name alone or a first email alone is enough to mark the
							// leaderboard initialized; only the first entry of the email array is
							// kept.
							if(resp.userprofile!=null && resp.userprofile.userName!=null){
								PlayerName = resp.userprofile.userName;
								initializedLeaderboard = true;
							}
							
							if(resp.userprofile!=null && resp.userprofile.email!=null && resp.userprofile.email.length>0){
								emailId = resp.userprofile.email[0];
								initializedLeaderboard = true;
							}
							
					}}catch(Exception e1){}
			}
			

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, JSONObject errorResponse) {
			}
		});
	}
	
	/**
	 * 
	 * @param act
	 * @param score: score to submit
	 * @param modeIndex: index into arrayModeOfPlay
	 */
    public static void submitScore(final Activity act, int score,int modeIndex){
    	if(!initializedLeaderboard){
    		initialize(act);
    		return;
    	}
    	
		// The paging bounds are reset before the request, so a response without a top list does
		// not keep the bounds of an earlier page or mode.
		maxPlayerIndex = -1;//'-1' signifies max rank available for selected game mode(0,1..to max)

		minPlayerIndex = 0;//'0' signifies min rank available for selected game mode(0,1...to max)

		// The board key is Gameid followed by the mode number; Gameid "G" with index 1 gives "G2".
		// modeIndex must be 0 or 1, or the array access throws here, outside any try.
		DalrerioBoard.SubmitScore(act, Gameid, baseUrl, Gameid+arrayModeOfPlay[modeIndex], score+"", new BaseJsonHttpResponseHandler<JSONObject>() {
			
			@Override
			protected JSONObject parseResponse(String rawJson, boolean isFailure)
					throws Throwable {
			
				JSONObject returnObject = null;
				try{
					// Two keys in the body are renamed before parsing, to top24hrsPlayers and
					// hrsrank, which are the names onSuccess reads from resp.scores. A body that
					// is not valid JSON gives null, and onSuccess then skips it.
					returnObject = new JSONObject(rawJson.replace("5top24hrsPlayers", "top24hrsPlayers")
							.replace("24hrsrank", "hrsrank"));
				}catch(Exception e){}
				
				return returnObject;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					JSONObject response) {
				
				try{
					if(response!=null){
							responseDataClass resp = new responseDataClass(response);
							if(resp!=null && resp.data!=null && resp.data.code.equals("0000")){
							
							if(resp.scores!=null && resp.scores.globalrank!=null){
								
								Home.getInstance().globalRankText.setText("Global Rank: "+resp.scores.globalrank);
							}
							
							if(resp.scores!=null && resp.scores.hrsrank!=null){
								Home.getInstance().dailyrankText.setText("Today's Rank: "+resp.scores.hrsrank);
							}
							
							
							// The first and last entries set minPlayerIndex and maxPlayerIndex, so
							// paging treats the list as ordered by rank; with ranks 3 to 7, the
							// next forward page asks for 8 to 12.
							if(resp.scores!=null && resp.scores.top24hrsPlayers!=null ){
								
								for(int i=0;i<resp.scores.top24hrsPlayers.length;i++){
									
									if(i==0)  minPlayerIndex = resp.scores.top24hrsPlayers[0].rank;
									
									if(i==resp.scores.top24hrsPlayers.length-1)  maxPlayerIndex = resp.scores.top24hrsPlayers[i].rank;
									
									 // Row i of Home shows the rank, the score and the name, with
									 // the current player's own name replaced by "Me".
									 Home.getInstance().setRank(i, resp.scores.top24hrsPlayers[i].rank+"", 
											 PlayerName.equals(resp.scores.top24hrsPlayers[i].userName)?
													 "Me":(resp.scores.top24hrsPlayers[i].userName) ,
													 resp.scores.top24hrsPlayers[i].score);
								}
								
								
					        }
							}//end of checking 'data' tag of jsonobject
					}
							
					// fetch next score after submitting own score
					DalrerioBoardHandler.fetchNextScoreFinal(AppObjects.getInstance().getMainActivity(),1,10, Home.currentMode);
				}catch(Exception e1){}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, JSONObject errorResponse) {

			}

		});
	}
	
	/**
	 * Updates Username and emailId.. dont call it without having username and emailid available.
	 * @param act
	 * @param username
	 * @param email
	 */
	public static void updateUserName(final Activity act,String username, String email){
		
    	if(!initializedLeaderboard){
    		initialize(act);
    		return;
    	}
    	
		DalrerioBoard.UpdateLoginAndEmail(act, Gameid, baseUrl, username, email, new BaseJsonHttpResponseHandler<JSONObject>() {
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					JSONObject response) {
					

				try{
					if(response!=null){
							responseDataClass resp = new responseDataClass(response);
							// The same response is read twice: DataDataClass supplies a top-level
							// code and result for the error toast, and responseDataClass supplies
							// the profile.
							DataDataClass obj = new DataDataClass(response);
							// A non-"0000" code shows the server's result text; a null code falls
							// through to the profile branch.
							if(obj!=null && obj.code!=null && !obj.code.equals("0000")){
								
								Toast.makeText(AppObjects.getInstance().getMainActivity(), obj.result, 2000).show();
								
							}else{
							if(resp!=null && resp.data!=null && resp.data.code.equals("0000")){
	
								if(resp.userprofile!=null && resp.userprofile.userName!=null){
									// The success toast depends on a returned user name; a profile
									// with only an email updates emailId without a toast.
									PlayerName = resp.userprofile.userName;
									Toast.makeText(AppObjects.getInstance().getMainActivity(), "Updated Successful", 2000).show();
									initializedLeaderboard = true;
								}
								
								if(resp.userprofile!=null && resp.userprofile.email!=null && resp.userprofile.email.length>0){
									emailId = resp.userprofile.email[0];
									initializedLeaderboard = true;
								}
								
							}//end of checking 'data' tag of jsonobject
							}
					}}catch(Exception e1){}
				
				return;
			}
			
			@Override
			protected JSONObject parseResponse(String rawJson, boolean isFailure)
					throws Throwable {
				
				JSONObject returnObject = null;
				try{
					returnObject = new JSONObject(rawJson.replace("5top24hrsPlayers", "top24hrsPlayers")
							.replace("24hrsrank", "hrsrank"));
				}catch(Exception e){}
				
				return returnObject;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, JSONObject errorResponse) {
			}
		});
	}
	
	// goes_forward: true for next scores, false for prev scores
	// modeIndex: index into arrayModeOfPlay
	
	public static void fetchNextScore(Activity act, boolean goes_forward,int modeIndex){
		
    	if(!initializedLeaderboard){
    		initialize(act);
    		return;
    	}
		
    	// Forward starts one rank past the last one shown and spans five ranks: maxPlayerIndex 10
    	// gives 11 to 15.
    	if(goes_forward){
	    	minrank = maxPlayerIndex+1;
	    	maxrank = maxPlayerIndex+5;
    	}
	    	else{
	    		// Backward ends one rank before the first one shown: minPlayerIndex 11 gives 6 to
	    		// 10. Near the top, the clamps keep the window at ranks 1 to 5 or later;
	    		// minPlayerIndex 3 gives -2 to 2, which is clamped to 1 to 5.
	    		minrank = minPlayerIndex-1-4;
		    	maxrank = minPlayerIndex-1;
		    	
		    	if(minrank<1)minrank=1;
		    	if(maxrank<5)maxrank=5;
	    	}
		
		// The window is stored in the minrank and maxrank fields before the request goes out.
		fetchNextScoreFinal(act, minrank,maxrank, modeIndex);
	}
	
	public static void fetchNextScoreFinal(final Activity act,int minrank,int maxrank, int modeIndex){
		
    	if(!initializedLeaderboard){
    		initialize(act);
    		return;
    	}
		
		// The ranks are sent as strings, and the key selects the per-mode board in the same way as
		// submitScore.
		DalrerioBoard.fetchNextScore(act, Gameid, baseUrl, Gameid+arrayModeOfPlay[modeIndex],minrank+"",maxrank+"", new BaseJsonHttpResponseHandler<JSONObject>() {
			
			@Override
			protected JSONObject parseResponse(String rawJson, boolean isFailure)
					throws Throwable {
				JSONObject returnObject = null;
				try{
					returnObject = new JSONObject(rawJson.replace("5top24hrsPlayers", "top24hrsPlayers")
							.replace("24hrsrank", "hrsrank"));
				}catch(Exception e){}
				
				return returnObject;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					JSONObject response) {
				
				try{
					if(response!=null){
							responseDataClass resp = new responseDataClass(response);
							if(resp==null || resp.data==null || !resp.data.code.equals("0000")){
								return;
							}//end of checking 'data' tag of jsonobject
							// Home rows are overwritten in order by index, and the bounds move to
							// the first and last ranks returned, so the next fetchNextScore pages
							// from this result. An empty array leaves both bounds unchanged.
							if(resp.rankedPlayers!=null ){
								
								for(int i=0;i<resp.rankedPlayers.length;i++){
									
									if(i==0)  minPlayerIndex = resp.rankedPlayers[0].rank;
									
									if(i==resp.rankedPlayers.length-1)  maxPlayerIndex = resp.rankedPlayers[i].rank;
									
									 Home.getInstance().setRank(i, resp.rankedPlayers[i].rank+"", 
											 PlayerName.equals(resp.rankedPlayers[i].userName)?
													 "Me":(resp.rankedPlayers[i].userName) ,
													 resp.rankedPlayers[i].score);
								}
					         }
					}}catch(Exception e){}
				
				
			}


			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, JSONObject errorResponse) {
			}

		});
	}
	
}
