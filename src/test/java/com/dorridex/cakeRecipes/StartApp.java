/*
 * Starts the app as a user would and prints the main screen as text. The main looper is idled in
 * rounds of 50 ms until the splash starts its next activity. MainActivity is then built from that
 * intent and given time to load. Last it prints the app name, each tab (the selected one in
 * brackets) and each row with its cell titles.
 */
package com.dorridex.cakeRecipes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches SplashActivity under Robolectric, follows it to the main screen
 * and prints what that screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// The loop runs at most 300 rounds of idle, check and 50 ms sleep, about 15 seconds in
		// all.
		for (int i = 0; i < 300 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(50);
		}
		if (next == null) {
			System.out.println("The splash screen stayed: the recipe service did not answer.");
			return;
		}
		// MainActivity is built from the splash's own intent, so it gets whatever extras the
		// splash put there.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ActionBar bar = main.getSupportActionBar();
		ListView rows = (ListView) main.findViewById(R.id.VerticallistView);
		// The loop runs 100 rounds, about 5 seconds, for the rows to load; getChildCount below
		// counts only the rows laid out by then.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + main.getString(R.string.app_name));
		for (int t = 0; t < bar.getTabCount(); t++)
			System.out.println((bar.getSelectedNavigationIndex() == t ? "[" : " ") + bar.getTabAt(t).getText() + (bar.getSelectedNavigationIndex() == t ? "]" : " "));
		for (int r = 0; r < rows.getChildCount(); r++) {
			View row = rows.getChildAt(r);
			System.out.println("  " + ((TextView) row.findViewById(R.id.rowTitle)).getText());
			LinearLayout cells = (LinearLayout) row.findViewById(R.id.cell);
			for (int c = 0; c < cells.getChildCount(); c++)
				System.out.println("    - " + ((TextView) cells.getChildAt(c).findViewById(R.id.vodTitle)).getText());
		}
	}
}
