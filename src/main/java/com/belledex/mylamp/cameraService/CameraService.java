/*
 * Drives the device torch as a started service, and each start command rereads the shared
 * preferences to pick SOS playback, on/off strobe or a steady light, with SOS checked first. The
 * blinking modes run a Runnable on a Handler that reposts itself and asks the current StroboPlayer
 * for the next on/off state every delay milliseconds. The loop is cancelled at every restart and
 * in onDestroy, which also turns the torch off. The torch is switched through CameraManager on the
 * first listed camera id.
 */
package com.belledex.mylamp.cameraService;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.belledex.mylamp.data.Const;
import com.belledex.mylamp.data.LampManager;

/**
 * Keeps the torch on, blinking (strobo) or sending SOS, as the "main" preferences say
 */
public class CameraService extends Service {

    private static final String TAG = CameraService.class.getSimpleName();
    // ... --- ... then a pause: short = 1 tick on, long = 3 ticks on
    static final boolean[] SOS = {
            true, false, true, false, true, false, false, false,
            true, true, true, false, true, true, true, false, true, true, true, false, false, false,
            true, false, true, false, true, false, false, false, false, false, false, false};

    private final Handler handler = new Handler();
    private StroboPlayer player;
    private long delay;
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            setTorch(player.next());
            handler.postDelayed(this, delay);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = LampManager.getInstance(this).getPreferences();
        // The old loop is stopped before player and delay are replaced; otherwise two reposting
        // loops would run at once.
        handler.removeCallbacks(blink);
        if (prefs.getBoolean(Const.Settings.SOS_ENABLED, Const.Values.SOS_ENABLED)) {
            player = new SequencePlayer(SOS);
        } else if (prefs.getBoolean(Const.Settings.STROBO_ENABLED, Const.Values.STROBO_ENABLED)) {
            player = new OnOffPlayer();
        } else {
            player = null;
            setTorch(true);
        }
        if (player != null) {
            int stroboMode = prefs.getInt(Const.Settings.STROBO_MODE, Const.Values.STROBO_MODE);
            // A higher mode blinks faster: if MAX_POSITIONS_STROBO were 10, mode 10 gives 1 ×
            // MIN_DELAY_MILLIS and mode 3 gives 8 × MIN_DELAY_MILLIS.
            delay = Const.Settings.MIN_DELAY_MILLIS * (Const.Settings.MAX_POSITIONS_STROBO + 1 - stroboMode);
            // Running it directly sets the first state at once and schedules the rest.
            blink.run();
        }
        Log.d(TAG, "onStartCommand: " + player);
        // If the system kills the service, it is not recreated, so the torch mode is only restored
        // by a new start.
        return START_NOT_STICKY;
    }

    private void setTorch(boolean on) {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                Log.d(TAG, "no camera, no torch");
                return;
            }
            manager.setTorchMode(ids[0], on);
        } catch (CameraAccessException e) {
            Log.e(TAG, "torch failed", e);
        }
    }

    @Override
    public void onDestroy() {
        // The pending blink is removed first, so it cannot turn the torch back on after it is
        // switched off.
        handler.removeCallbacks(blink);
        setTorch(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
