/*
 * Shows other users near the current user's saved position on a map, filtered by a spinner in the
 * action bar. At start it either sends the nearby request at once or, when the saved latitude is
 * 0, first connects the Play Services client. onConnected then shows a dialog and asks for
 * high-accuracy fused updates through a separate listener. fetchAroundMe clears the map, sends an
 * asynchronous JSON request answered through NearbyResponseHandler, and marks the user's own
 * position, while drawUserMarkers plots whatever nearbyUsers holds. onStop records whether the
 * client was connected so that onResume can reconnect it.
 */
package com.tortelor.trackfriends;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.tortelor.gps.LocationSettings;
import com.tortelor.images.ImageLoader;
import com.tortelor.model.FriendDetails;
import com.tortelor.network.JsonRequestTask;
import com.tortelor.data.DeviceStore;
import com.tortelor.data.UserStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own connection callbacks, failure listener, location listener, my-location button
 * listener and map location source, so all of these roles share the fields below.
 */
public class AroundMe extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener, LocationSource {

	LayoutInflater inflater;
	/**
	 * Only assigned in onConnected, which shows a new dialog each time the client connects.
	 */
	ProgressDialog progressDialog;

	private GoogleMap map;
	/**
	 * Handed over by the map in activate and taken back in deactivate; while it is null,
	 * onLocationChanged drops each fix it receives.
	 */
	private LocationSource.OnLocationChangedListener locationListener = null;
	private DeviceStore friendRepository;

	GoogleApiClient apiClient;
	LocationRequest locationRequest;
	Location currentLocation;
	/** Set when onStop disconnects the client before its fix came. */
	boolean reconnectOnResume;
	ImageLoader userIcon;

	/**
	 * fetchAroundMe replaces this with a fresh empty list on every call, so entries from a
	 * previous filter are not kept.
	 */
	ArrayList<FriendDetails> nearbyUsers;

