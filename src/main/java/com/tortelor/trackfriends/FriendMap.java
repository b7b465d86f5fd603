/*
 * Shows one friend's stored location history on a map. onCreate reads the friend from the "user"
 * intent extra, loads that friend's logs from LocationLogStore into the list adapter, places a
 * marker on the first entry, and then asks the server for more logs through JsonRequestTask and
 * HistoryLoadHandler. selectLocation is the shared step: it moves the marker and camera to an
 * entry and fills the distance banner and radar animation, measuring from the location UserStore
 * saved. The marker exists only after showFirstLocation finds a non-empty list, so selectLocation
 * relies on its own try blocks if it runs before that.
 */
package com.tortelor.trackfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tortelor.adapters.UserLogAdapter;
import com.tortelor.data.LocationLogStore;
import com.tortelor.data.UserStore;
import com.tortelor.model.FriendDetails;
import com.tortelor.model.FriendSummary;
import com.tortelor.network.JsonRequestTask;
import com.tortelor.util.DateFormatter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class FriendMap extends android.support.v7.app.AppCompatActivity {

	FriendDetails user;
	UserLogAdapter logAdapter;
	ProgressBar progressBar;
	private GoogleMap map;
	private Marker marker;
	private CameraPosition cameraPosition;
	private SlidingDrawer drawer;
	private Location currentLocation;
	private ImageView radarImage;
	private LinearLayout distanceLayout;
	private TextView distanceText;


	ArrayList<FriendSummary> locationLogs;
	LocationLogStore logDb;
	Button historyButton;
	String selectedMarkerId;

	LayoutInflater inflater;

	/**
	 * Fetches the map from the fragment only while the field is still null, so repeated calls keep
	 * the same map object.
	 */
	private void ensureMap() {

		if (map == null) {
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
					.getMap();
		}
	}

	/**
	 * Builds the log-list request for this friend, sending as dateTime whatever
	 * logDb.getLastLogTime returns for the same user id; the response goes to HistoryLoadHandler.
	 * If building the JSON fails, the progress bar is hidden here because no request is started.
	 */
	private void loadLocationLog() {

		try {
			JSONObject params = new JSONObject();
			params.put("mode", "getLocationLogList");
			params.put("uid", user.getUserId());
			params.put("dateTime", logDb.getLastLogTime(this, user.getUserId()));

			JsonRequestTask locationTask = new JsonRequestTask(params,
					new HistoryLoadHandler(this));
			locationTask.execute();
		} catch (Exception ex) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves the marker and camera to the entry at position, then updates the distance text, radar
	 * and history button. Each of the three steps has its own try, so a failure such as a null
	 * marker or an unparsable coordinate skips only that step.
	 */
	public void selectLocation(int position) {

		try {
			// Clears the remembered marker id and closes any open info window before the marker
			// moves.
			selectedMarkerId = null;
			if (marker.isInfoWindowShown())
				marker.hideInfoWindow();

			marker.setPosition(new LatLng(Double.parseDouble(locationLogs.get(position)
					.getLatitude()), Double.parseDouble(locationLogs.get(position)
					.getLongitude())));

			// Zoom 15 with no tilt or bearing, the same camera that showFirstLocation uses.
			cameraPosition = new CameraPosition(new LatLng(Double
					.parseDouble(locationLogs.get(position).getLatitude()),
					Double.parseDouble(locationLogs.get(position).getLongitude())),
					15f, 0, 0);
			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} catch (Exception ex) {
		}

		try {

			distanceLayout.setVisibility(LinearLayout.VISIBLE);
			Location marker = new Location("");
			marker.setLatitude(Double.parseDouble(locationLogs.get(position)
					.getLatitude()));
			marker.setLongitude(Double.parseDouble(locationLogs.get(position)
					.getLongitude()));
			// Example: 1234 m gives 1.234, which is formatted as "1.23" and parsed back to 1.23f;
			// the radar then gets 1, because the cast truncates. Locale.US keeps a dot as the
			// decimal separator, which Float.parseFloat needs. If the saved location is null, this
			// line throws inside the try and the text is not updated.
			float distance = currentLocation.distanceTo(marker);
			float distanceInKm = Float
					.parseFloat(String.format(Locale.US, "%.2f", (distance / 1000)));

			distanceText.setText(DateFormatter.formatForDisplay(locationLogs
					.get(position).getDateTime()) + " - " + distanceInKm
					+ " km " + "away");
			animateRadar((int) distanceInKm);

		} catch (Exception ex) {
		}


		try {
			// The history button shows only when there is more than one entry to browse; a null
			// list hides it.
			if (locationLogs != null && locationLogs.size() > 1) {
				historyButton.setVisibility(Button.VISIBLE);
			} else
				historyButton.setVisibility(Button.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds a looping animation from drawables named light1, light2 and so on, which are looked
	 * up by name at run time, so a lightN resource must exist for every frame used.
	 */
	void animateRadar(int distance) {
		AnimationDrawable animationDrawable = new AnimationDrawable();
		animationDrawable.setOneShot(false);
		animationDrawable.setCallback(radarImage);

		// 24 frames of 50 ms from 1 km on, otherwise 9 faster frames
		int interval = 50;
		int temp = 24;
		// Any distance under 1 km truncates to 0 before it reaches here, for example 0.75 km, and
		// takes this branch. Nine frames at 25 ms make one loop of 225 ms, against 1200 ms for 24
		// frames at 50 ms.
		if (distance < 1) {
			temp= distance / 10;
			interval = interval / 2;
			temp=9;
		}

		for (int i = 1; i <= temp; i++) {
			int id = getResources().getIdentifier(
					"light" + String.format("%d", i), "drawable",
					getPackageName());
			
			Drawable frame = getBaseContext().getResources().getDrawable(id);
			animationDrawable.addFrame(frame, interval);
		}
		
		radarImage.setBackgroundDrawable(animationDrawable);
		animationDrawable.start();
	}
	
	void attachMapListener() {
		map.setInfoWindowAdapter(new FriendMapInfoWindowAdapter(this));
	}

	/**
	 * Creates the single marker at the first log entry; with an empty list nothing is created and
	 * marker stays null. The info window click listener and the adapter are attached only after
	 * the marker exists, and selectLocation(0) then fills the distance and radar for that entry.
	 */
	void showFirstLocation() {
		MarkerOptions markerOptions = new MarkerOptions();
		if (locationLogs.size() > 0) {
			try {
				LatLng markerLocation = new LatLng(Double.parseDouble(locationLogs
						.get(0).getLatitude()), Double.parseDouble(locationLogs
						.get(0).getLongitude()));

				markerOptions.position(markerLocation);
				marker = map.addMarker(markerOptions);

				cameraPosition = new CameraPosition(markerLocation, 15f, 0, 0);
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				map.setOnInfoWindowClickListener(new NavigateClickListener(this));
				attachMapListener();
				selectLocation(0);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the right-slide transition after finishing; the action bar home button routes
		// through here too, so both exits look the same.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		try {
			// Status bar colouring uses APIs available from Lollipop on, while the keep-screen-on
			// flag applies on every version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(
						R.color.actionbar_top));
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setContentView(R.layout.activity_friend_map);

		distanceLayout=(LinearLayout)findViewById(R.id.llKm);
		distanceText = (TextView)findViewById(R.id.tvKm);
		distanceLayout.setVisibility(LinearLayout.GONE);
		
		historyButton = (Button)findViewById(R.id.btnHistory);
		historyButton.setText("Location History");
		
		drawer=(SlidingDrawer)findViewById(R.id.slidingDrawer1);

		// The radar image sits in a wrapper that becomes a custom action bar view at the end side;
		// animateRadar later fills its background.
		LinearLayout imageWrapper = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.gravity=Gravity.CENTER;
		radarImage = new ImageView(this);
		imageWrapper.addView(radarImage, layoutParam);
		imageWrapper.setGravity(Gravity.END);

		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(Gravity.END);
		getSupportActionBar().setCustomView(imageWrapper,params);
		getSupportActionBar().setDisplayShowCustomEnabled(true);


		// The saved location is the origin for every distance that selectLocation shows.
		currentLocation = new UserStore().getSavedLocation(this);
		inflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		try {


			progressBar = (ProgressBar)findViewById(R.id.progressBar1);


			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
					.getMap();
			ensureMap();
			map.getUiSettings().setZoomControlsEnabled(false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Intent intent = getIntent();
		// user must be set before the title, the log query and loadLocationLog read its id.
		// Appending "" turns a null name into text instead of passing null.
		user = ((FriendDetails) intent.getSerializableExtra("user"));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(user.getUserName() + "");

		ListView listView = (ListView) findViewById(R.id.listView1);

		logDb = new LocationLogStore();
		locationLogs = logDb.getLogs(this, user.getUserId());

		logAdapter = new UserLogAdapter(this, locationLogs);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The clear-history footer is added before setAdapter, an order that older ListView
		// versions require for footers.
		View clearView = inflater.inflate(R.layout.style_user_log_clear, null, false);
		clearView.setOnClickListener(new ClearHistoryClickListener(this));
		listView.addFooterView(clearView);
		listView.setAdapter(logAdapter);

		// Needs locationLogs, the map and the adapter to be set up first.
		showFirstLocation();

		listView.setOnItemClickListener(new HistoryItemClickListener(this));

		// Starts after the local logs are already on the map and list, so they are visible while
		// the server request runs.
		loadLocationLog();

		drawer.setOnDrawerCloseListener(new HistoryDrawerCloseListener(this));

		drawer.setOnDrawerOpenListener(new HistoryDrawerOpenListener(this));
		
		
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;



		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
