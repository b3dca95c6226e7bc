/*
 * Plays the videos passed in the launching Intent one at a time in a full-screen VideoView. The
 * MediaController's previous and next buttons and the completion and error callbacks move
 * curPosition through the list, wrapping at both ends, and then call ScheduleVideoPlayback.
 * ScheduleVideoPlayback may show an ad through GlobalObject.yumeInst first, and loadVideo then
 * runs from onTaskCompleted. loadVideo sets the video path, requests the info panel and logs the
 * view. Answers from GlobalObject.dataManagerObj come back through onTaskCompleted, which builds
 * the info icons, runs the favorite add/remove sequence and reports results in toasts. A touch
 * shows the info bar, and a Utilities.SetTimeout calls onTimeOut to hide it again.
 */
package com.dorridex.cakeRecipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_VideoInfo;
import com.dorridex.datamanager.Object_VideoInfoContent;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;
import java.util.Random;

public class MediaPlayerActivity extends Activity implements AsyncTaskListner,SettimeoutListener,View.OnTouchListener{

	/**
	 * Set to null in onDestroy; onPrepared and loadVideo check for null before using it.
	 */
	private VideoView videoView = null;
	private MediaController mediaCtrlInst = null;
	/**
	 * Filled from the "vodList" Intent extra in onCreate; curPosition, the playlist cells and the
	 * favorite requests all index into it.
	 */
	private ArrayList<Object_Vods> vods = null;
	/**
	 * Index into vods of the video playing or scheduled, starting from the "position" extra
	 * (default 0).
	 */
	private int curPosition=0;
	private boolean firstTimeFlag = true;
	/**
	 * Set when a Twitter share starts; onSaveInstanceState only stores the playback position while
	 * this is true.
	 */
	private boolean twitterBreak = false;
	/**
	 * Playback offset in milliseconds restored from saved state; 0 means start from the beginning.
	 */
	private int twitterBreakPlaybackOffset = 0;
	private int curPlaybackPos=0;
	
	/**
	 * Delay in milliseconds before a SetTimeout calls onTimeOut to hide the info bar.
	 */
	private final static int timeoutInterval = 3000;
	/**
	 * The pending hide timer, or null when none is pending; onStop and onDestroy cancel it.
	 */
	private Utilities.SetTimeout setTimeOutHandler = null;
	private LayoutInflater inflater = null;
	/**
	 * The activity itself, set first in onCreate so the anonymous listeners can pass it as context
	 * and as callback.
	 */
	public MediaPlayerActivity selfRef;
	private FrameLayout ADfrLayout;
	private Random rndNumGen = new Random(); 
	private Toast shortToast = null;
	/**
	 * -1 means no playlist cell is highlighted yet.
	 */
	private int prevPlaylistFocusPos=-1; //points to previous focussed cell position in Playlist

	
	/**
	 * Shared by every icon that loadPlayerControls builds; the Object_VideoInfoContent in the
	 * view's tag, not the view, decides what happens.
	 */
	private View.OnClickListener handleControlsClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// loadVideoInformation sets the tag on info icons and loadPlayerControls sets it on
			// the action icons, so a click on an untagged icon would fail here.
			Object_VideoInfoContent data = (Object_VideoInfoContent) v.getTag();			
			Utilities.logDebug("MediaPlayerActivity: handleControlsClick(): button pressed" +data.title);
			
