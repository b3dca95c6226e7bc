/*
 * Groups the app's shared helpers: progress, error and notice dialogs; login, logout and
 * registration dialogs that send requests through GlobalObject.dataManagerObj; screen and device
 * queries; image-loader setup; Facebook and Twitter sharing; a notification alarm; a connectivity
 * check; and a main-thread timeout handler. The one piece of shared state is the static
 * progressdialog, which showProgressDialog replaces and closeProgressDialog dismisses, so at most
 * one progress dialog is tracked at a time. Each account dialog's button opens that progress
 * dialog before queuing a request tagged with a DataManager constant, with ctx cast to
 * AsyncTaskListner as the receiver. This class never closes the progress dialog after those
 * requests. The dialog builders return an AlertDialog.Builder, so the caller has to call show() on
 * it.
 */
package com.dorridex.cakeRecipes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.facebook.DialogError;
import com.dorridex.facebook.Facebook;
import com.dorridex.facebook.FacebookError;
import com.dorridex.twitter.PostOnTwitterActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities 
{
	public static final boolean DEBUG_FLAG = false;	
	
	// Device type constants
	public static final int TYPE_TABLET = 0;
	public static final int TYPE_PHONE = 1;
	public static final int TYPE_TV = 2;

	// error constants
	public static final int SERVER_ERROR = 0;
    /**
     * These codes select the text that showErrorMsg displays. Any value outside them falls to that
     * method's default message.
     */
    public static final int SEARCH_ERROR = 1;
	public static final int EMPTY_SEARCHSTR = 2;
	/**
	 * Uses the same text as SERVER_ERROR, but pressing Ok on its dialog exits the application
	 * through GlobalObject.exitApplication.
	 */
	public static final int STARTUP_CON_ERROR = 3;
	public static final int FAVORITE_ERROR = 4;
	public static final int EMPTY_LOGIN_ERROR = 5;
	public static final int REQUEST_NOT_COMLETED = 6;
	public static final int LOGIN_ERROR = 7;
	public static final int ALREADY_REG_USER = 8;
	public static final int EMAIL_VALIDATION_ERROR = 9;
	public static final int FAVORITE_LIST_ERROR = 10;
	public static final int TWITTER_ERR_MSG = 11;
	public static final int PLAYBACK_ERROR = 12;
	
	/* Displays the progress dialog with the specified title and message
	 * */
	private static ProgressDialog progressdialog = null;
	/**
	 * Dismisses any dialog still held in progressdialog before creating a new one, so an earlier
	 * dialog is not left on screen. ctx must be an Activity, or the cast throws
	 * ClassCastException. The two true arguments make the dialog indeterminate and cancelable.
	 * Cancelling it with back leaves the field set until the next show or close call.
	 */
	public static void showProgressDialog(String title,String msg,Context ctx)
	{
		if (progressdialog != null)
		{
			progressdialog.dismiss();

			progressdialog = null;
		}
		
		// Skipped for a finishing activity, whose window may no longer accept a new dialog. In
		// that case the field stays null.
		if(!((Activity)ctx).isFinishing())
		{
			progressdialog = ProgressDialog.show(ctx, title, msg, true, true);
		}
	}	
	
	/*Closes the progress dialog*/
	public static void closeProgressDialog()
	{
		// Does nothing when no dialog is tracked, so extra calls are harmless.
		if(progressdialog!= null)
	    {
			progressdialog.dismiss();
			progressdialog= null;
	    }
	}
	
	/* Method used to display different errors based on the errno passed
	 * Input:
	 * 		errno - Error No
	 * Output:
	 * 	  	None
	 * */
	public static void showErrorMsg(final int errno, Context screenObj)
	{
		String errMsg = "";
		// Maps the code to its text. Example: errno 12 gives the playback message and errno 99
		// reaches the default text. SERVER_ERROR and STARTUP_CON_ERROR share a message and differ
		// only in the Ok handler below.
		switch(errno)
		{
			case SERVER_ERROR:
			{
				errMsg = "Failed to connect to server. Please check your internet connection or try again after some time";
				break;
			}
			case SEARCH_ERROR:
			{
				errMsg="Sorry no results found for the specified keyword";
				break;
			}
			case EMPTY_SEARCHSTR:
			{
				errMsg="Please enter a keyword to search";
				break;
			}
			case STARTUP_CON_ERROR:
			{
				errMsg = "Failed to connect to server. Please check your internet connection or try again after some time";
				break;
			}
			case FAVORITE_ERROR:
			{
				errMsg = "Please login/register by using the login/register button on top-right";
				break;
			}
			case EMPTY_LOGIN_ERROR:
			{
				errMsg = "Please fill all the fields to continue";
				break;
			}
			case REQUEST_NOT_COMLETED:
			{
				errMsg = "Sorry your request cannot be completed at the moment. Please try again later";
				break;
			}
			case LOGIN_ERROR:
			{
				errMsg = "Invalid username/passowrd";
				break;
			}
			case ALREADY_REG_USER:
			{
				errMsg = "You are already a registered user";
				break;
			}
			case EMAIL_VALIDATION_ERROR:
			{
				errMsg = "Please enter a valid email address and try again";
				break;
			}
			case FAVORITE_LIST_ERROR:
			{
				errMsg = "Sorry, your favorites cannot be loaded. Please check if you have any video in your favorites";
				break;
			}
			case TWITTER_ERR_MSG:
			{
				errMsg = "Sorry this video cannot be shared at the moment, Please try again later";
				break;
			}
			case PLAYBACK_ERROR:
			{
				errMsg = "Sorry, this video cannot be played at the moment";
				break;
			}
			default:
			{
				errMsg = "An error has occoured. Please try again after some time";
			}
		}		
		
		// The builder is tied to screenObj, which must be a context that can host a dialog, such
		// as an activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(screenObj);
		// set alert message
    	builder.setMessage(errMsg);
    	// set positive button listener for ok button of dialog
    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		// on click on ok button close the dialog
    		@Override
    		public void onClick(DialogInterface dialog, int id) 
    		{
    			// Only the startup connection error ends the app. For every other code, Ok just
    			// closes the dialog, which AlertDialog does by itself.
    			if(errno == STARTUP_CON_ERROR)
    			{
    				GlobalObject.exitApplication();
    			}
    		}
    	});

    	// create alert dialog and show
		AlertDialog dialogObj = builder.create();
    	dialogObj.show();      	
	}
	
	/* Method used to display the message to the user
	 * Input:
	 * 		msg - String
	 * Output:
	 * 	  	None
	 * */
	public static void showMsg(String msg,Context ctx)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// A plain notice with the fixed title "Notification". The empty Ok listener still adds the
		// button, and pressing it closes the dialog by default.
		builder.setMessage(msg).setTitle("Notification");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
			}
		});
		// show the alert dialog
		AlertDialog dialogObj = builder.create();
		dialogObj.show();		
	}
	
	public static String getDeviceId(Context appctx)
	{
		String deviceId;
		// Prepending an empty string makes the result non-null even when the lookup returns null;
		// in that case the result is the text "null".
		deviceId = "" + Settings.Secure.getString(appctx.getContentResolver(),Settings.Secure.ANDROID_ID);
		return deviceId;
	}
	
	public static ImageLoader initImageLoader(Context ctx) 
	{	
		// Images are cached in memory and on disk and are decoded as RGB_565, which uses two bytes
		// per pixel instead of four for ARGB_8888. Example: a 100x100 bitmap takes 20,000 bytes
		// instead of 40,000. Loading starts with no delay.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.delayBeforeLoading(0)
			.build();		
		
		// WeakMemoryCache holds bitmaps through weak references, so the garbage collector may
		// reclaim them at any collection, and a later request may have to reload them from the
		// disk cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
			.defaultDisplayImageOptions(options)
			.memoryCache(new WeakMemoryCache())
			.build();
		// init configures the library's shared singleton, so the returned loader is the same
		// object every getInstance caller receives.
		ImageLoader.getInstance().init(config);
		return ImageLoader.getInstance();
	}
	
	/* Inits the YuMe ad playback sdk
	 * */
	public YumeInterface initYumeInst()
	{
		// Attaches the shared interface to the activity in MainActivity.ActivityRef before
		// sdkInit, and runs sdkInit before sdkInitAd. This is an instance method, so it needs a
		// Utilities object.
		YumeInterface inst=YumeInterface.getYuMeInterface(); 
		inst.setPlayView(MainActivity.ActivityRef);
		
		inst.sdkInit();
		/* init ad */
		inst.sdkInitAd();		
		
		return inst;
	}	
	
	public void postToFacebook(final String message, final String name,final String link,final String description,
			 final String picture,final Activity activityRef)
	{
	    // A new client is built on every call from the app id in GlobalObject. authorize then runs
	    // the login flow on activityRef and reports back through the listener below.
	    final Facebook facebook = new Facebook(GlobalObject.facebookIfoodAppId); 
	    try 
	    {
	    	// The feed post is made only in onComplete, after authorization succeeds. A Facebook
	    	// error shows its own dialog, and cancel posts nothing.
	    	facebook.authorize(activityRef, new String[] {"publish_stream", "read_stream", "offline_access"}, new Facebook.DialogListener() {			
				@Override
				public void onFacebookError(FacebookError e) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(activityRef);					
					dialog.setMessage("Facebook Error occurred.");  
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();  						
						}  
					});  
					dialog.show();
				}
				
				@Override
				public void onError(DialogError e) {
	
				}
				
				@Override
				public void onComplete(Bundle values) {
	            	try{
	            	Bundle params = new Bundle();
	            	// The token obtained by authorize is sent explicitly with the feed parameters.
	            	params.putString("access_token", facebook.getAccessToken());
	            	// An empty message is left out of the parameters. A null message throws here,
	            	// the catch below prints it, and nothing is posted or shown.
	            	if (message.length() > 0) 
	            	{
	                    params.putString("message", message);
	                }
	                params.putString("name", name);
	                params.putString("link", link);
	                params.putString("description", description);
	                params.putString("picture", picture);
	                // The response of the request is not inspected, so the thank-you dialog
	                // appears whenever request returns without throwing.
	                facebook.request("me/feed", params, "POST");
	
	                AlertDialog.Builder dialog = new AlertDialog.Builder(activityRef);
						
					dialog.setMessage("This has been posted to Facebook.  Thanks!");  
					dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();  						
						}  
					});  
					dialog.show();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }					
				}
				
				@Override
				public void onCancel() {
				}
			});			
		}  
	    catch (Exception e) 
	    {
	        e.printStackTrace(); 
	        // This fallback dialog is built on the parent activity of activityRef, not on
	        // activityRef itself.
	        AlertDialog.Builder dialog = new AlertDialog.Builder(activityRef.getParent());                 
	        dialog.setMessage("Other Error occurred.");  
	        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int id) {  
						   dialog.cancel();  						
					}  
				});  
			dialog.show();        
	      }      
	 }
	
	public void postToTwitter(final String message,final String imageUrl,final Activity activityRef)
	{
			// Hands off to PostOnTwitterActivity, passing the image URL under the extra key "path"
			// and the text under "msg".
			final Intent intent = new Intent(activityRef, PostOnTwitterActivity.class);
			intent.putExtra("path", imageUrl);
			intent.putExtra("msg",message);
			activityRef.startActivity(intent);		
	}	
	
	/* Provides the device type
	 * Input:
	 * 		ctx - Context
	 * Returns:
	 * 			Type of Device
	 * */
	public int checkDeviceType(Context ctx)
	{
		// SCREENLAYOUT_SIZE_MASK keeps only the size bits, and the size constants rise from small
		// through normal and large to xlarge. So >= LARGE covers large and xlarge. Example: a
		// screen reporting SIZE_XLARGE gives TYPE_TABLET, and SIZE_NORMAL gives TYPE_PHONE.
		int stype = ctx.getResources().getConfiguration().screenLayout;
		int dtype = -1;
		
		if ((stype & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			// Device is a tablet
			
			logDebug("Utilities: checkDeviceType(): Device is an Android TABLET.");
			
			dtype =  TYPE_TABLET;
		}
		else
		{
			// Device is a phone
			
			logDebug("Utilities: checkDeviceType(): Device is an Android PHONE.");
			
			dtype = TYPE_PHONE;
		}
		
		return dtype;
	}
	
	/* Method retrieves and displays the current resolution of the display
	 * 
	 * Input:
	 * 	 	ctx - Context
	 * Output:
	 * 	  	None
	 * */
	public void getDeviceDisplayResolution(Context ctx)
	{
		// Only logs its findings and returns nothing. Dimensions come from the default display of
		// the window service.
		Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
        int DISPLAY_SCREEN_WIDTH = display.getWidth();
        int DISPLAY_SCREEN_HEIGHT = display.getHeight();
        
        int currRotation = display.getRotation();
        
        // Rotations 0 and 180 leave the raw values as they are. Rotations 90 and 270 swap them
        // below.
        if (currRotation == Surface.ROTATION_0 || currRotation == Surface.ROTATION_180)
        {
        	// Current orientation is portrait
        	
        	logDebug("Utilities: getDeviceDisplayResolution():  Current Display Orientation: PORTRAIT");
        }        
        else if (currRotation == Surface.ROTATION_90 || currRotation == Surface.ROTATION_270)
        {
        	// Current orientation is landscape
        	
        	logDebug("Utilities: getDeviceDisplayResolution(): Current Display Orientation: LANDSCAPE");
        	
        	// Since we are in landscape, swap the values
        	
        	DISPLAY_SCREEN_WIDTH = display.getHeight();
        	// After the swap, a landscape reading of 1280x720 is logged as width 720, height 1280.
        	DISPLAY_SCREEN_HEIGHT = display.getWidth();
        }
        
        logDebug("Utilities: getDeviceDisplayResolution(): Device Resolution: Width: " + DISPLAY_SCREEN_WIDTH + ", Height: " + DISPLAY_SCREEN_HEIGHT);
	}		
	
	public static int getScreenWidth(Context ctx)
	{
		// Reads the current metrics of the default display, so the value follows rotation, unlike
		// the swapped figures of getDeviceDisplayResolution. The -1 is always overwritten.
		int screenWidth = -1;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		
		screenWidth = displaymetrics.widthPixels;
		
		logDebug("Utilites: getScreenWidth: Screen Width: " + screenWidth);
		
		return screenWidth;
	}
	
	public static int getScreenHeight(Context ctx)
	{
		// Same lookup as getScreenWidth, returning heightPixels instead.
		int screenHeight = -1;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		
		screenHeight = displaymetrics.heightPixels;
		
		logDebug("Utilites: getScreenWidth: Screen Height: " + screenHeight);
		
		return screenHeight;
	}
	
	// This method will handle the Login Dialog and the Logout Dialog(s).
	// Based on the value of the UID, we will decide if we need to show the Login dialog or the Logout dialog
    public static AlertDialog.Builder handleLoginFeature(final Context ctx)
    {
        // A uid of 0 means no user is logged in. Any nonzero uid selects the logout dialog.
        if (GlobalObject.uid == 0)
        {
             // User is not logged in
             return createLoginDialog(ctx);
        }
        else
        {
             // User is already logged in, so show the Logout dialog
             return createLogoutDialog(ctx);
        }
    }
    
    public static AlertDialog.Builder createLoginDialog(final Context ctx)
    {
        LayoutInflater factory = LayoutInflater.from(ctx);
        // Inflated without a parent. The click listener captures the view so it can read the
        // fields when Login is pressed.
        final View textEntryView = factory.inflate(R.layout.login_dialog,null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setTitle("Login");
        dialog.setView(textEntryView);
        dialog.setPositiveButton("Login", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton)
             {
            	 logDebug("Utilities: createLoginDialog(): User pressed ok button");
                 
                 String uname = ((EditText)textEntryView.findViewById(R.id.username_edit)).getText().toString();
                 String pwd = ((EditText)textEntryView.findViewById(R.id.password_edit)).getText().toString();
                 
                 // If either field is empty, the shown name resets to Guest and EMPTY_LOGIN_ERROR
                 // is reported, with no request sent.
                 if (uname.length() == 0 || pwd.length() == 0)
                 {
                	 GlobalObject.uname = "Guest";
                	 
                	 
                	 Utilities.showErrorMsg(Utilities.EMPTY_LOGIN_ERROR,ctx);
     		    	 
                 }
                 else
                 {
                	 // Stored before the server answers, so it holds the typed name whatever the
                	 // login result.
                	 GlobalObject.uname = uname;
                	 
	                 // Form the request URL to be used		
	           		 
	         		String url = GlobalObject.LOGIN_URL + GlobalObject.deviceId;
	         		
	         		String postStr = "";
	         		try {
						// Builds a form-encoded body. Example: user "a b" and pass "x&y" give
						// user=a+b&pass=x%26y. UTF-8 is always available on the platform, so the
						// catch is not reached in practice.
						postStr  = URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
						postStr += "&" + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(pwd, "UTF-8");
					} catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
	                
	                // The progress dialog appears before the request is queued and stays up after
	                // this method returns.
	                Utilities.showProgressDialog("" , "Please Wait", ctx);
	                // LOGIN_DATA tags the login response for the listener. ctx must implement
	                // AsyncTaskListner, or this cast throws.
	                GlobalObject.dataManagerObj.getDataFromPost(url, postStr, DataManager.LOGIN_DATA,(AsyncTaskListner)ctx);
                 }
             }
        });
        
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton)
             {
            	 // Do nothing
             }
        });
        
        // The dialog that create() returns is discarded. The builder itself is returned, and each
        // show() on it builds a fresh dialog.
        dialog.create();
        
        return dialog;
   }
    
	public static AlertDialog.Builder createLogoutDialog(final Context ctx)
    {
	    final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
	    
	    dialog.setTitle("Logout");
	    dialog.setMessage("Are you sure you want to logout?");
	    
	    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				logDebug("Utilities: createLoginDialog(): User pressed ok button");
			
		        // Form the request URL to be used		
		   	   	
				String url = GlobalObject.LOGOUT_URL + GlobalObject.deviceId;
				// Example: with deviceId D, session S and uid 42, the URL ends in
				// D&session-id=S&uid=42. The values are appended as they are, without encoding.
				url += "&session-id=" + GlobalObject.sessionId + "&uid=" + GlobalObject.uid;
				
		        // The progress dialog is shown before the request. Nothing here clears uid or
		        // sessionId.
		        Utilities.showProgressDialog("" , "Please Wait", ctx);
		        
		        // LOGOUT_DATA marks the logout response.
		        GlobalObject.dataManagerObj.getData(url, DataManager.LOGOUT_DATA,(AsyncTaskListner) ctx);
			}
	    });
	    
	    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton)
	         {
	             // Do nothing
	         }
	    });
	    
	    dialog.create();
	    
	    return dialog;
	}
	
	/****************************************************************
	 * 
	 * Method: handleRegistrationFeature()
	 * 
	 * Description: 
	 * 		This method will create the registration dialog window.
	 * 
	 * Input Params:
	 * 		ctx - Context
	 * 
	 * Return Value:
	 * 		returns the AlertDialog handle from where we can handle
	 * 		the dialog(s).
	 * 
	 ****************************************************************/
	public static AlertDialog.Builder handleRegistrationFeature(final Context ctx)
	{		
		LayoutInflater factory = LayoutInflater.from(ctx);
	    final View textEntryView = factory.inflate(R.layout.registration_dialog,null);
	    AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
	    dialog.setTitle("Register");
	    dialog.setView(textEntryView);
	    dialog.setPositiveButton("Register", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton)
	         {
	        	 logDebug("Utilities: handleRegistrationFeature(): User pressed ok button");
	        	 
	             String uname = ((EditText)textEntryView.findViewById(R.id.username_edit)).getText().toString();
	             String pwd = ((EditText)textEntryView.findViewById(R.id.password_edit)).getText().toString();
	             String email = ((EditText)textEntryView.findViewById(R.id.email_edit)).getText().toString();
	             
	             // All three fields are required. If any is empty, uname resets to Guest, the
	             // error is shown, and no request is made.
	             if (uname.length() == 0 || pwd.length() == 0 || email.length() == 0)
	             {
	            	 GlobalObject.uname = "Guest";
	            	 
	     		    Utilities.showErrorMsg(Utilities.EMPTY_LOGIN_ERROR,ctx);
	            	 
	     		   return;
	             }
	             
	             // Set before the email check, so an invalid address still leaves uname holding
	             // the typed name.
	             GlobalObject.uname = uname;
	             
	             if (!Utilities.validateEmail(email))
	             {
	            	 Utilities.showErrorMsg(Utilities.EMAIL_VALIDATION_ERROR,ctx);
	            	 
             		return;
	             }
	             
	             // Form the request URL to be used		
	        	 
	      		 String url = GlobalObject.REGISTER_URL + GlobalObject.deviceId;
	      		 
	      		 String postStr = "";
	      		 
					try 
					{
						// The body keys are username, password and emailid, unlike user and pass
						// in the login body. Each key and value is form-encoded the same way.
						postStr  = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(uname, "UTF-8");
						postStr += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(pwd, "UTF-8");
						postStr += "&" + URLEncoder.encode("emailid", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
	             
	             Utilities.showProgressDialog("" , "Please Wait", ctx);
	             // REGISTER_DATA marks the registration response.
	             GlobalObject.dataManagerObj.getDataFromPost(url, postStr, DataManager.REGISTER_DATA,(AsyncTaskListner)ctx);
	         }
	    });
	    
	    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton)
	         {
	                // Do nothing
	         }
	    });
	    
	    dialog.create();
	    
	    return dialog;
	}	
	
	public static boolean validateEmail(String email) 
	{
		boolean retVal = false;
		
		final Pattern pat = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher matcher = pat.matcher(email);

		retVal = matcher.matches();
		
		return retVal;
	}
	
	public static void initNotificationService(Context ctx)
	{
		// Set the time to first start the notification service
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.add carries into the date. Example: with notificationInterval 6 and a call at
		// 21:00, the alarm fires at 03:00 the next day.
		calendar.add(Calendar.HOUR_OF_DAY, GlobalObject.notificationInterval);
		
	    // Start service using AlarmManager
		
	    Context context = ctx.getApplicationContext();
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
		
	    Intent intent = new Intent(ctx, NotificationService.class);
	    // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on repeated calls,
	    // so AlarmManager replaces the earlier alarm instead of adding another.
	    PendingIntent pendingIntent = PendingIntent.getService(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	    // set fires once and wakes the device. This method schedules no repeat.
	    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}	
	
	public static boolean isNetworkConnected(Context ctx) 
	{
		logDebug("Utilities: isNetworkConnected() called");
		try 
		{
			ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only Wi-Fi and mobile networks are checked. Any exception while querying them leads
			// to the false at the end, the same result as no connection.
			NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	
			if (wifi.isConnected() || mobile.isConnected()) 
			{
				logDebug("Utilities: isNetworkConnected() connected");
				return true;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
		
		return false;
	}	
	
	/**
	 * The body is empty, so every logDebug call in this class produces no output.
	 */
	public static void logDebug(String m) 
	{
	}	
	
	/**
	 * A Handler on the main looper that posts itself as a Runnable when constructed. Creating one
	 * starts the countdown, and the callback runs on the UI thread.
	 */
	public static class SetTimeout extends Handler implements Runnable  
	{
		private SettimeoutListener callback = null;
		private String imgUrl = "";
		private ImageView imgViewHolder = null;

		public SetTimeout(long milliseconds, SettimeoutListener callbackObj) 
		{
			// Get the main thread's looper into this handler
			
			super(Looper.getMainLooper()); 

			callback = callbackObj;			

			// Posting from the constructor means no separate start call exists. clearTimeOut is
			// the only way to stop a pending timeout.
			postDelayed(this, milliseconds);
		}

		/**
		 * The image variant stores the URL and view so that run can pass them to the two-argument
		 * onTimeOut.
		 */
		public SetTimeout(long milliseconds, SettimeoutListener callbackObj, String url, ImageView imgHolder) 
		{
			// Get the main thread's looper into this handler
			
			super(Looper.getMainLooper()); 

			callback = callbackObj;			
			
			imgUrl = url;
			imgViewHolder = imgHolder;

			postDelayed(this, milliseconds);
		}		

		public void clearTimeOut()
		{
			// Removes the pending run if it has not fired yet. After it fires, this has no effect.
			removeCallbacks(this);
		}

		@Override
		public void run() 
		{
			// Picks the callback overload by whether an ImageView was supplied. callbackObj must
			// be non-null, because it is called here without a check.
			if (imgViewHolder != null)
			{
			    callback.onTimeOut(imgUrl, imgViewHolder);
			}
			else
			{
				callback.onTimeOut();
			}
		}
	}
}
