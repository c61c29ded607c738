package com.galrerio;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
    @Override
    protected String getGCMIntentServiceClassName(Context arg0) {
        return "com.galrerio.GCMIntentService";
    }
}
