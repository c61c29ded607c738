// Stand-in for the analytics library: it hands out trackers, which keep the hits they are sent in
// memory (Tracker.hits), and keeps the install referrers that CampaignTrackingReceiver gets
// (campaigns). Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** The referrers of app installs, oldest first. */
    public final List<String> campaigns = new ArrayList<String>();
    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /** A tracker for a tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** A tracker set up by an XML resource: its string named ga_trackingId gives the tracking id. */
    public Tracker newTracker(int xmlResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker resource " + xmlResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(trackingId);
    }

    /** The library's log; with nothing sent there is nothing to log. */
    public static class Logger {
        private int level;

        /** The log level. */
        public void setLogLevel(int level) {
            this.level = level;
        }
    }
}
