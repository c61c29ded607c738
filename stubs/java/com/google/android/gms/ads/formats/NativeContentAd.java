// Stand-in for the ads library's content ad and its getters.
// With no ad server none is ever made.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    /** Headline. */
    public abstract CharSequence getHeadline();

    /** Images. */
    public abstract List<NativeAd.Image> getImages();

    /** Body. */
    public abstract CharSequence getBody();

    /** Logo, or null. */
    public abstract NativeAd.Image getLogo();

    /** Call to action. */
    public abstract CharSequence getCallToAction();

    /** Advertiser. */
    public abstract CharSequence getAdvertiser();
}
