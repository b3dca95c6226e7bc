/*
 * Robolectric tests of the search screen: keyword suggestions, keyword results, browse filters and
 * the result grid. Each test gets a SearchActivity from openSearch, which starts the app and picks
 * the search menu item. It then drives the screen through the helpers: choose taps a browse group
 * and then one of its children, and search types a keyword, clicks the button and follows to the
 * SearchResultsActivity that opens. Results are checked by recipe title through titles and
 * buttons, so every assertion depends on the recipes the service replacement returns.
 */
package com.dorridex.cakeRecipes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.datamanager.Object_Vods;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTest {

	@Test
	public void keywordSearchSuggestsAndOpensTitledResults() {
		SearchActivity search = openSearch();
		AutoCompleteTextView keyword = (AutoCompleteTextView) search.findViewById(R.id.searchKeyword);
		keyword.setText("choc");
		// The adapter is read only once waitFor sees it set; reading it right after setText could
		// find none.
		waitFor(() -> keyword.getAdapter() != null);
		ListAdapter suggestions = keyword.getAdapter();
		// "choc" gives exactly these two suggestions in this order, and the count check below
		// rules out any others.
		assertEquals(Arrays.asList("Rich Chocolate Fudge Cake", "Chocolate Chip Mug Cake"),
				Arrays.asList(suggestions.getItem(0), suggestions.getItem(1)));
		assertEquals(2, suggestions.getCount());

		SearchResultsActivity results = search(search, "chocolate");
		assertEquals("Results for \"chocolate\"", ((TextView) results.findViewById(R.id.searchResTitle)).getText().toString());
		assertEquals(Arrays.asList("Rich Chocolate Fudge Cake", "Chocolate Chip Mug Cake"), titles(results));

		// A keyword of only spaces counts as empty: the click shows a dialog and opens no results
		// screen.
		keyword.setText("  ");
		search.findViewById(R.id.searchButton).performClick();
		assertEquals("Please enter a keyword to search", dialogMessage());

		// The "no results" dialog is awaited rather than read at once, because it appears only
		// after the search answer arrives.
		keyword.setText("meringue");
		search.findViewById(R.id.searchButton).performClick();
		waitFor(() -> "Sorry no results found for the specified keyword".equals(dialogMessage()));
	}

	@Test
	public void browseFiltersNarrowTheSearch() {
		SearchActivity search = openSearch();
		// The first filter adds one button and makes the filterLabel button visible as "Clear all
		// Filters".
		choose(search, 1, 0); // Difficulty: Easy
		assertEquals(Arrays.asList("Easy"), buttons(search));
		Button label = (Button) search.findViewById(R.id.filterLabel);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("Clear all Filters", label.getText().toString());

		// A second child of the same group replaces the label of that group's button instead of
		// adding a button, so the list stays at one button per group.
		choose(search, 1, 1); // Difficulty: Medium relabels its button
		choose(search, 2, 0); // Producers: Anna Baker
		assertEquals(Arrays.asList("Medium", "Anna Baker"), buttons(search));
		// With Medium and Anna Baker both set, "cake" narrows to these two recipes.
		assertEquals(Arrays.asList("Spiced Carrot Cake with Cream Cheese Frosting", "Red Velvet Layer Cake"),
				titles(search(search, "cake")));
	}

	@Test
	public void filterButtonsRemoveTheirFilterAndClearAllClearsThem() {
		SearchActivity search = openSearch();
		choose(search, 0, 0); // Occasion: Birthday
		choose(search, 1, 0); // Difficulty: Easy
		assertEquals(Arrays.asList("Birthday", "Easy"), buttons(search));

		// Clicking the first button removes the Birthday filter, so the Difficulty button moves to
		// index 0.
		filterButtons(search).getChildAt(0).performClick();
		choose(search, 1, 1); // Medium: the Difficulty button has moved to the first place
		assertEquals(Arrays.asList("Medium"), buttons(search));
		// Only the Medium filter applies now, which is why four cakes come back.
		assertEquals(Arrays.asList("Rich Chocolate Fudge Cake", "Spiced Carrot Cake with Cream Cheese Frosting",
				"Christmas Fruit Cake", "Red Velvet Layer Cake"), titles(search(search, "cake")));

		choose(search, 0, 1); // Occasion: Wedding comes after it
		assertEquals(Arrays.asList("Medium", "Wedding"), buttons(search));

		// Clearing all filters removes every button and hides the label; "chocolate" then gives
		// the same two results as with no filters.
		search.findViewById(R.id.filterLabel).performClick();
		assertEquals(0, buttons(search).size());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.filterLabel).getVisibility());
		assertEquals(Arrays.asList("Rich Chocolate Fudge Cake", "Chocolate Chip Mug Cake"), titles(search(search, "chocolate")));
	}

	@Test
	public void aResultPlaysAndIsMarkedFromItsOwnGrid() {
		SearchActivity search = openSearch();
		SearchResultsActivity first = search(search, "chocolate");
		// The second results screen is built later, so the test can check that the first grid
		// still plays and marks from its own list.
		search(search, "lemon"); // a second grid, built after the first

		GridView grid = (GridView) first.findViewById(R.id.searchGrid);
		waitFor(() -> grid.getChildAt(1) != null);
		// Tapping cell 1 starts MediaPlayerActivity with "position" 1 and the whole result list of
		// that grid as "vodList".
		grid.getChildAt(1).performClick();
		Intent play = shadowOf(first).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("position", -1));
		ArrayList<Object_Vods> vods = (ArrayList<Object_Vods>) play.getSerializableExtra("vodList");
		List<String> list = new ArrayList<>();
		for (Object_Vods vod : vods)
			list.add(vod.title);
		assertEquals(Arrays.asList("Rich Chocolate Fudge Cake", "Chocolate Chip Mug Cake"), list);

		// register(first) runs before the favInd tap on the same cell; the shared dataManagerObj
		// must then report that recipe as a favourite.
		register(first);
		grid.getChildAt(1).findViewById(R.id.favInd).performClick();
		waitFor(() -> "This video has been added to your favorites".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("true", GlobalObject.dataManagerObj.isUserFavorite(vods.get(1)));
	}

	private static SearchActivity openSearch() {
		MainActivity main = startApp();
		shadowOf(main).clickMenuItem(R.id.action_search);
		SearchActivity search = follow(main, SearchActivity.class);
		// Browse groups can only be tapped once the categories list has its adapter, so openSearch
		// waits for it.
		waitFor(() -> ((ListView) search.findViewById(R.id.searchCategories)).getAdapter() != null);
		return search;
	}

	/** Taps a browse group, then one of the children that it lists. */
	private static void choose(SearchActivity search, int group, int child) {
		// The group must be tapped first, because searchOpts holds only the children of the last
		// group tapped.
		tap((ListView) search.findViewById(R.id.searchCategories), group);
		tap((ListView) search.findViewById(R.id.searchOpts), child);
	}

	private static void tap(ListView list, int position) {
		// Waits until the row at that position is laid out, then clicks it with that row's view
		// and item id.
		waitFor(() -> list.getChildAt(position) != null);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static LinearLayout filterButtons(SearchActivity search) {
		return (LinearLayout) search.findViewById(R.id.selFilterText);
	}

	private static List<String> buttons(SearchActivity search) {
		List<String> labels = new ArrayList<>();
		// Labels come back in child order, which is the order the filter buttons stand in the
		// layout.
		for (int i = 0; i < filterButtons(search).getChildCount(); i++)
			labels.add(((Button) filterButtons(search).getChildAt(i)).getText().toString());
		return labels;
	}

	private static SearchResultsActivity search(SearchActivity search, String keyword) {
		((TextView) search.findViewById(R.id.searchKeyword)).setText(keyword);
		search.findViewById(R.id.searchButton).performClick();
		return follow(search, SearchResultsActivity.class);
	}

	/** The recipe titles of the results grid, as its adapter draws them. */
	private static List<String> titles(SearchResultsActivity results) {
		GridView grid = (GridView) results.findViewById(R.id.searchGrid);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.vodTitle)).getText().toString());
		return titles;
	}
}
