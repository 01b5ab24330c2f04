/*
 * Lists a fixed set of bundled audio clips, plays the one tapped, and lets the user share a clip
 * or hand it to RingtoneUtils as a ringtone, with a banner ad and occasional interstitial ads.
 * Taps arrive through the SongAdapter.ItemClickListener callbacks, which store the chosen Song in
 * selectedSong (and the type in ringtoneType) before checkStoragePermission routes request code 1
 * to shareSong and code 2 to setAsRingtone. That routing happens either at once or after a
 * permission dialog or result. Both actions first make the raw resource readable by other apps:
 * through MediaStore from API 29, or else as a file under getAppDirectory. So selectedSong must be
 * set before any of those methods run.
 */
package com.solvano.zekimurensesleri.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvano.zekimurensesleri.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import app.soundboard.core.adapter.SongAdapter;
import app.soundboard.core.model.Song;
import app.soundboard.core.ui.AdsInitializationListener;
import app.soundboard.core.ui.BannerAdListener;
import app.soundboard.core.ui.ContinueClickListener;
import app.soundboard.core.ui.InterstitialLoadCallback;
import app.soundboard.core.ui.NotNowClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements SongAdapter.ItemClickListener {
    /**
     * Used as the log tag for copy failures.
     */
    public static final String simpleName = MainActivity.class.getSimpleName();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Holds the player of the last clip started; it is null before the first play and again after
     * onPause.
     */
    public MediaPlayer mediaPlayer;
    public LinearLayout snackbarParentView;
    public ArrayList<Song> songs;
    /**
     * Set by onShareClick and onRingtoneClick, then read by shareSong, setAsRingtone,
     * copyRawToStorage and insertIntoMediaStore, which dereference it without a null check.
     */
    public Song selectedSong;
    /**
     * Passed unchanged to RingtoneUtils.setAsRinger; this class never inspects its value.
     */
    public int ringtoneType;
    public SongAdapter adapter;

    public LinearLayout adContainer;
    public AdView adView;
    /**
     * Read only by showInterstitialAd, which logs instead of showing while it is null.
     */
    public InterstitialAd interstitialAd;

    //Interstitial ad counters
    public int shareCount = 1;
    /**
     * Each counter starts at 1 and is tested before it is incremented. Play ads therefore fall on
     * taps 10, 20, 30, and share or ringtone ads on taps 3, 6, 9. For example, the tenth play sees
     * playCount 10, and 10 % 10 == 0.
     */
    public int ringtoneCount = 1;
    public int playCount = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recyclerView);
        snackbarParentView = findViewById(R.id.container);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The insertion order below is the order shown in the list. Each name is reused as the
        // base of the shared file name and the MediaStore display name, so renaming an entry
        // changes those names too.
        songs = new ArrayList<>();
        songs.add(new Song("Tatmad\u0131\u011f\u0131m iki duygu", R.raw.tatmadigim_iki_duygu));
        songs.add(new Song("S\u00fcr\u00e7\u00fc lisan eylersem affola", R.raw.surcu_lisan_eylersem_affola));
        songs.add(new Song("Sevmiyorum seni art\u0131k", R.raw.sevmiyorum_seni_artik));
        songs.add(new Song("G\u00f6zlerimi geri ver.", R.raw.gozlerimi_geri_ver));
        songs.add(new Song("Yalanm\u0131\u015f yeminlerin hep", R.raw.yalanmis_yeminlerin_hep));
        songs.add(new Song("S\u00f6zlerimi geri ver", R.raw.sozlerimi_geri_ver));
        songs.add(new Song("\u0130syan\u0131 tan\u0131mazd\u0131m ben", R.raw.isyani_tanimazdim_ben));
        songs.add(new Song("O en mahzun mahcup y\u00fczlerimi geri ver", R.raw.o_en_mahzun_mahcup));
        songs.add(new Song("Ay g\u00fczel oldu mu?", R.raw.ay_guzel_oldu_mu));
        songs.add(new Song("Derdimi anlatacak kadar almanca biliyorum", R.raw.derdimi_anlatacak_kadar_almanca_biliyorum));
        songs.add(new Song("Akademiyi birincilikle bitirdim", R.raw.akedimi_birincilik));
        songs.add(new Song("Biraz ovunmek gibi oluyor ama", R.raw.biraz_ovunmek_gibi_oluyor_ama));
        songs.add(new Song("Birincilik", R.raw.birincilik));
        songs.add(new Song("Buyurun babac\u0131m", R.raw.buyurun_babacim));
        songs.add(new Song("Bu bir ruh benzerli\u011fi olabilir", R.raw.bu_bir_ruh_benzerligi_olabilir));
        songs.add(new Song("Benden sonra tatbik edildi", R.raw.benden_sonra_tatbik_edildi));
        songs.add(new Song("Taklitler asl\u0131n\u0131 ya\u015fat\u0131r", R.raw.taklitler_aslini_yasatir));
        songs.add(new Song("Takliti yap\u0131lan insan", R.raw.takliti_yapilan_insan));
        songs.add(new Song("\u00c7ok enteresan bir sual efendim", R.raw.cok_enteresan_bir_sual_efendim));
        songs.add(new Song("Bu da \u00e7ok enteresan bir sual, sa\u011folun.", R.raw.bu_da_cok_enteresan_bir_sual_saolun));
        songs.add(new Song("Alo! Buyurun efendim", R.raw.alo_buyurun_efendim));
        songs.add(new Song("Ba\u015fard\u0131m", R.raw.basardim));
        songs.add(new Song("Hay\u0131r asla", R.raw.hayir_asla));
        songs.add(new Song("Esta\u011ffurullah efendim", R.raw.estagfurullah_efendim_2));
        songs.add(new Song("Ben de uzaklara gittim ama hemen d\u00f6nd\u00fcm", R.raw.ben_de_uzaklara_gittim_ama_hemen_dondum));
        songs.add(new Song("G\u00f6zlerim doldu, sevindim, ne\u015felendim, co\u015ftum.", R.raw.gozlerim_doldu_sevindim_neselendim_costum));
        songs.add(new Song("Bu \u00f6nce y\u00fcce Tanr\u0131n\u0131n...", R.raw.bu_once_yuce_tanrinin));
        songs.add(new Song("\u00c7ok bahtiyar\u0131m d\u00fcnden beri u\u00e7uyorum", R.raw.cok_bahtiyarim_dunden_beri_ucuyorum));
        songs.add(new Song("\u00c7ok bahtiyar\u0131m minnetlerimi arz ederim", R.raw.cok_bahtiyarim_minnetlerimi_arz));
        songs.add(new Song("Ben size m\u00fcte\u015fekkirim. Sa\u011folun. Varolun.", R.raw.ben_size_mutesekkirim_sagolun_varolun));
        songs.add(new Song("Tevecc\u00fchleriniz diye cevap verece\u011fim", R.raw.teveccuhleriniz_diye_cevap_verecegim));
        songs.add(new Song("Sevdim sevildim", R.raw.sevdim_sevildim));
        songs.add(new Song("Memnuniyet", R.raw.memnuniyet));
        songs.add(new Song("Minnettar\u0131m efendim", R.raw.minnettarim_efendim));
        songs.add(new Song("G\u00f6n\u00fcl", R.raw.gonul));
        songs.add(new Song("Ben \u015fa\u015faay\u0131 sevmiyorum", R.raw.ben_sasaayi_sevmiyorum));
        songs.add(new Song("\u00c7al\u0131\u015fmak istiyor", R.raw.calismak_istiyor));
        songs.add(new Song("Kalbim yoruldu", R.raw.kalbim_yoruldu));
        songs.add(new Song("\u00c7ok az uyuyorum", R.raw.cok_az_uyuyorum));
        songs.add(new Song("Destek k\u00f6stek", R.raw.destek_kostek));
        songs.add(new Song("D\u00fc\u015f\u00fcnmeden de ya\u015famamak laz\u0131m", R.raw.dusunmeden_de_yasamamak_lazim));
        songs.add(new Song("Enterese eden dizi, ila\u00e7, yat", R.raw.enterese_eden_dizi_ilac_yat));
        songs.add(new Song("Hi\u00e7 lens kullanmad\u0131m hayatta", R.raw.hic_lens_kullanmadim_hayatta));
        songs.add(new Song("Hayatta nefret etti\u011fim \u00fc\u00e7 \u015fey", R.raw.hayatta_nefret_ettigim_uc_sey));
        songs.add(new Song("Muhakkak sauna", R.raw.muhakkak_sauna));
        songs.add(new Song("\u00d6l\u00fcyorum zannetmeyiniz", R.raw.oluyorum_zannetmeyiniz));
        songs.add(new Song("\u0130nan\u0131n\u0131z bahsetmeye de\u011fmez", R.raw.inaniniz_bahsetmeye_degmez));
        songs.add(new Song("M\u00fcspet tesir yap\u0131yor", R.raw.muspet_tesir_yapiyor));
        songs.add(new Song("Neler hissetmezdim", R.raw.neler_hissetmezdim));
        songs.add(new Song("\u00d6lums\u00fcz", R.raw.olumsuz));
        songs.add(new Song("Sevenlerime minnetlerimi arz ediyorum", R.raw.sevenlerime_minnetlerimi_arz_ediyorum));
        songs.add(new Song("Tok karn\u0131na", R.raw.tok_karnina));
        songs.add(new Song("\u0130nsan \u00f6nce k\u00fclt\u00fcr\u00fcn\u00fc tamamlamal\u0131", R.raw.insan_once_kulturunu_tamamlamali));
        songs.add(new Song("\u0130nsan \u00e7ok sevdi\u011fi olaylar\u0131n tekrar", R.raw.insan_cok_sevdigi_olaylarin_tekrar));
        songs.add(new Song("Yarad\u0131l\u0131\u015f meselesi", R.raw.yaradilis_meselesi));
        songs.add(new Song("Her \u015fey insanlar i\u00e7in", R.raw.hersey_insanlar_icin));
        songs.add(new Song("Her kulun hatas\u0131 olabilir", R.raw.her_kulun_hatasi_olabilir));
        songs.add(new Song("Hayat\u0131n d\u00f6nemleri", R.raw.hayatin_donemleri));
        songs.add(new Song("Do\u011fuyoruz ya\u015f\u0131yoruz", R.raw.doguyoruz_yasiyoruz));
        songs.add(new Song("Zeki M\u00fcren olmak \u00e7ok kolay olmad\u0131", R.raw.zeki_muren_olmak_cok_kolay_olmadi));
        songs.add(new Song("Tekrar d\u00fcnyaya gelsem", R.raw.tekrar_dunyaya_gelsem));
        adapter = new SongAdapter(this, songs);
        recyclerView.setAdapter(adapter);
        // Makes the hardware volume keys adjust the music stream while this screen is in front,
        // the stream MediaPlayer clips use by default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        adContainer = findViewById(R.id.adContainer);
        // The banner is built in code with the application context, and its size and unit id are
        // set before loadAd, which needs both.
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // Initialization is not awaited; the banner and interstitial requests below start right
        // away.
        MobileAds.initialize(getApplicationContext(), new AdsInitializationListener(MainActivity.this));

        // The same request object is used for both the banner load and the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new BannerAdListener(MainActivity.this));
        // MATCH_PARENT in both directions lets the banner fill whatever size adContainer has in
        // the layout.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(adView, layoutParams);

        // The load is asynchronous, and its outcome is delivered to InterstitialLoadCallback,
        // which is given this activity.
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialLoadCallback(this));
    }

    @Override
    public void onPlayClick(Song song) {
        // Stopping and releasing the previous player keeps one clip playing at a time and frees
        // its native resources before a new player is made.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        mediaPlayer = MediaPlayer.create(this, song.getResId());
        mediaPlayer.start();

        if (playCount % 10 == 0) {
            showInterstitialAd();
        }
        playCount++;
    }

    @Override
    public void onShareClick(Song song) {
        // Stored first because checkStoragePermission may call shareSong right away, or later from
        // onRequestPermissionsResult or the rationale dialog's continue button.
        selectedSong = song;
        checkStoragePermission(1);
        // The ad counter advances on every tap, whether or not the share goes through.
        if (shareCount % 3 == 0) {
            showInterstitialAd();
        }
        shareCount++;
    }

    @Override
    public void onRingtoneClick(Song song, int type) {
        selectedSong = song;
        ringtoneType = type;
        checkStoragePermission(2);
        if (ringtoneCount % 3 == 0) {
            showInterstitialAd();
        }
        ringtoneCount++;
    }

    /**
     * Builds a content Uri for the selected clip and opens a share chooser for it. The pre-Q
     * branch rebuilds the exact name that copyRawToStorage writes, using the same regex, so the
     * two expressions must stay identical. The regex removes ? : " * | / < >, so "Ay güzel oldu
     * mu?" becomes "Ay güzel oldu mu.mp3".
     */
    public void shareSong() {
        Uri uri;
        // From API 29 on, the clip goes through MediaStore. Older versions copy it to a file in
        // the app folder and share it through the app's FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = insertIntoMediaStore();
        } else {
            copyRawToStorage();
            // The authority must equal the one declared for the FileProvider, or getUriForFile
            // throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getAppDirectory(), selectedSong.getName().replaceAll("[?:\"*|/\\<>]", "") + ".mp3"));
        }
        // ACTION_SEND with EXTRA_STREAM passes the clip by Uri, and the chooser lets the user pick
        // the receiving app each time.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("audio/mp3");
        startActivity(Intent.createChooser(intent, getString(R.string.pleasechoosesharingenvironment)));
    }

    /**
     * Makes the selected clip known to MediaStore as a ringtone, notification and alarm sound,
     * then passes its Uri and ringtoneType to RingtoneUtils.setAsRinger. Before Q it writes the
     * file itself and registers it by path. It returns early only when that copy yields null.
     */
    public void setAsRingtone() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = insertIntoMediaStore();
        } else {
            File ringtoneFile = copyRawToStorage();
            if (ringtoneFile == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, selectedSong.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // Picks the internal or external audio table that matches where the file lives.
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            // Removing any row with the same DATA path before inserting keeps repeated taps on one
            // clip from piling up duplicate rows.
            getContentResolver().delete(
                    newUri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{ringtoneFile.getAbsolutePath()}
            );
            uri = getContentResolver().insert(newUri, values);
        }
        RingtoneUtils.setAsRinger(this, uri, ringtoneType);
    }

    /**
     * Writes the selected raw clip to getAppDirectory under its cleaned name and returns that
     * file, or null after an IOException. FileOutputStream truncates, so a second call for the
     * same clip overwrites the earlier file.
     */
    public File copyRawToStorage() {
        // mkdirs also creates any missing parent folders, and its result is not checked.
        if (!new File(getAppDirectory()).exists()) {
            new File(getAppDirectory()).mkdirs();
        }
        File targetFile = new File(getAppDirectory(), (selectedSong.getName().replaceAll("[?:\"*|/\\<>]", "") + ".mp3"));
        Uri soundUri = Uri.parse("android.resource://com.soundmaker.zekimurensesleri/" + selectedSong.getResId());
        AssetFileDescriptor ringtoneFd = null;
        try {
            ringtoneFd = getContentResolver().openAssetFileDescriptor(soundUri, "r");
        } catch (FileNotFoundException e) {
        }
        // Each read fills at most 1024 bytes and returns -1 at the end. A 2500-byte clip, for
        // example, is copied as 1024, 1024 and 452 bytes.
        byte[] inputData = new byte[1024];
        int byteCount;
        try (FileInputStream ringtoneResourceStream = ringtoneFd.createInputStream();
             FileOutputStream ringtoneFileStream = new FileOutputStream(targetFile)) {
            while (true) {
                byteCount = ringtoneResourceStream.read(inputData);
                if (byteCount != -1) {
                    ringtoneFileStream.write(inputData, 0, byteCount);
                } else {
                    // Returning from inside try-with-resources closes both streams before the
                    // caller gets the file, so the data is flushed when setAsRingtone reads its
                    // length.
                    return targetFile;
                }
            }
        } catch (IOException e) {
            Log.e(simpleName, "io exception");
        }
        return null;
    }

    /**
     * Creates a MediaStore audio row for the selected clip, copies the raw bytes into it, and
     * returns the row's Uri. Before inserting, it removes earlier rows that have the same display
     * name, so the clip appears once per name. Both catch blocks only log, so the Uri is returned
     * whether or not the copy finished.
     */
    public Uri insertIntoMediaStore() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, selectedSong.getName() + ".mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Artists.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // Null projection, selection and sort ask for every row of the external audio table. Each
        // row's display name is compared with the clip's name plus ".mp3".
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            if (name.equals(selectedSong.getName() + ".mp3")) {
                // The delete matches by name rather than by this row, so every row with that name
                // goes at once, and later matches in the same scan repeat a delete that removes
                // nothing.
                getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DISPLAY_NAME + " = ? ", new String[]{selectedSong.getName() + ".mp3"});
            }
            Log.i("tag2", name);
        }
        cursor.close();

        // insert returns the new row's content Uri, which openOutputStream then writes the audio
        // bytes into.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {

            Uri soundUri = Uri.parse("android.resource://com.soundmaker.zekimurensesleri/" + selectedSong.getResId());
            AssetFileDescriptor ringtoneFd = null;
            try {
                ringtoneFd = getContentResolver().openAssetFileDescriptor(soundUri, "r");
            } catch (FileNotFoundException e) {
            }
            byte[] inputData = new byte[1024];
            int byteCount;

            // The inner resource closes the raw input stream, and the outer one closes the
            // MediaStore output stream after the loop ends.
            try (FileInputStream ringtoneResourceStream = ringtoneFd.createInputStream()) {
                while (true) {
                    byteCount = ringtoneResourceStream.read(inputData);
                    if (byteCount != -1) {
                        outputStream.write(inputData, 0, byteCount);
                    } else {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Log.e(simpleName, "io exception");
        } catch (Exception e) {
            Log.e(simpleName, "io exception");
        }
        return uri;
    }

    /**
     * Request code 1 means share and any other code means ringtone, both here and in the dialog
     * listener that receives requestCode. From API 30 the action runs without a runtime check.
     * Below that it needs WRITE_EXTERNAL_STORAGE, and it either explains the request, asks for it,
     * or runs the action once it is granted.
     */
    public void checkStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == 1) {
                shareSong();
            } else {
                setAsRingtone();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setMessage(getString(R.string.external_storage_rationale_message));
                    // Not cancelable, so the dialog closes only through the continue or not-now
                    // button.
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.continue_btn_message), new ContinueClickListener(this, requestCode));
                    builder.setNegativeButton(getString(R.string.not_now_btn_message), new NotNowClickListener(this));
                    builder.create().show();
                } else {
                    // requestCode is reused as the permission request code so
                    // onRequestPermissionsResult can tell which action to resume.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
            } else {
                if (requestCode == 1) {
                    shareSong();
                } else {
                    setAsRingtone();
                }
            }
        }
    }

    /**
     * Resumes the pending share or ringtone action after a grant. Request codes other than 1 and 2
     * are ignored. An empty grantResults, as when the request is interrupted, matches neither
     * branch, so nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
            case 2:
                if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (requestCode == 1) {
                        shareSong();
                    } else {
                        setAsRingtone();
                    }
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A false rationale flag right after a denial usually means the system will
                    // not ask again, so the only path left is the app's settings page, offered
                    // through the snackbar action.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Snackbar.make(snackbarParentView, R.string.external_storage_snackbar_message, Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setAction(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        );
                                        // A "package" Uri with this app's package name selects
                                        // this app's details page in Settings.
                                        Uri uri =
                                                Uri.fromParts(
                                                        "package",
                                                        getPackageName(),
                                                        null
                                                );
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }
                }
                break;
        }
    }

    /**
     * Returns the zekimurensesleri folder at the root of primary shared storage. It uses
     * StorageManager's volume directory from API 30 and Environment.getExternalStorageDirectory
     * before that. The path is recomputed on each call, and copyRawToStorage and shareSong each
     * call it separately and rely on getting the same string.
     */
    public String getAppDirectory() {
        File extFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StorageManager sm = (StorageManager) getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
            extFile = sm.getPrimaryStorageVolume().getDirectory();
        } else {
            extFile = Environment.getExternalStorageDirectory();
        }
        return extFile.getAbsolutePath() + "/zekimurensesleri";
    }

    @Override
    public void rateApp() {
        // The market scheme opens an installed store app, and the catch below falls back to the
        // web page when no app can handle that scheme.
        final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        final Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        gotoMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Shows the interstitial only once one is held; otherwise the ad is skipped and a log line is
     * written.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing the banner stops its work while the screen is hidden, and onResume restarts it.
        if (adView != null) {
            adView.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field after release matters: otherwise the next onPlayClick would call
            // stop on a released player, which throws IllegalStateException.
            mediaPlayer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner after the activity itself has resumed, mirroring the pause in
        // onPause.
        if (adView != null) {
            adView.resume();
        }
    }
}
