/*
 * Serves app data to UI code by running each request as a background task and handing the result
 * to a listener. Callers pass a request code, an argument (usually a URL) and a listener. A
 * DataFetcher task picks the matching private method by code on a worker thread, then calls the
 * listener on the UI thread with the code, the result and any view sent with the request.
 * Categories, vod lists, video info, search categories and favourites are cached in instance
 * fields, and login, registration and logout write the user id and session id into GlobalObject
 * for the favourites requests to read.
 */
package com.dorridex.datamanager;

import android.os.AsyncTask;
import android.view.ViewGroup;

import com.dorridex.cakeRecipes.GlobalObject;
import com.dorridex.cakeRecipes.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*object manages all the acyntask that are running /gonna be run. sorta for data access*/
public class DataManager {

	/**
	 * These codes are the switch keys in doInBackground and come back to the listener as dataType.
	 */
	public static final int CATEGORY_DATA = 0;
	public static final int ROOT_CATEGORY_DATA = 1;
	public static final int VOD_DATA = 2;
	public static final int SEARCH_CATS = 3;
	public static final int SEARCH_RESULTS = 4;
	public static final int VIDEO_INFO = 5;
	public static final int VIDEO_VIEW_LOGGER = 6;
	public static final int AD_STATUS = 7;
	public static final int FAVORITE_STATUS = 8;
	public static final int LOGIN_DATA = 9;
	public static final int LOGOUT_DATA = 10;
	public static final int FAVORITE_LIST = 11;
	public static final int ADD_TO_FAV = 12;
	public static final int REMOVE_FROM_FAV = 13;
	public static final int REGISTER_DATA = 14;
	public static final int SEARCH_SUGGESTIONS = 15;
	public static final int NOTIFICATION = 16;


	/**
	 * Both fields are static, so every DataManager and every running task shares them; parserObj
	 * turns response strings into the model objects.
	 */
	private static HttpManager httpObj = new HttpManager();
	private static Parser parserObj = new Parser();
	/**
	 * Cache keyed by request URL, holding the root category list under GlobalObject.MAIN_URL,
	 * sub-category lists and the vod lists stored by getChilds. It stays null until
	 * getRootCategories gets a non-empty response, and getCategories reads it without a null
	 * check, so root categories must be loaded first.
	 */
	private Map<String, Object> appData = null;
	/**
	 * Video info cache keyed by URL, created on the first getVideoInfo call; only successful
	 * parses are stored.
	 */
	private Map<String, Object> textualInfoObj = null;
	/**
	 * Advanced search categories, fetched once; after the first success every later request
	 * returns this list whatever URL it passes.
	 */
	private ArrayList<Object_searchCategories> advSearchCats = null;
	/**
	 * Null means not yet fetched for the current user; loginUser and registerUser reset it to
	 * null, and addVideoToFav creates it on a first add.
	 */
	private ArrayList<Object_Vods> favoriteList = null;


	public DataManager(){
		Utilities.logDebug("DataManager: Datamanager instance created");
	}

	/**
	 * Fetches the data of specified data type. the result will be published to the supplied callback 
	 * @param reqUrl
	 * @param dtType
	 * @param listner callback class that implements AsyncTaskListner interface 
	 */
	public void getData(Object reqUrl, int dtType, AsyncTaskListner listner) {

		// A new task is made on each call because an AsyncTask instance can be executed only once.
		DataFetcher<Object> obj = new DataFetcher<Object>(reqUrl, dtType, listner);
		obj.execute();
	}

	/**
	 * gets data by posting the supplied data on the supplied url. the result will be published to the supplied callback
	 * @param reqUrl
	 * @param data
	 * @param dtType
	 * @param listner callback class that implements AsyncTaskListner interface 
	 * 
	 */
	public void getDataFromPost(Object reqUrl, String data, int dtType, AsyncTaskListner listner) {

		DataFetcher<Object> obj = new DataFetcher<Object>(reqUrl, data, dtType, listner);
		obj.execute();
	}

	/**
	 * Like getData, but view and parent come back unchanged in onTaskCompleted, so the listener
	 * can tell which view the result belongs to.
	 */
	public void getDataForView(Object reqUrl, int dtType, AsyncTaskListner listner, Object view, ViewGroup parent) {

		DataFetcher<Object> obj = new DataFetcher<Object>(reqUrl, dtType, listner, view, parent);

		obj.execute();
	}


