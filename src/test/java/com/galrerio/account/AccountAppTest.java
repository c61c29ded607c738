/*
 * Gives each account test a signed-out app, starts the main screen and waits for its number
 * lookup, then offers helpers that read, type into and tap views and run the main looper after
 * each tap. App sign-in state lives in static fields that outlive a test, so signOut runs before
 * every test, and therefore before start is called.
 */
package com.galrerio.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrerio.AppTest;
import com.galrerio.activity.ActivityMain;
import com.galrerio.util.AppUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Starts the main screen with or without a known number, and drives its views. */
public abstract class AccountAppTest extends AppTest {
	ActivityMain activity;

	@Before
	public void signOut() {
		// Each sign-in field is cleared here, and the server stops handing out a number, so the
		// next start finds no user.
		AppUtils.phoneNumber = null;
		AppUtils.shareUrlPrefix = null;
		AppUtils.phoneVerified = AppUtils.msisdnLoaded = AppUtils.isLoggedIn = false;
		AppUtils.searchHistory.clear();
		server.setInjectedMsisdn(null);
	}

	void start() throws Exception {
		activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// start returns only after the app has asked for its number, so later waits run against
		// the reply to that lookup.
		waitFor(() -> requested("getMsisdn"));
		idle();
	}

	static void idle() throws Exception {
		// Ten rounds of idle with 30 ms sleeps, about 300 ms in all, let replies from background
		// requests post to the main looper and be handled.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	String text(int id) {
		return "" + ((TextView) activity.findViewById(id)).getText();
	}

	View screen(int id) {
		// screen searches the current fragment's view, while text searches the whole activity.
		return ActivityMain.getCurrentFragment().getView().findViewById(id);
	}

	void type(int id, String text) {
		((TextView) screen(id)).setText(text);
	}

	void tap(View v) throws Exception {
		v.performClick();
		idle();
	}

	void toast(String expected) throws Exception {
		idle();
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	/** The views of that class under the root, in tree order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return found;
	}
}
