/*
 * Lists FriendSummary entries, one row each, with the entry's time as the only text. Rows are
 * inflated once and reused through a UserLogHolder tag; setLogs swaps the list and triggers a
 * redraw.
 */
package com.tortelor.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelor.trackfriends.R;
import com.tortelor.model.FriendSummary;
import com.tortelor.util.DateFormatter;

import java.util.ArrayList;

/**
 * List adapter with one row per FriendSummary, showing its time after
 * DateFormatter.formatForDisplay.
 */
public class UserLogAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Kept by reference; getCount and getView read it directly, so it must not be null.
	 */
	private ArrayList<FriendSummary> devices;
	
	public UserLogAdapter(Context context, ArrayList<FriendSummary> devices){
		this.context = context;
		this.devices = devices;
	}

	public void setLogs(ArrayList<FriendSummary> devices){
		this.devices = devices;
		// Tells the list view the data changed, so it rebinds the rows from the new list.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		 return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 UserLogHolder holder = null;
		 // The holder is inflated and cached only when no recycled row is given; otherwise the
		 // cached views come from the tag.
		 if (convertView == null) {
		    LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.style_user_log, null);

		    holder = new UserLogHolder();
		    holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
		    holder.nextButton = (RelativeLayout) convertView.findViewById(R.id.rlNext);
		    
		    convertView.setTag(holder);
		 } 
		 else 
		    holder = (UserLogHolder) convertView.getTag();
			holder.nameText.setText("");
			// Only the text is rebound; the cached next-arrow layout is left as it was inflated.
			holder.nameText.setText("" + DateFormatter.formatForDisplay(devices.get(position).getDateTime()));
			
		return convertView;
	}

}
