/*
 * Shows the user's registered devices on a map around the saved position. At start, a saved
 * latitude of 0 leads to connecting the Play Services client; otherwise loadDeviceList sends an
 * asynchronous JSON request, handled by DevicesResponseHandler, and marks the user's own spot.
 * drawDeviceMarkers gives each entry in devices its locally stored nickname, plots it, and calls
 * setupIcons, which installs the info window click listener. The map's location layer is fed
 * through activate, deactivate and onLocationChanged. onStop records a live connection so that
 * onResume can reconnect it.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortelor.gps.LocationSettings;
import com.tortelor.model.FriendDetails;
import com.tortelor.network.JsonRequestTask;
import com.tortelor.data.DeviceStore;
import com.tortelor.data.UserStore;
import com.tortelor.util.DeviceIdUtils;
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
 * Implements the client callbacks, the location listener and the map's location source itself, so
 * every callback reads and writes the same fields.
 */
public class AroundMeDevices extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener, LocationSource {

	LayoutInflater inflater;
	/**
	 * Only assigned in onConnected, which shows a fresh dialog on every connection.
	 */
	ProgressDialog progressDialog;

	private GoogleMap map;
	/**
	 * Set by the map in activate and cleared in deactivate; onLocationChanged drops fixes while it
	 * is null.
	 */
	private LocationSource.OnLocationChangedListener locationListener = null;
	private DeviceStore friendRepository;

	GoogleApiClient apiClient;
	LocationRequest locationRequest;
	Location currentLocation;
	/** Set when onStop disconnects the client before its fix came. */
	boolean reconnectOnResume;

	/**
	 * Reset to an empty list by every loadDeviceList call.
	 */
	ArrayList<FriendDetails> devices;

	ProgressBar progressBar;

