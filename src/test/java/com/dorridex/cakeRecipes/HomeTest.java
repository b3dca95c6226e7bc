/*
 * Checks the home screen through its views: row titles and recipe cells of the selected tab, and
 * the favourite mark of a cell, told apart by the resource its background was created from.
 * Marking goes through login for a guest, and the favorites grid opened from the menu lists and
 * unmarks what was marked.
 */
package com.dorridex.cakeRecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The tabs with their rows of recipes, and favourites. */
public class HomeTest extends AppTest {

	/**
	 * Null while the row is not laid out, so waitFor can poll it.
	 */
	static String rowTitle(MainActivity main, int row) {
		ListView rows = (ListView) main.findViewById(R.id.VerticallistView);
		return rows.getChildCount() <= row ? null : ((TextView) rows.getChildAt(row).findViewById(R.id.rowTitle)).getText().toString();
	}

	/**
	 * The resource id the view's background was made from, e.g. R.drawable.add or
	 * R.drawable.remove.
	 */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void theSelectedTabListsItsRowsOfRecipes() {
		MainActivity main = startApp();
		assertEquals("Sponges and Loaves", rowTitle(main, 0));
		View recipe = cell(main, 0, 1);
		assertEquals("Lemon Drizzle Loaf Cake", ((TextView) recipe.findViewById(R.id.vodTitle)).getText());
		// As a guest, every cell shows the add mark.
		assertEquals(R.drawable.add, background(recipe.findViewById(R.id.favInd)));
		waitFor(() -> ((ImageView) recipe.findViewById(R.id.vodImg)).getDrawable() != null);

		// Selecting another tab replaces the rows; the wait covers both the new first title and
		// its three cells.
		main.getSupportActionBar().getTabAt(2).select();
		waitFor(() -> "Ready in 30 Minutes".equals(rowTitle(main, 0)) && rowCells(main, 0) == 3);
		assertEquals("Beginner Bakes", rowTitle(main, 1));
	}

	@Test
	public void aMarkedRecipeIsInTheFavoritesGridAndCanBeUnmarkedThere() {
		MainActivity main = startApp();
		// Marking needs a logged-in user.
		register(main);
		View mark = cell(main, 1, 0).findViewById(R.id.favInd);
		mark.performClick();
		waitFor(() -> background(mark) == R.drawable.remove);
		assertEquals("This video has been added to your favorites", ShadowToast.getTextOfLatestToast());

		shadowOf(main).clickMenuItem(R.id.action_fav);
		SearchResultsActivity favorites = follow(main, SearchResultsActivity.class);
		assertEquals("Favorites", ((TextView) favorites.findViewById(R.id.searchResTitle)).getText());
		GridView grid = (GridView) favorites.findViewById(R.id.searchGrid);
		// Only the one recipe marked above; getView with no recycled view builds a fresh cell.
		assertEquals(1, grid.getAdapter().getCount());
		View item = grid.getAdapter().getView(0, null, grid);
		assertEquals("Rich Chocolate Fudge Cake", ((TextView) item.findViewById(R.id.vodTitle)).getText());
		assertEquals(R.drawable.remove, background(item.findViewById(R.id.favInd)));

		item.findViewById(R.id.favInd).performClick();
		waitFor(() -> background(item.findViewById(R.id.favInd)) == R.drawable.add);
		assertEquals("This video has been removed from your favorites list", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTheLoginComesFirstThenThePlayerMarksAndUnmarks() {
		MainActivity main = startApp();
		// A guest's tap on the mark opens the Login dialog instead of marking.
		cell(main, 0, 0).findViewById(R.id.favInd).performClick();
		assertEquals("Login", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		cell(main, 0, 0).performClick();
		MediaPlayerActivity player = follow(main, MediaPlayerActivity.class);
		waitFor(() -> player.findViewById(R.id.playerFavIconId) != null);
		// Registers from the main screen while the player is open, then sets uid to 0 so the
		// player sees a guest and asks for a login.
		String name = register(main);
		GlobalObject.uid = 0;
		// Logging in from the player's favourite control goes on to mark the recipe.
		player.findViewById(R.id.playerFavIconId).performClick();
		// A null email fills the login dialog, which has no email field.
		submitDialog(name, "secret", null);
		waitFor(() -> background(player.findViewById(R.id.playerFavIconId).findViewById(R.id.player_icon)) == R.drawable.rmv_favorite);
		assertEquals("This video has been added to your favorites", ShadowToast.getTextOfLatestToast());

		player.findViewById(R.id.playerFavIconId).performClick();
		waitFor(() -> background(player.findViewById(R.id.playerFavIconId).findViewById(R.id.player_icon)) == R.drawable.favorite);
		// With the only favourite unmarked, the menu item shows the error message instead of
		// opening the grid.
		shadowOf(main).clickMenuItem(R.id.action_fav);
		waitFor(() -> "Sorry, your favorites cannot be loaded. Please check if you have any video in your favorites".equals(dialogMessage()));
	}
}
