/*
 * Tests LampMain and the CameraService it drives, in Robolectric. Before each test the LampManager
 * singleton is cleared and camera "0" is registered; tests then write settings and start the
 * activity. The started and stopped service intents that LampMain sends are passed by hand to one
 * CameraService controller. torchTicks reads the shadow torch, moves the main looper's clock
 * forward by one step and passes on service intents again, so each test checks the light as a
 * string of 1s and 0s.
 */
package com.belledex.mylamp.ui;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class LampMainTest {

    static final int TICK = Const.Settings.MIN_DELAY_MILLIS; // blink period at the highest strobo speed
    CameraManager cameraManager;
    SharedPreferences prefs;
    ServiceController<CameraService> service;
    LampMain main;

    @Before
    public void setUp() {
        // Clearing the static singleton makes LampManager be built again from the current
        // preferences, so state from one test does not carry into the next.
        ReflectionHelpers.setStaticField(LampManager.class, "instance", null);
        cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        prefs = LampManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences();
    }

    void start() {
        main = Robolectric.buildActivity(LampMain.class).setup().get();
    }

    /** Does what Android does with the service intents that LampMain sends. */
    void runServices() {
        Intent intent;
        // Every queued start intent is taken in turn. The first one builds and creates the
        // service; each later one only calls startCommand on that same instance.
        while ((intent = shadowOf(main).getNextStartedService()) != null) {
            if (service == null)
                service = Robolectric.buildService(CameraService.class, intent).create();
            service.startCommand(0, 0);
        }
        // At most one stop is taken per call. After destroy the field is null, so the next start
        // intent builds a fresh service.
        if (shadowOf(main).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    void tapLamp() {
        main.lampSwitcher.performClick();
        // The click only queues a service intent, so the torch changes only once runServices
        // delivers it.
        runServices();
    }

    boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    /** The torch at each of the next ticks, as 1 for on and 0 for off. */
    String torchTicks(int ticks, long millis) {
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < ticks; i++) {
            // The state is read before the clock moves, so the first character is the torch right
            // after the last action and each later one is a step further on.
            states.append(torch() ? '1' : '0');
            // idleFor runs every main-looper task due within millis, such as blink or timer
            // callbacks. Service intents those tasks send are delivered right after.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            runServices();
        }
        return states.toString();
    }

    int shownImage() {
        ImageView shown = (ImageView) main.lampSwitcher.getCurrentView();
        // The drawable records the resource it was made from, which tells the off image from the
        // on image.
        return shadowOf(shown.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapTurnsTorchOnAndOffWithClick() {
        start();
        assertEquals(R.drawable.my_lamp_off, shownImage());
        tapLamp();
        assertEquals(R.drawable.my_lamp_on, shownImage());
        // The SoundPool is reached by reflection on soundMgr so the played click can be checked.
        SoundPool pool = ReflectionHelpers.getField(main.soundMgr, "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click1));
        // Samples at 0 h and 1 h both read on, so with no timer set the light stays on.
        assertEquals("no timer: stays on", "11", torchTicks(2, 3600 * 1000));
        tapLamp();
        assertEquals("0", torchTicks(1, 0));
        assertEquals(R.drawable.my_lamp_off, shownImage());
    }

    @Test
    public void lampStandsAtStoredPosition() {
        prefs.edit().putInt(Const.Settings.HOR_POSITION, 100).putInt(Const.Settings.VER_POSITION, 50).commit();
        start();
        // The stored horizontal value is the lamp's centre: a width of 200 would give a
        // translationX of 100 - 100 = 0. The vertical value is used as it is.
        assertEquals(100 - main.lampSwitcher.getLayoutParams().width / 2, main.lampSwitcher.getTranslationX(), 0);
        assertEquals(50, main.lampSwitcher.getTranslationY(), 0);
    }

    @Test
    public void stroboBlinksFasterForHigherSpeedAndStopsSteady() {
        prefs.edit().putInt(Const.Settings.STROBO_MODE, Const.Settings.MAX_POSITIONS_STROBO - 1).commit();
        start();
        main.buttonStrobo.performClick();
        tapLamp();
        // One below the top speed blinks two ticks on and two off.
        assertEquals("110011", torchTicks(6, TICK));
        prefs.edit().putInt(Const.Settings.STROBO_MODE, Const.Settings.MAX_POSITIONS_STROBO).commit();
        // Two taps switch the lamp off and on again, so the new top speed from the preferences
        // applies. It then shows as one tick on and one off.
        tapLamp();
        tapLamp();
        assertEquals("101010", torchTicks(6, TICK));
        // A second press of the strobe button turns blinking off while the lamp stays on, so every
        // sample reads 1.
        main.buttonStrobo.performClick();
        runServices();
        assertEquals("111111", torchTicks(6, TICK));
    }

    @Test
    public void sosRepeatsThreeShortThreeLongThreeShort() {
        prefs.edit().putBoolean(Const.Settings.SOS_ENABLED, true)
                .putInt(Const.Settings.STROBO_MODE, Const.Settings.MAX_POSITIONS_STROBO).commit();
        start();
        tapLamp();
        String ticks = torchTicks(80, TICK);
        // The pattern has three one-tick flashes, then three three-tick flashes, then three
        // one-tick flashes. Each group ends with a gap of at least three ticks, and the last with
        // at least five. The whole cycle must occur twice within 80 ticks, starting at the first
        // sample.
        assertTrue(ticks, ticks.matches("(10101000+11101110111000+1010100{4,}){2}.*"));
    }

    @Test
    public void noCameraStaysDarkWithoutFailing() {
        shadowOf(cameraManager).removeCamera("0");
        start();
        tapLamp();
        // Without a camera the tap still marks the light on, and neither tap may throw.
        assertTrue(main.lightOn);
        tapLamp();
    }

    @Test(expected = IllegalArgumentException.class)
    public void sequencePlayerRefusesEmptySequence() {
        new SequencePlayer(new boolean[0]);
    }

    @Test
    public void timerTurnsLightOff() {
        prefs.edit().putInt(Const.Actions.AUTOOFF_TIMEOUT, 1).commit();
        start();
        tapLamp();
        // Samples at 0 s and 59 s read on and the one at 118 s reads off, so a timeout of 1 ends
        // between them. The switcher then shows the off image again.
        assertEquals("110", torchTicks(3, 59 * 1000));
        assertEquals(R.drawable.my_lamp_off, shownImage());
    }

    @Test
    public void screenLightButtonFollowsSettingAndLightsScreen() {
        prefs.edit().putBoolean(Const.Settings.SCREEN_LIGHT_BUTTON_ENABLED, false).commit();
        start();
        assertEquals(View.GONE, main.buttonScreenLight.getVisibility());
        prefs.edit().putBoolean(Const.Settings.SCREEN_LIGHT_BUTTON_ENABLED, true)
                .putInt(Const.Settings.SCREEN_LIGHT_COLOR, Color.RED).commit();
        // The activity is started again so the new setting and colour are read at creation.
        start();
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
