/*
 * Click listener base that plays the manager's CLICK1 sample and then runs onLoudClick. The null
 * check runs only from KitKat on, where java.util.Objects exists.
 */
package com.belledex.mylamp.ui;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public abstract class SoundClickListener implements View.OnClickListener {
    final SoundEffectsManager mgr;

    public SoundClickListener(SoundEffectsManager mgr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(mgr);
        }
        this.mgr = mgr;
    }

    @Override
    public void onClick(View v) {
        mgr.playSound(mgr.CLICK1);
        onLoudClick(v);
    }

    public abstract void onLoudClick(View v);
}
