/* Plain stand-in for the YuMe video-ad SDK, which can't be had here: only what YumeInterface uses. */
package com.yume.android.sdk;

import android.widget.FrameLayout;

/* There is no ad server: every ad asked for is reported absent, so the app goes on to its video. */
public class YuMeSDKInterfaceImpl implements YuMeSDKInterface {

	private YuMeAdParams adParams = null;
	private YuMeAppInterface appInterface = null;
	private FrameLayout parentView = null;

	public void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException {
		this.adParams = adParams;
		this.appInterface = appInterface;
	}

	public void YuMeSDK_DeInit() throws YuMeException {
	}

	public void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException {
	}

	public void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException {
		if(appInterface == null) {
			throw new YuMeException("SDK not initialized");
		}
		appInterface.YuMeApp_EventListener(adBlockType, YuMeAdEvent.AD_ABSENT, "no ad server");
	}

	public void YuMeSDK_SetParentView(FrameLayout parentView) throws YuMeException {
		this.parentView = parentView;
	}

	public void YuMeSDK_BackKeyPressed() throws YuMeException {
	}

	public void YuMeSDK_StopAd() throws YuMeException {
	}
}
