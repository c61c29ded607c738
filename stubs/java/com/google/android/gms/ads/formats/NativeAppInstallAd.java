// Stand-in for the ads library's app install ad and its getters.
// With no ad server none is ever made.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    /** Headline. */
    public abstract CharSequence getHeadline();

    /** Images. */
    public abstract List<NativeAd.Image> getImages();

    /** Body. */
    public abstract CharSequence getBody();

    /** Icon. */
    public abstract NativeAd.Image getIcon();

    /** Call to action. */
    public abstract CharSequence getCallToAction();

    /** Star rating, or null. */
    public abstract Double getStarRating();

    /** Store, or null. */
    public abstract CharSequence getStore();

    /** Price, or null. */
    public abstract CharSequence getPrice();
}
