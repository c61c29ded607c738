// Stand-in for the ads library's listener. With no ad server only onAdFailedToLoad is ever called;
// a() (an ad has loaded), b() and c() are the further ad events that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
