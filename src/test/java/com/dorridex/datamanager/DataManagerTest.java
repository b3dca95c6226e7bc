/*
 * Each request goes through the shared GlobalObject.dataManagerObj with one listener, collect,
 * that appends every answer to answers. answer() waits for exactly one answer and removes it, so
 * fetch and post each return the result of the request just made, and the next request starts from
 * an empty list. signUp and logIn set the user that the favourite calls then act for.
 */
package com.dorridex.datamanager;

import static com.dorridex.cakeRecipes.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorridex.cakeRecipes.AppTest;
import com.dorridex.cakeRecipes.GlobalObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** DataManager's caches and its local favourites list, against the recipe service's replacement. */
public class DataManagerTest extends AppTest {

	private final List<Object> answers = new ArrayList<Object>();
	/**
	 * Keeps only the data of each callback; the type, view and parent arguments are ignored.
	 */
	private final AsyncTaskListner collect = (type, data, view, parent) -> answers.add(data);

	private Object fetch(Object url, int type) {
		GlobalObject.dataManagerObj.getData(url, type, collect);
		return answer();
	}

	private Object post(String url, String form, int type) {
		GlobalObject.dataManagerObj.getDataFromPost(url, form, type, collect);
		return answer();
	}

	/** The answer to the request just made. */
	private Object answer() {
		waitFor(() -> answers.size() == 1);
		return answers.remove(0);
	}

	/** Registers a new user, who is then logged in. */
	private String signUp() {
		// The nanoTime suffix makes each name new, so repeated sign-ups in one run do not collide;
		// "%40" is the form-encoded "@" of the email address.
		String name = "keeper" + System.nanoTime();
		post(GlobalObject.REGISTER_URL, "username=" + name + "&password=pw&emailid=" + name + "%40example.com", DataManager.REGISTER_DATA);
		// A successful registration sets GlobalObject.uid to a nonzero value, which the favourite
		// calls below rely on.
		assertTrue(GlobalObject.uid != 0);
		return name;
	}

	private void logIn(String name) {
		post(GlobalObject.LOGIN_URL, "user=" + name + "&pass=pw", DataManager.LOGIN_DATA);
	}

	@Test
	public void rowsAndInfoAreFetchedOnceAndRowsOnlyAfterTheRoot() {
		DataManager data = GlobalObject.dataManagerObj;
		String row = "http://api.recipeservice.example/row.php?id=1";
		// The rows cache is empty before the root is fetched, so any row gives null.
		assertNull(data.getChilds(row));

		// Fetching the root with an empty url fills the rows cache: row 1 then holds three
		// recipes, the same list object on each call, and an unknown row stays null.
		assertNotNull(fetch("", DataManager.ROOT_CATEGORY_DATA));
		Object recipes = data.getChilds(row);
		assertEquals(3, ((ArrayList<?>) recipes).size());
		assertSame(recipes, data.getChilds(row));
		assertNull(data.getChilds("http://api.recipeservice.example/row.php?id=999"));

		Object info = fetch(GlobalObject.VIDEO_INFO_URL + "101", DataManager.VIDEO_INFO);
		// A second request for the same info returns the cached object instead of a new one.
		assertSame(info, fetch(GlobalObject.VIDEO_INFO_URL + "101", DataManager.VIDEO_INFO));
	}

	@Test
	public void favouritesListFollowsAddAndRemove() {
		DataManager data = GlobalObject.dataManagerObj;
		Object_Vods cake = new Object_Vods();
		cake.nodeId = "105";
		signUp();
		assertEquals("false", data.isUserFavorite(cake));

		assertEquals("true", data.addVideoToFav(cake));
		assertEquals("true", data.isUserFavorite(cake));
		String again = data.addVideoToFav(cake);
		// Adding a recipe twice gives a message containing "already", and the list still holds one
		// entry.
		assertTrue(again, again.contains("already"));
		assertEquals(1, data.getUserFavorites().size());

		int uid = GlobalObject.uid;
		// With uid set to 0 the answer is "false" even though the recipe is in the list; the real
		// uid is then put back.
		GlobalObject.uid = 0;
		assertEquals("false", data.isUserFavorite(cake));
		GlobalObject.uid = uid;

		assertEquals("true", data.rmvVideoFromFav(cake));
		assertEquals("false", data.isUserFavorite(cake));
		// Removing the last favourite leaves null, not an empty list.
		assertNull(data.getUserFavorites());
	}

	/**
	 * Each login fetches that user's favourites (the requests run in order, after the login's own
	 * fetch), and a favourite can be removed before any list was fetched.
	 */
	@Test
	public void aLoginFetchesThatUsersFavourites() {
		Object_Vods cake = new Object_Vods();
		cake.nodeId = "105";
		String anna = signUp(), ben = signUp();
		logIn(anna);
		// getData takes the recipe itself in place of a url when the type is a favourite request.
		assertEquals("true", fetch(cake, DataManager.ADD_TO_FAV));
		logIn(ben);
		assertEquals("false", fetch(cake, DataManager.FAVORITE_STATUS));
		logIn(anna);
		assertEquals("true", fetch(cake, DataManager.FAVORITE_STATUS));

		// A new DataManager that has fetched no list can still remove the favourite.
		assertEquals("true", new DataManager().rmvVideoFromFav(cake));
	}
}