	/**
	 * One background request: the constructors record what to fetch and whom to tell,
	 * doInBackground dispatches on dataType off the UI thread, and onPostExecute delivers the
	 * result on the UI thread. The execute parameters are unused; everything comes from the
	 * fields.
	 */
	private class DataFetcher<T> extends AsyncTask<Object, Object, T> {

		private int dataType = CATEGORY_DATA;
		private AsyncTaskListner callback;
		private Object viewObj = null;
		private ViewGroup parent = null;
		/**
		 * The request argument: a URL string for most codes, but an Object_Vods for
		 * FAVORITE_STATUS, ADD_TO_FAV and REMOVE_FROM_FAV, whose branches cast it to that type.
		 */
		private Object arg;		
		/**
		 * Body sent by the post requests; only the LOGIN_DATA and REGISTER_DATA branches read it.
		 */
		private String postStr = "";
		
		/**
		 * useful constructor for when need to perform a get request on server 
		 * @param reqUrl
		 * @param dtType
		 * @param listner
		 */
		public DataFetcher(Object reqUrl, int dtType, AsyncTaskListner listner) {
			Utilities.logDebug("DataManager: DataFetcher()");
			this.dataType = dtType;
			this.callback = listner;
			this.viewObj = null;
			this.parent = null;
			this.arg = reqUrl;
		}
		
		public DataFetcher(Object reqUrl, int dtType, AsyncTaskListner listner, Object view, ViewGroup parent) {
			Utilities.logDebug("DataManager: DataFetcher()");
			this.dataType = dtType;
			this.callback = listner;		
			this.arg = reqUrl;
			this.viewObj = view;
			this.parent = parent;
		}
		
		/**
		 * Useful constructor for when need to perform an http post request on the server
		 * @param reqUrl
		 * @param data
		 * @param dtType
		 * @param listner
		 */
		public DataFetcher(Object reqUrl, String data, int dtType, AsyncTaskListner listner) {
			// viewObj and parent keep their null defaults, so post results reach the listener
			// without a view.
			Utilities.logDebug("DataManager: DataFetcher()");
			this.dataType = dtType;
			this.callback = listner;		
			this.arg = reqUrl;
			this.postStr = data;
		}

		@Override
		protected T doInBackground(Object... params) {			
			
			
			T obj = null;
			// The cast to T is unchecked, so the listener receives whatever type the chosen method
			// returns and must cast it by dataType. Codes with no case fall to default and deliver
			// null.
			switch(dataType) {
			case CATEGORY_DATA:
				obj = (T) getCategories((String)arg);
				break;
			case ROOT_CATEGORY_DATA:
				obj = (T) getRootCategories();					
				break;
			case VOD_DATA:
				obj = (T) getChilds((String)arg);					
				break;
			case SEARCH_CATS:
				obj = (T) getAdvSearchCategories((String)arg);	
				break;	
			case SEARCH_RESULTS:
				obj = (T) getVods((String)arg);	
				break;	
			case VIDEO_INFO:
				obj = (T) getVideoInfo((String)arg);
				break;
			case VIDEO_VIEW_LOGGER:
				/*dont need a return value here. */
				obj = null;
				// The response is fetched only for its effect on the server and is discarded.
				httpObj.getDataFromServer((String) arg, false);
				break;
			case FAVORITE_LIST:
				obj = (T) getUserFavorites();
				break;
			case FAVORITE_STATUS:
				obj = (T) isUserFavorite((Object_Vods) arg);
				break;
			case LOGIN_DATA:
				// postStr is "" unless the task was built with the post constructor.
				obj = (T) loginUser((String) arg, postStr);
				break;
			case REGISTER_DATA:
				obj = (T) registerUser((String) arg, postStr);
				break;
			case LOGOUT_DATA:
				obj = (T) logoutUser((String) arg);
				break;
			case ADD_TO_FAV:
				obj = (T) addVideoToFav((Object_Vods) arg);
				break;
			case REMOVE_FROM_FAV:
				obj = (T) rmvVideoFromFav((Object_Vods) arg);
				break;
			case SEARCH_SUGGESTIONS:
				obj = (T) getSearchSuggestionList((String)arg);
				break;
			case NOTIFICATION:
				obj = (T) getNotifications((String)arg);
				break;
			default :
				Utilities.logDebug("DataManager: doInBackground(): Incorrect data type");
			}
			
			return obj;			
		}


		@Override
		protected void onPostExecute(T result) {

			// Internal prefetches pass a null listener; their results only matter through the
			// caches the background method fills.
			if(callback != null) {
				callback.onTaskCompleted(this.dataType, result, viewObj, parent);
			}

		}

	}

