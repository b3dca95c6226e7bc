/* Plain stand-in for the YuMe video-ad SDK, which can't be had here: only what YumeInterface uses. */
package com.yume.android.sdk;

import android.widget.FrameLayout;

public interface YuMeSDKInterface {
	void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException;
	void YuMeSDK_DeInit() throws YuMeException;
	void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException;
	void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException;
	void YuMeSDK_SetParentView(FrameLayout parentView) throws YuMeException;
	void YuMeSDK_BackKeyPressed() throws YuMeException;
	void YuMeSDK_StopAd() throws YuMeException;
}
