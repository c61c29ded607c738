/*
 * Robolectric tests of the app's broadcast receivers and push handling: an incoming SMS, boot, the
 * install referrer, connectivity changes, and GCM registration and messages. broadcast sends each
 * intent only to this app's package and idles the main looper so that receivers run. Any service a
 * receiver asks for is found with started and then built by hand. Effects are checked through
 * server's request log, counted by path with count, through the analytics tracker's hits, and
 * through posted notifications and their content intents.
 */
package com.galrerio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galrerio.AppTest;
import com.galrerio.GCMIntentService;
import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityMain;
import com.galrerio.util.AppUtils;
import com.galrerio.util.PrefsHelper;
import com.galrerio.vasgate.NewService;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class ReceiversTest extends AppTest {
	Application app;

	@Before
	public void device() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Counts logged request URIs that contain path; tests take a count first and compare
	 * afterwards, so only later requests matter.
	 */
	static int count(String path) {
		int n = 0;
		for (String uri : server.requests())
			if (uri.contains(path))
				n++;
		return n;
	}

	void broadcast(Intent intent) {
		// setPackage restricts the broadcast to this app's own receivers.
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next service the app asked to start of this class, as the host sees it. */
	Intent started(Class<?> service) throws Exception {
		// A one-slot array lets the lambda store the match, because a captured local variable must
		// be effectively final.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Started services are taken off Robolectric's queue one at a time until one of the
			// wanted class turns up; any of another class is dropped on the way.
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null; )
				if (i.getComponent().getClassName().equals(service.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void anIncomingSmsRechecksTheNumbersPackages() throws Exception {
		int before = count("checkMsisdnStatus");
		// an SMS-DELIVER PDU from 0912345678 saying "hi"
		byte[] pdu = {0x00, 0x04, 0x0A, (byte) 0x81, (byte) 0x90, 0x21, 0x43, 0x65, (byte) 0x87, 0x00, 0x00,
				0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, 0x02, (byte) 0xE8, 0x34};
		// The PDU is placed in the "pdus" extra as an Object array, the form an SMS_RECEIVED
		// intent carries.
		broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}));
		// The receiver is expected to call checkMsisdnStatus once more.
		waitFor(() -> count("checkMsisdnStatus") > before);
	}

	/**
	 * Marks a connected mobile network, sets the carrier name, then announces the change as
	 * CONNECTIVITY_ACTION.
	 */
	void connectivityChange(String operator) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName(operator);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void myReceiverStartsTheServiceAtBootTracksTheReferrerAndRedetectsTheNumber() throws Exception {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(started(NewService.class) != null);

		// The referrer arrives URL-encoded, and the tracker must record it decoded, with %3D read
		// as = and %26 as &.
		broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dsms%26utm_campaign%3Dtet"));
		// trackers is a private map of MyApplication; the last hit of its first tracker is
		// checked.
		Map<?, Tracker> trackers = ReflectionHelpers.getField(MyApplication.getInstance(), "trackers");
		List<Map<String, String>> hits = trackers.values().iterator().next().hits;
		assertEquals("utm_source=sms&utm_campaign=tet", hits.get(hits.size() - 1).get("campaign"));

		Robolectric.buildActivity(ActivityMain.class).setup();
		// phoneVerified is cleared so that a connectivity change may look the number up again.
		AppUtils.phoneVerified = false;
		int before = count("getMsisdn");
		connectivityChange("Viettel");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// With Viettel as operator, no getMsisdn request follows within 300 ms; with VinaPhone,
		// one is expected.
		assertEquals(before, count("getMsisdn"));
		connectivityChange("VinaPhone");
		waitFor(() -> count("getMsisdn") > before);
	}

	@Test
	public void pushRegistersAtStartAndSendsEachNewIdOnce() throws Exception {
		Robolectric.buildActivity(ActivityMain.class).setup();
		// Runs the GCMIntentService start that ActivityMain asked for.
		Robolectric.buildService(GCMIntentService.class, started(GCMIntentService.class)).create().startCommand(0, 1);
		// Waits for the sendRegId preference to be filled, then checks that the server got the id.
		waitFor(() -> !PrefsHelper.getString("sendRegId", app, "").isEmpty());
		assertTrue(server.tokens().contains(GCMIntentService.registrationId));
		assertTrue(GCMIntentService.registrationId.startsWith("480106231953:"));
		int sent = count("token/add");
		// Sending again with an unchanged id must add no token/add request within 300 ms.
		GCMIntentService.sendRegistrationToServer();
		Thread.sleep(300);
		assertEquals(sent, count("token/add"));
		// registering again gives a new id, which the server gets too
		String first = GCMIntentService.registrationId;
		GCMRegistrar.register(app, GCMIntentService.senderId);
		shadowOf(Looper.getMainLooper()).idle();
		// Registration starts the service again, and that start is taken and run here.
		Robolectric.buildService(GCMIntentService.class, started(GCMIntentService.class)).create().startCommand(0, 1);
		waitFor(() -> !first.equals(GCMIntentService.registrationId) && server.tokens().contains(GCMIntentService.registrationId));
	}

	Notification push(Intent message) throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int before = shadowOf(notifications).size();
		int received = server.receivedPushes();
		// Each push carries the same title, message and id; the caller's intent may add more
		// extras, such as target.
		broadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Tin mới").putExtra("message", "Album mới").putExtra("id", "7"));
		Robolectric.buildService(GCMIntentService.class, started(GCMIntentService.class)).create().startCommand(0, 1);
		// Both a new notification and a new received-push report are required.
		waitFor(() -> shadowOf(notifications).size() > before && server.receivedPushes() > received);
		// The new notification sits at index before, the count taken before the push.
		return shadowOf(notifications).getAllNotifications().get(before);
	}

	static Intent opened(Notification notification) {
		// The last intent saved in the notification's PendingIntent is the one it would open.
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		return intents[intents.length - 1];
	}

	@Test
	public void aPushPostsANotificationThatOpensItsTargetAndIsReported() throws Exception {
		Notification notification = push(new Intent().putExtra("target", "album,3"));
		assertEquals("Tin mới", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = opened(notification);
		assertEquals(ActivityMain.class.getName(), open.getComponent().getClassName());
		assertEquals("album,3", open.getStringExtra("target"));
	}

	@Test
	public void aPushWithoutATargetOpensTheMainScreen() throws Exception {
		Intent open = opened(push(new Intent()));
		assertNull(open.getStringExtra("target"));
		// ActivityMain launched with that intent must still build its tabs view.
		assertTrue(Robolectric.buildActivity(ActivityMain.class, open).setup().get().findViewById(plus.app.tgn.R.id.tabs) != null);
	}
}
