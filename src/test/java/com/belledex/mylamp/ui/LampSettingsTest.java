/*
 * Tests LampSettings and its three tabs (base, prof, extra) in Robolectric. Each test starts with
 * a fresh LampManager singleton and an open settings activity. tab() clicks a tab and returns that
 * page's fragment, and click() runs queued main-looper work after the click. Values set in the
 * fragments are checked in the preferences, or by opening the activity again and reading them
 * back.
 */
package com.belledex.mylamp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belledex.mylamp.R;
import com.belledex.mylamp.data.Const;
import com.belledex.mylamp.data.LampManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LampSettingsTest {

    SharedPreferences prefs;
    ActivityController<LampSettings> controller;
    LampSettings settings;

    @Before
    public void setUp() {
        // A fresh singleton makes this test's preferences and coins start from stored state only.
        ReflectionHelpers.setStaticField(LampManager.class, "instance", null);
        prefs = LampManager.getInstance(RuntimeEnvironment.getApplication()).getPreferences();
        open();
    }

    void open() {
        // setup() runs the activity through its whole start-up to resumed, so the tabs and first
        // page exist.
        controller = Robolectric.buildActivity(LampSettings.class).setup();
        settings = controller.get();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T tab(int position) {
        click(settings.tabLayout.getChildAt(position));
        return (T) settings.adapter.getItem(position);
    }

    void click(View view) {
        view.performClick();
        // Fragment transactions and dialogs that the click posts to the main looper only happen
        // once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void moveSeekBar(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // setProgress alone reports the change with fromUser false, so the listener is also called
        // with true, as a user's drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    @Test
    public void tabsSwitchPagesAndButtonsLeave() {
        assertTrue(tab(2).isVisible());
        assertTrue(tab(1).isVisible());
        // Showing page 1 hides page 2, so only the chosen page is visible.
        assertFalse(settings.adapter.getItem(2).isVisible());
        settings.toShop.performClick();
        assertEquals(Shop.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.backButton.performClick();
        // The back button starts LampMain and finishes the settings activity.
        assertEquals(LampMain.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void profTabStoresValuesAndShowsThemAgain() {
        ProfSettingsFragment prof = tab(1);
        moveSeekBar(prof.sbStroboMode, 7);
        assertEquals("7", prof.etStroboValue.getText().toString());
        prof.etStroboValue.setText("99");
        // A typed value above the range clamps the bar to its highest position.
        assertEquals(Const.Settings.MAX_POSITIONS_STROBO - 1, prof.sbStroboMode.getProgress());
        prof.etStroboValue.setText("010");
        // Reopening later shows 10, so "010" is read as 10 and the unparsable "junk" leaves it
        // there.
        prof.etStroboValue.setText("junk");
        moveSeekBar(prof.sbTimerLamp, 30);
        assertEquals("30", prof.etTimerValue.getText().toString());
        prof.etTimerValue.setText("012");
        prof.buttonSoundMode.performClick();
        prof.buttonScreenLightMode.performClick();
        // The SOS button is read by reflection, and the SOS preference is expected true after this
        // click.
        ReflectionHelpers.<View>getField(prof, "buttonSOS").performClick();
        click(prof.ibScreenColor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup sliders = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < 3; i++)
            ((SeekBar) sliders.getChildAt(i)).setProgress(0x12 * (i + 1));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The activity is taken down fully before the checks, so every value must be in storage
        // and shown again by a new activity.
        controller.pause().stop().destroy();

        assertTrue(prefs.getBoolean(Const.Settings.SOS_ENABLED, false));
        open();
        prof = tab(1);
        assertEquals(10, prof.sbStroboMode.getProgress());
        assertEquals("12", prof.etTimerValue.getText().toString());
        // Both toggles were clicked once above and now read unchecked.
        assertFalse(prof.buttonSoundMode.isChecked());
        assertFalse(prof.buttonScreenLightMode.isChecked());
        assertEquals(Color.rgb(0x12, 0x24, 0x36), prof.backlightColor);
    }

    @Test
    public void eachQuestionMarkOpensItsHelp() {
        ProfSettingsFragment prof = tab(1);
        // Each mark lines up by index with the text its help dialog must start with.
        TextView[] marks = {prof.q_stroboMode, prof.q_timerLamp, prof.q_soundMode, prof.q_screenLightMode, prof.q_stroboSos};
        String[] starts = {"Strobo speed:", "Timer:", "Sound:", "Screen light button:", "SOS:"};
        for (int i = 0; i < marks.length; i++) {
            click(marks[i]);
            String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(text, text.startsWith(starts[i]));
        }
    }

    @Test
    public void buttonsClickOnlyWithSoundOn() {
        ProfSettingsFragment prof = tab(1);
        SoundPool pool = ReflectionHelpers.getField(settings.soundMgr, "soundPool");
        // A full press plays both click sounds.
        touch(prof.buttonScreenLightMode, MotionEvent.ACTION_UP);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click1));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click2));
        shadowOf(pool).clearPlayed();
        touch(prof.buttonScreenLightMode, MotionEvent.ACTION_CANCEL);
        // A cancelled press plays click2 and leaves the button not hovered.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click2));
        assertFalse(prof.buttonScreenLightMode.isHovered());
        shadowOf(pool).clearPlayed();
        // Sound is turned off here. After that, neither a touch nor the shop button plays any
        // sound.
        prof.buttonSoundMode.performClick();
        touch(prof.buttonScreenLightMode, MotionEvent.ACTION_UP);
        settings.toShop.performClick();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click1));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click2));
    }

    void touch(View view, int end) {
        // Both events use time 0 and point (1, 1). The second event ends the gesture as released
        // or cancelled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, 1, 1, 0));
    }

    @Test
    public void baseTabSetsRangeAndStoresPosition() {
        BaseSettingsFragment base = tab(0);
        // The horizontal bar ranges over the screen width and the vertical bar over the lamp
        // height. With nothing stored, both start at their default positions.
        assertEquals(settings.screenWidth, base.sbHorPos.getMax());
        assertEquals(settings.defaultX(), base.sbHorPos.getProgress());
        assertEquals(settings.lampHeight, base.sbVerPos.getMax());
        assertEquals(settings.defaultY(), base.sbVerPos.getProgress());
        moveSeekBar(base.sbHorPos, 40);
        moveSeekBar(base.sbVerPos, 20);
        // Each move is written to the preferences at once, before any pause.
        assertEquals(40, prefs.getInt(Const.Settings.HOR_POSITION, 0));
        assertEquals(20, prefs.getInt(Const.Settings.VER_POSITION, 0));
        // After re-creation the page comes back from the fragment manager's saved state and shows
        // the stored 40.
        controller.recreate();
        settings = controller.get();
        assertEquals(40, ((BaseSettingsFragment) tab(0)).sbHorPos.getProgress());
    }

    @Test
    public void extraTabSavesAndLoads() throws Exception {
        ExtraSettingsFragment extra = tab(2);
        LampManager manager = LampManager.getInstance(settings);
        extra.buttonLoad.performClick();
        // Loading before any save fails and shows a toast.
        assertEquals(settings.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        extra.buttonSave.performClick();
        manager.buyLamp(manager.getLampList().get(1));
        extra.buttonLoad.performClick();
        // Loading puts back the saved state: the 350 coins from before the purchase, and lamp 1
        // not owned.
        assertEquals(350, manager.getCoins());
        assertFalse(manager.getLampList().get(1).isAccessible());
    }
}