	/**
	 * Fetches the root category list once and caches it in appData under MAIN_URL; later calls
	 * read the cache. The first success also creates appData and starts a FAVORITE_LIST task with
	 * no listener, whose only effect is what getUserFavorites caches. An empty or null response
	 * returns null and leaves appData null, so the next call tries again.
	 */
	private ArrayList<Object_Categories> getRootCategories() {
		
		ArrayList<Object_Categories> rtcats = null;
		Utilities.logDebug("DataManager: getRootCategories() called");
			
			
			if (appData == null) {				
				Utilities.logDebug("DataManager: getcategories() gonna reftech data");
				String rsp = httpObj.getDataFromServer(GlobalObject.MAIN_URL, false);
				if(rsp == "" || rsp == null ) {
					return rtcats;
				} else {				
					appData =  new HashMap<String, Object>();	
					appData.put(GlobalObject.MAIN_URL , parserObj.parseRootCategories(rsp));
					
					/*host initial fav list fetching logic here*/
					GlobalObject.dataManagerObj.getData("", DataManager.FAVORITE_LIST, null);
				}
			}
			
			rtcats = (ArrayList<Object_Categories>) appData.get(GlobalObject.MAIN_URL);
			return rtcats;
				
	}


	/**
	 * Returns the sub-category list for url from appData, fetching and parsing it on a miss. A
	 * failed fetch stores nothing, so the final lookup yields null and the next call retries.
	 */
	private ArrayList<Object_Categories> getCategories(String url) {
		Utilities.logDebug("DataManager: getcategories() called");
		ArrayList<Object_Categories> rtcats = null;
		Object dt = appData.get(url);
		if (dt == null) {	
			Utilities.logDebug("DataManager: getcategories() gonna fetch from server");
			String rsp = httpObj.getDataFromServer(url, false);
			if(rsp == "" || rsp == null ) {
				rtcats = null;
			} else {
				dt = parserObj.parseCategories(rsp);
				appData.put(url , dt);
			}
		}
		
		rtcats =  (ArrayList<Object_Categories>) appData.get(url);
		return rtcats;
	}



	/**
	 * Returns the vod list for url and caches it in appData on success. It returns null without a
	 * request if root categories are not loaded, and returns null without caching when getVods
	 * fails.
	 */
	public Object getChilds(String url) {

		Object dt = null;
		if (appData == null) {
			Utilities.logDebug("DataManager: getChilds(): root cats doesnt exist");
		} else {
			dt = appData.get(url);
			if (dt == null) {			
				Object vdobj = getVods(url);
				if(vdobj == null) {
					dt = null;
					return dt;							
				} else {
					appData.put(url , vdobj);
				}
			}

			dt = appData.get(url);
		}

		return dt;

	}

	/**
	 * Fetches and parses a vod list without caching; SEARCH_RESULTS uses it directly, while
	 * getChilds and getUserFavorites cache its result themselves. Null on an empty response or
	 * when the parser returns null.
	 */
	private Object getVods(String url) {

		Utilities.logDebug("DataManager: getVods() called");

		ArrayList<Object_Vods> dt = null;
		String rsp = httpObj.getDataFromServer(url, false);
		if(rsp == "" || rsp == null ) {
			dt = null;
		} else {
			Object obj = parserObj.parseVods(rsp);
			if(obj != null) {
				dt = (ArrayList<Object_Vods>)obj;
			} else {
				dt = null;
			}
		}
		return dt;
	}



	private Object getAdvSearchCategories(String url) {

		Utilities.logDebug("DataManager: getAdvSearchCategories() called");
		ArrayList<Object_searchCategories> dt = null;
		// Both failures below return null before advSearchCats is set, so the next call fetches
		// again.
		if(advSearchCats == null) {
			String rsp = httpObj.getDataFromServer(url, false);
			if(rsp == "" || rsp == null ) {
				return dt;
			}
			Object obj = parserObj.parseAdvSearchData(rsp);
			if(obj == null) {
				return dt;
			}
			this.advSearchCats = (ArrayList<Object_searchCategories>) obj;			
		}

		dt =  advSearchCats;
		return dt;
	}


