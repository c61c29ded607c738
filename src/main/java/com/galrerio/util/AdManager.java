/*
 * Loads Google Mobile Ads content for the app in three ways: native ads that fill a
 * caller-supplied container, an interstitial shown as soon as it loads, and a fixed-size native
 * express banner. One shared instance holds the context, the chosen AdType, the container and an
 * optional callback. refreshAds reads these to build an AdLoader whose per-format listeners
 * inflate a layout and bind the ad's assets through populateInstallAd or populateContentAd. The
 * filled view is then swapped into the container before the callback is notified. The interstitial
 * path uses its own flag so one request runs at a time, while showBanner uses only the context of
 * the shared fields.
 */
package com.galrerio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.galrerio.activity.ActivityBase;

import java.util.List;
import java.util.Timer;

import plus.app.tgn.R;

public class AdManager {
    /**
     * Called after a loaded native ad view has been placed in the container; it is not called when
     * the container is null at that moment.
     */
    public static interface AdCallback {
        public void onAdsReady();
    }

    /**
     * Chooses which native formats refreshAds asks for: both app install and content ads, only
     * install ads, or only content ads.
     */
    public static enum AdType {
        DEFAULT_ADS,
        INSTALL_ADS,
        CONTENT_ADS
    }

    /**
     * Created on the first getInstance call; nothing in this class clears it afterwards.
     */
    private static AdManager instance;
    /**
     * A Handler built with no Looper binds to the thread that constructs the AdManager, so each
     * message it receives runs refreshAds on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshAds();
        }
    };

    Timer timer = new Timer();
    // Context
    Context context;

    // AdType
    AdType adType;

    // Ad Container
    ViewGroup container;

    /**
     * Replaced with a new instance on each accepted showInterstitial call; loadInterstitial relies
     * on it having been set there first.
     */
    InterstitialAd interstitialAd;

    public AdManager(Context context) {
        this.context = context;
    }

