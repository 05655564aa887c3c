/*
 * Shop screen that lists each lamp from LampManager as a row with its image, its name and one
 * button. The button shows a price for a lamp that is not yet accessible, and otherwise "use" or
 * "in use". A click buys a locked lamp or makes an accessible one the active lamp, then rebuilds
 * every row so the buttons show the new state. While the screen is started it is registered as a
 * CoinsChangedListener, so the coin counter follows LampManager.
 */
package com.belledex.mylamp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.belledex.mylamp.R;
import com.belledex.mylamp.data.CoinsChangedListener;
import com.belledex.mylamp.data.Lamp;
import com.belledex.mylamp.data.LampManager;

public class Shop extends AbstractLampActivity implements CoinsChangedListener {

    TextView tvCoins;
    ViewGroup lampRows;
    LampManager lampManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lampManager = LampManager.getInstance(this);
        tvCoins = (TextView) findViewById(R.id.tvCoins);
        lampRows = (ViewGroup) findViewById(R.id.lampRows);
        showLamps();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lampManager.registerListener(this);
        // Registering shows nothing until the next change, so the current total is pushed once
        // right away.
        onCoinsChanged(lampManager.getCoins());
    }

    @Override
    protected void onStop() {
        super.onStop();
        lampManager.unregisterListener(this);
    }

    void showLamps() {
        lampRows.removeAllViews();
        for (final Lamp lamp : lampManager.getLampList()) {
            View row = getLayoutInflater().inflate(R.layout.shop_row, lampRows, false);
            lamp.attachToSwitcher((ImageSwitcher) row.findViewById(R.id.lampImage));
            ((TextView) row.findViewById(R.id.lampName)).setText(lamp.getLampName());
            Button button = (Button) row.findViewById(R.id.lampButton);
            if (!lamp.isAccessible()) {
                button.setText(getString(R.string.price, lamp.getPrice()));
            } else {
                button.setText(lamp.isActive() ? R.string.in_use : R.string.use);
            }
            button.setOnClickListener(new SoundClickListener(soundMgr) {
                @Override
                public void onLoudClick(View v) {
                    // Accessibility is read at click time, so a row built before a purchase still
                    // acts on the lamp's current state.
                    if (lamp.isAccessible()) {
                        useLamp(lamp);
                    } else {
                        buyLamp(lamp);
                    }
                    showLamps();
                }
            });
            lampRows.addView(row);
        }
    }

    /**
     * Each failure from LampManager.buyLamp becomes its own toast; on success nothing is shown
     * here, and the caller's showLamps refresh updates the button.
     */
    void buyLamp(Lamp lamp) {
        try {
            lampManager.buyLamp(lamp);
        } catch (LampManager.NotEnoughMoneyException e) {
            Toast.makeText(this, R.string.not_enough_coins, Toast.LENGTH_SHORT).show();
        } catch (LampManager.LampAlreadyBoughtException e) {
            Toast.makeText(this, R.string.already_bought, Toast.LENGTH_SHORT).show();
        } catch (LampManager.WrongLampException e) {
            Toast.makeText(this, R.string.wrong_lamp, Toast.LENGTH_SHORT).show();
        }
    }

    void useLamp(Lamp lamp) {
        // Every active lamp is deactivated before the chosen one is activated, so several active
        // lamps collapse to the chosen one. Picking the lamp already in use turns it off and on
        // again.
        for (Lamp old : lampManager.getLampList()) {
            if (old.isActive())
                lampManager.toggleLampActive(old, false);
        }
        lampManager.toggleLampActive(lamp, true);
    }

    @Override
    public void onCoinsAdded() {
    }

    @Override
    public void onCoinsChanged(int totalCount) {
        tvCoins.setText(getString(R.string.coins, totalCount));
    }
}
