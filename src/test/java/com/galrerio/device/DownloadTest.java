/*
 * Robolectric tests of song downloading. They cover a download started through AppUtils, its
 * single entry in AppUtils.activeDownloads, the file written under TGN on external storage, the
 * media scan and the notification, the album dialog's batch download, and pausing, resuming and
 * cancelling from the downloads list. openMain runs before every test and relaunches ActivityMain,
 * which gives each test a fresh activity. Downloads are judged done when activeDownloads empties,
 * and a file is judged complete when its length equals its audio source's fileSize.
 */
package com.galrerio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.network.DownloadTask;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import plus.app.tgn.R;

public class DownloadTest extends AppTest {
	/**
	 * Kept as a field so a test can recreate the activity, as the system does on a rotation.
	 */
	ActivityController<ActivityMain> controller;
	ActivityMain main;
	Application app;

	@Before
	public void openMain() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// activeDownloads is a static list that outlives a test, so it is emptied first; otherwise
		// the size and isEmpty checks would also count another test's downloads.
		AppUtils.activeDownloads.clear();
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		main = controller.get();
		// Tests use home songs 0, 1 and 2, so at least three must be loaded.
		waitFor(() -> AppUtils.homeContent.songs.size() > 2);
	}

	/**
	 * Expected location of a finished download, TGN/<title>.mp3 under external storage; a song
	 * titled Mưa maps to TGN/Mưa.mp3.
	 */
	static File file(MediaObj song) {
		return new File(Environment.getExternalStorageDirectory(), "TGN/" + song.title + ".mp3");
	}

	/** Starts a download as the song's option does, paused at once as its row's pause button does. */
	DownloadTask startPaused(MediaObj song) {
		AppUtils.downloadSong(song, main);
		// The download just started is the last entry of activeDownloads, and its owner is the
		// DownloadTask that runs it.
		DownloadTask task = AppUtils.activeDownloads.get(AppUtils.activeDownloads.size() - 1).owner;
		task.pause();
		return task;
	}

	ListView openDownloads() {
		// Clicking offline_5 switches the current fragment to the one whose listView shows the
		// active downloads.
		main.findViewById(R.id.offline_5).performClick();
		return downloadList();
	}

	static ListView downloadList() {
		// Idling the main looper first runs the pending fragment switch, so getCurrentFragment
		// returns the new fragment.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ActivityMain.getCurrentFragment().getView().findViewById(R.id.listView);
		// Measuring and laying out at a fixed 1080 by 1920 makes the ListView create its row
		// views; without this, getChildAt finds no rows.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	@Test
	public void aSongDownloadsOnceIntoTheDownloadFolderAndIsScanned() throws Exception {
		MediaObj song = AppUtils.homeContent.songs.get(0);
		AppUtils.downloadSong(song, main);
		// A second request for the same song must not queue a second download; the next check
		// expects one entry.
		AppUtils.downloadSong(song, main);
		assertEquals(1, AppUtils.activeDownloads.size());
		assertEquals("Bài hát đang được tải về .", ShadowToast.getTextOfLatestToast());
		waitFor(() -> AppUtils.activeDownloads.isEmpty());
		// A complete file has exactly the audio source's fileSize bytes.
		assertEquals(song.getAudioSource().fileSize, file(song).length());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file(song).getPath()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the finished notification stays finished when the progress timer's next turn comes
		Thread.sleep(2500);
		// The notification id is the song's mediaId cast to int; a progress max of 0 shows that
		// the finished notification carries no progress bar.
		assertEquals(0, shadowOf(notifications).getNotification((int) song.mediaId).extras.getInt(Notification.EXTRA_PROGRESS_MAX));

		// the album dialog's download, from a plain context, under notification 0
		MediaObj albumSong = AppUtils.homeContent.songs.get(1);
		// An Application rather than an Activity is passed, so the path with no activity at hand
		// is exercised.
		AppUtils.downloadSongAs(albumSong, app, "album");
		waitFor(() -> AppUtils.activeDownloads.isEmpty());
		assertEquals(albumSong.getAudioSource().fileSize, file(albumSong).length());
		assertNotNull(shadowOf(notifications).getNotification(0));
	}

	@Test
	public void theAlbumDialogDownloadsTheTappedTrackThenEveryTrack() throws Exception {
		// A new list holding songs 0 to 2, so the dialog works on its own copy rather than on
		// homeContent.songs.
		ArrayList<MediaObj> tracks = new ArrayList<>(AppUtils.homeContent.songs.subList(0, 3));
		DialogUtils.showDownloadPlaylistDialog(main, tracks);
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.recycleview);
		// Child 0 is the download-all row and track i sits at child i + 1, so child 2 shows track
		// 1's artists.
		assertEquals(tracks.get(1).getArtistsText(), ((TextView) rows.getChildAt(2).findViewById(R.id.tv_singler)).getText().toString());
		rows.getChildAt(2).performClick();
		assertSame(tracks.get(1), AppUtils.activeDownloads.get(0).media);
		// The tap on child 0 queues the other two tracks; track 1 is already downloading and is
		// not added again, so the count is 3, not 4.
		rows.getChildAt(0).performClick();
		assertEquals(3, AppUtils.activeDownloads.size());
		ImageView lastBox = (ImageView) rows.getChildAt(3).findViewById(R.id.checkbox);
		// The last track's checkbox is expected to show drawable cb2 after the download-all tap.
		assertEquals(R.drawable.cb2, shadowOf(lastBox.getDrawable()).getCreatedFromResId());
		waitFor(() -> AppUtils.activeDownloads.isEmpty());
		// Each of the three tracks must end as a full file.
		for (MediaObj track : tracks)
			assertEquals(track.getAudioSource().fileSize, file(track).length());
	}

	@Test
	public void aPausedDownloadResumedFromItsRowGivesTheWholeFile() throws Exception {
		MediaObj song = AppUtils.homeContent.songs.get(2);
		startPaused(song);
		ListView list = openDownloads();
		// Only the one paused download is listed.
		assertEquals(1, list.getChildCount());
		assertEquals(song.title, ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
		// The same imgPause button is tapped twice: after the first tap the file stays at most
		// 1024 bytes for 500 ms, and after the second tap the download runs to the full size.
		list.getChildAt(0).findViewById(R.id.imgPause).performClick();
		Thread.sleep(500);
		assertTrue(file(song).length() <= 1024);
		list.getChildAt(0).findViewById(R.id.imgPause).performClick();
		waitFor(() -> AppUtils.activeDownloads.isEmpty());
		assertEquals(song.getAudioSource().fileSize, file(song).length());
	}

	@Test
	public void aCancelledDownloadStopsAndReleasesItsWakeLock() throws Exception {
		// The task is kept so that its status can be checked after the row is cancelled.
		DownloadTask task = startPaused(AppUtils.homeContent.songs.get(1));
		openDownloads();
		// the screen turns: the system makes the download list anew
		controller.recreate();
		// The list is looked up again in the recreated activity, because the rows from before
		// belong to the destroyed one.
		ListView list = downloadList();
		list.getChildAt(0).findViewById(R.id.imgCancel).performClick();
		// Cancelling removes the entry from activeDownloads at once, before the task itself has
		// finished.
		assertTrue(AppUtils.activeDownloads.isEmpty());
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// Once the task is FINISHED, the latest wake lock must be released.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The cancelled file never grows past the 1024 bytes it had while paused.
		assertTrue(file(AppUtils.homeContent.songs.get(1)).length() <= 1024);
	}
}
