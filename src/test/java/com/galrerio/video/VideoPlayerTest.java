/*
 * Robolectric tests of the MV and clip player, opened as the app opens it, through
 * ActivityMain.playVideo, then built from the Intent that call fires. The player keeps its related
 * list, id lists, indexes and current item in static fields on ActivityPlayerVideo. reset() clears
 * them before each test, and the tests read them directly. open() has to run before video() and
 * text(), since it sets controller and player. The tests cover fetching and tracking a bare item,
 * the controls, favourites, full screen, replay, playing through a list, paging of the related
 * list, the progress timer ending and the position surviving a restart.
 */
package com.galrerio.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerVideo;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.MediaUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import plus.app.tgn.R;

public class VideoPlayerTest extends AppTest {
	/**
	 * Kept so that tests can drive the lifecycle: configuration change, pause, stop, restart and
	 * destroy.
	 */
	ActivityController<ActivityPlayerVideo> controller;
	ActivityPlayerVideo player;

	@Before
	public void reset() {
		// These statics outlive any single activity. Without this reset, one test's related list
		// and indexes would carry into the next.
		ActivityPlayerVideo.mvIds.clear();
		ActivityPlayerVideo.clipIds.clear();
		ActivityPlayerVideo.mvList.clear();
		ActivityPlayerVideo.mainIndex = ActivityPlayerVideo.altIndex = 0;
	}

	/**
	 * Only kind and id are set, so the player has to fetch the title, singers and file itself.
	 */
	static MediaObj bare(MediaObj.Kind kind, long id) {
		MediaObj m = new MediaObj();
		m.type = kind;
		m.mediaId = id;
		return m;
	}

