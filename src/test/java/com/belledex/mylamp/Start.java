/*
 * Starts MyLamp under Robolectric on a phone with one registered camera and saves a picture of its
 * main screen. A camera is added to the shadow CameraManager first, then LampMain is run through
 * its full start-up. Its window's decor view is then drawn into a bitmap of the same size and
 * written out as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.belledex.mylamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.belledex.mylamp.ui.LampMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part: a phone with one camera that has a flash, on which MyLamp is started.
 * Run it with `mvn -B test -Dtest=Start`; it draws the main screen into target/LampMain.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The camera is registered before the activity is built, so it is already listed when
        // LampMain starts.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Activity main = Robolectric.buildActivity(LampMain.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // The decor view has its size only because setup() has run the activity through layout,
        // and the bitmap takes that size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/LampMain.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Start: wrote " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