	com.a.a.a.a_2 iconStyle;
	com.a.a.d iconGenerator;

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
		setContentView(R.layout.activity_map);
		try {
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			// If getMap returns null here, initMap tries once more before setZoomControlsEnabled
			// runs.
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			initMap();
			map.getUiSettings().setZoomControlsEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Map View");
		friendRepository = new DeviceStore();
		buildApiClient();
		createLocationRequest();
		// A saved latitude of exactly 0 counts as no saved position. In that case apiClient.connect()
		// runs instead of loading the device list.
		if (LocationSettings.isLocationEnabled(this, this)) {
			UserStore us = new UserStore();
			Location savedLocation = us.getSavedLocation(this);
			if (savedLocation.getLatitude() == 0) {
				apiClient.connect();
			} else {
				// Goes straight to the device request using the saved position, without waiting
				// for a fresh fix.
				loadDeviceList();
			}
		}

		try {
			// The my-location layer and button are enabled only when fine or coarse location
			// permission has been granted.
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
		// Clearing the shared static flag prevents another apiClient.connect() from onResume.
		LocationSettings.settingsOpened = false;
		// Reaching a connection drops any reconnect that onStop scheduled.
		reconnectOnResume = false;
		if (LocationSettings.isLocationEnabled(this, this)) {
			// The dialog is determinate and cancelable, and a cancel goes to
			// AroundMeDevicesCancelListener.
			progressDialog = ProgressDialog.show(this, "", "Finding Location...", false, true,
					new AroundMeDevicesCancelListener(this));
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				// Fixes are delivered to AroundMeDevicesLocationListener, not to this class's
				// onLocationChanged.
				LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest,
						new AroundMeDevicesLocationListener(this));
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// The resolution result returns to this activity under request code 9000.
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			// Shows only the numeric error code, turned into text by the "" prefix.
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
		// Passes the fix on only while the map's location layer is active.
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
		// Only fetches the map again if the lookup in onCreate yielded null.
		if (map == null) {
			map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
					.getMap();
		}
	}

	final void drawDeviceMarkers() {
		// When the list is null or empty, only the camera move below runs.
		if (devices != null && devices.size() > 0) {
			for (int i = 0; i < devices.size(); i++) {
				try {
					// The nickname is looked up by the device's user id through friendRepository
					// and overwrites the entry's value before the marker is built.
					devices.get(i).setNickName(friendRepository.getDeviceNickName(this, devices.get(i).getUserId()));
					// A coordinate string that fails to parse throws into this item's catch and
					// skips only that device; the title is the index as text, for example "0" for
					// the first device.
					map.addMarker(new MarkerOptions()
							.position(new LatLng(Double.parseDouble(devices.get(i).getLatitude()), Double
									.parseDouble(devices.get(i).getLongitude())))
							.title("" + i));
					// These are map-wide settings, so repeating them for each device leaves the
					// last adapter and listener in place.
					map.setInfoWindowAdapter(new DevicesInfoWindowAdapter(this));
					setupIcons();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			UserStore us = new UserStore();
			Location savedLocation = us.getSavedLocation(getApplicationContext());
			// Zoom 8 at the saved position, wider than the zoom of 13 that loadDeviceList animates
			// to.
			CameraPosition position = new CameraPosition(
					new LatLng(savedLocation.getLatitude(), savedLocation.getLongitude()), 8, 0, 0);
			map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides the icon fields, this installs the marker listener. Removing the call from
	 * drawDeviceMarkers would leave markers without one.
	 */
	void setupIcons() {
		iconStyle=com.a.a.a.a_2.b;
		iconGenerator =com.a.a.a_2.a().b().a().c().d();
		map.setOnInfoWindowClickListener(new DeviceMarkerClickListener(this));
	}

	// ===================================================================
	// IO
	// ===================================================================

	final void loadDeviceList() {
		try {
			// Clears all markers, including the old My Location marker, before the new request.
			map.clear();
			progressBar.setVisibility(View.VISIBLE);
			devices = new ArrayList<FriendDetails>();
			inflater = (LayoutInflater) this.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			UserStore us = new UserStore();
			Location myLocation = us.getSavedLocation(this.getApplicationContext());
			// A new DeviceStore supplies the id list, while friendRepository is used later for
			// nicknames.
			DeviceStore ds = new DeviceStore();
			String deviceList = ds.getDeviceIdsCsv(this.getApplicationContext());

			JSONObject json = new JSONObject();
			json.put("mode", "getAroundMeList");
			// uid is this handset's device id, not the logged-in user id used on the nearby-users
			// screen.
			json.put("uid", DeviceIdUtils.getDeviceId(this));
			json.put("lat", myLocation.getLatitude() + "");
			json.put("lon", myLocation.getLongitude() + "");
			// The filter is fixed at "1", so the device id list is always sent as friendList.
			json.put("filter", "1");
			json.put("friendList", deviceList + "");

			// The request is asynchronous; the own-position marker below is drawn before any reply
			// arrives.
			new JsonRequestTask(json, new DevicesResponseHandler(this)).execute();

			try {
				currentLocation = new UserStore().getSavedLocation(this);

				if (currentLocation != null) {
					CameraUpdate centre = CameraUpdateFactory.newLatLng(new LatLng(
							currentLocation.getLatitude(), currentLocation.getLongitude()));
					CameraUpdate zoomIn = CameraUpdateFactory.zoomTo(13);
					// The green My Location marker is placed at the saved position, then the
					// camera centres there and animates to zoom 13.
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
			// Hides the progress bar when building or sending the request throws.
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
			// Uses the saved position rather than the live fix.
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
		// Returning false also lets the map perform its default my-location move.
		return false;
	}

	// ===================================================================
	// Google Play Services
	// ===================================================================
	protected synchronized void buildApiClient() {
		try {
			// Both connection outcomes come back to this activity; only the location API is added.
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
		// Asks for a fix about every 5000 ms and accepts faster ones down to 1000 ms apart.
		locationRequest.setInterval(5000L);
		locationRequest.setFastestInterval(1000L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	@Override
	protected void onStop() {
		try {
			if (apiClient != null) {
				// Captured before disconnect, since the client no longer reports being connected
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
		// Reconnects when LocationSettings' shared static flag is set or when onStop interrupted a
		// live connection.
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
