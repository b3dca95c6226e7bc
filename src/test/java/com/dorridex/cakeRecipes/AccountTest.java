/*
 * Drives the account flows through the activities' menus against the stub service, checking the
 * menu titles ("Hi <name>", "Login" or "Logout"), the dialogs' messages and GlobalObject.uid.
 * Service answers arrive on other threads, so each step that waits for one polls with waitFor.
 */
package com.dorridex.cakeRecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dorridex.datamanager.Object_Vods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Register, log out and log in from the menus, and the dialogs' checks. */
public class AccountTest extends AppTest {

	/**
	 * Runs the main looper after the click so the work the dialog posts is done before the next
	 * assertion.
	 */
	static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerLogOutAndLogInFromTheMainMenu() {
		MainActivity main = startApp();
		String name = register(main);
		assertEquals("Hi " + name, menuTitle(main, R.id.login_status));
		assertEquals("Logout", menuTitle(main, R.id.action_login));

		shadowOf(main).clickMenuItem(R.id.action_login);
		assertEquals("Are you sure you want to logout?", dialogMessage());
		clickOk();
		// A uid back at 0 marks the logout as finished.
		waitFor(() -> GlobalObject.uid == 0);
		assertEquals("Hi Guest", menuTitle(main, R.id.login_status));
		assertEquals("Login", menuTitle(main, R.id.action_login));

		shadowOf(main).clickMenuItem(R.id.action_login);
		// A wrong password ends in the service's message and leaves the menu on "Login".
		submitDialog(name, "wrong", null);
		waitFor(() -> "Invalid username or password".equals(dialogMessage()));
		assertEquals("Login", menuTitle(main, R.id.action_login));

		shadowOf(main).clickMenuItem(R.id.action_login);
		submitDialog(name, "secret", null);
		waitFor(() -> GlobalObject.uid != 0);
		assertEquals("Hi " + name, menuTitle(main, R.id.login_status));
	}

	@Test
	public void logInFromTheResultsMenu() {
		String name = register(startApp());
		// Logs out straight through the data manager with no listener, so no screen hears of it;
		// only uid shows it went through.
		GlobalObject.dataManagerObj.getData(GlobalObject.LOGOUT_URL + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId + "&uid=" + GlobalObject.uid, 10, null);
		waitFor(() -> GlobalObject.uid == 0);

		// An empty list and a title are the extras the results screen reads, so it opens with no
		// recipes.
		Intent intent = new Intent().putExtra("dataObj", new ArrayList<Object_Vods>()).putExtra("title", "Favorites");
		SearchResultsActivity results = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
		assertEquals("Hi Guest", menuTitle(results, R.id.login_status));
		shadowOf(results).clickMenuItem(R.id.action_login);
		submitDialog(name, "secret", null);
		waitFor(() -> GlobalObject.uid != 0);
		assertEquals("Hi " + name, menuTitle(results, R.id.login_status));
		assertEquals("Logout", menuTitle(results, R.id.action_login));
	}

	/** A logout on a results screen opened above another shows on the one below when it is back on top. */
	@Test
	public void theResultsScreenBelowShowsALogoutMadeAboveIt() {
		String name = register(startApp());
		Intent intent = new Intent().putExtra("dataObj", new ArrayList<Object_Vods>()).putExtra("title", "Results");
		ActivityController<SearchResultsActivity> below = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup();
		assertEquals("Hi " + name, menuTitle(below.get(), R.id.login_status));
		// Paused as when another screen opens on top; resuming it later is what makes it show the
		// logout.
		below.pause();
		ActivityController<SearchResultsActivity> above = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup();
		shadowOf(above.get()).clickMenuItem(R.id.action_login);
		clickOk();
		waitFor(() -> GlobalObject.uid == 0);
		above.pause();
		below.resume();
		assertEquals("Hi Guest", menuTitle(below.get(), R.id.login_status));
	}

	@Test
	public void dialogsCheckTheirFieldsBeforeAsking() {
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_login);
		// No waitFor here: the empty-field check answers at once, without a request.
		submitDialog("", "secret", null);
		assertEquals("Please fill all the fields to continue", dialogMessage());

		shadowOf(main).clickMenuItem(R.id.action_register);
		submitDialog("someone", "secret", "");
		assertEquals("Please fill all the fields to continue", dialogMessage());

		shadowOf(main).clickMenuItem(R.id.action_register);
		// "someone@example" has nothing after a dot past the "@", so it fails the email check and
		// no one is registered.
		submitDialog("someone", "secret", "someone@example");
		assertEquals("Please enter a valid email address and try again", dialogMessage());
		assertEquals(0, GlobalObject.uid);

		String name = register(main);
		// Once logged in, the register item shows this message instead of the dialog.
		shadowOf(main).clickMenuItem(R.id.action_register);
		assertEquals("You are already a registered user", dialogMessage());

		// A taken name: the service's message, and nobody else is logged in.
		GlobalObject.uid = 0;
		shadowOf(main).clickMenuItem(R.id.action_register);
		submitDialog(name, "other", name + "@example.com");
		// Waits, since this message comes from the service.
		waitFor(() -> dialogMessage().contains("taken"));
	}

	@Test
	public void validateEmail() {
		// Dots, "+" and subdomains are accepted; a missing top-level part, a missing "@", a space
		// and a one-letter ending are refused.
		assertTrue(Utilities.validateEmail("anna.baker@mail.example.com"));
		assertTrue(Utilities.validateEmail("anna+cakes@example.com"));
		assertFalse(Utilities.validateEmail("anna.baker@example"));
		assertFalse(Utilities.validateEmail("anna.baker.example.com"));
		assertFalse(Utilities.validateEmail("anna baker@example.com"));
		assertFalse(Utilities.validateEmail("anna@example.c"));
	}
}
