package com.dorridex.cakeRecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorridex.facebook.Facebook;
import com.dorridex.twitter.PostOnTwitterActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The player, its panels and sharing on Facebook and Twitter, then the player's rules: next and
 * previous, the end or failure of a video, the ad interval. Each starts from a tap on the first
 * recipe of the first home row, "Sponges and Loaves": recipes 101, 103 and 108.
 */
public class PlayerTest extends AppTest {

	private static final String VIDEO = "http://api.recipeservice.example/video.php?id=";
	/** The controls of the info bar's left part, in the order the player adds them. */
	private static final int SHARE = 0, PLAYLIST = 2;

	private static MediaPlayerActivity play() {
		MainActivity main = startApp();
		cell(main, 0, 0).performClick();
		MediaPlayerActivity player = follow(main, MediaPlayerActivity.class);
		waitFor(() -> group(player, R.id.rightinfosec).getChildCount() > 0);
		return player;
	}

	private static ViewGroup group(MediaPlayerActivity player, int id) {
		return (ViewGroup) player.findViewById(id);
	}

	private static String text(MediaPlayerActivity player, int id) {
		return String.valueOf(((TextView) player.findViewById(id)).getText());
	}

	private static ShadowVideoView video(MediaPlayerActivity player) {
		return shadowOf((VideoView) player.findViewById(R.id.videoView));
	}

	private static int shown(MediaPlayerActivity player, int id) {
		return player.findViewById(id).getVisibility();
	}

	@Test
	public void tappingARecipePlaysItWithItsInfoBar() {
		MediaPlayerActivity player = play();
		// AdCount was 0, so the player asked for an ad; only the stand-in's AD_ABSENT (response 7)
		// loads the video, and it counts the ad
		assertEquals(1, GlobalObject.AdCount);
		assertEquals(VIDEO + 101, video(player).getVideoPath());
		assertEquals(View.VISIBLE, shown(player, R.id.videoView));
		assertEquals(View.VISIBLE, shown(player, R.id.infoSec));
		assertEquals("Classic Vanilla Sponge Cake", text(player, R.id.videoTitle));
		assertEquals(2, group(player, R.id.rightinfosec).getChildCount()); // Ingredients, Method
		assertEquals(3, group(player, R.id.leftinfosec).getChildCount()); // share, favourite, playlist
	}

