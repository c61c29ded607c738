// Stand-in for the ads library's listener. With no ad server only onAdFailedToLoad is ever called;
// the app also overrides the loaded, closed and left-application events.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
