package com.tortelor.trackfriends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches the app against the stand-in server, as a user would open it, and prints
 * what its screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		System.out.println("Track Friends: " + activity.getTitle());
		print(activity.getWindow().getDecorView().findViewById(R.id.frame_container), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
