/*
 * Shows a sign-in form and shares an image with a message through TwitPic. The image path and
 * message come from the launching intent. Tapping sign-in checks the credentials, loads the image
 * through the shared image loader, encodes it as JPEG and uploads it on a worker thread. Every
 * outcome reaches mHandler as code 3 (success) or 4 (failure), which hides the progress dialog and
 * shows an alert that closes the screen. The click listener creates progressDialog just before
 * onSignFunc runs, and the later steps rely on that order.
 */
package com.dorridex.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorridex.cakeRecipes.GlobalObject;
import com.dorridex.cakeRecipes.R;
import com.dorridex.cakeRecipes.Utilities;
import com.harrison.lee.twitpic4j.TwitPic;
import com.harrison.lee.twitpic4j.TwitPicResponse;
import com.harrison.lee.twitpic4j.exception.TwitPicException;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PostOnTwitterActivity extends Activity {
	private Button signbtn = null;
	private EditText usernameedit = null;
	private EditText passwordedit = null;
	private String message = null;
	private String path = null;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Android only accepts the no-title feature before content is set, so this must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.twitter_login);
		signbtn = (Button)findViewById(R.id.twitter_sign_in_btn);
		usernameedit = (EditText)findViewById(R.id.twitter_user_name_edit);
		passwordedit = (EditText)findViewById(R.id.twitter_password_edit);
		Intent intent = getIntent();	
		// The "msg" extra becomes the post text, and the "path" extra is the image URI passed to
		// the image loader.
		message = intent.getStringExtra("msg");
		path = intent.getStringExtra("path");
		setListener();		
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.twitter_sign_in_btn:
				// A new dialog is made on each tap, and onSignFunc and mHandler use the latest
				// one.
				progressDialog = new ProgressDialog(PostOnTwitterActivity.this);
				onSignFunc();
				break;
			default:
				break;
			}
		}
	};

	public void setListener() {
		signbtn.setOnClickListener(clickListener);
	}


	/**
	 * Runs on the worker thread, so it reports only through mHandler. An IOException or
	 * TwitPicException sends 4. A response whose status equals "ok" sends 3, and any other status
	 * sends 4.
	 */
	public void post_twitpic( String username, String password, byte[] imageData) {
		
		Log.v("recipesapp", path);
		Utilities.logDebug("uname: " + username);
		TwitPic tpRequest = new TwitPic(username, password);
		TwitPicResponse tpResponse = null;
		try {

			tpResponse = tpRequest.uploadAndPost(imageData, message);

		} catch (IOException e1) {
			e1.printStackTrace();
			mHandler.sendEmptyMessage(4);
		} catch (TwitPicException e1) {
			e1.printStackTrace();
			mHandler.sendEmptyMessage(4);
		}
		if (tpResponse != null) {
			tpResponse.dumpVars();
			if (tpResponse.getStatus().equals("ok")) {
				mHandler.sendEmptyMessage(3);
			} else {
				mHandler.sendEmptyMessage(4);
			}
		}
	}
	/**
	 * The activity is constructed on the main thread, so this Handler binds to the main looper.
	 * handleMessage therefore runs on the UI thread and can touch dialogs for the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);  
			switch (msg.what) {
			case 3:
				// Hiding before the alert keeps the spinner from sitting over the result dialog.
				progressDialog.hide();
				showMessage("", "This video has been shared on your twitter account");
				break;
			case 4:
				progressDialog.hide();
				showMessage("", "Sharing failed. Please try again");
				break;
			default:
				break;
			}

		}
	};
	public void onSignFunc() {
		final String name = usernameedit.getText().toString();
		final String password = passwordedit.getText().toString();
		// Both fields must be non-empty. Otherwise an alert titled "Information" is shown, and its
		// non-empty title keeps the form open for another try.
		if (!("").equals(name) && !("").equals(password)) {
			progressDialog.setMessage("Please wait...");
			progressDialog.show();
			// loadImage reports through one of the three callbacks below. Failure and cancellation
			// go straight to code 4, since no upload thread is started.
			GlobalObject.imageLoader.loadImage(path, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bmp) {
					ByteArrayOutputStream buffer = new ByteArrayOutputStream(); //Create a new buffer
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, buffer); //Encode the picture as a JPEG file into the buffer
					final byte[] imageData = buffer.toByteArray();
					// The upload is network work, so it runs off the main thread; mHandler reports back
					new Thread(new Runnable() {
						public void run() {
							// name and password were captured as final locals when the button was
							// tapped, so later edits to the fields do not affect this upload.
							post_twitpic(name, password, imageData);
						}
					}).start();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					mHandler.sendEmptyMessage(4);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					mHandler.sendEmptyMessage(4);
				}
			});

		} else {
			showMessage("Information", "Username/Password is empty.\nPlease enter again.");
		}
	}

	public void showMessage(final String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An empty title marks a share result, which closes the screen
				if (("").equals(title)) {
					finish();
				}

				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}


	public byte[] getImageData(String url){
		
		// The upload path does not call this method. It gets its bytes from the JPEG buffer in
		// onLoadingComplete instead.
		return null;
	}

}
