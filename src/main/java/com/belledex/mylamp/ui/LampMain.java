/*
 * Main lamp screen: tapping the lamp image toggles lightOn, which starts or stops CameraService
 * and shows switcher child 1 for on or child 0 for off. The strobe and screen-light toggles write
 * their state to the preferences. A strobe change re-sends the start command while the light is
 * on, because CameraService picks its mode only in onStartCommand. On resume the screen picks the
 * active lamp, places it from the saved position and, if the light is on, starts the service again
 * so changed settings apply. An optional timer switches the light off after a number of minutes.
 */
package com.belledex.mylamp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ToggleButton;

import com.belledex.mylamp.R;
import com.belledex.mylamp.cameraService.CameraService;
import com.belledex.mylamp.data.Const;
import com.belledex.mylamp.data.Lamp;
import com.belledex.mylamp.data.LampManager;

import java.util.List;

public class LampMain extends AbstractLampActivity {

    private static final String TAG = LampMain.class.getSimpleName();
    View screenLight;
    ImageSwitcher lampSwitcher;
    ToggleButton buttonStrobo, buttonScreenLight;
    ImageButton toSettings;
    boolean lightOn = false;
    Handler timerHandler = new Handler();
    Runnable autoOff = new Runnable() {
        @Override
        public void run() {
            switchLight(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lamp_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenLight = findViewById(R.id.screenLight);
        lampSwitcher = (ImageSwitcher) findViewById(R.id.lampSwitcher);
        lampSwitcher.setOnClickListener(new SoundClickListener(soundMgr) {
            @Override
            public void onLoudClick(View v) {
                switchLight(!lightOn);
            }
        });

        buttonStrobo = (ToggleButton) findViewById(R.id.buttonStrobo);
        // The saved state is restored before the listener is attached, so restoring it neither
        // writes it back nor restarts the service.
        buttonStrobo.setChecked(shPref.getBoolean(Const.Settings.STROBO_ENABLED, Const.Values.STROBO_ENABLED));
        buttonStrobo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shPref.edit().putBoolean(Const.Settings.STROBO_ENABLED, isChecked).apply();
                if (lightOn)
                    startService(new Intent(LampMain.this, CameraService.class));
            }
        });

        buttonScreenLight = (ToggleButton) findViewById(R.id.buttonScreenLight);
        buttonScreenLight.setChecked(shPref.getBoolean(Const.Settings.SCREEN_LIGHT_ACTIVE, Const.Values.SCREEN_LIGHT));
        buttonScreenLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shPref.edit().putBoolean(Const.Settings.SCREEN_LIGHT_ACTIVE, isChecked).apply();
                showScreenLight();
            }
        });

        toSettings = (ImageButton) findViewById(R.id.toSettings);
        toSettings.setOnClickListener(new SoundClickListener(soundMgr) {
            @Override
            public void onLoudClick(View v) {
                gotoActivity(LampSettings.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Lamp> lamps = LampManager.getInstance(this).getLampList();
        Lamp lamp = null;
        // If several lamps are active, the last one in the list is used. If none is, the first
        // lamp is made active, so the lamp list must not be empty.
        for (Lamp l : lamps) {
            if (l.isActive())
                lamp = l;
        }
        if (lamp == null) {
            lamp = lamps.get(0);
            LampManager.getInstance(this).toggleLampActive(lamp, true);
        }
        lamp.attachToSwitcher(lampSwitcher);
        lampSwitcher.setDisplayedChild(lightOn ? 1 : 0);

        buttonScreenLight.setVisibility(shPref.getBoolean(Const.Settings.SCREEN_LIGHT_BUTTON_ENABLED,
                Const.Values.SCREEN_LIGHT_BUTTON_ENABLED) ? View.VISIBLE : View.GONE);
        showScreenLight();
        if (lightOn)
            startService(new Intent(this, CameraService.class));
        Log.d(TAG, "onResume: " + lamp.getLampName() + ", light " + lightOn);
    }

    @Override
    protected void setupLampPos() {
        super.setupLampPos();
        int horPos = shPref.getInt(Const.Settings.HOR_POSITION, defaultX());
        int verPos = shPref.getInt(Const.Settings.VER_POSITION, defaultY());
        // horPos is the lamp's centre, so half the switcher's width is subtracted. For example, a
        // default x of 540 with a width of 200 gives a translation of 440.
        lampSwitcher.setTranslationX(horPos - lampSwitcher.getLayoutParams().width / 2);
        lampSwitcher.setTranslationY(verPos);
    }

    void switchLight(boolean on) {
        lightOn = on;
        // Cancelling any pending auto-off first gives every switch-on a fresh timer and leaves no
        // timer after a manual switch-off.
        timerHandler.removeCallbacks(autoOff);
        Intent service = new Intent(this, CameraService.class);
        if (on) {
            startService(service);
            // The timeout is in minutes, and 0 or less turns auto-off off. For example, 5 posts
            // autoOff after (5 × 60) × 1000L = 300000 ms, and the 1000L makes the final product a
            // long.
            int timeout = shPref.getInt(Const.Actions.AUTOOFF_TIMEOUT, Const.Values.AUTOOFF_TIMEOUT);
            if (timeout > 0)
                timerHandler.postDelayed(autoOff, timeout * 60 * 1000L);
        } else {
            stopService(service);
        }
        lampSwitcher.setDisplayedChild(on ? 1 : 0);
    }

    void showScreenLight() {
        screenLight.setBackgroundColor(shPref.getInt(Const.Settings.SCREEN_LIGHT_COLOR, Const.Values.SCREEN_LIGHT_COLOR));
        // Visibility follows the toggle rather than the preference; the toggle's listener keeps
        // the two equal.
        screenLight.setVisibility(buttonScreenLight.isChecked() ? View.VISIBLE : View.GONE);
    }
}
