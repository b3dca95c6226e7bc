/*
 * Startup tests: the splash leads to a main screen showing the service's three tabs and guest menu
 * titles, and an unreachable service shows the connection error dialog.
 */
package com.dorridex.cakeRecipes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends AppTest {

	@Test
	public void splashOpensTheMainScreenWithTheServiceTabs() {
		MainActivity main = startApp();
		assertEquals(3, main.getSupportActionBar().getTabCount());
		assertEquals("Classic Cakes", main.getSupportActionBar().getTabAt(0).getText());
		assertEquals("Register", menuTitle(main, R.id.action_register));
		assertEquals("Hi Guest", menuTitle(main, R.id.login_status));
	}

	@Test
	public void serviceDownShowsError3() {
		String mainUrl = GlobalObject.MAIN_URL;
		// Port 1 cannot be reached, so the splash's request fails. The finally block puts the real
		// URL back so later tests are not broken.
		GlobalObject.MAIN_URL = "http://api.recipeservice.example:1/index.php";
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			waitFor(() -> dialogMessage() != null);
			assertEquals("Failed to connect to server. Please check your internet connection or try again after some time", dialogMessage());
		} finally {
			GlobalObject.MAIN_URL = mainUrl;
		}
	}
}