	private Object getVideoInfo(String url) {

		Object dt = null;
		// On the first call the map is only created and the lookup is skipped, since the new map
		// would be empty.
		if (textualInfoObj == null) {
			textualInfoObj = new HashMap<String, Object>();
		} else {
			dt = textualInfoObj.get(url);
			if (dt != null) {
				return dt;
			}
		}

		String rsp = httpObj.getDataFromServer(url, false);
		if(rsp == "" || rsp == null ) {
			dt = null;
		} else {			
			dt = parserObj.parseVideoInfo(rsp);
			if(dt == null) {
				dt = null;
			} else {
				// Null parses are not stored, so a failed url is fetched again on the next
				// request.
				textualInfoObj.put(url, dt);
			}
		}

		return dt;
	}
	
	
	/**
	 * Answers with the string "true" or "false", since results travel through the generic
	 * callback. A logged-out user (uid 0) and a list not yet fetched both give "false". nodeId is
	 * compared ignoring case, so a favourite with nodeId "A12" matches a video with "a12".
	 */
	public String isUserFavorite(Object_Vods obj) {
		
		if(GlobalObject.uid == 0) {			
			return "false";
		}
		
		
		if(favoriteList == null) {
			/*returning false instead of failure :- okie. for now as couldnt figure out a value to return*/
			return "false";							
		} else {
			for(int i=0 ; i<favoriteList.size() ; i++) {
				if(favoriteList.get(i).nodeId.equalsIgnoreCase(obj.nodeId)) {					
					return "true";
				}
			}
		}
		
		return "false";
	}


	public ArrayList<Object_Vods> getUserFavorites() {
		
		// The list is fetched once per login and then only changed locally by add and remove. A
		// failed fetch leaves it null, so the next call retries.
		if(favoriteList == null) {
			// The session id and uid read here come from the last login or registration.
			String url = GlobalObject.FAVORITE_LIST_URL + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId + "&uid="
					+ Integer.toString(GlobalObject.uid);	
				
			favoriteList = (ArrayList<Object_Vods>) getVods(url);
			if(favoriteList == null) {
				Utilities.logDebug("DataManager: isUserFavorite() failed to fetch favorites");				
				return null;							
			}
		}else if (favoriteList.size() == 0) {
			return null;
		}

		return favoriteList;
	}

	/**
	 * Asks the server to mark obj as a favourite and mirrors a success in favoriteList. Returns
	 * "true" on success; otherwise the parser's answer, or a failure message for an empty
	 * response.
	 */
	public String addVideoToFav(Object_Vods obj) {

		Utilities.logDebug("DataManager: addVideoToFav() called");
		
		String url = GlobalObject.MARK_FAV_URL + obj.nodeId +  "&uid=" + GlobalObject.uid 
				+ "&deviceId=" + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId;

		String dt;
		String rsp = httpObj.getDataFromServer(url, false);
		if(rsp == "" || rsp == null ) {
			dt = "Failed to add video to favorites. Please try again later";
		} else {			
			dt = parserObj.parseAddToFavRsp(rsp);
			if(dt.equalsIgnoreCase("true")) {
				
				/*update local favoritelist here*/
				if(favoriteList == null) {
					/*if empty eg first add attemt*/
					favoriteList = new ArrayList<Object_Vods>(); 
				} 
				
				// Appended locally so isUserFavorite answers "true" for obj without another fetch.
				favoriteList.add(obj);
				dt = "true";
			}
		}
		return dt;
	}


	/**
	 * Removes on the server first; only after the parser reports "true" is the first local entry
	 * with a matching nodeId, ignoring case, dropped from favoriteList.
	 */
	public String rmvVideoFromFav(Object_Vods obj) {
		Utilities.logDebug("DataManager: rmvVideoFromFav() called");
		
		String url = GlobalObject.RMV_FAV_URL + obj.nodeId +  "&uid=" + GlobalObject.uid 
				+ "&deviceId=" + GlobalObject.deviceId + "&session-id=" + GlobalObject.sessionId;

		String dt;
		String rsp = httpObj.getDataFromServer(url, false);
		if(rsp == "" || rsp == null ) {
			dt = "Failed to remove videos from favorites. Please try again later";
		} else {		
			
			dt = parserObj.parseRemoveFromFavRsp(rsp);
			if(dt.equalsIgnoreCase("true")) {
				// Before the list is fetched or first added to, there is nothing local to remove.
				for(int i=0 ; favoriteList != null && i<favoriteList.size() ; i++) {
					if(favoriteList.get(i).nodeId.equalsIgnoreCase(obj.nodeId)) {						
						favoriteList.remove(i);
						Utilities.logDebug("DataManager: isUserFavorite() Video found in favorites");						
						break;
					}
				}				
				dt = "true";
			}	
		}
		return dt;
	}
	
