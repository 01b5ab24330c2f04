package app.soundboard.core.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.solvano.zekimurensesleri.ui.MainActivity;

/**
 * Shows the banner's container once an ad has loaded, and hides it when loading fails.
 */
public class BannerAdListener extends AdListener {
    public MainActivity activity;

    public BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Each result sets the visibility, so a load that succeeds after a failure shows the
        // banner again.
        activity.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // GONE rather than INVISIBLE, so the list gets back the space the banner took.
        activity.adContainer.setVisibility(View.GONE);
    }
}
