package com.dorridex.datamanager;

import com.dorridex.cakeRecipes.GlobalObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/* reads the service's JSON answers into the data objects. A body that can't be read gives null, never a throw */
public class Parser {

	/* tabs of the home screen; the answer's settings are copied into GlobalObject */
	public ArrayList<Object_Categories> parseRootCategories(String rsp) {
		try {
			JSONObject root = new JSONObject(rsp);
			JSONObject settings = root.optJSONObject("settings");
			if(settings != null) {
				GlobalObject.showVideoInfo = settings.optBoolean("showVideoInfo", GlobalObject.showVideoInfo);
				GlobalObject.showadvancedsearch = settings.optBoolean("showadvancedsearch", GlobalObject.showadvancedsearch);
				GlobalObject.showAds = settings.optBoolean("showAds", GlobalObject.showAds);
				GlobalObject.enableNotification = settings.optBoolean("enableNotification", GlobalObject.enableNotification);
				GlobalObject.showWatermark = settings.optBoolean("showWatermark", GlobalObject.showWatermark);
				GlobalObject.watermarkUrl = settings.optString("watermarkUrl", GlobalObject.watermarkUrl);
				GlobalObject.notificationInterval = settings.optInt("notificationInterval", GlobalObject.notificationInterval);
				GlobalObject.AdInterval = settings.optInt("AdInterval", GlobalObject.AdInterval);
				GlobalObject.AdProbability = settings.optInt("AdProbability", GlobalObject.AdProbability);
				GlobalObject.yumeUrl = settings.optString("yumeUrl", GlobalObject.yumeUrl);
				GlobalObject.yumeDomainId = settings.optString("yumeDomainId", GlobalObject.yumeDomainId);
			}
			return list(root.getJSONArray("categories"), Object_Categories.class);
		} catch (Exception e) {
			return null;
		}
	}

	/* rows of a tab */
	public ArrayList<Object_Categories> parseCategories(String rsp) {
		try {
			return list(new JSONObject(rsp).getJSONArray("categories"), Object_Categories.class);
		} catch (Exception e) {
			return null;
		}
	}

	/* recipes of a row, a search or the favorites; null when there are none */
	public ArrayList<Object_Vods> parseVods(String rsp) {
		try {
			ArrayList<Object_Vods> vods = list(new JSONObject(rsp).getJSONArray("vods"), Object_Vods.class);
			return vods.size() > 0 ? vods : null;
		} catch (Exception e) {
			return null;
		}
	}

	/* filter groups of "Browse Recipes", each with its children */
	public ArrayList<Object_searchCategories> parseAdvSearchData(String rsp) {
		try {
			JSONArray arr = new JSONObject(rsp).getJSONArray("searchCategories");
			ArrayList<Object_searchCategories> cats = list(arr, Object_searchCategories.class);
			for(int i=0 ; i<arr.length() ; i++) {
				cats.get(i).childs = list(arr.getJSONObject(i).getJSONArray("childs"), Object_searchCatChild.class);
			}
			return cats;
		} catch (Exception e) {
			return null;
		}
	}

	public Object_VideoInfo parseVideoInfo(String rsp) {
		try {
			Object_VideoInfo info = new Object_VideoInfo();
			info.infoContent = list(new JSONObject(rsp).getJSONArray("info"), Object_VideoInfoContent.class);
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	/* "true" on ok, else the service's message */
	public String parseAddToFavRsp(String rsp) {
		return favRsp(rsp, "Failed to add video to favorites. Please try again later");
	}

	public String parseRemoveFromFavRsp(String rsp) {
		return favRsp(rsp, "Failed to remove videos from favorites. Please try again later");
	}

	/* "status", "uid", "session-id" and "msg", all as Strings */
	public Map<String, Object> parseLoginInfo(String rsp) {
		try {
			JSONObject obj = new JSONObject(rsp);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("status", obj.optString("status"));
			map.put("uid", obj.optString("uid"));
			map.put("session-id", obj.optString("session-id"));
			map.put("msg", obj.optString("msg"));
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	public Map<String, Object> parseRegistrationInfo(String rsp) {
		return parseLoginInfo(rsp);
	}

	/* true when the session was ended */
	public boolean parseLogoutInfo(String rsp) {
		try {
			return new JSONObject(rsp).optString("status").equals("ok");
		} catch (Exception e) {
			return false;
		}
	}

	public ArrayList<String> parseSuggestionList(String rsp) {
		try {
			JSONArray arr = new JSONObject(rsp).getJSONArray("suggestions");
			ArrayList<String> list = new ArrayList<String>();
			for(int i=0 ; i<arr.length() ; i++) {
				list.add(arr.getString(i));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/* null when the service has no message */
	public Object_Notification parseNotificationRsp(String rsp) {
		try {
			JSONObject obj = new JSONObject(rsp);
			if(!obj.has("title") && !obj.has("msg")) {
				return null;
			}
			return fill(obj, new Object_Notification());
		} catch (Exception e) {
			return null;
		}
	}

	/* one data object of cls for each object of the array */
	private static <T> ArrayList<T> list(JSONArray arr, Class<T> cls) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for(int i=0 ; i<arr.length() ; i++) {
			list.add(fill(arr.getJSONObject(i), cls.newInstance()));
		}
		return list;
	}

	private String favRsp(String rsp, String failMsg) {
		try {
			JSONObject obj = new JSONObject(rsp);
			return obj.optString("status").equals("ok") ? "true" : obj.optString("msg", failMsg);
		} catch (Exception e) {
			return failMsg;
		}
	}

	/**
	 * Copies each key of src into obj's public field of the same name (String, int or boolean).
	 * A key with no such field is passed over.
	 */
	private static <T> T fill(JSONObject src, T obj) {
		Iterator<String> keys = src.keys();
		while(keys.hasNext()) {
			String key = keys.next();
			try {
				Field f = obj.getClass().getField(key);
				if(f.getType() == String.class) {
					f.set(obj, src.getString(key));
				} else if(f.getType() == int.class) {
					f.setInt(obj, src.getInt(key));
				} else if(f.getType() == boolean.class) {
					f.setBoolean(obj, src.getBoolean(key));
				}
			} catch (Exception e) {
				// no such field, or a value of another type: passed over
			}
		}
		return obj;
	}
}
