/*
 * Exercises search from the main screen's search panel and the result fragment, checking outgoing
 * requests through AppTest's requested. openPanel opens the popup panel. searchFor types a
 * keyword, presses search and waits until a new result fragment has either shown its list or
 * hidden its tabs. Search history lives in the DATASHARE preferences, which setup clears, and
 * tests idle the main looper 2000 ms before expecting a typed search's request.
 */
package com.galrerio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerVideo;
import com.galrerio.fragment.SearchResultFragment;
import com.galrerio.util.AppUtils;
import com.galrerio.views.SearchPanel;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import plus.app.tgn.R;

public class SearchTest extends AppTest {
	ActivityController<ActivityMain> controller;
	ActivityMain main;

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(ActivityMain.class).setup();
		main = controller.get();
		// History is saved in these preferences, so clearing them starts each test with none.
		main.getSharedPreferences("DATASHARE", Context.MODE_PRIVATE).edit().clear().commit();
	}

	SearchPanel openPanel() {
		main.findViewById(R.id.imgSearch).performClick();
		// The panel is the content view of the main screen's search popup.
		return (SearchPanel) main.searchPopup.getContentView();
	}

	SearchResultFragment searchFor(String keyword) throws Exception {
		// The fragment shown before the search, so the wait needs a different SearchResultFragment
		// rather than one left from an earlier search.
		Object before = ActivityMain.getCurrentFragment();
		SearchPanel panel = openPanel();
		panel.searchEdit.setText(keyword);
		panel.searchButton.performClick();
		waitFor(() -> ActivityMain.getCurrentFragment() instanceof SearchResultFragment && ActivityMain.getCurrentFragment() != before);
		SearchResultFragment f = (SearchResultFragment) ActivityMain.getCurrentFragment();
		// Either the list is visible, or the tab row is gone, as it is when nothing was found.
		waitFor(() -> f.getView().findViewById(R.id.listView).getVisibility() == View.VISIBLE
				|| f.getView().findViewById(R.id.ll_tab).getVisibility() == View.GONE);
		return f;
	}

	@Test
	public void typingSearchesAfterAPauseAndATapDoesItsJob() throws Exception {
		SearchPanel panel = openPanel();
		panel.searchEdit.setText("Lan Chi");
		assertEquals(View.VISIBLE, panel.findViewById(R.id.vgLoading).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> panel.findViewById(R.id.vgLoading).getVisibility() == View.GONE);
		assertTrue(requested("/api/search?q=Lan%20Chi&limit=10"));
		ListView results = (ListView) panel.findViewById(R.id.listView);
		// songs, then videos, then playlists, then singers
		assertEquals(4 + 3 + 1 + 1, results.getAdapter().getCount());
		// Row 4 is the first video, right after the four songs.
		View video = results.getAdapter().getView(4, null, results);
		assertEquals("Bình Minh Mới (MV)", ((TextView) video.findViewById(R.id.tvName)).getText().toString());
		video.performClick();
		assertEquals(ActivityPlayerVideo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Row 8 is the singer, after 4 + 3 + 1 rows.
		results.getAdapter().getView(8, null, results).performClick();
		assertEquals("com.galrerio.activity.ActivitySingerDetail", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void panelShowsResultsWithoutSongsAndHistoryWithoutBlankRows() throws Exception {
		SearchPanel panel = openPanel();
		panel.searchEdit.setText("MV");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> panel.findViewById(R.id.vgLoading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.vgParentSearch).getVisibility());
		assertEquals(6, ((ListView) panel.findViewById(R.id.listView)).getAdapter().getCount());
		panel.searchButton.performClick();
		assertEquals(1, ((ListView) openPanel().findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void historyKeepsTheLastFiveOnceEachAndATapSearchesAgain() throws Exception {
		for (String s : new String[] {"a", "b", "c", "d", "e", "e", "e"}) {
			SearchPanel panel = openPanel();
			panel.searchEdit.setText(s);
			panel.searchButton.performClick();
		}
		SharedPreferences prefs = main.getSharedPreferences("DATASHARE", Context.MODE_PRIVATE);
		assertEquals(5, prefs.getAll().size());
		SearchPanel panel = openPanel();
		assertEquals(Arrays.asList("e", "d", "c"), panel.savedSearches);
		ListView history = (ListView) panel.findViewById(R.id.listView);
		// Row 1 is d, the second newest; tapping it fills the box and starts the delayed search
		// for it.
		history.getAdapter().getView(1, null, history).performClick();
		assertEquals("d", panel.searchEdit.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> requested("/api/search?q=d&limit=10"));
	}

	@Test
	public void resultScreenSelectsTheFirstNonEmptyTab() throws Exception {
		SearchResultFragment f = searchFor("MV");
		assertTrue(requested("searchso/?q=MV"));
		assertEquals(0, AppUtils.searchResults.songs.size());
		ListView list = (ListView) f.getView().findViewById(R.id.listView);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(0xffffffff, ((TextView) f.getView().findViewById(R.id.tab3)).getCurrentTextColor());
	}

	@Test
	public void resultScreenSaysNoResults() throws Exception {
		// The title shows the no-result message and the tab row is hidden.
		SearchResultFragment f = searchFor("zzz");
		assertEquals("Không tìm thấy kết quả phù hợp", ((TextView) f.getView().findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.GONE, f.getView().findViewById(R.id.ll_tab).getVisibility());
	}

	@Test
	public void resultScreenTurnedWhileLoadingSearchesItsKeywordAgain() throws Exception {
		SearchPanel panel = openPanel();
		panel.searchEdit.setText("MV");
		panel.searchButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling once lets the fragment transaction run, so the current fragment is the one that
		// is loading.
		SearchResultFragment turned = (SearchResultFragment) ActivityMain.getCurrentFragment();
		controller.recreate();
		// the turned screen's answer comes after it is gone
		turned.onResult(57, null);
		SearchResultFragment f = (SearchResultFragment) ActivityMain.getCurrentFragment();
		waitFor(() -> f.getView().findViewById(R.id.listView).getVisibility() == View.VISIBLE
				|| f.getView().findViewById(R.id.ll_tab).getVisibility() == View.GONE);
		assertEquals("Kết quả tìm kiếm: MV", ((TextView) f.getView().findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void resultScreenLoadsMoreOnScroll() throws Exception {
		SearchResultFragment f = searchFor("a");
		ListView list = (ListView) f.getView().findViewById(R.id.listView);
		assertEquals(10, list.getAdapter().getCount());
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports all 10 rows as visible and the scroll as idle, which loads the next page; the
		// list grows from 10 to 15.
		scroll.onScroll(list, 0, 10, 10);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 15);
		// a keyword with a space travels encoded
		f = searchFor("Minh Khang");
		ListView list2 = (ListView) f.getView().findViewById(R.id.listView);
		// Four of four rows visible asks for page 2 of the song results.
		shadowOf(list2).getOnScrollListener().onScroll(list2, 0, 4, 4);
		shadowOf(list2).getOnScrollListener().onScrollStateChanged(list2, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> requested("searchV2/?q=Minh%20Khang&type=song&page=2"));
	}
}