			// The info icons' tags come from the service's answer, so the type is compared by value.
			if("info".equals(data.type)) {			
				// Hides the share buttons and the playlist so that only the info text shows in
				// contentView.
				findViewById(R.id.shareButtons).setVisibility(View.GONE);
				findViewById(R.id.playlist).setVisibility(View.INVISIBLE);
				
				((TextView)findViewById(R.id.contentHeading)).setText(data.title);
				((TextView)findViewById(R.id.contentDetail)).setText(data.content);
				findViewById(R.id.contentDetail).setVisibility(View.VISIBLE);
				findViewById(R.id.contentView).setVisibility(View.VISIBLE);
			}
			else if("action".equals(data.type)) {
				
				// Titles are matched ignoring case against the titles set in loadPlayerControls
				// ("Share", "Playlist", "Favorite").
				if(data.title.equalsIgnoreCase("share")) {
					((TextView)findViewById(R.id.contentHeading)).setText("Share this video");
					findViewById(R.id.contentDetail).setVisibility(View.GONE);
					findViewById(R.id.playlist).setVisibility(View.INVISIBLE);
					findViewById(R.id.shareButtons).setVisibility(View.VISIBLE);
					findViewById(R.id.contentView).setVisibility(View.VISIBLE);
				}
				else if(data.title.equalsIgnoreCase("playlist")) { //show playlist
					findViewById(R.id.contentView).setVisibility(View.GONE);
					findViewById(R.id.shareButtons).setVisibility(View.GONE);
					launchPlaylist();
				} 
				
				else if(data.title.equalsIgnoreCase("Favorite")) { //add to or remove from favorites
					// A uid of 0 counts as logged out. The FAVORITE_STATUS answer then decides between
					// adding and removing the favorite.
					if(GlobalObject.uid != 0) // if the user has logged in
					{
						Utilities.showProgressDialog("", "Please Wait", selfRef);
						// The answer arrives in onTaskCompleted as FAVORITE_STATUS; the progress
						// dialog is closed there before anything else runs.
						GlobalObject.dataManagerObj.getData(vods.get(selfRef.curPosition), DataManager.FAVORITE_STATUS, selfRef);					
					}
					else { //show login dialog box
						findViewById(R.id.contentView).setVisibility(View.GONE);
						findViewById(R.id.playlist).setVisibility(View.INVISIBLE);
						findViewById(R.id.shareButtons).setVisibility(View.GONE);
						AlertDialog.Builder dialog = Utilities.handleLoginFeature(selfRef);
						dialog.show();
					}
				} 
				
			} 
		}
		
	};
	
	private View.OnClickListener shareViaFacebook = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Shares the current video's title, url and image, with the fixed credit line as
			// caption.
			GlobalObject.utils.postToFacebook("", vods.get(selfRef.curPosition).title, vods.get(selfRef.curPosition).url, "by videohost.example", vods.get(selfRef.curPosition).imageUrl, selfRef);
		}
	};
	
	private View.OnClickListener shareViaTwitter = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Builds a three-line message: title, url, then the credit line.
			String msg="";
			msg = msg +vods.get(selfRef.curPosition).title + "\n";
			msg = msg +vods.get(selfRef.curPosition).url + "\n";
			msg = msg + "by videohost.example";
			// From here on, onSaveInstanceState records the playback position, so a recreated
			// activity resumes the video where the share began.
			twitterBreak = true;
			GlobalObject.utils.postToTwitter(msg, vods.get(selfRef.curPosition).imageUrl, selfRef);
		}
	};
	
	//This is a callback listener of completion of onPrepare Method of VideoView.The video playback starts after onPrepare method of VideoView.
	private MediaPlayer.OnPreparedListener onMediaLoaded = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			Utilities.closeProgressDialog();
			if (videoView != null) {
				videoView.requestFocus();
				// The seek runs once; the offset is zeroed afterwards so later videos start from
				// the beginning.
				if(selfRef.twitterBreakPlaybackOffset!=0) {
					videoView.seekTo(twitterBreakPlaybackOffset);
					selfRef.twitterBreakPlaybackOffset = 0;
				}
				videoView.start();
				// Starts the timer that hides the info bar once playback has begun.
				setTimeOutHandler=new Utilities.SetTimeout(MediaPlayerActivity.timeoutInterval,
						selfRef);
			} 
		}
	};
	
	private MediaPlayer.OnCompletionListener onVideoCompleted=new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			Utilities.logDebug("MediaPlayerActivity: onCompletionLisner(): called");
			Utilities.closeProgressDialog();
			// Wraps to the first video after the last: with three videos, position 2 goes to 0.
			if (curPosition == vods.size() - 1) {
				curPosition = 0;
			} else {
				curPosition++;
			}
			// ScheduleVideoPlayback may show an ad before the next video loads.
			mp.stop();
			ScheduleVideoPlayback();
		}
	};
	
	private MediaPlayer.OnErrorListener onErrorListner = new MediaPlayer.OnErrorListener() {		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Utilities.closeProgressDialog();
			
			// Without a network connection the position stays the same and only an error message
			// shows.
			if(!Utilities.isNetworkConnected(selfRef))
				Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR, selfRef);
			
			else { 
				shortToast=Toast.makeText(selfRef, "",
						Toast.LENGTH_SHORT);
				shortToast.setText("Skipping to Next Video");
				shortToast.show();
				
				if (curPosition == vods.size() - 1) {
					curPosition = 0;
				} else {
					curPosition++;
				}
				ScheduleVideoPlayback();
			}				
			
			// Returning true marks the error as handled, so VideoView does not go on to call
			// onVideoCompleted, which would advance the position a second time.
			return true;
		}
	};
	
	private View.OnClickListener onPrevListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Wraps backwards: from position 0 it goes to the last video.
			if (curPosition == 0) {
				curPosition = vods.size() - 1;
			} else {
				curPosition--;
			}
			videoView.stopPlayback();
			ScheduleVideoPlayback();
		}
	};

	private View.OnClickListener onNextListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (curPosition == vods.size() - 1) {
				curPosition = 0;
			} else {
				curPosition++;
			}
			videoView.stopPlayback();
			ScheduleVideoPlayback();
		}
	};

	/**
	 * Hides contentView and starts a new hide timer, because onTimeOut keeps the info bar while
	 * contentView is shown.
	 */
	public View.OnClickListener onClearButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// when clear button is pressed, contentView is made invisible.
			View contentView = findViewById(R.id.contentView);
			contentView.setVisibility(View.GONE);
			setTimeOutHandler = new Utilities.SetTimeout(MediaPlayerActivity.timeoutInterval,
					selfRef);
		}
	};
	
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else because the listeners and calls below pass selfRef.
		selfRef = this;
		
		inflater = (LayoutInflater)getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.media_player);
		
		// Touches anywhere on the root go to onTouch, which toggles the playlist and the info bar.
		findViewById(R.id.mediaPlayerRoot).setOnTouchListener(selfRef);
		
		Intent i = getIntent();
		// Unchecked cast: the extra must be an ArrayList of Object_Vods.
		vods=(ArrayList<Object_Vods>) i.getSerializableExtra("vodList");
		curPosition=i.getIntExtra("position",0);
		
		findViewById(R.id.clearButton).setOnClickListener(onClearButtonListener);		
		
		videoView = (VideoView) findViewById(R.id.videoView);
	    videoView.setOnPreparedListener(onMediaLoaded);
	    videoView.setOnCompletionListener(onVideoCompleted);	
	    videoView.setOnErrorListener(onErrorListner);
	    mediaCtrlInst=new MediaController(this);	    
	    // The framework takes the next listener first, then the previous one.
	    mediaCtrlInst.setPrevNextListeners(onNextListener, onPrevListener);
	    mediaCtrlInst.setAnchorView(videoView);	    
	    videoView.setMediaController(mediaCtrlInst);
	    
	    findViewById(R.id.buttonFacebook).setOnClickListener(shareViaFacebook);
	    findViewById(R.id.buttonTwitter).setOnClickListener(shareViaTwitter);
	    
		if (GlobalObject.showWatermark==true) {
			findViewById(R.id.watermarkLogo).setVisibility(View.VISIBLE);
			GlobalObject.imageLoader.displayImage(GlobalObject.watermarkUrl, (ImageView)findViewById(R.id.watermarkLogo));
		}
		
		if (GlobalObject.showAds == true){
			// The ad frame is sized to the full screen; onConfigurationChanged repeats this after
			// a rotation.
			ADfrLayout = (FrameLayout) findViewById(R.id.vidAdFrame);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(Utilities.getScreenWidth(MediaPlayerActivity.this),Utilities.getScreenHeight(this));
			ADfrLayout.setLayoutParams(lp);
			// With this activity as callback, the ad's finish is reported to onTaskCompleted as
			// AD_STATUS.
			GlobalObject.yumeInst.setPlayView(this);
			GlobalObject.yumeInst.sdkSetParentView(ADfrLayout);
			GlobalObject.yumeInst.setCallback(this);
		}
		if(savedInstanceState!=null) {
			// The key is only written after a Twitter share; Bundle.getInt returns 0 when it is
			// absent, which means no seek.
			twitterBreakPlaybackOffset=savedInstanceState.getInt("resumePosition");
			System.out.println("player offset"+twitterBreakPlaybackOffset);
		}
		ScheduleVideoPlayback();
	}

	
	public void loadVideo(){		
	
		Utilities.logDebug("MediaPlayerActivity: loadVideo(): called");
		
		// The dialog closes in onPrepared, in onError or on any answer in onTaskCompleted, so a
		// quick VIDEO_INFO answer can close it before the video is ready.
		Utilities.showProgressDialog("", "Loading",  selfRef);
				
		if (videoView != null) {
			videoView.stopPlayback();
			// The info bar stays hidden until the VIDEO_INFO answer rebuilds it in
			// loadVideoInformation.
			findViewById(R.id.infoSec).setVisibility(View.GONE);
			
			// VIDEO_INFO fetches the info panel for this video and is answered in
			// onTaskCompleted.
			String infoUrl= GlobalObject.VIDEO_INFO_URL + vods.get(curPosition).id;
			GlobalObject.dataManagerObj.getData(infoUrl, DataManager.VIDEO_INFO, selfRef);
			
			String url = vods.get(curPosition).url;
			// Preparation runs asynchronously, and playback starts in onMediaLoaded.
			videoView.setVideoPath(url);
			videoView.requestFocus();
			
			//Log this play entry  
			logVideoView(vods.get(curPosition));
		} else {
			Utilities.logDebug("MediaPlayerActivity: loadVideo(): Videoview null");
		}
	}
	
	public void ScheduleVideoPlayback() {
		
		// When ads are on, ScheduleVideoPlayback may return early and show an ad. loadVideo then
		// runs when the AD_STATUS answer arrives.
		if (GlobalObject.showAds==true) {
			
			videoView.stopPlayback();
					
			// An AdInterval of 0 selects random mode. nextInt(10) yields 0 to 9, so with
			// AdProbability 2 the values 0, 1 and 2 show an ad, a 3 in 10 chance.
			if (GlobalObject.AdInterval == 0)
			{
				int randomNum = rndNumGen.nextInt(10);
				
				if (randomNum <= GlobalObject.AdProbability) {
				
					// The player views are hidden and the ad frame brought to the front; the
					// AD_STATUS case in onTaskCompleted restores them.
					findViewById(R.id.mediaPlayerSec).setVisibility(View.GONE);
					findViewById(R.id.vidAdFrame).bringToFront();
					findViewById(R.id.videoView).setVisibility(View.GONE);
					GlobalObject.yumeInst.sdkShowAd();
					return;
				}
			} else {
				
				// With a fixed interval, an ad shows whenever AdCount is 0. AD_STATUS and each
				// video without an ad increment the count, which goes back to 0 when it reaches
				// AdInterval. With an interval of 3 this means one ad, then two videos without one.
				if (GlobalObject.AdCount == 0)
				{
					findViewById(R.id.mediaPlayerSec).setVisibility(View.GONE);
					findViewById(R.id.vidAdFrame).bringToFront();
					findViewById(R.id.videoView).setVisibility(View.GONE);
					GlobalObject.yumeInst.sdkShowAd();
					return;
				}
				GlobalObject.AdCount = (GlobalObject.AdCount + 1) % GlobalObject.AdInterval;
			}
			
		} 
		
		loadVideo();
	}
	
	
	// Saves the playback position after a Twitter share so playback can resume from it.
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(twitterBreak) {
			// Position in milliseconds; the "resumePosition" key matches the one read in onCreate.
			int pos=videoView.getCurrentPosition();
			System.out.println("New: player position: "+pos);
			outState.putInt("resumePosition", pos);
		}
	}
	
	@Override
	public void onTaskCompleted(int rspType, Object data, Object viewObj, ViewGroup parent){
		Utilities.closeProgressDialog();
		
		switch(rspType){

			// AD_STATUS means the ad has finished. The player views are restored and the video
			// that was scheduled is loaded.
			case DataManager.AD_STATUS:
		
				GlobalObject.AdCount++;
				
				// Keeps the count in 0 to AdInterval-1, the same range as the modulo in
				// ScheduleVideoPlayback.
				if (GlobalObject.AdCount == GlobalObject.AdInterval)
					GlobalObject.AdCount = 0;
				
				findViewById(R.id.mediaPlayerSec).setVisibility(View.VISIBLE);
				findViewById(R.id.mediaPlayerSec).bringToFront();
				findViewById(R.id.videoView).setVisibility(View.VISIBLE);
				
				loadVideo();
				break;
			
			case DataManager.VIDEO_INFO:
				
				// A null answer still rebuilds the Share, Favorite and Playlist icons, just
				// without info icons.
				if(data==null) {
					loadVideoInformation(null);	
				}
				else {
					loadVideoInformation((Object_VideoInfo)data);	
				}
				
				break;				
			
			// LOGIN_DATA is a login result. When it succeeds, the pending favorite toggle is
			// retried with FAVORITE_STATUS.
			case DataManager.LOGIN_DATA:
				Utilities.closeProgressDialog();
				
				// The answer is a String here, and "true" in any case means the login succeeded.
				if(((String) data).equalsIgnoreCase("true"))
				{
					Utilities.showProgressDialog("", "Please Wait", selfRef);
					GlobalObject.dataManagerObj.getData(vods.get(selfRef.curPosition), DataManager.FAVORITE_STATUS, selfRef);	
				}else
					Utilities.showErrorMsg(Utilities.LOGIN_ERROR, this);
				
				break;		
				
				case DataManager.FAVORITE_STATUS:
					// FAVORITE_STATUS says whether the video is already a favorite. "false" sends
					// ADD_TO_FAV, and anything else sends REMOVE_FROM_FAV.
					if(((String) data).equalsIgnoreCase("false"))
					{
						GlobalObject.dataManagerObj.getData(vods.get(selfRef.curPosition), DataManager.ADD_TO_FAV, this);
					}
					else
					{
						GlobalObject.dataManagerObj.getData(vods.get(selfRef.curPosition), DataManager.REMOVE_FROM_FAV, this);
					}
					break;
					
				case DataManager.ADD_TO_FAV:
					String addedMsg = (String) data;
					
					// Any answer other than "true" is shown in the toast as it came, and the icon
					// keeps its look.
					if(addedMsg.equalsIgnoreCase("true"))
					{						
						addedMsg = "This video has been added to your favorites";
						
						//change icon image as removefromfavs now, next click on this icon shall remove
						View favIconView = findViewById(R.id.playerFavIconId);
						ImageView icn = (ImageView) (favIconView.findViewById(R.id.player_icon));
						icn.setBackgroundResource(R.drawable.rmv_favorite);
					}
					
					//show msg in a toast
					Toast addedToast=Toast.makeText(this, "",
							Toast.LENGTH_LONG);
					addedToast.setText(addedMsg);
					addedToast.show();
					
					break;
					
				case DataManager.REMOVE_FROM_FAV:
					String removedMsg = (String) data;
					
					// As with ADD_TO_FAV, only "true" swaps the icon back to the add look.
					if(removedMsg.equalsIgnoreCase("true"))
					{
						removedMsg = "This video has been removed from your favorites list";
						
						//change icon image as addtofav now, next click on this icon shall add
						View favIconView = findViewById(R.id.playerFavIconId);
						ImageView icn = (ImageView) (favIconView.findViewById(R.id.player_icon));
						icn.setBackgroundResource(R.drawable.favorite);
					}				
					
					//show msg in a toast
					Toast removedToast=Toast.makeText(this, "",
							Toast.LENGTH_LONG);
					removedToast.setText(removedMsg);
					removedToast.show();
					
					break;
		}
	}

	/**
	 * Left empty; the no-argument onTimeOut is the one that hides the info bar.
	 */
	@Override
	public void onTimeOut(String url, ImageView imgHolder) {
	}

	/**
	 * Builds the URL as LOG_URL plus the device id, then appends the video's nodeId and type as
	 * query parameters.
	 */
	private void logVideoView(Object_Vods vodObj) {
		//log the video view on the server
			
			String loggingUrl = GlobalObject.LOG_URL + GlobalObject.deviceId;
			loggingUrl += "&id=" + vodObj.nodeId;
			loggingUrl += "&type=" + vodObj.type;
			
			
			// call for log. The third parameter has null as the response of server is ignored.
			GlobalObject.dataManagerObj.getData(loggingUrl, DataManager.VIDEO_VIEW_LOGGER, null);			
	}
	
	
	/**
	 * Rebuilds the info bar for the video at curPosition: it hides the panels, sets the title,
	 * rebuilds the icons, tags the info icons and picks the favorite icon from the local
	 * favorites.
	 */
	private void loadVideoInformation(Object_VideoInfo data){
			
		Utilities.logDebug("MediaPlayerActivity: loadVideoInformation(): called");
		// Hiding the marked up data so that it can added dynamically
		View contentView = findViewById(R.id.contentView);
		contentView.setVisibility(View.GONE);
		findViewById(R.id.leftinfosec).setVisibility(View.GONE);
		findViewById(R.id.rightinfosec).setVisibility(View.GONE);
		findViewById(R.id.infoSec).setVisibility(View.VISIBLE);
		
		LinearLayout leftlayout = (LinearLayout) findViewById(R.id.leftinfosec);
		LinearLayout rightlayout = (LinearLayout) findViewById(R.id.rightinfosec);
		
		
		TextView tv = (TextView) findViewById(R.id.videoTitle);
		tv.setText((vods.get(curPosition).title)); 
		
		// Must run before the tagging loop below, which expects the info icons to be in
		// rightlayout already.
		loadPlayerControls(data, leftlayout, rightlayout);
			
		// Same condition as in loadPlayerControls, so the first children of rightlayout are
		// exactly the info icons, in infoContent order; rightcounter always equals i.
		if(GlobalObject.showVideoInfo && data!=null) {
			int rightcounter=0;
			for(int i=0;i<data.infoContent.size();i++) {
				RelativeLayout layout = (RelativeLayout) rightlayout.getChildAt(rightcounter);
				rightcounter++;								
				layout.setTag(data.infoContent.get(i));
			} 
		} 
			
		//if already in userfavs local db, then change icon accordingly so that next time click on it will remove from favs
		if(GlobalObject.dataManagerObj.isUserFavorite(vods.get(curPosition)).equals("true"))
		{
			View favIconView = findViewById(R.id.playerFavIconId);
			ImageView icn = (ImageView) (favIconView.findViewById(R.id.player_icon));
			icn.setBackgroundResource(R.drawable.rmv_favorite);
		}
		else //change icon image as addtofav
		{
			View favIconView = findViewById(R.id.playerFavIconId);
			ImageView icn = (ImageView) (favIconView.findViewById(R.id.player_icon));
			icn.setBackgroundResource(R.drawable.favorite);
		}
			
		// Both layouts were hidden above while they were rebuilt and are shown again here.
		leftlayout.setVisibility(View.VISIBLE);
		rightlayout.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Clears both layouts, adds one info icon per infoContent entry on the right, then adds Share,
	 * Favorite and Playlist. Favorite always goes left, and the other two depend on the info
	 * icons. With one info entry, the right holds the info icon and Playlist, and the left holds
	 * Share and Favorite. With data null, the right holds Share, and the left holds Favorite and
	 * Playlist.
	 */
	private void loadPlayerControls(Object_VideoInfo data, LinearLayout leftlayout, LinearLayout rightlayout) {
		leftlayout.removeAllViews();
		rightlayout.removeAllViews();
		
		LinearLayout layoutFav = leftlayout;		
		LinearLayout layoutShare = leftlayout;
		LinearLayout layoutPlaylist = leftlayout;
		
		if(GlobalObject.showVideoInfo && data!=null) {
			for(int i=0;i<data.infoContent.size();i++) {
				// Inflated without a parent, so the root's layout parameters from the XML are not
				// applied.
				RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.media_player_info_icons, null);
				layout.setOnClickListener(handleControlsClick);
				ImageView icon = (ImageView)layout.findViewById(R.id.player_icon);
				GlobalObject.imageLoader.displayImage(data.infoContent.get(i).iconUrl, icon);
				rightlayout.addView(layout);				
			}
			// Playlist moves to the right side when fewer than two info icons are there.
			if(data.infoContent.size()<2)
				layoutPlaylist = rightlayout;
		} 
		else
			layoutShare = rightlayout;
		
		RelativeLayout slayout = (RelativeLayout) inflater.inflate(R.layout.media_player_info_icons, null);
		slayout.setOnClickListener(handleControlsClick);
		ImageView sicon = (ImageView)slayout.findViewById(R.id.player_icon);
		
		sicon.setBackgroundResource(R.drawable.share);
		Object_VideoInfoContent objSh = new Object_VideoInfoContent();
		objSh.title = "Share";
		objSh.content = "Share this video";
		objSh.type = "action";
		// The type "action" and the title must match what handleControlsClick compares.
		slayout.setTag(objSh);
		layoutShare.addView(slayout);
		

		/*add to favorite*/
		RelativeLayout flayout = (RelativeLayout) inflater.inflate(R.layout.media_player_info_icons, null);
		// The id lets loadVideoInformation and onTaskCompleted find this icon later to swap its
		// image.
		flayout.setId(R.id.playerFavIconId); //set id so that can be later on recognized and its icon changed
		flayout.setOnClickListener(handleControlsClick);
		ImageView ficon = (ImageView)flayout.findViewById(R.id.player_icon);
		
		ficon.setBackgroundResource(R.drawable.favorite);
		Object_VideoInfoContent objfav = new Object_VideoInfoContent();
		objfav.title = "Favorite";
		objfav.content = "Add to favorites";
		objfav.type = "action";
		flayout.setTag(objfav);
		layoutFav.addView(flayout);
		
		
		/*Show playlist*/
		RelativeLayout playout = (RelativeLayout) inflater.inflate(R.layout.media_player_info_icons, null);
		playout.setOnClickListener(handleControlsClick);
		ImageView picon = (ImageView)playout.findViewById(R.id.player_icon);
		
		picon.setBackgroundResource(R.drawable.playlist);
		Object_VideoInfoContent objplaylist = new Object_VideoInfoContent();
		objplaylist.title = "Playlist";
		objplaylist.content = "Show playlist";
		objplaylist.type = "action";
		playout.setTag(objplaylist);
		layoutPlaylist.addView(playout);
	}
	
	
	/**
	 * The cell's tag is its row index. A click on the video already playing does nothing, and the
	 * playlist stays open either way.
	 */
	private View.OnClickListener onPlaylistCellClick = new View.OnClickListener() {				
		@Override
		public void onClick(View v) {
			int newPos = (Integer) v.getTag();
			if (curPosition != newPos) {
				curPosition = newPos;
				ScheduleVideoPlayback();
				updatePlaylistFocus();
			}						
		}
	};
	
	/**
	 * Cells in playlistContent are kept between openings. Only the missing ones are added: with 5
	 * videos and 3 existing cells, indices 3 and 4 are built. If there are already enough cells,
	 * the count is zero or negative and none are added.
	 */
	private void launchPlaylist()
	{
		Utilities.logDebug("MediaPlayerActivity: launchPlaylist() called");
		
		if(vods == null)
			return;
						
		LinearLayout container = (LinearLayout) findViewById(R.id.playlistContent);
		
		int childCount = container.getChildCount();
		int newCellCount = vods.size() - childCount;
						
		for(int k=0; k < newCellCount; ++k) {
			final int index = childCount + k;
			RelativeLayout cell = (RelativeLayout) inflater.inflate(
					R.layout.player_playlist_cell, container, false);
			
			// The index is fixed when the cell is built; updatePlaylistFocus gives the cells it
			// puts in place the same tag and listener.
			cell.setTag(index); // store row index in cell tag
			cell.setOnClickListener(onPlaylistCellClick);
			
			container.addView(cell);
		}
		
		// Set values in all child cells
		for(int i=0;i<vods.size();i++) {
			RelativeLayout cell = (RelativeLayout) container.getChildAt(i);
			TextView ttl = (TextView)cell.findViewById(R.id.playlistTitle);
			ttl.setText(vods.get(i).title);
			ImageView imgh=(ImageView)cell.findViewById(R.id.playlistImg);
			GlobalObject.imageLoader.displayImage(vods.get(i).imageUrl,imgh);
		}
		
		// Moves the highlight to curPosition, which may have changed through next, previous or
		// completion while the playlist was hidden.
		updatePlaylistFocus();
		
		findViewById(R.id.playlist).setVisibility(View.VISIBLE);
		// Hides the media controller so it does not sit over the playlist.
		if (mediaCtrlInst.isShown())
			mediaCtrlInst.hide();
	}
	
	
	/**
	 * Highlights by replacing cells rather than restyling them. The previous highlighted row gets
	 * a fresh normal cell and the current row a player_playlist_selected cell, each with the same
	 * index tag and listener. Child i must stay the cell for vods i. If previous and current are
	 * the same, the normal cell is put in place and then replaced at once by the selected one.
	 */
	private void updatePlaylistFocus()
	{
		LinearLayout container = (LinearLayout) findViewById(R.id.playlistContent);
		
		//if previous focus, remove it and insert previous cell in normal form
		if(prevPlaylistFocusPos != -1 && prevPlaylistFocusPos < vods.size())
		{
			RelativeLayout prevFocusCell = (RelativeLayout) inflater.inflate(
					R.layout.player_playlist_cell, container, false);
		
			TextView ttl = (TextView)prevFocusCell.findViewById(R.id.playlistTitle);
			ttl.setText(vods.get(prevPlaylistFocusPos).title);
			ImageView imgh=(ImageView)prevFocusCell.findViewById(R.id.playlistImg);
			GlobalObject.imageLoader.displayImage(vods.get(prevPlaylistFocusPos).imageUrl,imgh);
		
			prevFocusCell.setTag(prevPlaylistFocusPos);
			prevFocusCell.setOnClickListener(onPlaylistCellClick);
			//replace old cell with new one
			container.removeViewAt(prevPlaylistFocusPos);
			container.addView(prevFocusCell, prevPlaylistFocusPos);
		}
		
		//change focus of currently being played video
		RelativeLayout curFocusCell = (RelativeLayout) inflater.inflate(
				R.layout.player_playlist_selected, container, false);
		
		TextView ttl = (TextView)curFocusCell.findViewById(R.id.playlistTitle);
		ttl.setText(vods.get(curPosition).title);
		ImageView imgh=(ImageView)curFocusCell.findViewById(R.id.playlistImg);
		GlobalObject.imageLoader.displayImage(vods.get(curPosition).imageUrl,imgh);
		curFocusCell.setTag(curPosition);
		curFocusCell.setOnClickListener(onPlaylistCellClick);
		//replace old cell with new one
		container.removeViewAt(curPosition);
		container.addView(curFocusCell, curPosition);
		
		//remember this focus pos so that it can be removed next time focus shall change
		prevPlaylistFocusPos = curPosition;
	}

	/**
	 * Called by the SetTimeout after timeoutInterval. The info bar is kept while contentView or
	 * the playlist is shown or the video is not playing. No new timer starts in that case; a touch
	 * or the clear button starts the next one.
	 */
	@Override
	public void onTimeOut() {
		Utilities.logDebug("MediaPlayerActivity: onTimeOut(): called");
		if (videoView != null) {
			if (findViewById(R.id.contentView).isShown()
					|| findViewById(R.id.playlist).isShown() || !videoView.isPlaying()) {
				Utilities.logDebug("MediaPlayerActivity: onTimeOut(): details visibleso not hiding controls");
			} else {
				findViewById(R.id.infoSec).setVisibility(View.GONE);
				setTimeOutHandler=null;
			}
		}
	}
	
	protected void onStop() {
		super.onStop();
		Utilities.logDebug("MediaPlayerActivity: onStop() called");
		// Cancels the pending timer so onTimeOut does not run after the activity has stopped.
		if(setTimeOutHandler!=null) {	
			setTimeOutHandler.clearTimeOut();
			setTimeOutHandler=null;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		Utilities.logDebug("MediaPlayerActivity: onDestroy() called");
		if(setTimeOutHandler!=null) {
			setTimeOutHandler.clearTimeOut();
			setTimeOutHandler=null;
		}
		// Later callbacks check videoView for null and skip their work.
		videoView = null;
	}
	
	protected void onPause(){
	   super.onPause();
	   // Pauses the video and passes the pause on to yumeInst.
	   videoView.pause();
	   GlobalObject.yumeInst.onActivityPause();
	}
	
	protected void onResume(){
	   super.onResume();
	   videoView.resume();
	}
	
	@Override
	public void onBackPressed(){
	   // super finishes the activity before yumeInst is told about the back key.
	   super.onBackPressed();
	   Utilities.logDebug(">>>>>>>>>> Back key pressed");
	   GlobalObject.yumeInst.onBackKeyPress();
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
		boolean handled = false;
		
		switch(ev.getActionMasked()) {
		
			case MotionEvent.ACTION_DOWN:
				
				if(findViewById(R.id.playlist).isShown()) {
					findViewById(R.id.playlist).setVisibility(View.INVISIBLE);
					handled = true;
				}
				else {
					findViewById(R.id.infoSec).setVisibility(View.VISIBLE);				
				// The pending timer is cancelled first so that only one hide is ever pending.
				if(setTimeOutHandler!=null)
					setTimeOutHandler.clearTimeOut();
			    	setTimeOutHandler = new Utilities.SetTimeout(MediaPlayerActivity.timeoutInterval, selfRef);
				}
				
				break;		
		}
		
		return handled;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (GlobalObject.showAds == true){
			ADfrLayout = (FrameLayout) findViewById(R.id.vidAdFrame);
			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(Utilities.getScreenWidth(MediaPlayerActivity.this),Utilities.getScreenHeight(this));
			ADfrLayout.setLayoutParams(lp);
		}
	}

	
}
