/* Plain stand-in for the YuMe video-ad SDK, which can't be had here: only what YumeInterface uses. */
package com.yume.android.sdk;

public enum YuMeStorageMode {
	EXTERNAL_STORAGE
}
