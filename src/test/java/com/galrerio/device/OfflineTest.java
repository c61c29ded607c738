/*
 * Robolectric tests of the offline library, run against MediaStore audio rows. MediaStoreStandIn
 * is set up under the "media" authority and holds three songs: two under Music and one under TGN.
 * deviceWithSongs inserts these rows and grants storage permissions before ActivityMain is built.
 * Each test opens OfflineFragment through a menu item and lays out its lists to read rows. The
 * tests check the three tabs, offline playback through SongService and its MediaPlayer, and a
 * device playlist being created, filled, opened and deleted.
 */
package com.galrerio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerPlaylist;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.audioplayer.SongService;
import com.galrerio.fragment.OfflineFragment;
import com.galrerio.object.Album;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import plus.app.tgn.R;
import standin.MediaStoreStandIn;

public class OfflineTest extends AppTest {
	ActivityMain main;
	Application app;
	/**
	 * Full path of the one song under TGN, which the library should list as downloaded.
	 */
	String downloaded;

	@Before
	public void deviceWithSongs() {
		app = RuntimeEnvironment.getApplication();
		// Registers the provider for the "media" authority, so the MediaStore URIs used below
		// resolve to it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		String music = Environment.getExternalStorageDirectory() + "/Music/";
		downloaded = Environment.getExternalStorageDirectory() + "/TGN/Gió biển.mp3";
		addSong("Mưa", music + "Mưa.mp3");
		addSong("Nắng", music + "Nắng.mp3");
		addSong("Gió biển", downloaded);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Built last, after the songs exist and the permissions are granted.
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	void addSong(String title, String path) {
		ContentValues song = new ContentValues();
		song.put(MediaStore.Audio.Media.TITLE, title);
		song.put(MediaStore.Audio.Media.DATA, path);
		// Every song is given a duration of 180000 ms, that is three minutes.
		song.put(MediaStore.Audio.Media.DURATION, 180000);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
	}

	OfflineFragment open(int menuItem) {
		main.findViewById(menuItem).performClick();
		// Idling runs the fragment switch, so getCurrentFragment returns the offline fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return (OfflineFragment) ActivityMain.getCurrentFragment();
	}

	ListView list(int id) {
		// The list is found through the activity, not the fragment, and is laid out at 1080 by
		// 1920 so its rows exist.
		ListView list = (ListView) main.findViewById(id);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	@Test
	public void libraryShowsDeviceSongsPlaylistsAndDownloadsInThreeTabs() {
		OfflineFragment offline = open(R.id.offline_1);
		// All three device songs are listed, including the one under TGN.
		assertEquals(3, list(R.id.lv_song).getAdapter().getCount());
		assertEquals(1, OfflineFragment.downloadedSongs.size());
		// Only the song under TGN counts as downloaded, and its offlineName is the full file path.
		assertEquals(downloaded, OfflineFragment.downloadedSongs.get(0).offlineName);
		main.findViewById(R.id.btn_downloaded).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_downloaded).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lv_song).getVisibility());
		main.findViewById(R.id.btn_playlist).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_playlist).getVisibility());
		assertEquals("1", offline.tabState);
	}

	@Test
	public void aSongTapPlaysTheFileOffline() {
		// Every data source reports a 180000 ms duration and a preparation delay of 0, so the
		// shadow player can prepare without an error.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		open(R.id.offline_1);
		// Row 1 holds Nắng, the second song inserted, and taps land on its table child.
		list(R.id.lv_song).getChildAt(1).findViewById(R.id.table).performClick();
		assertTrue(PlayerState.playlist.get(PlayerState.currentIndex).offlineName.endsWith("/Music/Nắng.mp3"));
		// The tap only asks for SongService; its intent is replayed into a service built here,
		// because Robolectric records started services without running them.
		Intent started = shadowOf(app).getNextStartedService();
		SongService service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1).get();
		// Advancing the main looper by 1100 ms lets the service's posted steps run before the
		// player is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// mediaPlayer is a private field of the service and is read by reflection.
		MediaPlayer player = (MediaPlayer) ReflectionHelpers.getField(service, "mediaPlayer");
		assertEquals(DataSource.toDataSource(PlayerState.playlist.get(PlayerState.currentIndex).offlineName), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void aPlaylistIsCreatedFilledOpenedAndDeleted() {
		OfflineFragment offline = open(R.id.offline_4);
		main.findViewById(R.id.rl_createplaylist).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		((EditText) nameDialog.findViewById(R.id.edt)).setText("Chiều mưa");
		nameDialog.findViewById(R.id.btn1).performClick();
		assertEquals(1, OfflineFragment.playlists.size());
		Album playlist = OfflineFragment.playlists.get(0);
		assertEquals("Chiều mưa", playlist.name);

		// the picker offers every song; tick the second and add it
		offline.onOptionSelected(1, 0);
		ListView picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals(3, picker.getAdapter().getCount());
		// Item 1 of the picker is Nắng.
		shadowOf(picker).performItemClick(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		assertEquals(1, OfflineFragment.playlists.get(0).tracks.size());
		assertEquals("Nắng", OfflineFragment.playlists.get(0).tracks.get(0).title);

		// the picker now leaves out the song already in it
		offline.onOptionSelected(1, 0);
		picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Three songs minus the one already in the playlist leaves two rows.
		assertEquals(2, picker.getAdapter().getCount());

		// Option 0 opens the playlist in ActivityPlayerPlaylist, which receives its tracks.
		offline.onOptionSelected(0, 0);
		assertEquals(ActivityPlayerPlaylist.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Nắng", ActivityPlayerPlaylist.albums.get(0).tracks.get(0).title);

		// Option 2 deletes the playlist.
		offline.onOptionSelected(2, 0);
		assertEquals(0, OfflineFragment.playlists.size());
		// The playlist row is also gone from MediaStore's playlist table, not only from the static
		// list.
		assertEquals(0, app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
	}
}
