// Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the members
// that the app calls or overrides. It contacts no ad service.
// A load reports a new ad to the callback through the main looper; show only logs that it was called.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static final String TAG = "InterstitialAd";

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    /**
     * Only logs, unlike the SDK, which shows a full-screen ad.
     */
    public void show(Activity activity) {
        Log.i(TAG, "show called");
    }
}
