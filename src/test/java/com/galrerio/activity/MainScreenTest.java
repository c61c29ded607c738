/*
 * Tests the main screen's start and heartbeat reloads, the version check, the no-network dialog
 * and poor-connection badge, the side menu, the home button, the back key and deep links. start
 * builds ActivityMain with an intent and returns once home songs have loaded, and requestedSince
 * looks only at server requests logged after a saved count, so earlier start-ups cannot satisfy a
 * check. App state lives in static fields, so tests restore what they change, in finally blocks
 * where the network or server settings are touched.
 */
package com.galrerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrerio.AppTest;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.audioplayer.SongService;
import com.galrerio.fragment.PlaylistDetailFragment;
import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import plus.app.tgn.R;

/** The main screen's start, its no-network paths, the side menu, the back key and deep links. */
public class MainScreenTest extends AppTest {

	static ActivityMain start(Intent intent) throws Exception {
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
		// Home songs being present marks the end of start-up loading; deep link tests call start
		// again, each time on a new activity.
		waitFor(() -> AppUtils.homeContent.songs.size() > 0);
		return a;
	}

	static boolean requestedSince(int from, String path) {
		// Only entries at or after index from are searched.
		for (String uri : server.requests().subList(from, server.requests().size()))
			if (uri.contains(path))
				return true;
		return false;
	}

	@Test
	public void startUpAndHeartbeatLoadEveryList() throws Exception {
		ActivityMain a = start(null);
		for (String path : new String[] {"init2", "getHotMv/?limit=50", "getHomeClip/?limit=50", "getMusicCategories", "getClipCategories", "getMsisdn"})
			assertTrue(path, requested(path));
		waitFor(() -> AppUtils.regionList.size() > 1 && AppUtils.categoryList.size() > 1 && AppUtils.offlineSongs.size() > 0);
		// a drawn screen, emptied lists: the next heartbeat reloads them all, from its worker thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppUtils.homeContent.songs.clear();
		AppUtils.albumList.clear();
		AppUtils.singerList.clear();
		AppUtils.songList.clear();
		AppUtils.topSongs.clear();
		AppUtils.chartContent.songs.clear();
		AppUtils.topics.clear();
		a.onResult(64, false);
		// The count is read after onResult returns; the wait below looks only at requests logged
		// later.
		int from = server.requests().size();
		waitFor(() -> requestedSince(from, "getSinger") && AppUtils.singerList.size() > 0 && AppUtils.homeContent.songs.size() > 0
				&& AppUtils.songList.size() > 0 && AppUtils.topSongs.size() > 0 && AppUtils.chartContent.videos.size() > 0 && AppUtils.topics.size() > 0);
		assertTrue(requestedSince(from, "getAlbums"));
		// Exactly one hot-songs request is made during the reload.
		assertEquals(1, server.requests().subList(from, server.requests().size()).stream().filter(uri -> uri.contains("getHotSongs")).count());
		// The loading overlay must be hidden once the reload is done.
		assertEquals(View.GONE, ActivityBase.loadingContainer.getVisibility());
	}

