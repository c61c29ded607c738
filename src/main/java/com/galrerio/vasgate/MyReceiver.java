/*
 * Handles three broadcasts by action. After boot it starts NewService unless AppUtils reports it
 * is already running. For a Play Store install referrer it URL-decodes the referrer, passes it to
 * MyApplication's campaign tracking and then hands the same intent to Google Analytics'
 * CampaignTrackingReceiver. On a connectivity change it may ask ApiCaller, bound to the live main
 * activity, to load list 22.
 */
package com.galrerio.vasgate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;

import java.net.URLDecoder;

public class MyReceiver extends BroadcastReceiver {
    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (!AppUtils.isServiceRunning(context, NewService.class)) {
                Intent service = new Intent(context, NewService.class);
                context.startService(service);
            }

        } else if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            // Any failure while decoding or tracking is swallowed, so the hand-off to
            // CampaignTrackingReceiver below still runs.
            try {
                String referrerString = intent.getStringExtra("referrer");
                referrerString = URLDecoder.decode(referrerString, "UTF-8");
                System.out.println("Receiver called -" + referrerString);
                MyApplication.getInstance().trackCampaign(referrerString);
            } catch (Exception e) {

            }
            new CampaignTrackingReceiver().onReceive(context, intent);

        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int op = AppUtils.getNetworkOperatorCode(MyApplication.getInstance());
            // Fires only while the main activity instance exists, the phone is not yet verified
            // and the operator code is 1 or 2; any other code does nothing.
            if (ActivityMain.mainInstance != null && !AppUtils.phoneVerified && (op == 1 || op == 2)) {
                new ApiCaller(ActivityMain.mainInstance).loadList(22);
            }
        }


    }
}
