/*
 * Wraps the YuMe ad SDK in a lazily created singleton that both drives preroll ads and answers the
 * SDK's callbacks. Callers give it an Activity with setPlayView and a listener with setCallback,
 * then call sdkInit, sdkSetParentView, sdkInitAd and sdkShowAd in turn. The SDK reports progress
 * back through YuMeApp_EventListener and asks for contexts and screen size through the other
 * YuMeApp_ methods. The adPlaying flag is raised when a show request succeeds and lowered when an
 * ad ends, is stopped or is dismissed. Absent, completed and failed ads, and a failed show, report
 * AD_STATUS to the listener so the caller can go on without the ad.
 */
package com.dorridex.cakeRecipes;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeParentViewInfo;
import com.yume.android.sdk.YuMeSDKInterface;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;
import com.yume.android.sdk.YuMeStorageMode;

public class YumeInterface implements YuMeAppInterface
{

    /**
     * Shared SDK handle, created at most once by the constructor and left null on API levels below
     * 8; sdkDeInit sets it back to null.
     */
    private static YuMeSDKInterface yumeSDKInterface = null;
    private static YumeInterface yumeAppInterfaceImpl = null;
    private Context playView;
    /**
     * True only after YuMeSDK_ShowAd returned without throwing; AD_EXPIRED reads it to decide
     * whether to show a fresh ad at once.
     */
    private boolean adPlaying = false;
    /**
     * Reused buffer that YuMeApp_GetParentViewInfo fills with the current display size on each
     * call.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    private AsyncTaskListner callback = null;

    private YumeInterface()
    {
        // Build.VERSION.SDK is the API level as a string, so it is parsed before comparing with 8.
        if ( Integer.parseInt(Build.VERSION.SDK) >= 8 ) //Checking for Froyo version and later
        {
            if ( yumeSDKInterface == null )
                yumeSDKInterface = new YuMeSDKInterfaceImpl();
        }
        else
        {
            Utilities.logDebug("YumeAppInterfaceImpl: Android API Level < 8. Hence, not instantiating YuMe SDK.");
        }
    }

    /**
     * Synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized YumeInterface getYuMeInterface()
    {
        if ( yumeAppInterfaceImpl == null )
            yumeAppInterfaceImpl = new YumeInterface();
        return yumeAppInterfaceImpl;
    }

    /**
     * Stored as a plain Context; it is the toast context and the activity context handed to the
     * SDK.
     */
    public void setPlayView( Activity playViewObj)
    {
        playView = playViewObj;
    }

    public void setCallback( AsyncTaskListner callbackActivity) {
        callback = callbackActivity;
    }