	/**
	 * Positions 0, 1 and 2 hold All, Friends and Other; fetchAroundMe disables it when a request
	 * starts.
	 */
	Spinner filterSpinner;
	private android.support.v7.app.ActionBar actionBar;
	ProgressBar progressBar;
	String label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.actionbar_top));
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		userIcon = new ImageLoader(this, R.drawable.user);
		actionBar = getSupportActionBar();
		// Must follow the actionBar assignment, because setupFilterSpinner writes its custom view
		// through that field.
		setupFilterSpinner();
		setContentView(R.layout.activity_map);
		try {
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			// getMap can return null while the fragment is not ready; initMap retries the lookup,
			// and a map that is still null fails at setZoomControlsEnabled into the catch below.
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			initMap();
			map.getUiSettings().setZoomControlsEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Around Me");
		friendRepository = new DeviceStore();

		buildApiClient();
		createLocationRequest();
		// Nothing is fetched unless location is enabled. A saved latitude of exactly 0 counts as
		// no saved position, so apiClient.connect() runs instead of a fetch.
		if (LocationSettings.isLocationEnabled(this, this)) {
			UserStore us = new UserStore();
			Location savedLocation = us.getSavedLocation(this);
			if (savedLocation.getLatitude() == 0) {
				apiClient.connect();
			} else {
				// Filter 1 matches the spinner's initial selection, Friends, so the first request
				// already carries the saved friend id list.
				fetchAroundMe(1);
			}
		}
		try {
			// The location layer is wired only when at least one location permission is granted;
			// otherwise this activity never becomes the map's location source.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				map.setLocationSource(this);
				map.setMyLocationEnabled(true);
				map.setOnMyLocationButtonClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ===================================================================
	// Activity
	// ===================================================================

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// ===================================================================
	// Google Play Services Callbacks
	// ===================================================================

	@Override
	public void onConnected(Bundle connectionHint) {
		// Resetting the shared static flag stops onResume from calling apiClient.connect() again after
		// this connection.
		LocationSettings.settingsOpened = false;
		// A connection that reaches this point cancels any reconnect that onStop had queued for
		// the next onResume.
		reconnectOnResume = false;
		if (LocationSettings.isLocationEnabled(this, this)) {
			// The dialog is determinate and cancelable, and a cancel is reported to
			// AroundMeCancelListener with this activity.
			progressDialog = ProgressDialog.show(this, "", "Finding Location...", false, true,
					new AroundMeCancelListener(this));

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Updates go to a separate AroundMeLocationListener instead of this activity's own
				// onLocationChanged, using the 5 s / 1 s high-accuracy request built in
				// createLocationRequest.
				LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest,
						new AroundMeLocationListener(this));
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// 9000 is the request code that the resolution's result returns with to this
				// activity.
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			// Without a resolution, only the numeric code is shown; prefixing "" turns the int
			// into the toast text.
			Toast.makeText(this, "" + result.getErrorCode(), Toast.LENGTH_LONG).show();
		}
	}

	// ===================================================================
	// Connection and Location Callbacks
	// ===================================================================

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Forwards the fix to the map's location layer only while activate has supplied a
		// listener.
		if (locationListener != null)
			locationListener.onLocationChanged(location);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener locationListener) {
		this.locationListener = locationListener;
	}

	@Override
	public void deactivate() {
		this.locationListener = null;
	}

	// ===================================================================
	// Initialization
	// ===================================================================

	private void initMap() {
		// Runs right after the same lookup in onCreate, so it only retries when that first getMap
		// returned null.
		if (map == null) {
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
					.getMap();
		}
	}

	private void setupFilterSpinner() {
		ArrayList<String> filters = new ArrayList<String>();
		filters.add("All");
		filters.add("Friends");
		filters.add("Other");

		getSupportActionBar().show();
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, filters);

		filterSpinner = new Spinner(this);
		filterSpinner.setAdapter(arrayAdapter);
		// Index 1 is Friends, matching the fetchAroundMe(1) call in onCreate; the selection is set
		// before the listener is attached.
		filterSpinner.setSelection(1);
		filterSpinner.setOnItemSelectedListener(new AroundMeItemSelectedListener(this));

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

		p.gravity = Gravity.CENTER;
		ll.addView(filterSpinner, p);
		ll.setGravity(Gravity.END);

		// The wrapping layout centres the spinner vertically and pushes it to the end of the bar;
		// setDisplayShowCustomEnabled is what makes the bar show the custom view.
		actionBar.setCustomView(ll, new android.support.v7.app.ActionBar.LayoutParams(Gravity.END));
		actionBar.setDisplayShowCustomEnabled(true);
	}

	final void drawUserMarkers() {

		// A null or empty list skips straight to the camera move below.
		if (nearbyUsers != null && nearbyUsers.size() > 0) {
			for (int i = 0; i < nearbyUsers.size(); i++) {
				try {
					// Coordinates arrive as strings, and a value that Double.parseDouble rejects
					// throws into this item's catch, skipping only that user. The title is the
					// list index as text, so the third user gets "2" rather than a name.
					map.addMarker(new MarkerOptions()
							.position(new LatLng(Double.parseDouble(nearbyUsers.get(i).getLatitude()), Double
									.parseDouble(nearbyUsers.get(i).getLongitude())))
							.title("" + i));
					// The adapter and the click listener apply to the whole map, so setting them
					// on each pass leaves the last ones in place.
					map.setInfoWindowAdapter(new MarkerInfoAdapter(this));
					setMarkerListener();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			UserStore us = new UserStore();
			Location savedLocation = us.getSavedLocation(getApplicationContext());
			// The camera goes to the saved position at zoom 6 with tilt 0 and bearing 0, a wider
			// view than the zoom of 13 that fetchAroundMe applies.
			CameraPosition position = new CameraPosition(
					new LatLng(savedLocation.getLatitude(), savedLocation.getLongitude()), 6, 0, 0);
			map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setMarkerListener() {
		map.setOnInfoWindowClickListener(new MarkerClickListener(this));
	}

	// ===================================================================
	// IO
	// ===================================================================

	void fetchAroundMe(int filter) {
		try {
			// Removes every marker, including the previous My Location marker, before this round
			// draws new ones.
			map.clear();
			filterSpinner.setEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
			nearbyUsers = new ArrayList<FriendDetails>();
			inflater = (LayoutInflater) this.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			UserStore us = new UserStore();
			Location myLocation = us.getSavedLocation(this.getApplicationContext());
			// Filter 0 (All) sends an empty friendList; any other value sends the saved user ids
			// as CSV.
			String friendList = "";
			if (filter != 0) // 0=all
				friendList = us.getUserIdsCsv(this.getApplicationContext());

			JSONObject json = new JSONObject();
			json.put("mode", "getAroundMeList");
			json.put("uid", us.getCurrentUserId(this.getApplicationContext()));
			// Coordinates and the filter are sent as strings by appending "", so filter 1 becomes
			// "1".
			json.put("lat", myLocation.getLatitude() + "");
			json.put("lon", myLocation.getLongitude() + "");
			json.put("filter", filter + "");
			json.put("friendList", friendList + "");

			// The request runs asynchronously, so this method places the own-position marker
			// before any reply arrives; the handler receives the filter that was sent.
			new JsonRequestTask(json, new NearbyResponseHandler(this, filter)).execute();
			try {
				currentLocation = new UserStore().getSavedLocation(this);

				if (currentLocation != null) {
					CameraUpdate centre = CameraUpdateFactory.newLatLng(new LatLng(
							currentLocation.getLatitude(), currentLocation.getLongitude()));
					CameraUpdate zoomIn = CameraUpdateFactory.zoomTo(13);
					// The green My Location marker sits at the saved position; the centre is
					// applied at once and the zoom to 13 is animated afterwards.
					map.addMarker(new MarkerOptions()
							.position(new LatLng(currentLocation.getLatitude(), currentLocation
									.getLongitude()))
							.title("My Location")
							.icon(
									BitmapDescriptorFactory
											.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
					map.moveCamera(centre);
					map.animateCamera(zoomIn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Hides the progress bar again when building or sending the request throws.
			progressBar.setVisibility(View.GONE);
			e.printStackTrace();
		}

	}

	// ===================================================================
	// Google Maps Callbacks
	// ===================================================================
	@Override
	public boolean onMyLocationButtonClick() {
		try {
			// Centres on the saved position, not on the latest live fix.
			currentLocation = new UserStore().getSavedLocation(this);
			if (currentLocation != null) {
				CameraUpdate centre = CameraUpdateFactory.newLatLng(new LatLng(
						currentLocation.getLatitude(), currentLocation.getLongitude()));
				CameraUpdate zoomIn = CameraUpdateFactory.zoomTo(13);
				map.moveCamera(centre);
				map.animateCamera(zoomIn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false lets the map also run its default my-location camera move after this
		// one.
		return false;
	}

	// ===================================================================
	// Google Play Services
	// ===================================================================
	protected synchronized void buildApiClient() {
		try {
			// Registers this activity for both connection outcomes and adds only the location API.
			apiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void createLocationRequest() {
		locationRequest = new LocationRequest();
		// Asks for a fix about every 5000 ms but accepts one as often as every 1000 ms.
		locationRequest.setInterval(5000L);
		locationRequest.setFastestInterval(1000L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	@Override
	protected void onStop() {
		try {
			if (apiClient != null) {
				// The flag is read before disconnect, because isConnected reports false
				// afterwards.
				reconnectOnResume = apiClient.isConnected();
				apiClient.disconnect();
			}
			// onConnected shows the dialog again when onResume reconnects.
			if (reconnectOnResume)
				progressDialog.dismiss();
		} catch (Exception e) {
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// settingsOpened is a static flag in LocationSettings; either it or a stop during a live
		// connection triggers a reconnect, and onConnected clears both flags.
		if (LocationSettings.settingsOpened || reconnectOnResume) {
			apiClient.connect();
		}
	}

	// ===================================================================
	// Lifecycle
	// ===================================================================
	@Override
	public void onPause() {
		super.onPause();
	}

}
