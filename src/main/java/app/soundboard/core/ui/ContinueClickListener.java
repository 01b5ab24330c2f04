package app.soundboard.core.ui;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.solvano.zekimurensesleri.ui.MainActivity;

/**
 * The storage rationale dialog's Continue: asks for the permission again with the request code of
 * the waiting action, so that onRequestPermissionsResult goes on with it.
 */
public class ContinueClickListener implements DialogInterface.OnClickListener {
    public MainActivity activity;
    public int requestCode;

    public ContinueClickListener(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request code is passed on unchanged, so onRequestPermissionsResult resumes the right
        // action; the tests use 1 for share and 2 for set-as-sound.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