	/**
	 * Posts the credentials in postStr and returns "true" or "false", leaving the text to show in
	 * GlobalObject.loginMsg. Success sets uid and sessionId from the response; a rejected login or
	 * an unparseable response resets them to 0 and "". An empty response sets only the message and
	 * leaves uid and sessionId as they were.
	 */
	private String loginUser(String url, String postStr) {				
			
			String dt;
			String rsp = httpObj.getPostDataFromServer(url,postStr);
			if(rsp == "" || rsp == null ) {
				GlobalObject.loginMsg = "Sorry, you cannot be logged in at the moment. Please try again later";	
				dt = "false";
			} else {			
				Object obj = parserObj.parseLoginInfo(rsp);
				if(obj != null) {
					Map<String,Object> rspObj = (Map<String,Object>)obj;
					if(rspObj.get("status").equals("ok")) {						
						// uid arrives as a string and is parsed to an int; uid 0 is what the
						// favourites methods treat as logged out.
						GlobalObject.uid = Integer.parseInt((String)rspObj.get("uid"));
						GlobalObject.sessionId = (String) rspObj.get("session-id");
						GlobalObject.loginMsg = (String) rspObj.get("msg");						
						dt = "true";
						// The favourites list is loaded in the background for the new uid. A list
						// cached from an earlier user is dropped first, so getUserFavorites refetches.
						favoriteList = null;
						GlobalObject.dataManagerObj.getData("", FAVORITE_LIST, null);
					} else {
						GlobalObject.loginMsg = (String) rspObj.get("msg");
						GlobalObject.uid = 0;
						GlobalObject.sessionId = "";
						dt = "false";						
					}
				} else {				
					GlobalObject.loginMsg = "Sorry, you cannot be logged in at the moment. Please try again later";
					GlobalObject.uid = 0;
					GlobalObject.sessionId = "";	
					dt = "false";
				}
								
			}			
			
			return dt;
	}
	
	/**
	 * Clears uid and sessionId only when the server confirms the logout; favoriteList is kept here
	 * and is dropped on the next login or registration.
	 */
	private String logoutUser(String url) {				
		
		String dt;
		String rsp = httpObj.getDataFromServer(url, false);
		if(rsp == "" || rsp == null ) {
			dt = "false";
		} else {			
			boolean st = parserObj.parseLogoutInfo(rsp);
			if(st) {				
				GlobalObject.uid = 0;
				GlobalObject.sessionId = "";				
				dt = "true";
			} else {
				dt = "false";
			}								
		}			
						
		return dt;
	}
	
	
	/**
	 * Unlike loginUser, returns a message to show rather than "true" or "false": the server's msg
	 * when it answers, or the default text when the response is empty or cannot be parsed. Success
	 * also logs the new user in by storing uid and sessionId.
	 */
	private String registerUser(String url, String postString) {
		
		String dt = "Sorry, your request could not be served at the moment, Please try again later";
		
		String rsp = httpObj.getPostDataFromServer(url, postString);
		if(rsp == "" || rsp == null ) {
			dt = "Sorry, your request could not be served at the moment, Please try again later";
		} else {			
			Object obj = parserObj.parseRegistrationInfo(rsp);
			if(obj != null) {
				Map<String,Object> rspObj = (Map<String,Object>)obj;
				if(rspObj.get("status").equals("ok")) {
					GlobalObject.uid = Integer.parseInt((String)rspObj.get("uid"));
					GlobalObject.sessionId = (String) rspObj.get("session-id");	
					favoriteList = null; // a new user has none yet; an earlier user's list is not theirs
					dt = (String) rspObj.get("msg");					
				} else {										
					/*reg failed*/
					dt = (String) rspObj.get("msg");
					
				}
			}								
		}		
			
		return dt;
	}
	
	/**
	 * Returns the parsed suggestion list, or null for an empty response.
	 */
	private ArrayList getSearchSuggestionList(String url) {
		
		ArrayList dt = null;
		
		String rsp = httpObj.getDataFromServer(url, false);
		if(rsp == "" || rsp == null ) {
			dt = null;
		} else {			
			dt = parserObj.parseSuggestionList(rsp);
		}
		
		return dt;
	}
	
	/**
	 * Returns the parsed notification, or null for an empty response; the parser's result is cast
	 * to Object_Notification.
	 */
	private Object_Notification getNotifications(String url) {
		Object obj  = null;
		String rsp = httpObj.getDataFromServer(url, false);
		if(rsp == "" || rsp == null ) {
			obj = null;
		} else {			
			obj = parserObj.parseNotificationRsp(rsp);
		}
		
		return (Object_Notification) obj;
	}

}
