/*
 * Marks the device submitted once the registration request returns any non-null JSON. A null
 * result leaves the device unmarked, so registerDevice sends the request again later.
 */
package com.tortelor.data;

import android.content.Context;

import org.json.JSONObject;

import com.tortelor.network.JsonCallback;

class DeviceRegisterCallback implements JsonCallback{
	
	final DeviceStore store;
	final Context context;
	
	DeviceRegisterCallback(DeviceStore store, Context context){
		this.store = store;
		this.context = context;
	}
	
	@Override
	public void onResult(JSONObject response){
		if(response != null){
			store.markSubmitted(context);
		}
	}
	
}
