package app.soundboard.core.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.solvano.zekimurensesleri.ui.MainActivity;

/**
 * Told by the ads SDK when its initialisation is complete; it only logs that.
 */
public class AdsInitializationListener implements OnInitializationCompleteListener {
    public AdsInitializationListener(MainActivity activity) {
    }

    @Override
    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
        // Logged at debug level under MainActivity.simpleName, whatever the status reports.
        Log.d(MainActivity.simpleName, "Mobile ads initialized");
    }
}