	@Test
	public void panelsShowInfoShareAndPlaylistAndATouchShowsTheBarUntilTheTimer() {
		MediaPlayerActivity player = play();
		video(player).getOnPreparedListener().onPrepared(null); // starts the video and the 3 s timer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, shown(player, R.id.infoSec));
		player.findViewById(R.id.mediaPlayerRoot).dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, shown(player, R.id.infoSec));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, shown(player, R.id.infoSec));

		group(player, R.id.rightinfosec).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, shown(player, R.id.contentView));
		assertEquals("Method", text(player, R.id.contentHeading));
		assertTrue(text(player, R.id.contentDetail).startsWith("Cream the butter and sugar"));
		group(player, R.id.leftinfosec).getChildAt(SHARE).performClick();
		assertEquals(View.VISIBLE, shown(player, R.id.shareButtons));

		group(player, R.id.leftinfosec).getChildAt(PLAYLIST).performClick();
		assertEquals(View.VISIBLE, shown(player, R.id.playlist));
		ViewGroup cells = group(player, R.id.playlistContent);
		assertEquals(3, cells.getChildCount());
		assertMarked(cells, 0);
		assertEquals("Banana Walnut Bread", String.valueOf(((TextView) cells.getChildAt(2).findViewById(R.id.playlistTitle)).getText()));
		cells.getChildAt(1).performClick();
		assertEquals(VIDEO + 103, video(player).getVideoPath());
		assertMarked(cells, 1);
		cells.getChildAt(0).performClick(); // the plain cell put back in place of the marked one
		assertEquals(VIDEO + 101, video(player).getVideoPath());
		assertMarked(cells, 0);
	}

	private static void assertMarked(ViewGroup cells, int marked) {
		for (int i = 0; i < cells.getChildCount(); i++)
			assertEquals("cell " + i, i == marked, cells.getChildAt(i).getBackground() != null);
	}

	@Test
	public void shareOnFacebook() {
		MediaPlayerActivity player = play();
		group(player, R.id.leftinfosec).getChildAt(SHARE).performClick();
		player.findViewById(R.id.buttonFacebook).performClick();
		assertEquals("This has been posted to Facebook.  Thanks!", dialogMessage());
		assertEquals("Classic Vanilla Sponge Cake", Facebook.requests.get(Facebook.requests.size() - 1).getBundle("params").getString("name"));
	}

	/**
	 * Native graphics, so that the picture is really encoded: the upload service takes image files
	 * only. The upload runs off the main thread; its answer comes back through the looper.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareOnTwitterUploadsThePicture() {
		MediaPlayerActivity player = play();
		group(player, R.id.leftinfosec).getChildAt(SHARE).performClick();
		player.findViewById(R.id.buttonTwitter).performClick();
		PostOnTwitterActivity twitter = follow(player, PostOnTwitterActivity.class);
		View signIn = twitter.findViewById(R.id.twitter_sign_in_btn);
		signIn.performClick();
		assertEquals("Username/Password is empty.\nPlease enter again.", dialogMessage());
		((EditText) twitter.findViewById(R.id.twitter_user_name_edit)).setText("baker");
		((EditText) twitter.findViewById(R.id.twitter_password_edit)).setText("secret");
		signIn.performClick();
		waitFor(() -> dialogMessage().startsWith("This") || dialogMessage().startsWith("Sharing"));
		assertEquals("This video has been shared on your twitter account", dialogMessage());
	}

	/**
	 * The buttons of the media controller that the player gave its VideoView: previous from the first
	 * wraps to the last, next from the last to the first. (show() needs the MediaPlayer that the
	 * VideoView shadow never opens, so the buttons are clicked unshown.)
	 */
	@Test
	public void nextAndPreviousWrapAround() {
		MediaPlayerActivity player = play();
		MediaController controller = ReflectionHelpers.getField(player.findViewById(R.id.videoView), "mMediaController");
		View prev = controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
		View next = controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
		prev.performClick();
		assertEquals(VIDEO + 108, video(player).getVideoPath());
		next.performClick();
		assertEquals(VIDEO + 101, video(player).getVideoPath());
		next.performClick();
		assertEquals(VIDEO + 103, video(player).getVideoPath());
	}

	/** The end of a video plays the next; a failing one is skipped, but not while the network is down: then error 3. */
	@Test
	public void anEndedOrFailingVideoGoesOnToTheNext() {
		MediaPlayerActivity player = play();
		MediaPlayer mp = new MediaPlayer();
		video(player).getOnCompletionListener().onCompletion(mp);
		assertEquals(VIDEO + 103, video(player).getVideoPath());
		assertTrue(video(player).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertEquals(VIDEO + 108, video(player).getVideoPath());
		assertEquals("Skipping to Next Video", ShadowToast.getTextOfLatestToast());

		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
			shadowOf(player.getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
					ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(video(player).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertEquals(VIDEO + 108, video(player).getVideoPath());
		assertEquals("Failed to connect to server. Please check your internet connection or try again after some time", dialogMessage());
	}

	/**
	 * AdInterval 3 (the service's): the first video came after an ad (AdCount 0 to 1), then two
	 * come without one while AdCount counts them back to 0, then an ad again.
	 */
	@Test
	public void adIntervalPutsAnAdBeforeEveryThirdVideo() {
		MediaPlayerActivity player = play();
		StringBuilder seen = new StringBuilder(); // the ad stand-in answers each ad through this callback
		GlobalObject.yumeInst.setCallback((type, data, view, parent) -> {
			seen.append("ad ");
			player.onTaskCompleted(type, data, view, parent);
		});
		for (int i = 0; i < 4; i++) {
			video(player).getOnCompletionListener().onCompletion(new MediaPlayer());
			seen.append(GlobalObject.AdCount).append(", ");
		}
		assertEquals("2, 0, ad 1, 2, ", seen.toString());
	}
}
