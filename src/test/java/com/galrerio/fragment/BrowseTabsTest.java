/*
 * Robolectric tests that drive the browsing tabs by ViewPager position. tab builds a fresh
 * ActivityMain, waits for home songs and albums, moves the pager and returns the first fragment of
 * the wanted type. row makes a row view directly from an adapter, pick works a category picker
 * through its popup, and scrollToEnd triggers paging. Results are read from the static state in
 * AppUtils, PlayerState, ActivityPlayerPlaylist, ActivityPlayerVideo and ActivitySingerDetail, and
 * from server's request log.
 */
package com.galrerio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerPlaylist;
import com.galrerio.activity.ActivityPlayerVideo;
import com.galrerio.activity.ActivitySingerDetail;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import plus.app.tgn.R;

/** The main screen's seven tabs and the album or topic page, against the stand-in music API. */
public class BrowseTabsTest extends AppTest {
	ActivityMain activity;
	/**
	 * Replaced on every call to tab; activity is the instance whose started activities are read.
	 */
	ActivityController<ActivityMain> main;

	<T> T tab(int position, Class<T> type) throws Exception {
		main = Robolectric.buildActivity(ActivityMain.class).setup();
		activity = main.get();
		// Tabs and pages below rely on home songs and albums being present.
		waitFor(() -> AppUtils.homeContent.songs.size() > 0 && AppUtils.homeContent.albums.size() > 0);
		activity.viewPager.setCurrentItem(position);
		// Idling after the pager move lets the target fragment be created before the search.
		idle();
		// fragmentManager is static on ActivityMain, and the first fragment of the requested type
		// is returned.
		for (android.support.v4.app.Fragment f : ActivityMain.fragmentManager.getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		// When no fragment matches, the test fails with the class name.
		throw new AssertionError(type.getName());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(ListAdapter adapter, int position) {
		// A new row is inflated on each call, with a throwaway ListView as parent so layout params
		// resolve; it is not the view the list itself shows.
		return adapter.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
	}

	/** Taps the category picker in row 0 of the list, then the popup's row at index. */
	static void pick(ListView list, int index) {
		// Row 0 is the picker, and clicking it opens a PopupWindow whose content is a ListView of
		// categories.
		row(list.getAdapter(), 0).performClick();
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The item click is delivered with a freshly made row, position index and id 0.
		popup.performItemClick(row(popup.getAdapter(), index), index, 0);
	}

	static void scrollToEnd(AbsListView.OnScrollListener fragment, ListView list) {
		// First visible 5 plus 3 visible equals the 8 total, so the last row is in view; the idle
		// state that follows lets the fragment load its next page.
		fragment.onScroll(list, 5, 3, 8);
		fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	String startedActivity() {
		// Takes the next activity Robolectric recorded as started from activity.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeTabSlideshowGridsAndTaps() throws Exception {
		HomeFragment home = tab(0, HomeFragment.class);
		// Slides 0 and 2 need media sources, and slide 1 needs album tracks, before the banner is
		// set up.
		waitFor(() -> AppUtils.homeContent.suggestions.get(0).media.sources.size() > 0 && AppUtils.homeContent.suggestions.get(1).album.tracks.size() > 0
				&& AppUtils.homeContent.suggestions.get(2).media.sources.size() > 0);
		home.setupBanner();
		ViewPager slides = home.bannerPager;
		assertEquals(3, slides.getAdapter().getCount());
		((View) slides.getAdapter().instantiateItem(slides, 0)).performClick();
		// Slide 0 plays a song whose first playlist item has mediaId 1.
		assertEquals(1, PlayerState.playlist.get(0).mediaId);
		((View) slides.getAdapter().instantiateItem(slides, 1)).performClick();
		// Slide 1 plays the album's own track list, the same instance.
		assertSame(AppUtils.homeContent.suggestions.get(1).album.tracks, PlayerState.playlist);
		((View) slides.getAdapter().instantiateItem(slides, 2)).performClick();
		// Slide 2 opens the video player on the suggestion's media.
		assertSame(AppUtils.homeContent.suggestions.get(2).media, ActivityPlayerVideo.currentMedia);
		assertEquals("Bình Minh Mới (MV)", ActivityPlayerVideo.currentMedia.title);

		row(home.musicVideoGrid.gridView.getAdapter(), 1).performClick();
		assertSame(AppUtils.homeContent.videos.get(1), ActivityPlayerVideo.currentMedia);
		row(home.clipGrid.gridView.getAdapter(), 2).performClick();
		assertSame(AppUtils.homeContent.clips.get(2), ActivityPlayerVideo.currentMedia);
		// Song tiles respond on their table child; the tile at index 3 plays homeContent.songs
		// from index 3.
		row(home.songGrid.gridView.getAdapter(), 3).findViewById(R.id.table).performClick();
		assertSame(AppUtils.homeContent.songs, PlayerState.playlist);
		assertEquals(3, PlayerState.currentIndex);
		assertEquals(3, ((GridView) home.newsView.findViewById(R.id.myGridView)).getAdapter().getCount());

		// a topic opens its page, which loads its tracks (13)
		row(home.themeGrid.gridView.getAdapter(), 0).performClick();
		idle();
		final PlaylistDetailFragment topic = (PlaylistDetailFragment) ActivityMain.getCurrentFragment();
		assertSame(AppUtils.homeContent.singles.get(0), topic.playlist);
		// Passes once tracks are loaded and the list shows every one of them.
		waitFor(() -> topic.songListView.getAdapter().getCount() == topic.playlist.tracks.size() && topic.playlist.tracks.size() > 0);
	}

	@Test
	public void albumPageLoadsTracksPlaysAndGoesBack() throws Exception {
		HomeFragment home = tab(0, HomeFragment.class);
		// the first of the six home album tiles opens its album's page
		home.playlistView.findViewById(R.id.item1).performClick();
		idle();
		final PlaylistDetailFragment page = (PlaylistDetailFragment) ActivityMain.getCurrentFragment();
		assertSame(AppUtils.homeContent.albums.get(0), page.playlist);
		// The first album's page lists three tracks.
		waitFor(() -> page.songListView.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, page.presentImage.getVisibility());
		assertEquals(page.playlist.name, ((TextView) page.getView().findViewById(com.facebook.R.id.title)).getText().toString());
		// Tapping the third track plays the page's own list from index 2.
		row(page.songListView.getAdapter(), 2).findViewById(R.id.table).performClick();
		assertSame(page.playlist.tracks, PlayerState.playlist);
		assertEquals(2, PlayerState.currentIndex);
		page.getView().findViewById(R.id.btn_back).performClick();
		idle();
		// Back hides the fragment container again.
		assertEquals(View.GONE, ActivityMain.fragmentContainer.getVisibility());
	}

	@Test
	public void albumTabPicksCategoryFromPageOnePagesToTheLastAndOpensThePlayer() throws Exception {
		PlaylistFragment albums = tab(1, PlaylistFragment.class);
		// Page 1 yields six albums.
		waitFor(() -> AppUtils.albumList.size() == 6);
		int from = server.requests().size();
		// Five scroll-to-end calls follow; pages up to 5 must be requested but never page 6, and
		// the footer then hides.
		for (int page = 2; page <= 6; page++)
			scrollToEnd(albums, albums.listView);
		waitFor(() -> requested("getAlbums/?page=5"));
		assertFalse(requested("getAlbums/?page=6"));
		assertEquals(View.GONE, albums.footerView.getVisibility());
		// "Nhạc trẻ" (11), under the region "Việt Nam"; a region itself reloads nothing
		pick(albums.listView, 1);
		pick(albums.listView, 2);
		waitFor(() -> AppUtils.albumList.size() == 1);
		assertTrue(requested("getAlbums/?page=1&catId=11"));
		assertEquals(1, AppUtils.albumList.get(0).id);
		// one album: one row, its second cell hidden
		assertEquals(1 + 1, albums.adapter.getCount());
		assertEquals(View.INVISIBLE, row(albums.adapter, 1).findViewById(R.id.item2).getVisibility());
		// A second album is appended to albumList so the hidden cell can be tapped as album index
		// 1.
		AppUtils.albumList.add(AppUtils.homeContent.albums.get(3));
		row(albums.adapter, 1).findViewById(R.id.item2).performClick();
		assertEquals(ActivityPlayerPlaylist.class.getName(), startedActivity());
		assertSame(AppUtils.albumList, ActivityPlayerPlaylist.albums);
		assertEquals(1, ActivityPlayerPlaylist.currentIndex);
	}

	@Test
	public void songsTabCategoryKeepsThePlayingListClipsTabPlaysAndAnEmptyCategoryEmpties() throws Exception {
		SongListFragment songs = tab(2, SongListFragment.class);
		// The songs tab loads ten recent songs.
		waitFor(() -> AppUtils.recentSongs.size() == 10);
		// Adapter row 2 is song 1, because row 0 is the picker.
		row(songs.adapter, 2).findViewById(R.id.table).performClick();
		assertSame(AppUtils.recentSongs, PlayerState.playlist);
		assertEquals(1, PlayerState.currentIndex);
		long playing = PlayerState.playlist.get(1).mediaId;
		// "Rock" (22): the category loads into the other list, the playing one stays
		pick(songs.listView, 6);
		// The picker row plus three songs of the new category.
		waitFor(() -> songs.adapter.getCount() == 1 + 3);
		// The playing list keeps its ten songs and its current song.
		assertEquals(10, PlayerState.playlist.size());
		assertEquals(playing, PlayerState.playlist.get(1).mediaId);

		VideoListFragment clips = tab(3, VideoListFragment.class);
		waitFor(() -> AppUtils.topSongs.size() > 0);
		pick(clips.listView, 3);
		waitFor(() -> AppUtils.topSongs.size() == 1);
		// The first cell of row 1 is the clip with mediaId 5.
		row(clips.adapter, 1).findViewById(R.id.item1).performClick();
		assertEquals(5, ActivityPlayerVideo.currentMedia.mediaId);
		assertEquals(ActivityPlayerVideo.class.getName(), startedActivity());
		// after a rotation the retained clip list inflates its rows for the new screen
		main.recreate();
		idle();
		// The row's context must be the new activity from main.get(), not the destroyed one.
		assertSame(main.get(), row(clips.adapter, 1).getContext());
		// an empty category ("Ca nhạc", 4) reloads from page 1 and leaves only the picker row
		scrollToEnd(clips, clips.listView);
		waitFor(() -> requested("getClips/?page=2&catId=3"));
		pick(clips.listView, 4);
		waitFor(() -> AppUtils.topSongs.isEmpty());
		assertTrue(requested("getClips/?page=1&catId=4"));
		// Only the picker row remains, titled with the new category.
		assertEquals(1, clips.adapter.getCount());
		assertEquals("Ca nhạc", ((com.galrerio.views.CategoryPickerView) row(clips.adapter, 0)).titleView.getText().toString());
	}

	@Test
	public void chartsTabPlayAllBarsAndPlaylistTap() throws Exception {
		PlayAllFragment charts = tab(4, PlayAllFragment.class);
		waitFor(() -> AppUtils.chartContent.songs.size() > 0 && AppUtils.chartContent.albums.size() > 0 && AppUtils.chartContent.videos.size() > 0);
		// a picked category is kept, though the charts show no picker
		charts.onCategorySelected(new com.galrerio.object.Category("1", "Việt Nam"));
		charts.onlineSongSection.bottomBar.findViewById(R.id.tvTitle).performClick();
		assertSame(AppUtils.chartContent.songs, PlayerState.playlist);
		// the album bar opens the first chart playlist, whatever album was opened before
		ActivityPlayerPlaylist.currentIndex = 3;
		charts.albumSection.bottomBar.findViewById(R.id.imgIcon).performClick();
		assertEquals(ActivityPlayerPlaylist.class.getName(), startedActivity());
		assertSame(AppUtils.chartContent.albums, ActivityPlayerPlaylist.albums);
		assertEquals(0, ActivityPlayerPlaylist.currentIndex);
		// Both the video bar and the first grid tile open the first chart video.
		charts.mediaSection.bottomBar.findViewById(R.id.tvTitle).performClick();
		assertEquals(ActivityPlayerVideo.class.getName(), startedActivity());
		assertSame(AppUtils.chartContent.videos.get(0), ActivityPlayerVideo.currentMedia);
		row(charts.mediaSection.gridView.getAdapter(), 0).performClick();
		assertSame(AppUtils.chartContent.videos.get(0), ActivityPlayerVideo.currentMedia);
		// Grid tile 1 opens chart album 1's page, which loads three tracks.
		row(charts.albumSection.gridView.getAdapter(), 1).performClick();
		idle();
		final PlaylistDetailFragment page = (PlaylistDetailFragment) ActivityMain.getCurrentFragment();
		assertSame(AppUtils.chartContent.albums.get(1), page.playlist);
		waitFor(() -> page.playlist.tracks.size() == 3);
	}

	@Test
	public void artistsTabLetterFilterPagingAndTap() throws Exception {
		SingerListFragment singers = tab(5, SingerListFragment.class);
		// The unfiltered list holds four singers.
		waitFor(() -> AppUtils.singerList.size() == 4);
		// Row 0 opens the letter popup.
		row(singers.adapter, 0).performClick();
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView letters = (GridView) popup.findViewById(R.id.gridView1);
		// Letter cell 13 is tapped, and the request must then carry keyword=M.
		row(letters.getAdapter(), 13).performClick();
		waitFor(() -> AppUtils.singerList.size() == 1);
		assertEquals("Minh Khang", AppUtils.singerList.get(0).name);
		View only = row(singers.adapter, 1);
		assertEquals("Minh Khang", ((com.galrerio.views.ViewItemGreen) only.findViewById(R.id.item1)).titleView.getText().toString());
		// A single singer fills item1 of row 1 and leaves item2 invisible.
		assertEquals(View.INVISIBLE, only.findViewById(R.id.item2).getVisibility());
		assertTrue(requested("keyword=M"));
		// Paging under the filter asks for start=10 with length 10 and keyword M, so the filter is
		// kept across pages.
		scrollToEnd(singers, singers.listView);
		waitFor(() -> requested("start=10&length=10&type=0&keyword=M"));
		// Selecting the category with id "0" brings the four-singer list back.
		singers.onCategorySelected(new com.galrerio.object.Category("0", ""));
		waitFor(() -> AppUtils.singerList.size() == 4);
		// Two singers per row after the picker row: row r holds singers 2(r-1) and 2(r-1)+1, so
		// the second cell of row 1 is singer 1.
		row(singers.adapter, 1).findViewById(R.id.item2).performClick();
		assertEquals(ActivitySingerDetail.class.getName(), startedActivity());
		assertSame(AppUtils.singerList.get(1), ActivitySingerDetail.singer);
	}

	@Test
	public void newsTabListsItems() throws Exception {
		NewsFragment news = tab(6, NewsFragment.class);
		// Ten news items are laid out on first show.
		assertEquals(10, news.recyclerView.getChildCount());
	}

	@Test
	public void newsTabAndAlbumPageAreRemadeWhenTheSystemRestoresTheApp() throws Exception {
		NewsFragment news = tab(6, NewsFragment.class);
		// An album page is put on top before the state is saved.
		ActivityMain.showFragment(new PlaylistDetailFragment(activity, ActivityMain.fragmentManager, AppUtils.homeContent.albums.get(0), false), false);
		idle();
		Bundle state = new Bundle();
		// Saving state and then pausing, stopping and destroying mirrors what the system does
		// before it restores the app.
		main.saveInstanceState(state).pause().stop().destroy();
		// The new activity is built from the saved Bundle.
		activity = Robolectric.buildActivity(ActivityMain.class).setup(state).get();
		idle();
		assertTrue(ActivityMain.getCurrentFragment() instanceof PlaylistDetailFragment);
		boolean restored = false;
		for (android.support.v4.app.Fragment f : ActivityMain.fragmentManager.getFragments())
			restored |= f instanceof NewsFragment && f != news;
		assertTrue(restored);
	}
}
