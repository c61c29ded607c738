/*
 * Application class that publishes itself through a static instance and starts two repeating timer
 * tasks at launch. It enables multidex and lazily builds Google Analytics trackers used for
 * screen-view and campaign hits.
 */
package com.galrerio;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galrerio.util.Timers;

import java.util.HashMap;

import plus.app.tgn.R;

public class MyApplication extends Application {

	private static int launchCount;

	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication instance;

	HashMap<TrackerType, Tracker> trackers = new HashMap<MyApplication.TrackerType, Tracker>();

	private enum TrackerType {
		APP_TRACKER,
        GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	};

	/**
	 * Creates a tracker once per type and caches it. The synchronized keyword keeps concurrent
	 * first calls from building two trackers.
	 */
	private synchronized Tracker getTracker(TrackerType trackerType)
	{
		if(!trackers.containsKey(trackerType))
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
			Tracker t;
			// The app tracker uses a fixed property ID, and the other two types load their
			// settings from XML resources.
			if(trackerType == TrackerType.APP_TRACKER)
				t = analytics.newTracker("UA-78906720-2");
            else if(trackerType == TrackerType.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			t.enableAdvertisingIdCollection(true);
			trackers.put(trackerType, t);
		}
		return trackers.get(trackerType);
	}

	public static MyApplication getInstance() { 
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before the timers start, so their tasks and other classes already see a non-null
		// instance.
		instance = this; 

		// start the periodic background tasks
		Timers.scheduledTimer.scheduleAtFixedRate(new Timers.HandlerTask(0), 0, 300000);
		// Both tasks start immediately. Task 0 repeats every 300000 ms (5 minutes) and task 1
		// every 2000 ms.
		Timers.delayedTimer.scheduleAtFixedRate(new Timers.HandlerTask(1), 0, 2000);
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.out.println("ON LOW MEMORY");
        System.gc();
    }

	public void trackScreen(String screenName){
		Tracker t = getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("Android : " + screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so classes in secondary dex files load before onCreate.
        MultiDex.install(this);
    }

    public void trackCampaign(String campaign)
	{
		Tracker t = getTracker(TrackerType.APP_TRACKER);
		// Campaign parameters are parsed from the given URL string and attached to a screen-view
		// hit.
		t.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(campaign).build());
	}
}
