/*
 * Builds the settings tab for strobe level, auto-off timer, click sounds, screen light and its
 * colour, and SOS mode, keeping each control in step with the host activity's preferences. The
 * strobe and timer values each live in one int field mirrored by a seek bar and a text box. Both
 * widgets go through updateCurrentStrobo or updateCurrentTimeout, which touch the other widget
 * only when its content differs, so the listeners do not loop. Toggles save at once with apply,
 * while the two numbers and the backlight colour are loaded in onStart/onResume and written
 * together in onPause.
 */
package com.belledex.mylamp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belledex.mylamp.R;
import com.belledex.mylamp.data.Const;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ProfSettingsFragment extends Fragment {

    private static final String TAG = ProfSettingsFragment.class.getSimpleName();
    private View view;
    private ToggleButton buttonSOS;
    ToggleButton buttonScreenLightMode;
    ToggleButton buttonSoundMode;
    TextView q_screenLightMode;
    TextView q_soundMode;
    TextView q_stroboMode;
    TextView q_stroboSos;
    TextView q_timerLamp;
    SeekBar sbStroboMode;
    EditText etStroboValue;
    EditText etTimerValue;
    SeekBar sbTimerLamp;
    SharedPreferences shPref;
    View tvScreenColorValue;
    View ibScreenColor;
    /**
     * Plays CLICK1 when a finger lands on or re-enters a toggle and CLICK2 when the touch ends;
     * timeouts and aborts stay silent. The sound manager is fetched from the host activity on each
     * call, so the fragment must be attached to an AbstractLampActivity when a touch happens.
     */
    ToggleOnTouchListener.CustomTouchStatesListener soundProducer = new ToggleOnTouchListener.CustomTouchStatesListener() {
        @Override
        public void touchStarted() {
            SoundEffectsManager soundMgr = ((AbstractLampActivity) getActivity()).soundMgr;
            soundMgr.playSound(soundMgr.CLICK1);
        }

        @Override
        public void touchTimeout() {}

        @Override
        public void touchAborted() {}

        @Override
        public void touchFinished() {
            SoundEffectsManager soundMgr = ((AbstractLampActivity) getActivity()).soundMgr;
            soundMgr.playSound(soundMgr.CLICK2);
        }
    };
    /**
     * Opaque red until onStart replaces it with the stored colour. It is also the colour the
     * picker opens with.
     */
    int backlightColor = 0xFFFF0000;
    /**
     * Current timer and strobe positions, each shared by its seek bar and text box and saved in
     * onPause.
     */
    int currentTimeout = 0;
    int currentStrobo = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.setting_tab_prof, container, false);

        // The cast requires the host to be LampSettings. Every preference read and write in this
        // fragment goes through this one object.
        shPref = ((LampSettings)getActivity()).getPreferences();

        sbStroboMode = (SeekBar) view.findViewById(R.id.sbStroboMode);
        sbStroboMode.setMax(Const.Settings.MAX_POSITIONS_STROBO);
        sbStroboMode.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags by the user are handled. The setProgress calls made by
                        // updateCurrentStrobo report fromUser as false, so they do not feed back
                        // here.
                        if (fromUser)
                            updateCurrentStrobo(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );

        etStroboValue = (EditText) view.findViewById(R.id.etStroboValue);
        etStroboValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // -1 marks empty or non-numeric text, because parseInt throws on it, and negative
                // numbers are ignored too. Values at or above the bar's maximum are clamped to max
                // - 1. With a maximum of 10, typing 25 stores 9 and rewrites the box to "9". That
                // rewrite runs this watcher again with 9, which changes nothing.
                int tmp = -1;
                try {
                    tmp = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Some Junk in etTimerValue");
                }
                if (tmp >= 0) {
                    updateCurrentStrobo(tmp < sbStroboMode.getMax() ? tmp : sbStroboMode.getMax() - 1);
                }
            }
        });

        buttonSoundMode = (ToggleButton) view.findViewById(R.id.buttonSoundMode);
        // The constructor registers the new object as the button's touch listener, so no reference
        // to it needs to be kept here.
        new ToggleOnTouchListener(buttonSoundMode, soundProducer);
        buttonSoundMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written at once with apply, unlike the numeric values, which wait for onPause.
                shPref.edit().putBoolean("music", isChecked).apply();
            }
        });

        buttonScreenLightMode = (ToggleButton) view.findViewById(R.id.buttonScreenLightMode);
        new ToggleOnTouchListener(buttonScreenLightMode, soundProducer);
        buttonScreenLightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shPref.edit().putBoolean("screen_light_enabled", isChecked).apply();
            }
        });

        etTimerValue = (EditText) view.findViewById(R.id.etTimerValue);
        etTimerValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same parsing and clamping as the strobe box, but against sbTimerLamp's maximum.
                // sbTimerLamp is assigned below; the watcher first runs on a later text change,
                // after onCreateView has finished.
                int tmp = -1;
                try {
                    tmp = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Some Junk in etTimerValue");
                }
                if (tmp >= 0) {
                    updateCurrentTimeout(
                            tmp < sbTimerLamp.getMax() ? tmp : sbTimerLamp.getMax() - 1);
                }
            }
        });
        sbTimerLamp = (SeekBar) view.findViewById(R.id.sbTimerLamp);
        sbTimerLamp.setMax(Const.Settings.MAX_POSITIONS_TIMER);
        sbTimerLamp.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser)
                            updateCurrentTimeout(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );

        q_stroboMode = (TextView) view.findViewById(R.id.q_stroboMode);
        q_stroboMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each help label opens a HelpDialog for its own raw resource. The dialog is shown
                // through the child fragment manager, so it belongs to this fragment.
                final HelpDialog dlg = HelpDialog.createInstance(R.raw.q_strobo_mode);
                dlg.show(getChildFragmentManager(), HelpDialog.class.getSimpleName());
            }
        });

        q_timerLamp = (TextView) view.findViewById(R.id.q_timerLamp);
        q_timerLamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HelpDialog dlg = HelpDialog.createInstance(R.raw.q_timer_lamp);
                dlg.show(getChildFragmentManager(), HelpDialog.class.getSimpleName());
            }
        });

        q_soundMode = (TextView) view.findViewById(R.id.q_soundMode);
        q_soundMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HelpDialog dlg = HelpDialog.createInstance(R.raw.q_sound_mode);
                dlg.show(getChildFragmentManager(), HelpDialog.class.getSimpleName());
            }
        });

        q_screenLightMode = (TextView) view.findViewById(R.id.q_screenLightMode);
        q_screenLightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HelpDialog dlg = HelpDialog.createInstance(R.raw.q_screen_light_mode);
                dlg.show(getChildFragmentManager(), HelpDialog.class.getSimpleName());
            }
        });

        q_stroboSos = (TextView) view.findViewById(R.id.q_stroboSos);
        q_stroboSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HelpDialog dlg = HelpDialog.createInstance(R.raw.q_strobo_sos);
                dlg.show(getChildFragmentManager(), HelpDialog.class.getSimpleName());
            }
        });

        tvScreenColorValue = view.findViewById(R.id.tvScreenColorValue);

        ibScreenColor = view.findViewById(R.id.ibScreenColor);
        ibScreenColor.setOnClickListener(new SoundClickListener(((AbstractLampActivity)getActivity()).soundMgr) {
            @Override
            public void onLoudClick(View v) {
                // The picker starts from the current colour. OK updates only the field and the
                // swatch, and the colour reaches preferences in onPause; Cancel leaves everything
                // unchanged.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(
                        getActivity(),
                        backlightColor,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            // Executes, when user click Cancel button
                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {}

                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                backlightColor = color;
                                tvScreenColorValue.setBackgroundColor(backlightColor);
                            }
                        }
                );
                dialog.show();
            }
        });

        buttonSOS = (ToggleButton) view.findViewById(R.id.buttonSOS);
        buttonSOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once. The stored value is loaded back in onResume.
                shPref.edit().putBoolean("sos_mode", isChecked).apply();
            }
        });

        return view;
    }

    /**
     * Stores a new timer value and moves the seek bar only on a change, then makes the text box
     * match. When the text watcher passes an unclamped number, the text already matches and
     * nothing is rewritten. When the value was clamped or came from the bar, the text is rewritten
     * and the watcher runs once more with an equal value, ending the cycle.
     */
    private void updateCurrentTimeout(int tmp) {
        if (tmp != currentTimeout) {
            currentTimeout = tmp;
            sbTimerLamp.setProgress(currentTimeout);
        }
        setTextIfChanged(etTimerValue, currentTimeout + "");
    }

    private void updateCurrentStrobo(int tmp) {
        if (tmp != currentStrobo) {
            currentStrobo = tmp;
            sbStroboMode.setProgress(currentStrobo);
        }
        setTextIfChanged(etStroboValue, currentStrobo + "");
    }

    /**
     * This equality check stops the text watchers from triggering themselves without end. It also
     * avoids resetting the cursor when the text is already right.
     */
    private void setTextIfChanged(EditText field, String txt) {
        if (!field.getText().toString().equals(txt))
            field.setText(txt);
    }

    @Override
    public void onStart() {
        super.onStart();
        // setChecked fires the checked listeners, which write the same value back to preferences.
        // Both flags default to true when nothing is stored.
        buttonSoundMode.setChecked(shPref.getBoolean("music", true));
        buttonScreenLightMode.setChecked(shPref.getBoolean("screen_light_enabled", true));
        backlightColor = shPref.getInt("screen_light_color", Const.Values.SCREEN_LIGHT_COLOR);
        tvScreenColorValue.setBackgroundColor(backlightColor);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is set before the text box, so the watcher triggered by setText sees an equal
        // value. It only acts when the stored number is out of range and must be clamped.
        currentTimeout = shPref.getInt("AUTOOFF_TIMEOUT", Const.Values.AUTOOFF_TIMEOUT);
        etTimerValue.setText(currentTimeout + "");
        sbTimerLamp.setProgress(currentTimeout);

        currentStrobo = shPref.getInt("stroboMode", Const.Values.STROBO_MODE);
        sbStroboMode.setProgress(currentStrobo);
        etStroboValue.setText(currentStrobo + "");

        buttonSOS.setChecked(shPref.getBoolean("sos_mode", false));
    }

    @Override
    public void onPause() {
        super.onPause();
        // commit writes synchronously, so the three values are stored before the fragment leaves
        // the foreground. The toggles were already saved as they changed.
        shPref.edit()
                .putInt("AUTOOFF_TIMEOUT", currentTimeout)
                .putInt("stroboMode", currentStrobo)
                .putInt("screen_light_color", backlightColor)
                .commit();
    }
}
