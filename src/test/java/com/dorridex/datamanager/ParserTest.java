/*
 * Tests of Parser on the service's answers as JSON strings. Well-formed answers map to the model
 * objects. Empty, missing or unreadable parts give null, except the status answers, which give a
 * message or false. The root parser also writes some settings into GlobalObject, so that test
 * saves and restores them.
 */
package com.dorridex.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorridex.cakeRecipes.GlobalObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** The service's answers, good, empty and unreadable, as the data layer reads them. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	private final Parser parser = new Parser();

	@Test
	public void rootAnswerGivesTabsAndCopiesOnlyTheSettings() {
		// parseRootCategories copies AdInterval and showAds into GlobalObject, so they are saved
		// here and restored in finally. MAIN_URL is saved only to check that the answer's
		// "MAIN_URL" is not copied.
		String mainUrl = GlobalObject.MAIN_URL;
		int adInterval = GlobalObject.AdInterval;
		boolean showAds = GlobalObject.showAds;
		try {
			ArrayList<Object_Categories> tabs = parser.parseRootCategories("{\"settings\": {\"AdInterval\": 5, \"showAds\": false, \"MAIN_URL\": \"elsewhere\"},"
					+ " \"categories\": [{\"title\": \"Cakes\", \"url\": \"http://host/tab.php?id=1\"}]}");
			assertEquals("Cakes", tabs.get(0).title);
			assertEquals("http://host/tab.php?id=1", tabs.get(0).url);
			assertEquals(5, GlobalObject.AdInterval);
			assertFalse(GlobalObject.showAds);
			assertEquals(mainUrl, GlobalObject.MAIN_URL);
		} finally {
			GlobalObject.AdInterval = adInterval;
			GlobalObject.showAds = showAds;
		}
		// A non-JSON answer gives null, and so does JSON lacking the expected key.
		assertNull(parser.parseRootCategories("<html>Service unavailable</html>"));
		assertNull(parser.parseCategories("{}"));
	}

	@Test
	public void recipeListsAreNullWhenEmptyOrUnreadable() {
		ArrayList<Object_Vods> vods = parser.parseVods("{\"vods\": [{\"title\": \"Red Velvet\", \"id\": \"110\", \"nodeId\": \"110\", \"type\": \"video\"}]}");
		assertEquals("Red Velvet", vods.get(0).title);
		assertEquals("110", vods.get(0).nodeId);
		// An empty "vods" array gives null rather than an empty list, as does an empty string.
		assertNull(parser.parseVods("{\"vods\": []}"));
		assertNull(parser.parseVods(""));
	}

	@Test
	public void nestedAnswers() {
		ArrayList<Object_searchCategories> groups = parser.parseAdvSearchData("{\"searchCategories\": [{\"name\": \"Producers\", \"childs\": [{\"id\": \"31\", \"name\": \"Anna\"}]}]}");
		assertEquals("Producers", groups.get(0).name);
		assertEquals("31", groups.get(0).childs.get(0).id);
		Object_VideoInfo info = parser.parseVideoInfo("{\"info\": [{\"type\": \"info\", \"title\": \"Method\", \"content\": \"Bake.\", \"iconUrl\": \"u\"}]}");
		assertEquals("Bake.", info.infoContent.get(0).content);
		assertEquals("[Red Velvet]", parser.parseSuggestionList("{\"suggestions\": [\"Red Velvet\"]}").toString());
		// An "info" value that is not an array gives null.
		assertNull(parser.parseVideoInfo("{\"info\": 3}"));
	}

	@Test
	public void statusAnswers() {
		// An "ok" status maps to "true", a "fail" status returns its "msg", and an unreadable
		// answer still gives some non-empty text.
		assertEquals("true", parser.parseAddToFavRsp("{\"status\": \"ok\"}"));
		assertEquals("Please log in", parser.parseRemoveFromFavRsp("{\"status\": \"fail\", \"msg\": \"Please log in\"}"));
		assertTrue(parser.parseAddToFavRsp("not json").length() > 0);

		Map<String, Object> login = parser.parseLoginInfo("{\"status\": \"ok\", \"uid\": 7, \"session-id\": \"s1\", \"msg\": \"Welcome\"}");
		// The numeric uid 7 comes back as the string "7".
		assertEquals("7", login.get("uid"));
		assertEquals("s1", login.get("session-id"));
		assertNull(parser.parseRegistrationInfo("]"));

		assertTrue(parser.parseLogoutInfo("{\"status\": \"ok\"}"));
		assertFalse(parser.parseLogoutInfo("{\"status\": \"fail\"}"));
		// Logout gives true only for an "ok" status; "fail" and an empty answer both give false.
		assertFalse(parser.parseLogoutInfo(""));
	}

	@Test
	public void notificationIsNullWhenThereIsNone() {
		Object_Notification note = parser.parseNotificationRsp("{\"title\": \"New recipe\", \"msg\": \"Watch it\"}");
		assertEquals("New recipe", note.title);
		assertEquals("Watch it", note.msg);
		// Both an answer without title and message and an unreadable one give null.
		assertNull(parser.parseNotificationRsp("{}"));
		assertNull(parser.parseNotificationRsp("<"));
	}
}
