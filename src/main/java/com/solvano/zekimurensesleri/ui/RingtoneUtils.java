package com.solvano.zekimurensesleri.ui;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

public class RingtoneUtils {
    /**
     * Makes uri the default sound of the given RingtoneManager type. Where the app may not change
     * system settings, it opens the screen where the user allows that for this app instead.
     */
    public static void setAsRinger(Context context, Uri uri, int type) {
        // WRITE_SETTINGS cannot be asked for with a runtime dialog; only the settings screen below
        // grants it.
        if (Settings.System.canWrite(context)) {
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            // The default is left as it was; the user has to pick the sound again after allowing.
            context.startActivity(intent);
        }
    }
}
