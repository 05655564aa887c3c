/*
 * Settings tab with two seek bars for the lamp's horizontal and vertical position. When the user
 * drags a bar, its listener writes the new progress into the activity's preferences under that
 * bar's key. setupLampPos sets the bar ranges and current values on views created in onCreateView,
 * so it must run after onCreateView.
 */
package com.belledex.mylamp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.belledex.mylamp.R;
import com.belledex.mylamp.data.Const;

public class BaseSettingsFragment extends Fragment {

    SeekBar sbHorPos;
    SeekBar sbVerPos;
    SharedPreferences shPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_tab_base, container, false);
        shPref = ((AbstractLampActivity) getActivity()).getPreferences();
        sbHorPos = (SeekBar) view.findViewById(R.id.sbHorPos);
        sbHorPos.setOnSeekBarChangeListener(new PositionListener(Const.Settings.HOR_POSITION));
        sbVerPos = (SeekBar) view.findViewById(R.id.sbVerPos);
        sbVerPos.setOnSeekBarChangeListener(new PositionListener(Const.Settings.VER_POSITION));
        return view;
    }

    public void setupLampPos(int horPos, int verPos, int screenWidth, int lampHeight) {
        // setMax comes before setProgress so that a position above the old maximum is not clamped.
        sbHorPos.setMax(screenWidth);
        sbHorPos.setProgress(horPos);
        sbVerPos.setMax(lampHeight);
        sbVerPos.setProgress(verPos);
    }

    class PositionListener implements SeekBar.OnSeekBarChangeListener {
        final String key;

        PositionListener(String key) {
            this.key = key;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress in setupLampPos also calls this listener, with fromUser false. Skipping
            // those calls keeps programmatic updates from being written back.
            if (fromUser)
                shPref.edit().putInt(key, progress).apply();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
