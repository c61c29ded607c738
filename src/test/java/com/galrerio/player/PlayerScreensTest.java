/*
 * Drives the song and album player screens under Robolectric on top of PlayerTestBase. Each test
 * starts playback through the main screen's static play or open calls, then reads the screen's
 * views, the static player state and the service's media player. Lyric checks advance the main
 * looper's clock to just past a line's start time, then wait for that line to turn red or for the
 * static lyric index to move. Album tests go through openAlbums, which starts the service only
 * once the album's tracks have become the playlist. Static fields in PlayerState, AppUtils and the
 * screen classes are shared between tests. The base class resets the repeat mode and pause flag,
 * and tests set or restore the other fields they depend on.
 */
package com.galrerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerPlaylist;
import com.galrerio.activity.ActivityPlayerSong;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import plus.app.tgn.R;

public class PlayerScreensTest extends PlayerTestBase {

	/**
	 * Starts the first song and opens the song screen, then checks several things in turn. The
	 * list has one row per song, and each lyric line turns red once playback passes its start. One
	 * repeat tap goes from ALL, set in the base class, to ONE. A seek to three quarters lands
	 * there, adding to a playlist shows the login-required toast, and a flip moves on to the next
	 * song.
	 */
	@Test
	public void theSongScreenListsHighlightsLyricsFlipsCyclesRepeatAndSeeks() throws Exception {
		play(songs, 0);
		ActivityPlayerSong screen = Robolectric.buildActivity(ActivityPlayerSong.class).setup().get();
		idleFor(100);
		assertEquals(songs.size(), ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
		LinearLayout lines = (LinearLayout) screen.findViewById(R.id.viewGrounp);
		// lyricLines is the static parsed lyric list the screen renders; the loop visits every
		// index up to last, so the page must hold one child per line.
		int last = AppUtils.lyricLines.size() - 1;
		for (int i = 0; i <= last; i++) {
			TextView line = (TextView) lines.getChildAt(i);
			// Advances the clock to 300 ms past the line's start: with a start of 5000 and the
			// player at 4200 it idles 1100 ms, so playback is just inside the line rather than on
			// its boundary.
			idleFor(AppUtils.lyricLines.get(i).getStartTime() + 300 - player().getCurrentPosition());
			waitFor(() -> line.getCurrentTextColor() == Color.RED);
		}
		// A state refresh must not add or rebuild lines: the page still has one view per lyric
		// line and the last still shows its own text.
		ActivityPlayerSong.updatePlayState();
		assertEquals(last + 1, lines.getChildCount());
		assertEquals(AppUtils.lyricLines.get(last).getText(), ((TextView) lines.getChildAt(last)).getText().toString());

		screen.findViewById(R.id.imgBtnLoop).performClick();
		assertEquals(PlayerState.RepeatMode.ONE, PlayerState.repeatMode);
		SeekBar seekBar = (SeekBar) screen.findViewById(R.id.seek_bar);
		// The seek is applied when tracking stops, so the listener's stop callback is invoked by
		// hand; 75 percent of the 60000 ms song is 45000 ms, checked within 500 ms.
		seekBar.setProgress(75);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idleFor(100);
		assertEquals(LENGTH * 3 / 4, player().getCurrentPosition(), 500);
		// msisdnLoaded is left false in this test, so adding to a playlist answers with the
		// login-required toast.
		screen.findViewById(R.id.imgBtnAddToPlaylist).performClick();
		assertEquals(AppUtils.loginRequiredMessage, ShadowToast.getTextOfLatestToast());

		// An upward drag of 200 pixels flips the card stack; 700 ms of idling lets the flip
		// finish, after which the second song is current.
		drag(screen.findViewById(R.id.flippable_stack_view), -200);
		idleFor(700);
		assertEquals(1, PlayerState.currentIndex);
	}

	/**
	 * Checks the lyrics page across song changes, both while the screen is open and after it was
	 * closed and reopened two songs later.
	 */
	@Test
	public void theLyricsPageFollowsTheSongChange() throws Exception {
		play(songs, 0);
		ActivityController<ActivityPlayerSong> controller = Robolectric.buildActivity(ActivityPlayerSong.class).setup();
		ActivityPlayerSong screen = controller.get();
		idleFor(100);
		screen.findViewById(R.id.imgBtnNext).performClick();
		idleFor(100);
		waitFor(() -> player().isPlaying());
		LinearLayout lines = (LinearLayout) screen.findViewById(R.id.viewGrounp);
		// The plain lyrics use <br/> as their line break, so their pieces give the expected count
		// and first line of the page.
		String[] expected = songs.get(1).lyrics.split("<br/>");
		assertEquals(expected.length, lines.getChildCount());
		assertEquals(expected[0], ((TextView) lines.getChildAt(0)).getText().toString());

		// closed, the song plays on past two lines, then the next song past its first two
		screen.onBackPressed();
		// The controller's lifecycle calls follow the back press so the screen is fully destroyed
		// while the service keeps playing.
		controller.pause().stop().destroy();
		playPastTwoLines();
		// With no song screen open, the next song is started from the main screen's player bar;
		// 1000 ms of idling leaves time for it to prepare.
		main.findViewById(R.id.imgBtnNext).performClick();
		idleFor(1000);
		waitFor(() -> player().isPlaying());
		playPastTwoLines();
		// reopened, the screen shows this song's lines and turns the next line red when it comes
		lines = (LinearLayout) Robolectric.buildActivity(ActivityPlayerSong.class).setup().get().findViewById(R.id.viewGrounp);
		assertEquals(songs.get(2).lyrics.split("<br/>").length, lines.getChildCount());
		// Two lines have already passed, so index 2 is the next line to come.
		TextView line = (TextView) lines.getChildAt(2);
		idleFor(AppUtils.lyricLines.get(2).getStartTime() + 300 - player().getCurrentPosition());
		waitFor(() -> line.getCurrentTextColor() == Color.RED);
	}

	/**
	 * Clears the first song's timed lyrics so playing it fetches the song's details again, then
	 * prepends one more header tag to check that the page drops header tags rather than showing
	 * them as lines.
	 */
	@Test
	public void theLyricsPageSkipsEveryHeaderTag() throws Exception {
		songs.get(0).timedLyrics = null;
		play(songs, 0);
		// the song's details are in; its lyrics then carry a fifth header tag
		waitFor(() -> songs.get(0).timedLyrics != null);
		songs.get(0).timedLyrics = "[offset:0]" + songs.get(0).timedLyrics;
		LinearLayout lines = (LinearLayout) Robolectric.buildActivity(ActivityPlayerSong.class).setup().get().findViewById(R.id.viewGrounp);
		// The page's lines must match the plain lyrics, so the added tag must not appear as a line
		// of its own.
		String[] expected = songs.get(0).lyrics.split("<br/>");
		assertEquals(expected.length, lines.getChildCount());
		assertEquals(expected[0], ((TextView) lines.getChildAt(0)).getText().toString());
	}

	/** Plays on past the song's first two lyric lines, each reported in its turn. */
	void playPastTwoLines() throws Exception {
		for (int i = 0; i < 2; i++) {
			// A separate local because the lambda can only capture an effectively final variable,
			// and i keeps changing.
			int next = i + 1;
			idleFor(AppUtils.lyricLines.get(i).getStartTime() + 300 - player().getCurrentPosition());
			waitFor(() -> ActivityPlayerSong.lyricIndex == next);
		}
	}

	/**
	 * Plays a song known only by id and type, as a deep link does, and expects the service to
	 * fetch its details and play the full song's stream; with finishToMain set, the back button
	 * starts the main screen.
	 */
	@Test
	public void aDeepLinkedSongFetchesItsDetailsPlaysAndGoesBackToMain() throws Exception {
		MediaObj bare = new MediaObj();
		bare.mediaId = songs.get(2).mediaId;
		bare.type = MediaObj.Kind.songOnline;
		// finishToMain is static, so it is already set when the screen below is built.
		ActivityPlayerSong.finishToMain = true;
		// as the deep link does: the player screen opens at once, the song service a second later
		ActivityMain.playSongs(new ArrayList<>(Arrays.asList(bare)), 0, main, false, false);
		ActivityPlayerSong screen = Robolectric.buildActivity(ActivityPlayerSong.class).setup().get();
		startRequestedService();
		idleFor(1100);
		waitFor(() -> player().isPlaying());
		// The bare object had no audio source, so matching the full song's URL shows its details
		// were loaded before playback.
		assertEquals(DataSource.toDataSource(songs.get(2).getAudioSource().url), shadowOf(player()).getDataSource());
		screen.findViewById(R.id.imgBtnback).performClick();
		assertEquals(new ComponentName(screen, ActivityMain.class), shadowOf(screen).getNextStartedActivity().getComponent());
	}

	/**
	 * Playing the offline song out of a mixed list leaves a one-song playlist playing the local
	 * file, and the song screen lists related songs fetched from the server.
	 */
	@Test
	public void anOfflineSongPlaysItsFileAloneAndListsRelatedSongs() throws Exception {
		MediaObj offline = new MediaObj();
		offline.mediaId = songs.get(1).mediaId;
		offline.type = MediaObj.Kind.songOffline;
		offline.offline = true;
		offline.offlineName = "/sdcard/Music/song.mp3";
		play(new ArrayList<>(Arrays.asList(songs.get(0), offline)), 1);
		assertEquals(1, PlayerState.playlist.size());
		assertEquals(DataSource.toDataSource(offline.offlineName), shadowOf(player()).getDataSource());
		// Cleared so the wait below passes only once the related-songs answer has filled the list
		// again.
		AppUtils.newSongs.clear();
		ActivityPlayerSong screen = Robolectric.buildActivity(ActivityPlayerSong.class).setup().get();
		waitFor(() -> requested("getRelatedSongs") && AppUtils.newSongs.size() > 0);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// The list is measured and laid out at 300 by 600 pixels before its rows are counted.
		list.measure(0, 0);
		list.layout(0, 0, 300, 600);
		assertEquals(AppUtils.newSongs.size(), list.getCount());
	}

	/**
	 * Opens two albums and checks that the first album's first track plays and that two loop taps
	 * from ALL reach SHUFFLE. Favourite sends a request for album 1 once a number is known, and
	 * share sends text ending in the album's path. Download asks in a dialog first and then queues
	 * the current track, and a flip loads the second album.
	 */
	@Test
	public void theAlbumScreenPlaysFromTheFirstTrackFavouritesRepeatsDownloadsAndFlips() throws Exception {
		Album first = new Album(), second = new Album();
		first.id = 1;
		second.id = 2;
		ActivityPlayerPlaylist screen = openAlbums(first, second);
		assertEquals(0, PlayerState.currentIndex);
		assertEquals(DataSource.toDataSource(first.tracks.get(0).getAudioSource().url), shadowOf(player()).getDataSource());

		PlayerState.albumRepeatMode = PlayerState.RepeatMode.ALL;
		screen.findViewById(R.id.imgBtnLoop).performClick();
		screen.findViewById(R.id.imgBtnLoop).performClick();
		assertEquals(PlayerState.RepeatMode.SHUFFLE, PlayerState.albumRepeatMode);
		// msisdnLoaded is static and shared across tests, so it is set only around the favourite
		// tap and restored in finally even if the wait fails.
		AppUtils.msisdnLoaded = true;
		try {
			screen.findViewById(R.id.btn_favorite).performClick();
			// Both the endpoint and the album's id and type must appear in the requests; id 1
			// comes from first.id.
			waitFor(() -> requested("addToFavourite") && requested("mediaid=1&mediatype=album"));
		} finally {
			AppUtils.msisdnLoaded = false;
		}
		screen.findViewById(R.id.imgBtnShare).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text ends with the album's path, here /album/1 for the first album.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/album/1"));
		screen.findViewById(R.id.btn_download).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// Emptied so index 0 holds the download started by the next click.
		AppUtils.activeDownloads.clear();
		screen.findViewById(R.id.download).performClick();
		assertSame(first.tracks.get(0), AppUtils.activeDownloads.get(0).media);

		drag(screen.findViewById(R.id.flippable_stack_view), -200);
		idleFor(700);
		// The second album's tracks load after the flip; the wait passes only when they are loaded
		// and are the very list object used as the playlist.
		waitFor(() -> second.tracks.size() > 0 && PlayerState.playlist == second.tracks);
		assertSame(second, ActivityPlayerPlaylist.albums.get(ActivityPlayerPlaylist.currentIndex));
	}

	/** Opens the album screen as an album tap does; its first album's tracks play. */
	ActivityPlayerPlaylist openAlbums(Album... albums) throws Exception {
		// Passes a copy of the albums at index 0, then builds the album screen from the intent the
		// main screen started, so it gets the same extras a tap gives it.
		ActivityMain.openPlaylist(new ArrayList<>(Arrays.asList(albums)), 0, main);
		ActivityPlayerPlaylist screen = Robolectric.buildActivity(ActivityPlayerPlaylist.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The service is started only after the first album's tracks have loaded and become the
		// playlist; the 1100 ms then covers the start of playback.
		waitFor(() -> albums[0].tracks.size() > 0 && PlayerState.playlist == albums[0].tracks);
		startRequestedService();
		idleFor(1100);
		return screen;
	}

	/**
	 * After the track page and the lyrics page have been shown, a skip to the next track must
	 * leave the lyrics page showing that track's first lyric line exactly once.
	 */
	@Test
	public void theAlbumScreenStillRefreshesItsLyricsPageAfterTheTrackPageWasShown() throws Exception {
		Album album = new Album();
		album.id = 1;
		ActivityPlayerPlaylist screen = openAlbums(album);
		// the track page, then the lyrics page
		screen.findViewById(R.id.imgBtnPrevPage).performClick();
		screen.findViewById(R.id.imgBtnNextpage).performClick();
		screen.findViewById(R.id.imgBtnNextpage).performClick();
		screen.findViewById(R.id.imgBtnNext).performClick();
		idleFor(100);
		ArrayList<View> shown = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(shown, album.tracks.get(1).lyrics.split("<br/>")[0], View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view in the whole window carries that first line.
		assertEquals(1, shown.size());
	}

	/**
	 * With the album loop off, finishing the album's last track leaves the index on it and pauses.
	 */
	@Test
	public void withTheAlbumLoopOffTheAlbumStopsAfterItsLastTrack() throws Exception {
		Album album = new Album();
		album.id = 1;
		ActivityPlayerPlaylist screen = openAlbums(album);
		// From SHUFFLE a single loop tap turns the album loop off.
		PlayerState.albumRepeatMode = PlayerState.RepeatMode.SHUFFLE;
		screen.findViewById(R.id.imgBtnLoop).performClick();
		// from the first track back to the last
		screen.findViewById(R.id.imgBtnPrev).performClick();
		idleFor(100);
		// last is the album's final track, reached by wrapping back from track 0.
		int last = album.tracks.size() - 1;
		assertEquals(last, PlayerState.currentIndex);
		finishSong((ProgressBar) screen.findViewById(R.id.seek_bar));
		// Finishing the last track neither wraps to 0 nor advances, and the player ends up paused.
		assertEquals(last, PlayerState.currentIndex);
		assertTrue(PlayerState.paused);
	}

	/**
	 * Opens the same album twice; the second time its tracks are already loaded, and the rows
	 * built then must use the new screen as their context.
	 */
	@Test
	public void aReopenedAlbumsTrackRowsBelongToItsScreen() throws Exception {
		Album album = new Album();
		album.id = 1;
		openAlbums(album);
		// opened again with its tracks loaded: the rows' menus (add to playlist) open on this screen
		ActivityPlayerPlaylist screen = openAlbums(album);
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Laying the list out at 300 by 600 pixels makes it create rows, so getChildAt(0) has a
		// view to check.
		list.measure(0, 0);
		list.layout(0, 0, 300, 600);
		assertSame(screen, list.getChildAt(0).getContext());
	}
}
