/*
 * Base for the lamp screens: a subclass supplies its layout id, and onCreate sets that layout and
 * then loads the LampManager preferences and a SoundEffectsManager. Subclass code that runs after
 * super.onCreate can therefore use shPref and soundMgr. Each resume measures the display into
 * screenWidth and lampHeight, which the default lamp position is derived from, so both defaults
 * are 0 before the first onResume.
 */
package com.belledex.mylamp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belledex.mylamp.data.LampManager;

public abstract class AbstractLampActivity extends FragmentActivity {

    SharedPreferences shPref;
    SoundEffectsManager soundMgr;
    int screenWidth;
    int lampHeight;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        shPref = LampManager.getInstance(this).getPreferences();
        soundMgr = new SoundEffectsManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupLampPos();
    }

    public SharedPreferences getPreferences() {
        return shPref;
    }

    void gotoActivity(Class<?> activity) {
        gotoActivity(activity, false);
    }

    void gotoActivity(Class<?> activity, boolean finish) {
        startActivity(new Intent(this, activity));
        if (finish) {
            finish();
        }
    }

    /**
     * Reads the display: its width, and how far down the lamp may hang (half its height)
     */
    protected void setupLampPos() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        lampHeight = size.y / 2;
    }

    int defaultX() {
        return screenWidth / 2;
    }

    /**
     * The height is halved twice: a 1080 × 1920 display gives lampHeight 960 and a default y of
     * 480, and defaultX is 540.
     */
    int defaultY() {
        return lampHeight / 2;
    }
}
