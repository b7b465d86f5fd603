/*
 * Feeds a list view with one row per Device from the list passed to the constructor, which is kept
 * by reference. Each row is inflated once, and its child views are cached in a DeviceHolder set as
 * the row's tag. On every bind the row gets the nickname as text and a drawable produced from the
 * nickname's first character.
 */
package com.tortelor.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelor.trackfriends.R;
import com.tortelor.model.Device;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class DeviceListAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private ArrayList<Device> devices;
	com.a.a.d iconGenerator;
	com.a.a.a.a_2 iconStyle;

	public DeviceListAdapter(Activity activity, Context context,
			ArrayList<Device> devices) {
		this.activity = activity;
		this.context = context;
		this.devices = devices;

		iconStyle = com.a.a.a.a_2.b;
		// Both fields are set once here and shared by every row; getView passes iconStyle.a()
		// along with each letter.
		iconGenerator = com.a.a.a_2.a().b().a().c().d();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the Device at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DeviceHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated without a parent
		// and its holder is stored as the tag. Otherwise the holder stored in that tag is read
		// back.
		if (convertView == null) {
			LayoutInflater vi = LayoutInflater.from(context);
			convertView = vi.inflate(R.layout.style_devices_list, null);

			holder = new DeviceHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.tvDevice);

			convertView.setTag(holder);
		} else
			holder = (DeviceHolder) convertView.getTag();

		holder.nameText.setText("");
		// The empty-string prefix shows a null nickname as the text null. The nickname must be
		// non-null and non-empty, because the icon call below reads its first character.
		holder.nameText.setText("" + devices.get(position).getNickName());

		// Icon showing the first letter of the nickname
		Drawable iconForText = iconGenerator.a(""
				+ devices.get(position).getNickName().charAt(0), iconStyle.a());
		holder.iconView.setImageDrawable(iconForText);
		return convertView;
	}
}
