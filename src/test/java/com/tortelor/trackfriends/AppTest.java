package com.tortelor.trackfriends;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.tortelor.gps.LocationSettings;
import com.tortelor.network.ResponseConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the stand-in server for each test, points the app at it and routes Facebook's and
 * Google's hosts to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final List<String> ROUTED = Arrays.asList("graph.facebook.com", "maps.googleapis.com");

	protected StandInServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = startStandIn();
		ResponseConstants.serverUrl = server.apiUrl();
		System.clearProperty(Session.ACCOUNT_SETTING);
		new UiLifecycleHelper(null, null).onResume(); // earlier tests' activities are no longer in front
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		LocationSettings.settingsOpened = false;
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the server on a free port of this machine and routes the outside hosts to it. */
	static StandInServer startStandIn() throws Exception {
		StandInServer server = new StandInServer(new FileInputStream("stubs/accounts.json"));
		System.setProperty("standin.port", "" + server.port());
		synchronized (System.class) {
			if (System.getProperty("standin.routed") == null) {
				final URL http = new URL("http://localhost/");
				final URL https = new URL("https://localhost/");
				URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") ? new Route(http)
						: protocol.equals("https") ? new Route(https) : null);
				System.setProperty("standin.routed", "yes");
			}
		}
		return server;
	}

	/** Sends routed hosts to the stand-in; other addresses go out through the JDK's handler. */
	static class Route extends URLStreamHandler {
		final URL base;

		Route(URL base) {
			this.base = base;
		}

		@Override
		protected URLConnection openConnection(URL url) throws IOException {
			if (ROUTED.contains(url.getHost()))
				return new URL(base, "http://127.0.0.1:" + System.getProperty("standin.port") + url.getFile()).openConnection();
			return new URL(base, url.toString()).openConnection();
		}
	}

	/** Signs in the account, as a finished login leaves it. */
	protected void signIn(String account) {
		System.setProperty(Session.ACCOUNT_SETTING, account);
		Session.openActiveSession(null, true, null);
		app.getSharedPreferences("user", 0).edit().putString("uid", account).commit();
	}

	/** An address where nothing answers. */
	protected static String deadUrl() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/api";
	}

	/** Runs what waits on the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the background tasks started so far have run. */
	protected static void finishTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(20, TimeUnit.SECONDS);
	}

	/** Runs the main thread until the condition holds; background work goes on meanwhile. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("Timed out waiting for " + what);
	}
}
