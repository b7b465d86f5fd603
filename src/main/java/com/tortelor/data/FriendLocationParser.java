/*
 * Turns a server JSON response into FriendDetails, one per element of the array under
 * ResponseConstants.responseKey, with missing coordinates replaced by 0.0. A null response, or one
 * without that key, gives an empty list.
 */
package com.tortelor.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tortelor.model.FriendDetails;
import com.tortelor.network.ResponseConstants;

public class FriendLocationParser {

	/**
	 * Scratch fields overwritten for each element; after a call they hold the last parsed entry.
	 */
	private String userId;
	private String userName;
	private String latitude;
	private String longitude;
	private String dateTime;
	
	
	public ArrayList<FriendDetails> parseFriends(JSONObject response)
	{
		ArrayList<FriendDetails> result = new ArrayList<FriendDetails>();
		
		if(response != null){
		try{
        if (response.has(ResponseConstants.responseKey)) {
        	JSONArray data = response.getJSONArray(ResponseConstants.responseKey);
					for (int i = 0; i < data.length(); i++) {
								JSONObject friendObj = data.getJSONObject(i);
								// getString throws on a missing key. Because the catch sits
								// outside the loop, the list keeps only the entries parsed before
								// the failing one.
								userId = friendObj.getString("uid");
								userName = friendObj.getString("name");			
								latitude = friendObj.getString("lat");
								longitude = friendObj.getString("lon"); 				
								dateTime = friendObj.getString("dateTime");
								
								// A null, empty or literal null text latitude becomes 0.0: NULL
								// gives 0.0, while 12.5 stays 12.5. dateTime gets no such default.
								if(latitude == null)
									latitude = "0.0";
								else if(latitude.equalsIgnoreCase("null"))
									latitude = "0.0";
								else if(latitude.length() == 0)
									latitude = "0.0";
								
								if(longitude == null)
									longitude = "0.0";
								else if(longitude.equalsIgnoreCase("null"))
									longitude = "0.0";
								else if(longitude.length() == 0)
									longitude = "0.0";
								
								
								
								FriendDetails friendDetails = new FriendDetails(userId, userName, latitude, longitude, dateTime);
								result.add(friendDetails);
								
								
					}
       }
		 
        } catch (Exception e) {
             e.printStackTrace();
        }
	  }
	 	  
	  return result;
	}
}