    /**
     * Ready and not-ready events are only logged, and only for preroll blocks; the other cases
     * change adPlaying or notify the listener.
     */
    public void YuMeApp_EventListener( YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String eventInfo )
    {
        switch( adEvent )
        {
            case AD_READY:
                if ( adBlockType == YuMeAdBlockType.PREROLL )
                {
                    Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD READY (Preroll)");
                }
                break;
            case AD_AND_ASSETS_READY:
                if ( adBlockType == YuMeAdBlockType.PREROLL )
                {
                    Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD AND ASSETS_READY (Preroll)");
                }
                break;
            case AD_NOT_READY:
                if( adBlockType == YuMeAdBlockType.PREROLL )
                {
                    Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD NOT READY (Preroll).");
                }
                break;
            case AD_PRESENT:
                Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD PRESENT");
                break;
            case AD_ABSENT:
                Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD ABSENT");
                adPlaying = false;
                // AD_ABSENT, AD_COMPLETED and AD_ERROR all end the same way: adPlaying is cleared
                // and the callback gets AD_STATUS. A null callback here throws, so
                // setCallback must run before any ad event arrives.
                callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null);
                break;
            case AD_PLAYING:
                Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD PLAYING");
                // Built from playView, so setPlayView must have run before an ad starts playing.
                Toast t = Toast.makeText(playView, "", Toast.LENGTH_SHORT);
                t.setText("You will see your video after this message");
                t.show();
                break;
            case AD_COMPLETED:
                Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD COMPLETED");
                adPlaying = false;
                callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null);
                break;
            case AD_ERROR:
                Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): Ad Error Info: " + eventInfo);
                adPlaying = false;
                callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null);
                break;
            case AD_EXPIRED:
                Utilities.logDebug("MediaPlayer: YuMeApp_EventListener(): AD EXPIRED");
                // An expired ad is prepared again; if it expired while adPlaying was true, it is
                // shown again straight away, otherwise only prepared.
                sdkInitAd();
                if( adPlaying == true )
                {
                    sdkShowAd();
                }
                break;
        }
    }

    public Context YuMeApp_GetActivityContext()
    {
        Utilities.logDebug("YumeAppInterfaceImpl: YuMeApp_GetActivityContext():");
        return playView;
    }

    public Context YuMeApp_GetApplicationContext()
    {
        Utilities.logDebug("YumeAppInterfaceImpl: YuMeApp_GetApplicationContext():");
        // Null when no play view is set, which in turn makes YuMeApp_GetParentViewInfo return
        // null.
        return ( playView != null ) ? playView.getApplicationContext() : null;
    }

    public void sdkInit()
    {
        YuMeAdParams yuMeAdParams;
        try
        {
            yuMeAdParams = new YuMeAdParams();

            //Setting adServerUrl
            yuMeAdParams.adServerUrl        = GlobalObject.yumeUrl;

            //Setting domainId
            yuMeAdParams.domainId           = GlobalObject.yumeDomainId;
            // Ad assets are cached on external storage with a storage size of 10, and
            // bRequireVastAds asks the SDK for VAST ads only.
            yuMeAdParams.storageSize		= 10F;
            yuMeAdParams.eStorageMode       = YuMeStorageMode.EXTERNAL_STORAGE;
            yuMeAdParams.bRequireVastAds    = true;

            // Passing this registers the instance as the SDK's app interface, so events and
            // context requests come back here; a failure is only logged and the caller is not
            // told.
            yumeSDKInterface.YuMeSDK_Init( yuMeAdParams, this );
        }
        catch(YuMeException yuMeEx)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkInit(): YuMeException: " + yuMeEx.getMessage());
        }
    }

    public void sdkDeInit()
    {
        try
        {
            yumeSDKInterface.YuMeSDK_DeInit();
            adPlaying = false;
        }
        catch(YuMeException yuMeEx)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkDeInit(): YuMeException: " + yuMeEx.getMessage());
        }
        // Runs even if DeInit threw, so the handle is dropped in every case.
        yumeSDKInterface = null;
    }

    public void sdkInitAd()
    {
        // Ads are always requested as prerolls.
        YuMeAdBlockType adBlockType = YuMeAdBlockType.PREROLL;
        try
        {
            yumeSDKInterface.YuMeSDK_InitAd( adBlockType );
        }
        catch(YuMeException yuMeEx)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkInitAd(): YuMeException: " + yuMeEx.getMessage());
        }
    }

    public void sdkShowAd()
    {
        YuMeAdBlockType adBlockType = YuMeAdBlockType.PREROLL;
        try
        {
            yumeSDKInterface.YuMeSDK_ShowAd( adBlockType );
            // Reached only if ShowAd did not throw.
            adPlaying = true;
        }
        catch(YuMeException yuMeEx)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkShowAd(): YuMeException: " + yuMeEx.getMessage());
            adPlaying = false;
            // On failure the next preroll is prepared again, and the listener gets AD_STATUS so
            // playback can continue without the ad.
            sdkInitAd();
            callback.onTaskCompleted(DataManager.AD_STATUS, null, null, null);
        }
    }

    public void sdkSetParentView( FrameLayout fLayout )
    {
        try
        {
            yumeSDKInterface.YuMeSDK_SetParentView( fLayout );
        }
        catch(YuMeException yuMeEx)
        {
            Utilities.logDebug("YumeAppInterfaceImpl: sdkSetParentView(): YuMeException: " + yuMeEx.getMessage());
        }
    }

    /**
     * Exceptions are swallowed silently; if the SDK throws, adPlaying keeps its old value.
     */
    public void onBackKeyPress()
    {
        try
        {
            yumeSDKInterface.YuMeSDK_BackKeyPressed();
            adPlaying = false;
        }
        catch(YuMeException ex){}
    }

    /**
     * Stops the current ad when the activity pauses; unlike the end events, no AD_STATUS is sent
     * to the listener here.
     */
    public void onActivityPause()
    {
        try
        {
            yumeSDKInterface.YuMeSDK_StopAd();
            adPlaying = false;
        }
        catch(YuMeException ex){}
    }

    @Override
    public YuMeParentViewInfo YuMeApp_GetParentViewInfo() {
        // Reports the full default display as the parent view, anchored at the origin with no bar
        // offset; for a 1080x1920 display the SDK gets width 1080, height 1920, left 0, top 0.
        YuMeParentViewInfo parentViewInfo=null;
        Context context=YuMeApp_GetApplicationContext();
        if(context!=null)
        {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
            parentViewInfo=new YuMeParentViewInfo();
            parentViewInfo.width=displayMetrics.widthPixels;
            parentViewInfo.height=displayMetrics.heightPixels;
            parentViewInfo.left=0;
            parentViewInfo.top=0;
            parentViewInfo.statusBarAndTitleBarHeight=0;
        }
        return parentViewInfo;
    }
}
