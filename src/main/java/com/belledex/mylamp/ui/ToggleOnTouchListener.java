/*
 * Tracks a touch on a ToggleButton and reports its phases to a CustomTouchStatesListener. It
 * signals a start on press and on re-entry, a timeout after PRESS_TIMEOUT ms of holding, an abort
 * on leaving the button, and a finish on release or cancel. The constructor installs itself on the
 * button, and onTouch returns false so the button's own click handling still runs. It toggles the
 * button itself only when the finger left and came back before lifting. onStop drops a pending
 * timeout.
 */
package com.belledex.mylamp.ui;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

public class ToggleOnTouchListener implements View.OnTouchListener {

    public static final long PRESS_TIMEOUT = 1500;
    private static final String TAG = ToggleOnTouchListener.class.getSimpleName();
    private ToggleButton owner;
    private CustomTouchStatesListener listener;

    private Handler timerHandler = new Handler();
    private boolean inTouch = false;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.touchTimeout();
        }
    };
    private Rect rect = null;        // Rect that includes the full button area in parent coords
    private boolean wasOutside = false;
    private boolean nowOutside = false;

    public ToggleOnTouchListener(ToggleButton owner, CustomTouchStatesListener listener) {
        this.owner = owner;
        this.listener = listener;
        owner.setOnTouchListener(this);
    }

    public void onStop() {
        timerHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "Action:" + event.getActionMasked());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                inTouch = true;
                // Fires touchTimeout 1500 ms after the press, unless release, cancel or leaving
                // the bounds removes it first.
                timerHandler.postDelayed(timeoutRunnable, PRESS_TIMEOUT);
                // Event coordinates are relative to the view, so adding left and top puts them in
                // the same parent coordinates as this rect.
                rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                if (listener != null) listener.touchStarted();
                wasOutside = false;
                owner.setHovered(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                inTouch = false;
                timerHandler.removeCallbacks(timeoutRunnable);
                if (listener != null) listener.touchFinished();
                // Toggles here only on an up inside the bounds after an excursion outside, as in
                // press, drag out, drag back, lift.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())
                        && wasOutside) {
                    owner.setChecked(!owner.isChecked());
                }
                wasOutside = false;
                owner.setHovered(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!(rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))) {
                    timerHandler.removeCallbacks(timeoutRunnable);
                    // nowOutside limits touchAborted to one call per exit while the finger keeps
                    // moving outside.
                    if (listener != null && !nowOutside)
                        listener.touchAborted();
                    nowOutside = true;
                    wasOutside = true;
                    inTouch = false;
                    owner.setHovered(false);
                    break;
                } else {
                    nowOutside = false;
                }
                // Back inside after an exit, the touch counts as starting again, so touchStarted
                // fires once more.
                if (!inTouch) {
                    inTouch = true;
                    if (listener != null) {
                        listener.touchStarted();
                        owner.setHovered(true);
                    }
                }
                break;
        }
        return false;
    }

    public interface CustomTouchStatesListener {
        void touchStarted();    // Can be called many times in one touch event.
        void touchTimeout();    // Once in touch.
        void touchAborted();    // Check "wasOutside"
        void touchFinished();
    }
}
