/*
 * A Robolectric test that starts the main activity. It waits until the home song and suggestion
 * lists both have items, then expects seven text views under the tab bar and a play button.
 */
package com.galrerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import plus.app.tgn.R;

public class AppStartTest extends AppTest {

	@Test
	public void mainScreenShowsTabsAndFillsHomeLists() throws Exception {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// waitFor gets a condition that holds only once both home lists are non-empty, and the
		// view checks come after it.
		waitFor(() -> AppUtils.homeContent.songs.size() > 0 && AppUtils.homeContent.suggestions.size() > 0);
		ViewGroupTexts tabs = new ViewGroupTexts(activity.findViewById(R.id.tabs));
		assertEquals(7, tabs.count);
		assertNotNull(activity.findViewById(R.id.imgBtnPlay));
	}

	/**
	 * Counts TextView descendants recursively, the root included. A Button extends TextView, so
	 * buttons count too: a tab bar of seven text tabs gives a count of 7.
	 */
	static class ViewGroupTexts {
		int count;
		ViewGroupTexts(View v) {
			if (v instanceof TextView)
				count++;
			else if (v instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
					count += new ViewGroupTexts(((android.view.ViewGroup) v).getChildAt(i)).count;
		}
	}
}
