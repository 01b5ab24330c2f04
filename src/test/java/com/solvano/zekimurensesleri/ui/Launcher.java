package com.solvano.zekimurensesleri.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here: `mvn test -Dtest=Launcher`. It does the host's
 * part (media info for Robolectric's MediaPlayer), starts MainActivity as Android's launcher would,
 * and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws IOException {
        // Robolectric's MediaPlayer needs media info for each source: every clip here lasts 1000
        // ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() takes the activity through create, start and resume, so the decor view has been
        // laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of zero, so the decor view must already have
        // its size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The count includes the rate row, one more than the number of clips.
        System.out.println("MainActivity started with " + activity.adapter.getItemCount()
                + " rows; its screen is in target/screen.png");
    }
}
