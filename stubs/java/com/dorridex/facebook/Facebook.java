/* Plain stand-in for the Facebook SDK (a sign-in service that can't be had here): only what Utilities.postToFacebook uses. */
package com.dorridex.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

public class Facebook {

	/**
	 * Every request made, in order: a Bundle holding "path", "method" and the posted "params".
	 */
	public static final ArrayList<Bundle> requests = new ArrayList<Bundle>();

	private String appId;
	private String accessToken = null;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/* signs in at once: the listener gets a new token */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/* keeps the request and answers with the id of the new post */
	public String request(String graphPath, Bundle params, String httpMethod) {
		Bundle req = new Bundle();
		req.putString("path", graphPath);
		req.putString("method", httpMethod);
		req.putBundle("params", new Bundle(params));
		requests.add(req);
		return "{\"id\":\"" + requests.size() + "\"}";
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}
}
