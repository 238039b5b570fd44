// Stand-in for the ad SDK's MobileAds, which no registry here serves: initialising it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized (stand-in: no ads are served)");
    }
}
