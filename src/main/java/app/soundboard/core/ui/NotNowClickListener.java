package app.soundboard.core.ui;

import android.content.DialogInterface;

import com.solvano.zekimurensesleri.ui.MainActivity;

/**
 * The storage rationale dialog's Not now: closes the dialog, and the waiting action is dropped.
 */
public class NotNowClickListener implements DialogInterface.OnClickListener {
    public NotNowClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No permission is requested, so the waiting action never resumes.
        dialog.dismiss();
    }
}
