/*
 * Entry screen that shows either the friends list or the login fragment, based on the Facebook
 * session, and keeps a fused location client alive while it is visible. onCreate sets up the
 * session helper, swaps in a fragment, schedules background location work, registers the device,
 * asks for location permission, builds the GoogleApiClient and LocationRequest, and connects when
 * location is on. Once connected, onConnected starts updates into MainLocationListener; onStop
 * disconnects and records whether it was connected, and onResume reconnects from that flag or from
 * LocationSettings.settingsOpened. A session that turns open calls fetchUserProfile, which asks
 * Facebook for the profile only while UserStore has no current user id.
 */
package com.tortelor.trackfriends;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tortelor.data.DeviceStore;
import com.tortelor.data.UserStore;
import com.tortelor.gps.AlarmScheduler;
import com.tortelor.gps.LocationSettings;
import com.tortelor.util.AlertHelper;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

	ProgressDialog progressDialog;
    private UiLifecycleHelper fbHelper;
    private Menu optionsMenu;

       /**
        * apiClient stays null until buildApiClient succeeds, and locationRequest must exist before
        * connect because onConnected passes it to the update request.
        */
       GoogleApiClient apiClient;
       LocationRequest locationRequest;
       Location lastLocation;
       /** Set when onStop disconnects the client before its fix came. */
       boolean reconnectOnResume;

      

       /**
        * Initialized with the field so the callback exists before onCreate hands it to fbHelper.
        */
       private Session.StatusCallback sessionCallback = new MainActivitySessionCallback(this);
      

        /**
         * Any state that is not open is ignored, so a closing session triggers nothing here.
         */
        final void onSessionStateChanged(Session session, SessionState state,
                        Exception exception) {

                if (state.isOpened()) {

                        fetchUserProfile();
                }

        }
       
        /**
         * Rebuilds the options menu for a logged-in session and swaps in a new FriendsFragment.
         * optionsMenu stays null until onCreateOptionsMenu has run once, which is why that method
         * checks menu for null. Failures are only printed.
         */
        final void showLoggedInFragment() {

                try
                {
                        onCreateOptionsMenu(optionsMenu);                      
                        FragmentManager fm = getSupportFragmentManager();
                        FriendsFragment frag=new FriendsFragment();                     
                        fm.beginTransaction().replace(R.id.frame_container, frag).commit();
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
                catch(Exception ex)
                {
                        ex.printStackTrace();
                }

        }

        private void showLoginFragment()
        {


                LoginFragment loginFrag=new LoginFragment();
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().replace(R.id.frame_container, loginFrag).commit();          
        }

        /**
         * A session counts as active only when one exists, is not closed and has a non-empty
         * access token; each failing check leaves the result false.
         */
        private boolean isSessionActive() {

                Session session = Session.getActiveSession();
                boolean isSessionActive = true;

                if (session == null) {

                        isSessionActive = false;
                } else if (session.isClosed()) {

                        isSessionActive = false;
                }
                else if(session.getAccessToken().equalsIgnoreCase(""))
                {
                        isSessionActive = false;
                        
                }

                return isSessionActive;
        }
        
	@Override
	public void onConnectionSuspended(int i)
	{


	}

	/**
	 * Runs when we are connected to the LocationServices
	 * 
	 * @param bundle
	 */
	@Override
	public void onConnected(Bundle bundle)
	{



		// Clearing both flags means onResume will not connect again until a later settings visit
		// or onStop sets one of them.
		LocationSettings.settingsOpened=false;
		reconnectOnResume=false;
		
		// Listen for location changes if the location feature is turned on
		// and a location permission is granted
		if (LocationSettings.isLocationEnabled(this, this)
				&& (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(this,
								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			// Either fine or coarse permission is enough. If neither is granted, the client stays
			// connected without updates until onRequestPermissionsResult calls this method again.
			LocationServices.FusedLocationApi.requestLocationUpdates(
					apiClient, this.locationRequest,
					new MainLocationListener(this));
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// 9000 is the request code that onActivityResult checks to reconnect after the resolution
		// screen returns OK. Without a resolution, only the numeric error code is shown as a
		// toast.
		if (result.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, result.getErrorCode() + "", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Build the api client to connect to the LocationServices
	 */
	protected synchronized void buildApiClient()
	{

		try
		{
			// Builds a client for LocationServices only, with both callbacks going to this
			// activity; if the build throws, apiClient stays null.
			apiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();

		} catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Create the location request
	 */
	protected void createLocationRequest()
	{
		// Asks for high-accuracy fixes every 5 seconds and accepts them as often as once per
		// second.
		locationRequest = new LocationRequest();
		locationRequest.setInterval(5000L); // 5 seconds
		locationRequest.setFastestInterval(1000L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	}



        void fetchUserProfile()
        {

        try {

                // The profile request runs only when no user id is stored yet, so a known user
                // causes no request and no dialog.
                if (new UserStore().getCurrentUserId(getApplicationContext()) == null) {


                	// The dialog is kept in a field so the catch below can dismiss it;
                	// UserLoginCallback receives the result of the request.
                	progressDialog = ProgressDialog.show(this, "",
						"Please wait...");


                        Request request = Request.newMeRequest(
                                        Session.getActiveSession(), new UserLoginCallback(this));

                        // The request is sent with an empty parameter bundle.
                        Bundle parameters = new Bundle();

                        request.setParameters(parameters);
                        request.executeAsync();
                }

        } catch (Exception ex) {
                ex.printStackTrace();
                if(progressDialog!=null)
                progressDialog.dismiss();
                AlertHelper.showMessage(this, "Connection problem , please try again.");
        }
        
        }


        /**
         * Asks only for fine location, with request code 0, and only when neither fine nor coarse
         * is granted.
         */
        void requestLocationPermission()
        {
        	// GPS permission not granted
        	if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        			ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        	{
        		ActivityCompat.requestPermissions(this,
        				new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
        				0);
        	}
        }


        @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result passes through fbHelper so Facebook login screens can update the session;
		// the 9000 check below handles the location resolution screen.
		this.fbHelper.onActivityResult(requestCode, resultCode, data);
		// The resolution screen fixed the connection problem, so connect again.
		if (requestCode == 9000 && resultCode == RESULT_OK)
			apiClient.connect();
	}

	/**
	 * The client may have connected while the question was open, with no permission yet, so the
	 * updates start now.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Calls onConnected even after a denial; onConnected checks the permission itself, so a
		// denial starts no updates.
		if (apiClient != null && apiClient.isConnected())
			onConnected(null);
	}

        @Override
	public void onBackPressed() {

		super.onBackPressed();
		// Finishes with a fade transition instead of the default animation.
		overridePendingTransition(R.anim.activityfadein, R.anim.splashfadeout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();

				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setStatusBarColor(getResources().getColor(R.color.actionbar_top));
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// fbHelper is created and given the saved state before isSessionActive reads the active
		// session below.
		fbHelper = new UiLifecycleHelper(this, this.sessionCallback);
		fbHelper.onCreate(savedInstanceState);
		
		
                setContentView(R.layout.activity_main);

                // If we already have an active Facebook session, show the
                // logged-in screen, else show the login screen.
                if (this.isSessionActive()) {
					showLoggedInFragment();
                }
                else
                {

					showLoginFragment();

                }

                // Background location scheduling and device registration run on every creation,
                // whether or not the user is logged in.
                AlarmScheduler.scheduleLocationUpdates(getApplicationContext());
                new DeviceStore().registerDevice(getApplicationContext());

                // The permission question, the client build and the request creation all come
                // before connect; if location is off, no connection is attempted here.
                requestLocationPermission();

	        buildApiClient();

		createLocationRequest();

		// If the Location Service is turned on, then connect
		if (LocationSettings.isLocationEnabled(this, this)) {
			this.apiClient.connect();
		}

        }

        @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the menu for showLoggedInFragment; the items from R.menu.main appear only for an
		// active session, so the login screen has none.
		this.optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();

		if (isSessionActive()) {
			if (menu != null)
				inflater.inflate(R.menu.main, menu);

		}
		return super.onCreateOptionsMenu(menu);
	}

        @Override
    	public void onDestroy() {
    		super.onDestroy();

    		this.fbHelper.onDestroy();


    		try{
    			// Clears the whole fragment back stack; any exception here is ignored.
    			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    		}catch(Exception ex){}

    	}
        @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// With CLEAR_TOP, activities above an existing AroundMe in the task are closed instead of
		// another copy being stacked on top.
		case R.id.action_map:
			startActivity(new Intent(this, AroundMe.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_left_out);
			return true;

		case R.id.action_track_devices:
			try {
				trackDevicesCall(null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;

		// Refresh replaces the current fragment with a new FriendsFragment instance, discarding
		// the old one's state.
		case R.id.action_refresh:

			try {
				FragmentManager fm = getSupportFragmentManager();
				FriendsFragment frag=new FriendsFragment();
				fm.beginTransaction().replace(R.id.frame_container, frag).commit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;

		// Logout runs only from the Yes button, through LogoutDialogListener; No just closes the
		// dialog.
		case R.id.action_logout:

			try {
				new AlertDialog.Builder(this).setTitle("Logout!")
						.setMessage("Are you sure?")
						.setPositiveButton("Yes", new LogoutDialogListener(this))
						.setNegativeButton("No", null).create().show();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

        @Override
	public void onPause() {
		super.onPause();
		fbHelper.onPause();
	}

        @Override
	public void onResume() {
		super.onResume();
		fbHelper.onResume();

                // Restore the location updates if we just came back
                // from a Location settings activity
                try {
                        // Reconnects when returning from location settings, or when onStop
                        // disconnected the client before its fix came.
                        if (LocationSettings.settingsOpened || reconnectOnResume) {
                                apiClient.connect();
                        }
                } catch (Exception ex) {
                        ex.printStackTrace();
                }

	}

        @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fbHelper.onSaveInstanceState(outState);
	}
        
		@Override
		protected void onStop()
		{
			// reconnectOnResume records whether the client was connected at stop time, so onResume
			// reconnects only a client that had been running. Exceptions are ignored so that
			// super.onStop always runs.
			try{ if (this.apiClient != null) {
					reconnectOnResume = this.apiClient.isConnected();
					this.apiClient.disconnect();}}catch(Exception ex){}
			super.onStop();

		}

		/**
		 * Takes a View so it can serve as a layout click handler; the menu item passes null.
		 */
		public void trackDevicesCall(View v) {

			startActivity(new Intent(this, TrackDevice.class));

			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		}


}
