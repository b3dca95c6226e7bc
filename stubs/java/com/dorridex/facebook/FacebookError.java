/* Plain stand-in for the Facebook SDK (a sign-in service that can't be had here): only what Utilities.postToFacebook uses. */
package com.dorridex.facebook;

public class FacebookError extends Exception {
	public FacebookError(String msg) {
		super(msg);
	}
}
