/* Plain stand-in for the YuMe video-ad SDK, which can't be had here: only what YumeInterface uses. */
package com.yume.android.sdk;

import android.content.Context;

/* implemented by the app: the SDK reports its ad events here and asks it for contexts and the view size */
public interface YuMeAppInterface {
	void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String eventInfo);
	Context YuMeApp_GetActivityContext();
	Context YuMeApp_GetApplicationContext();
	YuMeParentViewInfo YuMeApp_GetParentViewInfo();
}
