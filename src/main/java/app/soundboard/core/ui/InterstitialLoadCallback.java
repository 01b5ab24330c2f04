package app.soundboard.core.ui;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solvano.zekimurensesleri.ui.MainActivity;

/**
 * Hands the loaded interstitial to the activity, which shows it on its counters; after a failed
 * load the activity has none.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public MainActivity activity;

    public InterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // Replaces any earlier ad; the activity shows whatever this field holds when a counter
        // comes due.
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Null means nothing to show; the tests expect the counters to keep counting meanwhile.
        activity.interstitialAd = null;
    }
}
