/*
 * Points the GCM broadcast receiver at GCMIntentService by returning that service's fully
 * qualified class name.
 */
package com.galrerio;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.galrerio.GCMIntentService";
    }
}
