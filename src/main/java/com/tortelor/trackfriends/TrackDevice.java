/*
 * Manages the list of tracked devices. Records come from DeviceStore and are shown through
 * DeviceListAdapter, while item clicks, long clicks and the action mode are handled by separate
 * listener classes that receive this activity. New devices are added by scanning a QR code through
 * an external scanner intent: the scanned text becomes the device id, duplicates are rejected, and
 * a naming dialog passes the id and name to DeviceNameDialogListener. Like MainActivity, it builds
 * a GoogleApiClient, starts fused updates into DeviceLocationListener once connected with
 * permission, disconnects in onStop and reconnects in onResume.
 */
package com.tortelor.trackfriends;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tortelor.adapters.DeviceListAdapter;
import com.tortelor.data.DeviceStore;
import com.tortelor.gps.AlarmScheduler;
import com.tortelor.gps.LocationSettings;
import com.tortelor.model.Device;
import com.tortelor.model.FriendDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.plus.PlusOneButton;

import java.util.ArrayList;

public class TrackDevice extends android.support.v7.app.AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
       ListView deviceList;
       LinearLayout layout;
       DeviceStore deviceDb;
       AlertDialog dialog;
       /**
        * deviceRecords backs the adapter; devices holds the same entries as FriendDetails with
        * only id and nickname set, and both are rebuilt on each populateDeviceList.
        */
       ArrayList<Device> deviceRecords;
       ArrayList<FriendDetails> devices;
       private DeviceListAdapter deviceAdapter;
       private PlusOneButton plusOneButton;
       android.support.v7.view.ActionMode actionMode;
       String selectedDevice;

       GoogleApiClient apiClient;
       LocationRequest locationRequest;
       Location lastLocation;
       /** Set when onStop disconnects the client before its fix came. */
       boolean reconnectOnResume;

       android.support.v7.view.ActionMode.Callback actionModeCallback = new DeviceActionModeCallback(this);

       @Override
       public void onConnectionSuspended(int i)
       {

       }

       /**
        * Runs when we are connected to the LocationServices
        *
        * @param bundle Android bundle specifying extra information
        */
       @Override
       public void onConnected(Bundle bundle)
       {

    	   // Clearing both flags means onResume connects again only after a later settings visit
    	   // or after onStop sets reconnectOnResume.
    	   LocationSettings.settingsOpened=false;
    	   reconnectOnResume=false;
    	   
    	   // Listen for location changes if the location feature is turned on
    	   // and a location permission is granted
 		if (LocationSettings.isLocationEnabled(this, this)
 				&& (ActivityCompat.checkSelfPermission(this,
 						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
 						|| ActivityCompat.checkSelfPermission(this,
 								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
 			// Needs location turned on and either permission; without one, the client stays
 			// connected but idle until onRequestPermissionsResult calls this method again.
 			LocationServices.FusedLocationApi.requestLocationUpdates(
 					apiClient, this.locationRequest, new DeviceLocationListener(this));
 		}
       }

       @Override
       public void onConnectionFailed(ConnectionResult connectionResult)
       {
           // Request code 9000 is the one that onActivityResult checks before reconnecting;
           // without a resolution, only the numeric error code is shown.
           if (connectionResult.hasResolution())
           {
               try
               {
                   // Start an Activity that tries to resolve the error
                   connectionResult.startResolutionForResult(this, 9000);
               } catch (IntentSender.SendIntentException e)
               {
                   e.printStackTrace();
               }
           } else
           {
               Toast.makeText(this, connectionResult.getErrorCode() + "", Toast.LENGTH_LONG).show();
           }
       }

       /**
        * Each call starts a new plain thread running QrCodeRunnable with this activity; nothing
        * here joins or stops it.
        */
       void loadDevicesAsync()
        {

                Runnable lazyloader = new QrCodeRunnable(this);
                new Thread(lazyloader).start();

        }
        /**
        * Add a new device to load in the list
        * @param view calling view
        */
        public void addNewDeviceCall(View view)
        {

                // Without camera permission, this only asks for it under request code 0 and
                // returns. onRequestPermissionsResult does not start the scan, so the user must
                // tap again after granting.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 0);
                }
                else
                {
                        // The scan is handled by an external scanner app in QR mode, and its
                        // result arrives in onActivityResult under request code 123.
                        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                        startActivityForResult(intent, 123);
                }

        }

        protected synchronized void buildApiClient()
        {

                try{
                        apiClient = new GoogleApiClient.Builder(this)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                        .addApi(LocationServices.API).build();
                }
                catch(Exception ex)
                {
                        ex.printStackTrace();
                }

        }

        /**
         * Create a location request for location updates
         */
        protected void createLocationRequest()
        {

                // Same request as MainActivity: high-accuracy fixes every 5 seconds, accepted as
                // often as once per second.
                locationRequest = new LocationRequest();
                locationRequest.setInterval(5000L); // 5 seconds
                locationRequest.setFastestInterval(1000L); // 1 second
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        }


        /**
         * Creates the store and its table before anything reads devices; onCreate calls this
         * before registerDevice and populateDeviceList, which both use deviceDb. The window flags
         * share the same try, so an exception from createTable skips them too.
         */
        void initDeviceDb() {

            try {
                deviceDb = new DeviceStore();
                deviceDb.createTable(this);
                if (Build.VERSION.SDK_INT >= 21) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(
                            R.color.actionbar_top));
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * Asks only for fine location, with request code 0, and only when neither fine nor coarse
         * is granted.
         */
        void requestLocationPermission()
        {

                // GPS permission not granted
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                }


        }

        /**
         * Rebuilds the list from the store on every call: it detaches the adapter, reloads the
         * records, rebuilds the FriendDetails copy and attaches a new adapter with fresh click
         * listeners. With no stored devices, the list shows only its footer.
         */
        void populateDeviceList()
        {
        	 // Remove the current adapter
            deviceList.setAdapter(null);

            // Populate data for list inputs
            deviceRecords = deviceDb.getDevices(this);
            devices = new ArrayList<FriendDetails>();


            for (int i = 0; i < deviceRecords.size(); i++)
            {
                // Only the id and nickname carry over; the other three FriendDetails arguments are
                // null.
                devices.add(new FriendDetails(deviceRecords.get(i).getDeviceId(), deviceRecords
                        .get(i).getNickName(), null, null, null));
            }



            // Set devices adapter and populate list
            deviceAdapter = new DeviceListAdapter(this, this, deviceRecords);
            // The adapter is given deviceRecords, not the devices list built above.
            deviceList.setAdapter(deviceAdapter);

            try
            {
                deviceList
                        .setOnItemClickListener(new DeviceItemClickListener(this));
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

            try
            {
                deviceList
                        .setOnItemLongClickListener(new DeviceItemLongClickListener(this));

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * The client may have connected while the location question was open, with no
         * permission yet, so the updates start now. Request code 0 is shared with the camera.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // The grant results are not read here, because onConnected checks the permission
                // again before requesting updates.
                if (java.util.Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION) && apiClient != null && apiClient.isConnected())
                        onConnected(null);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent)
        {
            // The resolution screen fixed the connection problem, so connect again.
            if (requestCode == 9000 && resultCode == RESULT_OK)
                apiClient.connect();
            // A successful scan returns its text under SCAN_RESULT, and that text is used directly
            // as the device id.
            if (requestCode == 123 && resultCode == RESULT_OK)
            {
                try
                {
                    // Get the Device ID from result, open a dialog for naming the device

                    // Check if this device is already in the list
                    String deviceId =intent.getStringExtra("SCAN_RESULT");

                    // An id already in the store gets only a toast, so it is never offered for
                    // naming again.
                    if(deviceDb.deviceExists(this, deviceId))
                    {
                        Toast.makeText(TrackDevice.this, "Device already added.", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        LinearLayout layout = new LinearLayout(TrackDevice.this);
                        EditText deviceName = new EditText(TrackDevice.this);

                        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        // setMargins takes raw pixels in the order left, top, right, bottom, so
                        // these are 20, 20, 20 and 10 pixels rather than dp.
                        layoutParam.setMargins(20, 20, 20, 10);

                        deviceName.setLayoutParams(layoutParam);
                        deviceName.setHint("Enter Device Name");
                        deviceName.setGravity(Gravity.CENTER);
                        layout.addView(deviceName);

                        AlertDialog.Builder dialog = new AlertDialog.Builder(
                                TrackDevice.this);

                        dialog.setTitle("Add New Device");


                        // The listener receives the EditText itself, so it reads the name when
                        // Done is pressed, together with the scanned id.
                        dialog.setPositiveButton("Done",new DeviceNameDialogListener(this, deviceName, deviceId));
                        dialog.setView(layout);
                        dialog.create().show();

                        // The keyboard request is posted 200 ms after show() on a handler for the
                        // main thread, by which time the dialog and its field have been shown.
                        Handler handler = new Handler();
                        handler.postDelayed(new ShowKeyboardRunnable(TrackDevice.this, deviceName), 200);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes with the right-slide transition; the action bar home button routes through here
		// too.
		overridePendingTransition(R.anim.trans_right_in,
				R.anim.trans_right_out);
	}

        @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // initDeviceDb runs before setContentView, so the store exists before anything below reads
        // it.
        initDeviceDb();
                setContentView(R.layout.fragment_track_devices);






                // Same background scheduling and device registration as MainActivity, so opening
                // either screen performs them.
                AlarmScheduler.scheduleLocationUpdates(getApplicationContext());
                deviceDb.registerDevice(this);


        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	getSupportActionBar().setTitle("Track Devices");

                deviceList = (ListView) findViewById(R.id.listView1);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // The share footer is inflated without a parent and added before
                // populateDeviceList sets the first adapter, matching the order that footers need.
                View shareView = inflater.inflate(R.layout.style_share, null, false);


                // Find the plus one button from the inflated view
                plusOneButton = (PlusOneButton) shareView.findViewById(R.id.plus_one_button);

                deviceList.addFooterView(shareView);

                // The list first shows the stored records, and only then does the background
                // thread start.
                populateDeviceList();
                // Permission request, client build and location request all come before connect,
                // which happens only when location is on.
                loadDevicesAsync();

                // Request required permissions for dynamic access
                requestLocationPermission();

        	// Build the Google API client
        	this.buildApiClient();

        	// Create location request
                this.createLocationRequest();

                // Connect to Google API if location is turned on
                if (LocationSettings.isLocationEnabled(this, this))
                        this.apiClient.connect();

	}

        @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.devices, menu);
		return super.onCreateOptionsMenu(menu);
	}

        @Override
	public void onDestroy() {
		super.onDestroy();
	}

        @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.action_device_id:
			dialog.show();
			return true;
		case R.id.action_map:
			// With CLEAR_TOP, activities above an existing AroundMeDevices in the task are closed
			// instead of another copy being stacked.
			startActivity(new Intent(this, AroundMeDevices.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_left_out);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

        @Override
	public void onPause() {
		super.onPause();
	}

        @Override
	public void onResume() {
		super.onResume();

		// Update the location changes if we are coming back
		// from Settings, or onStop disconnected the client before its fix came
		if(LocationSettings.settingsOpened || reconnectOnResume){
			apiClient.connect();
		}

		// The Plus One button is initialized again on every resume, with the app's market page and
		// request code 0.
		plusOneButton.initialize(
				"https://market.android.com/details?id=com.tortelor.trackfriends", 0);

	}

		@Override
		protected void onStop()
		{
			try
			{
				// reconnectOnResume records whether the client was connected at stop time, so
				// onResume reconnects only a running client. Exceptions are ignored so that
				// super.onStop always runs.
				if (this.apiClient != null) {
					reconnectOnResume = this.apiClient.isConnected();
					this.apiClient.disconnect();
				}
			} catch (Exception ex)
			{
			}
			super.onStop();

		}

}
