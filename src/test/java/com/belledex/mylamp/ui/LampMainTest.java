package com.belledex.mylamp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.belledex.mylamp.R;
import com.belledex.mylamp.cameraService.CameraService;
import com.belledex.mylamp.cameraService.SequencePlayer;
import com.belledex.mylamp.data.Const;
import com.belledex.mylamp.data.LampManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LampMainTest {

    static final int TICK = Const.Settings.MIN_DELAY_MILLIS; // blink period at the highest strobo speed
    CameraManager cameraManager;
    SharedPreferences prefs;
    ServiceController<CameraService> service;
    LampMain main;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(LampManager.class, "instance", null);
        cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        prefs = LampManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences();
    }

    LampMain start() {
        main = Robolectric.buildActivity(LampMain.class).setup().get();
        return main;
    }

    /** Does what Android does with the service intents that LampMain sends. */
    void runServices() {
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedService()) != null) {
            if (service == null)
                service = Robolectric.buildService(CameraService.class, intent).create();
            service.withIntent(intent).startCommand(0, 0);
        }
        if (shadowOf(main).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    void tapLamp() {
        main.lampSwitcher.performClick();
        runServices();
    }

    boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runServices();
    }

    int shownImage() {
        ImageView shown = (ImageView) main.lampSwitcher.getChildAt(main.lampSwitcher.getDisplayedChild());
        return shadowOf(shown.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapTurnsTorchOnAndOffWithClick() {
        start();
        assertEquals(R.drawable.my_lamp_off, shownImage());
        assertTrue(LampManager.getInstance(main).getLampList().get(0).isActive());

        tapLamp();
        assertTrue(torch());
        assertEquals(R.drawable.my_lamp_on, shownImage());
        SoundPool pool = ReflectionHelpers.getField(main.soundMgr, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click1));
        idle(3600 * 1000); // no timer: stays on
        assertTrue(torch());

        tapLamp();
        assertFalse(torch());
        assertEquals(R.drawable.my_lamp_off, shownImage());
    }

    @Test
    public void lampStandsAtStoredPosition() {
        prefs.edit().putInt(Const.Settings.HOR_POSITION, 100).putInt(Const.Settings.VER_POSITION, 50).commit();
        start();
        assertEquals(100 - main.lampSwitcher.getLayoutParams().width / 2, main.lampSwitcher.getTranslationX(), 0);
        assertEquals(50, main.lampSwitcher.getTranslationY(), 0);
    }

    @Test
    public void stroboBlinksFasterForHigherSpeedAndStopsSteady() {
        prefs.edit().putInt(Const.Settings.STROBO_MODE, Const.Settings.MAX_POSITIONS_STROBO - 1).commit();
        start();
        main.buttonStrobo.performClick();
        tapLamp();
        assertTrue(torch());
        idle(TICK);
        assertTrue("speed 25 waits two ticks", torch());
        idle(TICK);
        assertFalse(torch());

        prefs.edit().putInt(Const.Settings.STROBO_MODE, Const.Settings.MAX_POSITIONS_STROBO).commit();
        tapLamp();
        tapLamp();
        assertTrue(torch());
        idle(TICK);
        assertFalse(torch());

        main.buttonStrobo.performClick();
        runServices();
        assertFalse(prefs.getBoolean(Const.Settings.STROBO_ENABLED, true));
        for (int i = 0; i < 5; i++) {
            idle(TICK);
            assertTrue(torch());
        }
    }

    @Test
    public void sosRepeatsThreeShortThreeLongThreeShort() {
        prefs.edit().putBoolean(Const.Settings.SOS_ENABLED, true)
                .putInt(Const.Settings.STROBO_MODE, Const.Settings.MAX_POSITIONS_STROBO).commit();
        start();
        tapLamp();
        List<Integer> flashes = new ArrayList<>();
        List<Integer> gaps = new ArrayList<>();
        int on = 0, off = 0;
        for (int i = 0; i < 100; i++) {
            if (torch()) {
                if (off > 0) gaps.add(off);
                on++;
                off = 0;
            } else {
                if (on > 0) flashes.add(on);
                off++;
                on = 0;
            }
            idle(TICK);
        }
        assertEquals(Arrays.asList(1, 1, 1, 3, 3, 3, 1, 1, 1, 1, 1, 1, 3, 3, 3, 1, 1, 1), flashes.subList(0, 18));
        assertTrue("pause after SOS", gaps.get(8) > Math.max(gaps.get(2), gaps.get(5)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void sequencePlayerRefusesEmptySequence() {
        new SequencePlayer(new boolean[0]);
    }

    @Test
    public void timerTurnsLightOff() {
        prefs.edit().putInt(Const.Actions.AUTOOFF_TIMEOUT, 2).commit();
        start();
        tapLamp();
        idle(2 * 60 * 1000 - 100);
        assertTrue(torch());
        idle(100);
        assertFalse(torch());
        assertEquals(R.drawable.my_lamp_off, shownImage());
    }

    @Test
    public void screenLightButtonFollowsSettingAndLightsScreen() {
        prefs.edit().putBoolean(Const.Settings.SCREEN_LIGHT_BUTTON_ENABLED, false).commit();
        start();
        assertEquals(View.GONE, main.buttonScreenLight.getVisibility());

        prefs.edit().putBoolean(Const.Settings.SCREEN_LIGHT_BUTTON_ENABLED, true)
                .putInt(Const.Settings.SCREEN_LIGHT_COLOR, Color.RED).commit();
        start();
        assertEquals(View.VISIBLE, main.buttonScreenLight.getVisibility());
        assertEquals(View.GONE, main.screenLight.getVisibility());
        main.buttonScreenLight.performClick();
        assertEquals(View.VISIBLE, main.screenLight.getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) main.screenLight.getBackground()).getColor());
    }

    @Test
    public void settingsButtonOpensSettings() {
        start();
        main.toSettings.performClick();
        assertEquals(LampSettings.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