	static boolean updateDialogShown() {
		// The update dialog is told apart as a showing dialog whose btn1 reads "Cập nhật".
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.btn1) instanceof Button && "Cập nhật".equals(((Button) d.findViewById(R.id.btn1)).getText().toString()))
				return true;
		return false;
	}

	@Test
	public void theUpdateDialogShowsOnlyWhenTheServerNamesANewerVersion() throws Exception {
		// Cleared so the wait below sees the version stored by the start-up check.
		AppUtils.latestVersion = null;
		start(null);
		waitFor(() -> requested("chk_version=1.0") && "1.0".equals(AppUtils.latestVersion));
		assertFalse(updateDialogShown());
		// The server now names 1.1, newer than the 1.0 the app checked with.
		server.setSetting("version", "1.1");
		try {
			// the heartbeat's config request
			new ApiCaller(null).loadList(28);
			waitFor(() -> updateDialogShown());
		} finally {
			// Restored in finally so later tests see 1.0 and no update dialog.
			server.setSetting("version", "1.0");
		}
	}

	@Test
	public void withoutNetworkConfirmDialogAndPoorConnectionBadge() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network at start, a confirm dialog about the network appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		PlayerState.paused = true;
		try {
			start(null);
			Dialog dialog = null;
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.findViewById(R.id.tvContentMs) != null && ((TextView) d.findViewById(R.id.tvContentMs)).getText().toString().contains("kết nối mạng"))
					dialog = d;
			assertNotNull(dialog);
			// btn1 tries again: with still no network the dialog stays and a toast says so; btn2
			// closes it, after which the badge shows.
			dialog.findViewById(R.id.btn1).performClick();
			assertTrue(dialog.isShowing());
			assertEquals("không có kết nối mạng .", ShadowToast.getTextOfLatestToast());
			dialog.findViewById(R.id.btn2).performClick();
			assertFalse(dialog.isShowing());
			waitFor(() -> ActivityBase.poorConnectionView.getVisibility() == View.VISIBLE);
			// back on the network the badge goes; on wifi at the weakest signal it shows again
			shadowOf(cm).setActiveNetworkInfo(network);
			waitFor(() -> ActivityBase.poorConnectionView.getVisibility() == View.GONE);
			ShadowWifiManager.setSignalLevelInPercent(0);
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			waitFor(() -> ActivityBase.poorConnectionView.getVisibility() == View.VISIBLE);
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
			// The wifi signal level is static shadow state, so it is set back here for later
			// tests.
			ShadowWifiManager.setSignalLevelInPercent(1);
		}
		waitFor(() -> ActivityBase.poorConnectionView.getVisibility() == View.GONE);
	}

	@Test
	public void sideMenuHomeButtonAndBackKey() throws Exception {
		ActivityMain a = start(null);
		AppUtils.phoneNumber = "0912345678";
		a.findViewById(R.id.vgTop).findViewById(R.id.imgBtnMenu).performClick();
		assertTrue(a.slidingMenu.isMenuShowing());
		// The greeting masks the number's last four digits.
		assertEquals("Xin chào : 091234xxxx", a.menuView.usernameText.getText().toString());
		AppUtils.phoneNumber = null;
		// Toggling twice closes and reopens the menu, which refreshes the greeting from the now
		// null number.
		a.slidingMenu.toggle(true);
		a.slidingMenu.toggle(true);
		assertEquals("Không nhận diện được số điện thoại", a.menuView.usernameText.getText().toString());
		assertEquals("Đăng nhập", ((TextView) a.menuView.findViewById(R.id.tvBtnLogin)).getText().toString());

		// the sleep timer's picker: a held button whose touch is cancelled (a parent took it) stops stepping
		View up = a.menuView.findViewById(R.id.scrollValue2).findViewById(R.id.imgTop);
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// the first tick is immediate, so on a busy machine one step may land with the touch
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The value shown after one idle is compared with the value 700 ms later; equal values
		// mean stepping stopped when the touch was cancelled.
		String shown = a.menuView.timeCountText.getText().toString();
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(shown, a.menuView.timeCountText.getText().toString());

		// home: the open page goes and the first tab shows
		a.viewPager.setCurrentItem(3);
		ActivityMain.showFragment(new PlaylistDetailFragment(a, ActivityMain.fragmentManager, AppUtils.homeContent.albums.get(0), false), false);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.imgGotoHome).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The page container is hidden and the first tab is current after the home button.
		assertEquals(View.GONE, ActivityMain.fragmentContainer.getVisibility());
		assertEquals(0, a.viewPager.getCurrentItem());

		// back: first the open page closes, then from the tabs the song service stops and the screen leaves
		ActivityMain.showFragment(new PlaylistDetailFragment(a, ActivityMain.fragmentManager, AppUtils.homeContent.albums.get(1), false), false);
		shadowOf(Looper.getMainLooper()).idle();
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ActivityMain.fragmentContainer.getVisibility());
		assertFalse(ActivityMain.getCurrentFragment() instanceof PlaylistDetailFragment);
		assertFalse(a.isFinishing());
		// The activity manager reports the song service as running, so back from the tabs stops
		// that service before the screen finishes.
		ActivityManager.RunningServiceInfo song = new ActivityManager.RunningServiceInfo();
		song.service = new ComponentName(a, SongService.class);
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(song));
		a.onBackPressed();
		assertEquals(SongService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void deepLinksOpenTheirTarget() throws Exception {
		ActivityMain a = start(new Intent().putExtra("target", "song,3"));
		// "song,3" puts media 3 first in the player's playlist and starts the song player.
		assertEquals(3, PlayerState.playlist.get(0).mediaId);
		assertEquals(ActivityPlayerSong.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = start(new Intent().putExtra("target", "clip,4"));
		assertEquals(4, ActivityPlayerVideo.currentMedia.mediaId);
		assertEquals(ActivityPlayerVideo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// an MV opens one video screen
		for (Intent link : new Intent[] {new Intent().putExtra("target", "video,2"), new Intent(Intent.ACTION_VIEW, Uri.parse("tgnplus://video/2"))}) {
			a = start(link);
			assertEquals(ActivityPlayerVideo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// No second activity was started, whichever link form is used.
			assertNull(shadowOf(a).getNextStartedActivity());
		}

		a = start(new Intent().putExtra("target", "album,2"));
		// "album,2" sets album 2 first in ActivityPlayerPlaylist.albums and starts that screen.
		assertEquals(2, ActivityPlayerPlaylist.albums.get(0).id);
		assertEquals(ActivityPlayerPlaylist.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		a = start(new Intent().putExtra("target", "url,http://news.standin.example/a"));
		// A url target starts an activity whose data is that URL.
		assertEquals(Uri.parse("http://news.standin.example/a"), shadowOf(a).getNextStartedActivity().getData());

		start(new Intent().putExtra("target", "playlist,1"));
		final PlaylistDetailFragment page = (PlaylistDetailFragment) ActivityMain.getCurrentFragment();
		// Playlist 1 loads its four tracks from the server.
		waitFor(() -> page.playlist.tracks.size() == 4);

		// a playlist that is gone: the page opens without its image address
		a = start(new Intent().putExtra("target", "playlist,99"));
		View image = a.findViewById(R.id.imgPresent);
		// The page's image view still becomes visible.
		waitFor(() -> image.getVisibility() == View.VISIBLE);

		// the data URI alone, without the "target" extra
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("tgnplus://song/5")));
		assertEquals(5, PlayerState.playlist.get(0).mediaId);
		// The song's title is filled in after the player's entry has been made from its id alone.
		waitFor(() -> "Câu Hò Bên Sông".equals(PlayerState.playlist.get(0).title));
	}
}
