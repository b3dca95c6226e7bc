/*
 * Holds process-wide static state: app identity strings, the current user's session (uid,
 * sessionId, uname), feature and ad flags, and request URL prefixes built from siteId and
 * auth_token. Other classes read these fields directly. init must run before the shared helpers
 * (utils, imageLoader, yumeInst) are used. Its first call captures the application context, builds
 * those helpers and rewrites LOG_URL and NOTIFICATION_URL. Every call, first or not, restarts the
 * notification service. exitApplication de-initialises the yume instance, if one exists, and ends
 * the process.
 */
package com.dorridex.cakeRecipes;

import android.app.Application;
import android.content.Context;

import com.dorridex.datamanager.DataManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GlobalObject extends Application{	
	
// ************************************* App specific member variables for easy editing **************************
		
	public static final String facebookIfoodAppId = "YOUR_FACEBOOK_APP_ID";  // Facebook app id
	public static Context appCtx = null;
	public static String deviceId = "";
	public static String appName = "cake";
	public static String appTitle = "Cake Recipes";
	public static String searchStr = "cake";
	/**
	 * 0 means no logged-in user; MainActivity and the home list adapter check uid == 0 to show
	 * Guest and the login prompt.
	 */
	public static int uid = 0;
	public static String sessionId="";	
	public static String uname="Guest";
	public static int deviceType=0;
	public static String loginMsg="";
		
		public static boolean showVideoInfo=true;
		public static boolean showadvancedsearch=false;
		public static boolean showAds=true;
		public static boolean enableNotification = true;
		public static boolean showWatermark=true;
		public static String watermarkUrl="";
		public static int notificationInterval=24;
		public static int AdInterval = 0;
		public static int AdProbability=0;
		public static int AdCount=0;	
		
	// These are yume params
		public static String yumeUrl = "";
		public static String yumeDomainId = "";
			    
	//  Site and token used for access to the cms
		public static String siteId="23";
		public static String auth_token = "YOUR_AUTH_TOKEN";
    
//  Remote Url strings
	public static String MAIN_URL = "http://api.recipeservice.example/index.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&version=v3.0&deviceId=";
	public static String LOG_URL = "http://api.recipeservice.example/applogger.php?apptype=android-"+appName+"&appid=";			
	public static String SEARCH_CAT_URL = "http://api.recipeservice.example/category.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&version=v2.0&deviceId="; 
	public static String SUGGESTION_URL = "http://api.recipeservice.example/getSuggestions.php?searchType=suggestion&appId=4&siteId="+siteId+"&auth-token="+auth_token+"&max-results=20&keys=";	
	public static String SEARCH_URL = "http://api.recipeservice.example/recipes.php?searchType=search&appId=4&siteId="+siteId+"&auth-token="+auth_token+"&start-index=0&max-results=50&keys=";
	public static String VIDEO_INFO_URL = "http://api.recipeservice.example/recipeInfo.php?searchType=nid&appId=4&version=v3.0&siteId="+siteId+"&auth-token="+auth_token+"&nid=";
	public static String REGISTER_URL = "http://api.recipeservice.example/register.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
	public static String LOGIN_URL = "http://api.recipeservice.example/login.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
	public static String LOGOUT_URL = "http://api.recipeservice.example/logout.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
	public static String FAVORITE_LIST_URL = "http://api.recipeservice.example/getFavorites.php?appId=4&siteId="+siteId+"&version=v3.0&auth-token="+auth_token+"&deviceId=";
	public static String MARK_FAV_URL = "http://api.recipeservice.example/addFavorite.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&videoId=";
	public static String RMV_FAV_URL = "http://api.recipeservice.example/removeFavorite.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&videoId=";
	public static String NOTIFICATION_URL = "http://api.recipeservice.example/notification.php?appId=4&siteId="+siteId+"&auth-token="+auth_token+"&deviceId=";
	
	/**
	 * Created when the class loads, so it exists before init and is shared by every screen that
	 * issues requests.
	 */
	public static DataManager dataManagerObj = new DataManager();
	public static Utilities utils = null;
	public static ImageLoader imageLoader=null;
	public static YumeInterface yumeInst=null;
	
	public static void init(Context ctx) {
		Utilities.logDebug("GlobalObject: init(): called appinst: "+appCtx);
			// appCtx is set only here and is never cleared, so this setup runs once per process
			// even though MainActivity.onCreate calls init on each creation.
			if( appCtx == null) {
				appCtx = ctx.getApplicationContext();			
			utils = new Utilities();
			deviceId = Utilities.getDeviceId(appCtx);
			imageLoader=Utilities.initImageLoader(appCtx);
			yumeInst = utils.initYumeInst();
			deviceType = utils.checkDeviceType(ctx);
			AdCount=0;
			
			// Any deviceType other than TYPE_TABLET is labelled "phone" in the logger URL.
			final String dt = (deviceType==Utilities.TYPE_TABLET)? "tablet" : "phone";
			LOG_URL = "http://api.recipeservice.example/applogger.php?apptype=android-"+dt+"-" + appName + "&appid=";
			
			// Appends deviceId to the existing string, so it relies on the once-only guard;
			// running it again would append the id twice.
			NOTIFICATION_URL = NOTIFICATION_URL+deviceId;
		}
			// Outside the guard, so it runs on every init call.
			Utilities.initNotificationService(appCtx);
		}
		
	public static void exitApplication() {
		Utilities.logDebug("GlobalObject: exitApplication() called");
		if(yumeInst!=null){
			yumeInst.sdkDeInit();
		}
		 // Ends the process, so all static fields above start from their initial values on the
		 // next launch.
		 System.exit(0);
	}
		
}
