// Stand-in for the ad SDK's AdView: an empty view that logs each request and serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /** No ad is drawn, so the size goes unused. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "ad requested for " + adUnitId + " (stand-in: none served)");
    }

    /** No ad is ever loaded, so there is nothing to release. */
    public void destroy() {
    }
}
