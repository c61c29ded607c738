// Stand-in for the analytics library's hit builders: a screen view hit as a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public ScreenViewBuilder() {
            hit.put("hitType", "screenview");
        }

        /** The campaign the hit belongs to, given as its referrer parameters. */
        public ScreenViewBuilder setCampaignParamsFromUrl(String campaign) {
            hit.put("campaign", campaign);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