    /**
     * The context passed on later calls is ignored, so the first caller's context is used for
     * every inflation, log call and ad request.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;

    }

    /**
     * Maps each asset view of the inflated install layout onto the ad, fills in text and images,
     * and registers the ad on the view with setNativeAd. It then replaces the container's contents
     * with the view, so it must run after the view is fully bound.
     */
    private void populateInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                   NativeAppInstallAdView adView) {
        // Bind the asset views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        // For app install ads there are the optional price, store and star
        // rating assets.
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is shown.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // With an empty image list the image view keeps whatever the layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        // App install ads sometimes have an app's price which we would
        // like to display.
        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the price's space, so the layout does not shift
            // between ads with and without a price.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd
                    .getPrice());
        }

        // Similarly if an app install ad has a store field we will display
        // it.

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd
                    .getStore());
        }

        // App install ads sometimes have a rating which we would like to
        // display.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd
                    .getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }


        // Register the populated view with the app install ad.

        adView.setNativeAd(nativeAppInstallAd);
        // Without a container the bound view is dropped here and the callback is not fired.
        if (container == null)
            return;
        // Clearing first makes each refresh replace the previous ad instead of stacking views in
        // the container.
        container.removeAllViews();
        container.addView(adView);

        if (callback != null)
            callback.onAdsReady();
    }

    /**
     * Binds the content layout's asset views to the ad the same way populateInstallAd does, but
     * stacks every image and shows an optional logo, then attaches the view to the container and
     * notifies the callback.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        // Set the clickable assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Assign content ad assets to their respective views.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // All images are stacked into one layer drawable; the logo is optional.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // One layer per image, and later layers paint over earlier ones. With no images the array
        // has length zero and the LayerDrawable draws nothing.
        Drawable[] drawables = new Drawable[images.size()];
        for (int i = 0; i < images.size(); i++) {
            drawables[i] = images.get(i).getDrawable();
        }
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        ((ImageView) adView.getImageView()).setImageDrawable(layerDrawable);
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
        if (container == null)
            return;
        container.removeAllViews();
        container.addView(adView);

        if (callback != null)
            callback.onAdsReady();
    }

    /**
     * interstitialAd must already be non-null; the AdListener set in showInterstitial handles the
     * outcome of this request.
     */
    private void loadInterstitial() {

        AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1").build();
        interstitialAd.loadAd(adRequest2);
    }

    /**
     * May be null, in which case both populate methods skip the notification.
     */
    AdCallback callback;

    /**
     * Requires context to be an ActivityBase and both container and adType to be set: the log line
     * dereferences container and the switch dereferences adType. Each call builds a new AdLoader
     * and request.
     */
    private void refreshAds() {
        ((ActivityBase) context).logDebug("ads tgn", "tgn: refresh ads for " + container.getId());

        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");

        // DEFAULT_ADS registers both format listeners, so a single request may be answered with
        // either format.
        switch (adType) {
            case DEFAULT_ADS:
                addNativeAdLoaders(builder);
                break;
            case CONTENT_ADS:
                addContentAdLoader(builder);
                break;
            case INSTALL_ADS:
                addInstallAdLoader(builder);
                break;
        }

        // A failed load is only logged and nothing retries it. onAdClosed and onAdLeftApplication each start
        // another full request through refreshAds.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ((ActivityBase) context).logDebug("ads tgn", "load ads failed with error code " + errorCode);
            }

            @Override
            public void onAdClosed() {
                refreshAds();

                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                refreshAds();

                super.onAdLeftApplication();
            }
        }).build();

        // A plain request with no test-device entry, unlike the interstitial and banner requests.
        AdRequest adRequest = new AdRequest.Builder().build();

        adLoader.loadAd(adRequest);
    }

    /**
     * This flag allows only one interstitial request at a time. It is set again on load failure
     * and in the listener's onAdClosed and onAdLeftApplication.
     */
    boolean canRequestInterstitial = true;

    /**
     * While a request is pending this returns at once. Otherwise it resets AppUtils.currentPage to
     * 0 and builds a fresh InterstitialAd for each request.
     */
    public void showInterstitial() {
        // Example: two calls before the first request ends. The first clears the flag and loads;
        // the second returns here without touching interstitialAd.
        if (!canRequestInterstitial)
            return;
        canRequestInterstitial = false;
        AppUtils.currentPage = 0;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        System.out.println("ads request full");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows as soon as loading finishes; the flag stays false until the ad is closed
                // or the user leaves the app.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                canRequestInterstitial = true;
                System.out.println("ads request full fails " + i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                canRequestInterstitial = true;
            }

            @Override
            public void onAdLeftApplication() {
                canRequestInterstitial = true;
            }
        });

        loadInterstitial();
    }

    /**
     * Each call adds a new 320x80 native express view to the given container. The view is made
     * visible on load only when AppUtils.searchHistory has entries, and it is set to GONE on
     * failure. CENTER_HORIZONTAL is a RelativeLayout rule, so it takes effect only when the
     * container is a RelativeLayout.
     */
    public void showBanner(
            ViewGroup container) {
        try {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            adView.setAdUnitId("YOUR_NATIVE_AD_UNIT_ID");
            // AdSize takes width and height in density-independent pixels.
            adView.setAdSize(new AdSize(320, 80));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (AppUtils.searchHistory.size() > 0) {
                        adView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });

            AdRequest request = new AdRequest.Builder().
                    addTestDevice("YOUR_TEST_DEVICE_ID_2").build();

            adView.loadAd(request);

            // The view is added after loadAd is issued, so it sits in the container while the
            // request is still running.
            container.addView(adView);
        } catch (Exception e) {
        }
    }

    /**
     * Each listener inflates its own layout with a null parent, so the root's XML layout params
     * are not applied, and then passes the view to the matching populate method.
     */
    void addNativeAdLoaders(AdLoader.Builder builder) {
        builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater
                                .from(context)
                                .inflate(R.layout.ad_app_install, null);
                        populateInstallAd(appInstallAd, adView);
                    }
                }).forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        NativeContentAdView adView = (NativeContentAdView) LayoutInflater
                                .from(context).inflate(R.layout.ad_content, null);
                        populateContentAd(contentAd, adView);
                    }
                });

    }

    /**
     * Registers only the install-ad listener, so content ads are never requested through this
     * builder.
     */
    void addInstallAdLoader(AdLoader.Builder builder) {
        builder.forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater
                                .from(context)
                                .inflate(R.layout.ad_app_install, null);
                        populateInstallAd(appInstallAd, adView);
                    }
                });
    }

    /**
     * Registers only the content-ad listener, so install ads are never requested through this
     * builder.
     */
    void addContentAdLoader(AdLoader.Builder builder) {
        builder.forContentAd(
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        NativeContentAdView adView = (NativeContentAdView) LayoutInflater
                                .from(context).inflate(R.layout.ad_content, null);
                        populateContentAd(contentAd, adView);
                    }
                });
    }


}
