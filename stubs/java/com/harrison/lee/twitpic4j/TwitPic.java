/*
 * Stand-in written for this project: a small replacement of the TwitPic client library, whose
 * service is gone. It posts the name, password, message and picture (Base64) as a form to the
 * upload service that stubs/service/RecipeService.java serves under upload.twitpic.example.
 */
package com.harrison.lee.twitpic4j;

import android.util.Base64;

import com.harrison.lee.twitpic4j.exception.TwitPicException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TwitPic {

	private static final String UPLOAD_URL = "http://upload.twitpic.example/upload.php";

	private final String username;
	private final String password;

	public TwitPic(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public TwitPicResponse uploadAndPost(byte[] imageData, String message) throws IOException, TwitPicException {
		String media = imageData == null ? "" : Base64.encodeToString(imageData, Base64.NO_WRAP);
		String body = "username=" + encode(username) + "&password=" + encode(password)
				+ "&message=" + encode(message) + "&media=" + encode(media);

		HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new TwitPicException("Upload failed with HTTP " + code);
			}
			StringBuilder answer = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line);
			}
			reader.close();

			JSONObject json = new JSONObject(answer.toString());
			return new TwitPicResponse(json.optString("status", "fail"), json.optString("id", null), json.optString("msg", null));
		} catch (JSONException e) {
			throw new TwitPicException("Unreadable answer from the upload service: " + e.getMessage());
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}
}
