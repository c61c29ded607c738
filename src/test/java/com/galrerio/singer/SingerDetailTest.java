/*
 * Robolectric tests of the singer detail screen, which poll with AppTest's waitFor and requested
 * helpers. Before each test, ApiCaller loads the start-up config and then the Artists list, so
 * that singer holds the first of four freshly loaded artists. open() starts the detail screen the
 * way the main screen does, by taking the Intent that ActivityMain.openSingerDetail fires and
 * building the activity from it. The tests cover the songs, MVs and albums tabs and their taps,
 * two screens opened together adding each item once, and a scroll to the end asking for the next
 * page.
 */
package com.galrerio.singer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerPlaylist;
import com.galrerio.activity.ActivityPlayerVideo;
import com.galrerio.activity.ActivitySingerDetail;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Artist;
import com.galrerio.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import plus.app.tgn.R;

public class SingerDetailTest extends AppTest {
	/**
	 * The artist under test; the first test points it at the second artist. The waitFor lambdas
	 * read this field rather than a copy, so waits after the switch follow the new artist.
	 */
	Artist singer;
	Application app = RuntimeEnvironment.getApplication();

	/** The Artists tab's list (50), fresh singers each time. */
	@Before
	public void loadSingers() throws Exception {
		// the start-up config (28) names the media host
		new ApiCaller(null).loadList(28);
		// The Artists list is asked for only once the config reply has set AppUtils.baseUrl.
		waitFor(() -> AppUtils.baseUrl != null);
		// singerList is static and shared by every test, so it is emptied here; the size check
		// below then counts only this load's four entries.
		AppUtils.singerList.clear();
		new ApiCaller(null).loadSingerSongs(50, null, "", 0);
		waitFor(() -> AppUtils.singerList.size() == 4);
		singer = AppUtils.singerList.get(0);
		assertEquals("Lan Chi", singer.name);
	}

	/**
	 * Each call builds a new detail activity from the Intent that openSingerDetail starts from a
	 * plain host activity. The detail screen therefore gets whatever that method puts in the
	 * Intent.
	 */
	ActivitySingerDetail open() {
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ActivityMain.openSingerDetail(singer, from);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(ActivitySingerDetail.class, intent).setup().get();
	}

	@Test
	public void showsSongsAndMvsInTabsWithAvatarAndTapsPlay() throws Exception {
		ActivitySingerDetail page = open();
		ListView list = (ListView) page.findViewById(R.id.listView);
		// The detail screen fills the singer's own songs, videos and albums lists. The wait also
		// needs laid-out rows before a row can be tapped.
		waitFor(() -> singer.songs.size() == 4 && singer.videos.size() == 3 && singer.albums.size() == 1 && list.getChildCount() > 0);
		assertEquals("Lan Chi", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
		// round avatar and blurred background from the singer's image
		waitFor(() -> ((ImageView) page.findViewById(R.id.imageBg)).getDrawable() != null
				&& ((ImageView) page.findViewById(R.id.imageAva)).getDrawable() != null);

		// songs tab: a tap plays the tapped song within the singer's songs
		list.getChildAt(0).findViewById(R.id.table).performClick();
		// assertSame shows the player was handed the singer's own list object.
		assertSame(singer.songs, PlayerState.playlist);
		assertEquals(0, PlayerState.currentIndex);

		// MVs tab: a tap plays that MV
		page.findViewById(R.id.tab3).performClick();
		// The adapter reports one row more than the three MVs; as the next lines show, position 1
		// still maps to videos.get(1).
		assertEquals(3 + 1, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityPlayerVideo.class.getName(), video.getComponent().getClassName());
		assertSame(singer.videos.get(1), ActivityPlayerVideo.currentMedia);

		// albums tab: the singer's albums; Minh Khang's two fill one row, a tap opens the album player
		page.findViewById(R.id.tab2).performClick();
		assertEquals(1, singer.albums.size());
		assertEquals(1 + 1, list.getAdapter().getCount());
		// Albums sit two to a row, so with one album the row's second slot is hidden: 1 album
		// gives 1 + 1 adapter rows, with item2 INVISIBLE.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.item2).getVisibility());
		singer = AppUtils.singerList.get(1);
		ActivitySingerDetail second = open();
		ListView albums = (ListView) second.findViewById(R.id.listView);
		waitFor(() -> singer.albums.size() == 2);
		second.findViewById(R.id.tab2).performClick();
		// Two albums still fill a single row, so the count stays 1 + 1.
		assertEquals(1 + 1, albums.getAdapter().getCount());
		albums.getAdapter().getView(0, null, albums).findViewById(R.id.item2).performClick();
		assertEquals(ActivityPlayerPlaylist.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertSame(singer.albums, ActivityPlayerPlaylist.albums);
		// Row 0, slot 2 is album 0 * 2 + 1 = 1, so that tap opens the album player at index 1.
		assertEquals(1, ActivityPlayerPlaylist.currentIndex);
	}

	@Test
	public void openingASingerTwiceAtOnceListsEachItemOnce() throws Exception {
		open();
		open();
		// The two screens load concurrently, so the wait uses >=. An exact wait could pass before
		// a duplicate arrives.
		waitFor(() -> singer.songs.size() >= 4 && singer.videos.size() >= 3 && singer.albums.size() >= 1);
		// The sleep gives late replies time to arrive, and the idle runs their posted main-thread
		// work. Only then do the exact counts below catch a duplicate.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, singer.songs.size());
		assertEquals(3, singer.videos.size());
		assertEquals(1, singer.albums.size());
	}

	@Test
	public void scrollingToTheEndAsksForTheNextPage() throws Exception {
		ActivitySingerDetail page = open();
		ListView list = (ListView) page.findViewById(R.id.listView);
		waitFor(() -> singer.songs.size() == 4);
		// first 0, visible 4, total 4 puts the last song in view. The IDLE state that follows
		// triggers the next-page request.
		page.onScroll(list, 0, 4, 4);
		page.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The request is start=10 with length 10 for singer id 4, even though only four songs came
		// back.
		waitFor(() -> requested("getSongsBySingerId?start=10&length=10&id=4"));
		assertEquals(4, singer.songs.size());
	}
}
