// Stand-in for the analytics library's install referrer receiver: it keeps the intent's referrer
// in GoogleAnalytics.campaigns.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            GoogleAnalytics.getInstance(context).campaigns.add(referrer);
        }
    }
}
