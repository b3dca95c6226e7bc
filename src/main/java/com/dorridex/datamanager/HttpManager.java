/*
 * Performs blocking HTTP requests and returns the whole response body as one string.
 * getDataFromServer sends a POST with no body through a fresh Apache HttpClient, so every
 * parameter travels in the URL; getPostDataFromServer writes a body through URLConnection. Both
 * paths turn failures into an empty string, which DataManager tests for, and DataManager calls
 * them from its background tasks.
 */
package com.dorridex.datamanager;

import android.util.Log;

import com.dorridex.cakeRecipes.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpManager {

	private static HttpClient mHttpClient;

	public String getDataFromServer(String url, boolean async) {		
		Utilities.logDebug("HttpManager: getDataFromServer(): Gonna fetch data from " + withoutQuery(url));
		String token = "";		
		if(async) {			
		} else {
			token = makeHttpRequest(url);
		}
		return token;
	}


	public String getPostDataFromServer(String url, String postData) {		
		Utilities.logDebug("HttpManager: getDataFromServer(): Gonna fetch data from " + withoutQuery(url));
		return makeHttpPostRequest(url, postData);		
	}
	
	

	private static HttpClient getHttpClient() {

		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
		}

		return mHttpClient;
	}	  

	/* query strings carry session ids, so they are kept out of the logs */
	private static String withoutQuery(String url) {
		int q = url == null ? -1 : url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}

	private String makeHttpRequest(String url) {

		System.out.println("http req: " + withoutQuery(url));
		// Only spaces are escaped, so "cake recipes" becomes "cake%20recipes"; other characters
		// are sent unchanged.
		url=url.replace(" ", "%20");
		String serviceResponse = "";
		// A new client per call, independent of any other request, and shut down once the response
		// is read.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost postMethod = null;

		HttpResponse httpResponse = null;
		StringBuilder builder = new StringBuilder();

		try {
			Utilities.logDebug("HttpManager: getHttpData(): 1");
			postMethod = new HttpPost(url);
			httpResponse = httpClient.execute(postMethod);
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any status other than 200 yields "" without reading the body.
			if (statusCode == HttpStatus.SC_OK) {
				Utilities.logDebug("HttpManager: getHttpData(): Data recieved");
				HttpEntity entity = httpResponse.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				// readLine drops line terminators, so a body "a\nb" comes back as "ab".
				while ((line = reader.readLine()) != null) {
					builder.append(line); 
				} 
				reader.close();
				serviceResponse = builder.toString();
			} else {
				Utilities.logDebug("HttpManager: getHttpData(): Failed to fetch data");
				serviceResponse = "";
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.v("ClientProtocolException", "E: " + e.getMessage());

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.v("ClientProtocolException", "E: " + e.getMessage());
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.v("IOException", "E: " + e.getMessage());

		}
		catch (Exception e) {
			e.printStackTrace();
			Log.v("Exception", "E: " + e.getMessage());
		}

		// Every exception is logged and swallowed, so failures reach callers as "" rather than as
		// a throw. The client's connection is closed on every path.
		httpClient.getConnectionManager().shutdown();
		return serviceResponse;

	}

	
	/**
	 * Sends postData as the request body and returns the response text, or "" on any exception.
	 */
	private String makeHttpPostRequest(String url, String postData) {

		System.out.println("http req: " + withoutQuery(url));
		url=url.replace(" ", "%20");
		String serviceResponse = "";
		
		StringBuilder builder = new StringBuilder();

		try {
			Utilities.logDebug("HttpManager: getHttpData(): 1");
			
			URL ipClientUrl =  new URL(url);
			URLConnection conn = ipClientUrl.openConnection();
			// Enabling output makes an HTTP URLConnection send the request as a POST.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(postData);
			wr.flush();
			// The body must be written and closed before getInputStream, which sends the request
			// and waits for the reply.
			wr.close();
			
				Utilities.logDebug("HttpManager: getHttpData(): Data recieved");
				// For an HTTP error status getInputStream throws an IOException, which the catch
				// below turns into an empty result.
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line = rd.readLine()) != null) {
					builder.append(line); 
				} 
				rd.close();
				serviceResponse = builder.toString();
			

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.v("ClientProtocolException", "E: " + e.getMessage());

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.v("ClientProtocolException", "E: " + e.getMessage());
		}
		catch (IOException e) {
			e.printStackTrace();
			Log.v("IOException", "E: " + e.getMessage());

		}
		catch (Exception e) {
			e.printStackTrace();
			Log.v("Exception", "E: " + e.getMessage());
		}

		return serviceResponse;

	}

	
}