	/** Opens the player the way the app does, through ActivityMain.playVideo, and waits for the related list. */
	void open(ArrayList<MediaObj> list, int index, boolean online) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// playVideo starts the player from the Application, so its Intent is read from the
		// Application's shadow.
		ActivityMain.playVideo(index, list, app, online);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPlayerVideo.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(ActivityPlayerVideo.class, intent).setup();
		player = controller.get();
		// getChildCount counts laid-out rows only, so the wait ends once related items are
		// actually on screen, not just fetched.
		waitFor(() -> ActivityPlayerVideo.mvList.size() > 0 && ((ListView) player.findViewById(R.id.glOtherVideo)).getChildCount() > 0);
	}

	VideoView video() {
		return (VideoView) player.findViewById(R.id.videoView1);
	}

	String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void playsAFetchedMvWithItsControls() throws Exception {
		// Listen counts on the server persist across tests. Reading the count before opening lets
		// the wait below count only this play.
		int listens = server.listens("mv", 2);
		open(new ArrayList<>(Arrays.asList(bare(MediaObj.Kind.mv, 2))), 0, true);
		// no mp4 source: fetched (9), then played, tracked (56) and its related MVs (54) asked for without it
		assertTrue(shadowOf(video()).getVideoURIString().endsWith(".mp4"));
		assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
		assertEquals("Hẹn Nhau Mùa Thu (MV)", text(R.id.tvTitle));
		assertEquals("Minh Khang ft Lan Chi", text(R.id.tvSinger));
		waitFor(() -> server.listens("mv", 2) == listens + 1);
		// remove=2 keeps the playing MV out of its own related list, and the loop checks that none
		// slipped in.
		assertTrue(requested("getRelatedMVs?id=2&remove=2&"));
		for (MediaObj m : ActivityPlayerVideo.mvList)
			assertNotEquals(2, m.mediaId);
		// progress and time labels follow the position while it plays
		video().seekTo(5000);
		// The label is refreshed periodically while playing, not on seek, hence the wait.
		waitFor(() -> text(R.id.tvCurProgess).equals(MediaUtils.formatDuration(5000)));

		// a touch shows the controls, which hide again after 2 s
		player.findViewById(R.id.vgControlTop).setVisibility(View.GONE);
		player.onTouch(video(), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, player.findViewById(R.id.vgControlTop).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.imgPlay).getVisibility());
		// idleFor runs every main-looper task due within 2.1 s, which covers the 2 s hide delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(View.GONE, player.findViewById(R.id.vgControlTop).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.imgPlay).getVisibility());

		// the first tap on play pauses, the second plays again
		player.findViewById(R.id.imgPlay).performClick();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video()).getCurrentVideoState());
		player.findViewById(R.id.imgPlay).performClick();
		assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());

		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// From volume 3, one tap on volume up gives 4: a single step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		player.findViewById(R.id.imgVolumnUp).performClick();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Stop rewinds to 0 but leaves the view in PAUSE, not a stopped state.
		player.onBtnStopClick(null);
		assertEquals(0, video().getCurrentPosition());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video()).getCurrentVideoState());

		// favourite needs a login
		AppUtils.msisdnLoaded = false;
		player.findViewById(R.id.imgFavorite).performClick();
		assertEquals(AppUtils.loginRequiredMessage, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteAndFullScreenAndShare() throws Exception {
		open(new ArrayList<>(Arrays.asList(bare(MediaObj.Kind.mv, 3))), 0, true);
		AppUtils.msisdnLoaded = true;
		AppUtils.phoneNumber = "0912000008";
		// The login statics are restored in finally, even when a wait fails, so later tests start
		// logged out.
		try {
			player.findViewById(R.id.imgFavorite).performClick();
			waitFor(() -> requested("addToFavourite?msisdn=0912000008&mediaid=3&mediatype=mv"));
			waitFor(() -> "Đã thêm vào danh sách yêu thích".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppUtils.msisdnLoaded = false;
			AppUtils.phoneNumber = null;
		}
		// Full screen asks for landscape.
		player.onBtnFullCreenClick(null);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		player.onBtnShareClick(null);
		// sharing pauses the video
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video()).getCurrentVideoState());
	}

	@Test
	public void fullScreenTurnsTheSameScreenWithoutRestartingTheVideo() throws Exception {
		int listens = server.listens("mv", 4);
		open(new ArrayList<>(Arrays.asList(bare(MediaObj.Kind.mv, 4))), 0, true);
		waitFor(() -> server.listens("mv", 4) == listens + 1);
		video().seekTo(42000);
		player.onBtnFullCreenClick(null);
		// The qualifier switch plus configurationChange simulate the rotation. Getting the same
		// activity back shows the player handles the change itself instead of being recreated.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(player, controller.get());
		assertEquals(42000, video().getCurrentPosition());
		assertEquals(View.GONE, player.findViewById(R.id.glOtherVideo).getVisibility());
	}

	@Test
	public void withReplayOnTheFinishedVideoPlaysAgain() throws Exception {
		int listens = server.listens("mv", 2);
		AppUtils.offlineSongs = new ArrayList<>(Arrays.asList(bare(MediaObj.Kind.mv, 2), bare(MediaObj.Kind.mv, 3)));
		open(AppUtils.offlineSongs, 0, true);
		((ViewGroup) player.findViewById(R.id.vgControlTop)).getChildAt(0).performClick();
		// Emptying the related list lets the final wait prove it was fetched again.
		ActivityPlayerVideo.mvList.clear();
		shadowOf(video()).getOnCompletionListener().onCompletion(null);
		assertEquals(2, ActivityPlayerVideo.currentMedia.mediaId);
		// played again: tracked once more, its related list asked for anew
		waitFor(() -> server.listens("mv", 2) == listens + 2 && ActivityPlayerVideo.mvList.size() > 0);
	}

	@Test
	public void relatedItemTapPlaysItAndScrollAsksForAtMostTwoMorePages() throws Exception {
		MediaObj clip = bare(MediaObj.Kind.clip, 1);
		open(new ArrayList<>(Arrays.asList(clip)), 0, false);
		// The clip opened with online false still asks for its related clips, page 1 with limit
		// 10.
		assertTrue(requested("getRelatedClips?id=1&remove=1&limit=10&page=1"));
		AppUtils.msisdnLoaded = true;
		AppUtils.phoneNumber = "0912000008";
		try {
			player.findViewById(R.id.imgFavorite).performClick();
			waitFor(() -> requested("addToFavourite?msisdn=0912000008&mediaid=1&mediatype=clip"));
		} finally {
			AppUtils.msisdnLoaded = false;
			AppUtils.phoneNumber = null;
		}
		ListView list = (ListView) player.findViewById(R.id.glOtherVideo);
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// There are three scrolls to the end. The first two must each send a new request, and the
		// third must send none, so at most pages 2 and 3 follow page 1.
		for (int i = 0; i < 3; i++) {
			int before = server.requests().size();
			// first 0, with visible equal to total, marks the end of the list.
			scroll.onScroll(list, 0, list.getCount(), list.getCount());
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			if (i < 2)
				waitFor(() -> server.requests().size() > before);
		}
		assertTrue(requested("getRelatedClips?id=1&remove=1&limit=10&page=2"));
		assertTrue(requested("getRelatedClips?id=1&remove=1&limit=10&page=3"));
		assertFalse(requested("page=4"));
		waitFor(() -> ActivityPlayerVideo.mvList.size() == 5);
		// five related clips: three rows, the last with one
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.item2).getVisibility());
		// a tap on the second related clip plays it and leaves both watched clips out of the next list
		View row = list.getChildAt(0);
		MediaObj tapped = ActivityPlayerVideo.mvList.get(1);
		// taps are ignored until the pending related page has arrived
		waitFor(() -> row.findViewById(R.id.item2).performClick() && ActivityPlayerVideo.currentMedia == tapped);
		waitFor(() -> tapped.title.equals(text(R.id.tvTitle)));
		// remove lists both watched clips: the first clip, 1, and the tapped one.
		waitFor(() -> requested("getRelatedClips?id=" + tapped.mediaId + "&remove=1," + tapped.mediaId + "&"));
	}

	@Test
	public void atTheEndPlaysTheNextItemsOfItsListThenOffersReplay() throws Exception {
		// its list: the hot MVs (65) that the main screen loads, most listened first
		AppUtils.offlineSongs = new ArrayList<>();
		new ApiCaller(null).loadList(65);
		waitFor(() -> AppUtils.offlineSongs.size() == 6);
		open(AppUtils.offlineSongs, 0, true);
		ShadowVideoView shadow = shadowOf(video());
		ArrayList<Long> played = new ArrayList<>();
		// Each completion moves on and records the new current item, until the play button's tag
		// becomes "replay".
		while (!"replay".equals(player.findViewById(R.id.imgPlay).getTag())) {
			shadow.getOnCompletionListener().onCompletion(null);
			played.add(ActivityPlayerVideo.currentMedia.mediaId);
			assertTrue(shadow.getVideoURIString().endsWith("/" + ActivityPlayerVideo.currentMedia.mediaId + ".mp4"));
		}
		// each of the others once, in order; past the last one the replay button stays
		assertEquals(Arrays.asList(5L, 2L, 4L, 3L, 6L, 6L), played);
		// Past the 2 s control hide delay, the play button is still showing at the list's end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(View.VISIBLE, player.findViewById(R.id.imgPlay).getVisibility());
		player.findViewById(R.id.imgPlay).performClick();
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		// After a replay tap, the next completion moves on to mediaId 1 instead of stopping at the
		// end again.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(1, ActivityPlayerVideo.currentMedia.mediaId);
		// at the list's end again, the next video opened goes on through its list
		while (!"replay".equals(player.findViewById(R.id.imgPlay).getTag()))
			shadow.getOnCompletionListener().onCompletion(null);
		// mvIds, one of the statics that reset() clears, is emptied again so the second open
		// starts without the first run's entries.
		ActivityPlayerVideo.mvIds.clear();
		open(AppUtils.offlineSongs, 0, true);
		shadowOf(video()).getOnCompletionListener().onCompletion(null);
		// The reopened player, at index 0, goes on to 5 with its first completion, as at the start
		// of this test.
		assertEquals(5, ActivityPlayerVideo.currentMedia.mediaId);
		// its related lists arrive before the next test starts
		waitFor(() -> requested("getRelatedMVs?id=5&"));
		// Replies come in on other threads, and their posted results run only when the main looper
		// is idled.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void closingThePlayerEndsItsProgressTimer() throws Exception {
		// Only threads that did not exist before are checked. java.util.Timer names its threads
		// "Timer-" plus a number.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		open(new ArrayList<>(Arrays.asList(bare(MediaObj.Kind.mv, 4))), 0, true);
		controller.pause().stop().destroy();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Timer-")) {
				// Each new timer thread gets up to 2 s to end after destroy.
				t.join(2000);
				assertFalse(t.isAlive());
			}
	}

	@Test
	public void positionIsKeptAcrossPauseAndRestart() throws Exception {
		open(new ArrayList<>(Arrays.asList(bare(MediaObj.Kind.mv, 4))), 0, true);
		video().seekTo(42000);
		controller.pause().stop();
		assertFalse(video().isPlaying());
		// The view is sent to 0 after stopping, so that 42000 after restart can come only from a
		// position the player kept itself.
		video().seekTo(0);
		controller.restart();
		assertTrue(video().isPlaying());
		assertEquals(42000, video().getCurrentPosition());
	}
}
