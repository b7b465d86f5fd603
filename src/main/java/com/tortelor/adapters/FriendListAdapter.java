/*
 * Backs a friend list view with one row per FriendDetails, showing the user name and passing the
 * user id to a ProfilePictureView. Rows follow the holder pattern: each is inflated once, its
 * views are cached in a FriendHolder tag, and it is rebound on each getView call. setFriends swaps
 * in a new list and tells the view to redraw.
 */
package com.tortelor.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelor.trackfriends.R;
import com.tortelor.images.ImageLoader;
import com.tortelor.model.FriendDetails;
import com.tortelor.util.ProfilePictureView;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class FriendListAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	/**
	 * Kept by reference and replaced by setFriends; getCount and getView read it directly, so it
	 * must not be null.
	 */
	private ArrayList<FriendDetails> friends;
	private String photoUrl;
	private ImageLoader pictureLoader;
	int avatarSize;
	
	public FriendListAdapter(Activity activity, Context context, ArrayList<FriendDetails> friends){
		this.activity = activity;
		this.context = context;
		this.friends = friends;
		this.pictureLoader = new ImageLoader(context, R.drawable.user);
		// Converts 90 density-independent pixels to pixels by screen density and truncates the
		// result. At density 2.0 this gives 180, and at 1.5 it gives 135.
		avatarSize = (int)(90.0F * activity.getResources().getDisplayMetrics().density);
	}

	public void setFriends(ArrayList<FriendDetails> friends){
		this.friends = friends;
		// Without this notification the list view would keep drawing rows from the old list.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		 return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FriendHolder holder = null;
		// A row is inflated without a parent only when nothing is recycled; a recycled row already
		// carries its FriendHolder as the tag.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.style_friends_list, null);

		    holder = new FriendHolder();
		    holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
		    holder.avatarView = (ProfilePictureView) convertView.findViewById(R.id.ivUser);
		    holder.nextButton = (RelativeLayout) convertView.findViewById(R.id.rlNext);
		    
		    convertView.setTag(holder);
		} 
		else 
		    holder = (FriendHolder) convertView.getTag();
		
		holder.nameText.setText("");
		// The empty-string prefix shows a null user name as the text null.
		holder.nameText.setText(""+friends.get(position).getUserName());

			// getUserId() is the profile id given to the picture view; any failure here is only
			// logged, and the row is still returned with its text set.
			try{
				photoUrl = "http://graph.facebook.com/" + friends.get(position).getUserId() + "/picture?type=large";
				
				holder.avatarView.setDrawingCacheEnabled(true);
				holder.avatarView.setProfileId(friends.get(position).getUserId());
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		return convertView;
	}
}
