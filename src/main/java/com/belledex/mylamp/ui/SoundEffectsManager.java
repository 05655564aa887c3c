/*
 * Loads two click samples into a SoundPool of up to 10 streams and plays them on request, unless
 * the "music" flag in the "main" preferences is false. CLICK1 and CLICK2 hold the sample IDs
 * returned by load, which are what playSound expects.
 */
package com.belledex.mylamp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.belledex.mylamp.R;

public class SoundEffectsManager {
    private static final String TAG = SoundEffectsManager.class.getSimpleName();
    public final int CLICK1;
    public final int CLICK2;

    private Context c;
    private SoundPool soundPool;
    private SharedPreferences prefs;

    public SoundEffectsManager(Context c) {
        this.c = c;
        prefs = c.getApplicationContext().getSharedPreferences("main", Context.MODE_PRIVATE);

        // The Builder exists only from Lollipop, so older devices use the constructor, which takes
        // the stream count, the music stream and a quality of 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        else {
            soundPool = new SoundPool.Builder().setMaxStreams(10).build();
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.d(TAG, "sample " + sampleId + " loading complete with status " + status);
            }
        });

        // Loading is asynchronous and the completion listener only logs, so a play request made
        // before loading finishes may be silent.
        CLICK1 = soundPool.load(c, R.raw.click1, 1);
        CLICK2 = soundPool.load(c, R.raw.click2, 1);
    }

    public void playSound(int resource) {
        if (prefs.getBoolean("music", true)) {
            // Plays at full volume on both channels, with priority 1, no loop and normal rate.
            soundPool.play(resource,
                    1.0F,
                    1.0F,
                    1, 0, 1.0F);
        }
    }

}
