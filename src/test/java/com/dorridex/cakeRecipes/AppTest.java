package com.dorridex.cakeRecipes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorridex.datamanager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: a fresh data layer and guest state for each test (the app's statics
 * outlive a test), and waits for the answers of the recipe service's replacement in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshState() {
		GlobalObject.dataManagerObj = new DataManager();
		GlobalObject.uid = 0;
		GlobalObject.sessionId = "";
		GlobalObject.uname = "Guest";
		GlobalObject.AdCount = 0;
	}

	/** The progress dialog is a static of Utilities: close it while this test's looper lives. */
	@After
	public void closeProgressDialog() {
		Utilities.closeProgressDialog();
	}

	/** Runs the main looper until cond holds, while the service answers on other threads. */
	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** The app's start: SplashActivity fetches the root answer and opens MainActivity. */
	static MainActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		waitFor(() -> main.getSupportActionBar().getTabCount() > 0 && rowCells(main, 0) > 0);
		return main;
	}

	static int rowCells(MainActivity main, int row) {
		ListView rows = (ListView) main.findViewById(R.id.VerticallistView);
		if (rows.getChildCount() <= row)
			return 0;
		return ((ViewGroup) rows.getChildAt(row).findViewById(R.id.cell)).getChildCount();
	}

	/** A recipe of a home row, once the row has its recipes. */
	static View cell(MainActivity main, int row, int col) {
		waitFor(() -> rowCells(main, row) > col);
		ListView rows = (ListView) main.findViewById(R.id.VerticallistView);
		return ((ViewGroup) rows.getChildAt(row).findViewById(R.id.cell)).getChildAt(col);
	}

	/** Builds the activity that from started, with the intent it gave. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Fills the shown login or registration dialog (null leaves a field out) and presses its first button. */
	static void submitDialog(String user, String password, String email) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		((EditText) view.findViewById(R.id.username_edit)).setText(user);
		((EditText) view.findViewById(R.id.password_edit)).setText(password);
		if (email != null)
			((EditText) view.findViewById(R.id.email_edit)).setText(email);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title of an item of the action bar's menu, as the app last prepared it. */
	static String menuTitle(Activity activity, int itemId) {
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		return String.valueOf(bar.getMenu().findItem(itemId).getTitle());
	}

	/** Registers a new user through the menu of the given screen, which logs it in. */
	static String register(Activity activity) {
		String name = "baker" + System.nanoTime();
		shadowOf(activity).clickMenuItem(R.id.action_register);
		submitDialog(name, "secret", name + "@example.com");
		waitFor(() -> GlobalObject.uid != 0);
		return name;
	}
}
