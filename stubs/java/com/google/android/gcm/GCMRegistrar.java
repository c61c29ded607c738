// Stand-in for the GCM client library's registrar. There is no Google server: register makes a
// registration id on the device and broadcasts it to the app as a registration intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", TextUtils.join(",", senderIds) + ":" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }
}
