/*
 * Starts a fresh MainActivity under Robolectric for each test and drives it the way a user would,
 * by scrolling to rows, tapping their controls and picking dialog items. Effects are read back
 * through Robolectric shadows: the media player's state, the next started intent, the last
 * permission request, system settings, and the number of interstitial shows logged under
 * InterstitialAd.TAG. Tests that need older Android behaviour rewrite Build.VERSION.SDK_INT by
 * reflection, and the @After method restores the value captured when the test instance was built.
 */
package com.solvano.zekimurensesleri.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.solvano.zekimurensesleri.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The package name carried by the package: and market URIs that the app builds.
     */
    private static final String PACKAGE = "com.soundmaker.zekimurensesleri";
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Read when the test instance is built, before any test changes it, so restoreSdk can put it
     * back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // FileProvider keeps its roots in a static cache, and each test has its own storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Every media source reports a 1000 ms duration, so MediaPlayer can be created and started
        // from raw resources under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup drives the activity through create, start and resume, so each test begins with the
        // list shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreSdk() {
        setSdk(sdk);
    }

    /**
     * SDK_INT is a static final field; only code that reads it, such as the app's version checks,
     * sees the new value.
     */
    private void setSdk(int value) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", value);
    }

    /**
     * Scrolls first so the row has a view holder, then runs pending main-looper work so layout
     * finishes; the lookup yields null for a row that has not been laid out.
     */
    private View row(int position) {
        activity.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idling after the click lets posted work, such as dialogs and ad callbacks, finish before the
     * test asserts.
     */
    private void click(int position, int control) {
        row(position).findViewById(control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row's set-as-sound control and picks ringtone (0), notification (1) or alarm (2). */
    private void setAsSound(int position, int choice) {
        // The list item click passes choice as the position, which the adapter maps through
        // SOUND_TYPES.
        click(position, R.id.ringtone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /**
     * Reads the whole stream and always closes it, including streams opened by content URIs.
     */
    private byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * The expected bytes: the raw resource behind the song at that position.
     */
    private byte[] clip(int position) throws IOException {
        return bytes(activity.getResources().openRawResource(activity.songs.get(position).getResId()));
    }

    /**
     * Takes the oldest intent the activity started that has not been taken yet, or null when there
     * is none.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each InterstitialAd.show call writes one log line under this tag, so the line count equals
     * the number of shows.
     */
    private int interstitialsShown() {
        return ShadowLog.getLogsForTag(InterstitialAd.TAG).size();
    }

    @Test
    public void launchListsTheClipsThenTheRateRowWithTheAdsLoaded() {
        // Sixty-one songs plus the rate row, so the songs occupy rows 0 to 60 and the rate row is
        // 61.
        assertEquals(62, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Tatmad\u0131\u011f\u0131m iki duygu", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Tekrar d\u00fcnyaya gelsem", ((TextView) row(60).findViewById(R.id.name)).getText().toString());
        assertEquals(activity.getString(R.string.rate_app), ((TextView) row(61)).getText().toString());
        // These checks need the banner's onAdLoaded and the interstitial's load callback to have
        // run by the time setup returns.
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        assertSame(activity.adView, activity.adContainer.getChildAt(0));
        assertNotNull(activity.interstitialAd);
    }

    @Test
    public void playStartsTheClipAndReleasesThePreviousOneAndOnPause() {
        click(0, R.id.play);
        ShadowMediaPlayer first = shadowOf(activity.mediaPlayer);
        assertEquals(R.raw.tatmadigim_iki_duygu, first.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());

        click(1, R.id.play);
        ShadowMediaPlayer second = shadowOf(activity.mediaPlayer);
        assertEquals(R.raw.surcu_lisan_eylersem_affola, second.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
        // Starting the second clip released the first player, which moves it to END.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());

        // Pausing releases the current player and clears the field.
        controller.pause();
        assertNull(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
    }

    @Test
    public void shareWritesTheClipToTheMediaStoreAndOpensTheChooser() throws IOException {
        click(0, R.id.share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.pleasechoosesharingenvironment), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mp3", send.getType());
        Uri entry = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must read back byte for byte as the raw clip.
        assertArrayEquals(clip(0), bytes(activity.getContentResolver().openInputStream(entry)));
    }

    @Test
    public void shareBelowApi29CopiesTheClipToTheAppFolderWithoutForbiddenCharacters() throws IOException {
        // Older than API 29, with storage already granted, so the share copies the clip to a file
        // instead of asking for permission.
        setSdk(Build.VERSION_CODES.P);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        click(8, R.id.share);
        // The expected copy is the row's title as the app cleans it for a file name, with .mp3
        // added, in the app's folder on external storage.
        File copy = new File(Environment.getExternalStorageDirectory(), "zekimurensesleri/Ay g\u00fczel oldu mu.mp3");
        assertArrayEquals(clip(8), bytes(new FileInputStream(copy)));
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI rather than a file URI means the copy is shared through FileProvider.
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
        assertArrayEquals(clip(8), bytes(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setAsSoundMakesTheClipTheDefaultOfTheChosenType() throws IOException {
        // Same order as the dialog's choices, so index 0 is ringtone, 1 notification and 2 alarm;
        // each pass also uses a different row.
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        for (int choice = 0; choice < 3; choice++) {
            setAsSound(choice, choice);
            // The setting holds the sound's URI as a string; reading through it must give back
            // that row's clip.
            Uri sound = Uri.parse(Settings.System.getString(activity.getContentResolver(), settings[choice]));
            assertArrayEquals(clip(choice), bytes(activity.getContentResolver().openInputStream(sound)));
        }
    }

    @Test
    public void setAsSoundWithoutWriteSettingsOpensThatScreenInstead() {
        // An errored WRITE_SETTINGS app-op makes Settings.System.canWrite false, so RingtoneUtils
        // opens the settings screen instead of writing.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), PACKAGE, AppOpsManager.MODE_ERRORED);
        setAsSound(0, 0);
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:" + PACKAGE), intent.getData());
        // The ringtone setting must stay unset.
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void belowApi30ShareAndRingtoneAskForStorageAndTheShareGoesOnOnceGranted() {
        // Below API 30 and without storage granted, share asks with request code 1 and
        // set-as-sound with code 2.
        setSdk(Build.VERSION_CODES.P);
        click(0, R.id.share);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        setAsSound(0, 0);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Delivering a grant for code 1 resumes the waiting share, which opens the chooser.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void rationaleDialogContinueAsksAgainAndNotNowDropsTheShare() {
        setSdk(Build.VERSION_CODES.P);
        // With a rationale to show, the share opens the explanation dialog instead of requesting
        // the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        click(0, R.id.share);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is Not now: the dialog closes with no request and no chooser.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(nextStarted());

        click(0, R.id.share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue asks again with the share's request code, so a grant would resume the share.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void denialForGoodShowsASnackbarWhoseActionOpensTheAppDetails() {
        setSdk(Build.VERSION_CODES.P);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // A denial while a rationale can still be shown must add no snackbar action.
        activity.onRequestPermissionsResult(1, STORAGE, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_action));

        // No rationale after a denial means the user declined for good, so the snackbar offers to
        // open the app's details screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        activity.onRequestPermissionsResult(1, STORAGE, denied);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.parse("package:" + PACKAGE), intent.getData());
    }

    @Test
    public void rateRowOpensTheMarketOrElseTheWebListing() {
        // Robolectric does not check for a matching activity by default, so the market link is
        // started directly.
        row(61).performClick();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), nextStarted().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With activity checks on, the market intent has no handler and fails, so the app falls
        // back to the web listing, which the registered browser can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(61).performClick();
        assertEquals(web, nextStarted().getData());
    }

    @Test
    public void interstitialShowsOnEveryTenthPlayAndEveryThirdShareOrRingtone() {
        for (int play = 1; play <= 20; play++) {
            click(0, R.id.play);
            // Integer division: plays 1 to 9 show nothing, the 10th shows the first ad and the
            // 20th the second.
            assertEquals(play / 10, interstitialsShown());
        }
        click(0, R.id.share);
        click(0, R.id.share);
        assertEquals(2, interstitialsShown());
        click(0, R.id.share);
        assertEquals(3, interstitialsShown());
        setAsSound(0, 0);
        setAsSound(0, 0);
        // After three shares the count is 3; two set-as-sound taps add nothing, and the third one
        // adds the fourth.
        assertEquals(3, interstitialsShown());
        setAsSound(0, 0);
        assertEquals(4, interstitialsShown());
    }

    @Test
    public void beforeTheInterstitialLoadsNothingShowsAndTheCountGoesOn() {
        // Clearing the loaded ad leaves nothing to show when the tenth play arrives.
        activity.interstitialAd = null;
        for (int play = 1; play <= 10; play++) {
            click(0, R.id.play);
        }
        assertEquals(0, interstitialsShown());
        // Ten plays leave the counter at 11, so it kept advancing even with no ad to show.
        assertEquals(11, activity.playCount);
    }
}
