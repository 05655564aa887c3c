/*
 * Tests the shop screen and the LampManager rules it relies on, in Robolectric. Each test starts
 * with a fresh LampManager and an open Shop. The shop holds one row per lamp in list order, and
 * button() finds a row's buy/use button. Purchases are checked on screen and again after the
 * singleton is rebuilt, which shows what reached storage.
 */
package com.belledex.mylamp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belledex.mylamp.R;
import com.belledex.mylamp.data.CoinsChangedListener;
import com.belledex.mylamp.data.Const;
import com.belledex.mylamp.data.Lamp;
import com.belledex.mylamp.data.LampManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    Application app = RuntimeEnvironment.getApplication();
    Shop shop;

    @Before
    public void setUp() {
        restartApp();
        shop = Robolectric.buildActivity(Shop.class).setup().get();
    }

    LampManager restartApp() {
        // Clearing the singleton and getting it again stands in for an app restart: the new
        // manager reads only what was stored.
        ReflectionHelpers.setStaticField(LampManager.class, "instance", null);
        return LampManager.getInstance(app);
    }

    Button button(int row) {
        return (Button) shop.lampRows.getChildAt(row).findViewById(R.id.lampButton);
    }

    @Test
    public void listsEveryLampWithPriceOrUse() {
        // A fresh start holds 350 coins.
        assertEquals("Coins: 350", shop.tvCoins.getText().toString());
        List<Lamp> lamps = LampManager.getInstance(app).getLampList();
        assertEquals(lamps.size(), shop.lampRows.getChildCount());
        for (int i = 0; i < lamps.size(); i++) {
            View row = shop.lampRows.getChildAt(i);
            assertEquals(lamps.get(i).getLampName(), ((TextView) row.findViewById(R.id.lampName)).getText());
            ViewGroup images = (ViewGroup) row.findViewById(R.id.lampImage);
            for (int c = 0; c < images.getChildCount(); c++) {
                ImageView image = (ImageView) images.getChildAt(c);
                // Only the visible images are checked, and each must be the lamp's off drawable.
                if (image.getVisibility() == View.VISIBLE)
                    assertEquals(lamps.get(i).getLampOff(), shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals("Use", button(0).getText().toString());
        // Lamp 0 is owned and offers "Use". Lamp 1 is not owned, so its button shows its price.
        assertEquals("250 coins", button(1).getText().toString());
    }

    @Test
    public void buyThenUseLampAndKeepItAfterRestart() {
        button(1).performClick();
        // Buying lamp 1 costs 250, so 350 - 250 = 100 coins remain and the button changes to
        // "Use".
        assertEquals("Coins: 100", shop.tvCoins.getText().toString());
        assertEquals("Use", button(1).getText().toString());

        button(2).performClick();
        assertEquals(shop.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals("Coins: 100", shop.tvCoins.getText().toString());
        // Lamp 2 costs 256, more than the 100 left, so the purchase is refused and coins and label
        // stay the same.
        assertEquals("256 coins", button(2).getText().toString());

        button(0).performClick();
        button(1).performClick();
        assertEquals("Use", button(0).getText().toString());
        // After lamp 0 and then lamp 1 are chosen, lamp 1 is marked in use and lamp 0 offers "Use"
        // again.
        assertEquals("In use", button(1).getText().toString());

        LampManager manager = restartApp();
        assertEquals(100, manager.getCoins());
        assertFalse(manager.getLampList().get(0).isActive());
        assertTrue(manager.getLampList().get(1).isActive());
        assertTrue(manager.getLampList().get(1).isAccessible());
        LampMain main = Robolectric.buildActivity(LampMain.class).setup().get();
        ImageView shown = (ImageView) main.lampSwitcher.getCurrentView();
        // After the restart, ownership, the active lamp and the coins come back from storage, and
        // the main screen shows the active lamp's off image.
        assertEquals(R.drawable.my_eco_lamp_off, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void otherBuyErrorsHaveTheirOwnMessages() {
        LampManager manager = LampManager.getInstance(app);
        shop.buyLamp(manager.getLampList().get(0));
        assertEquals(shop.getString(R.string.already_bought), ShadowToast.getTextOfLatestToast());
        // A lamp built by hand from JSON fields gets the wrong_lamp message, not a purchase.
        shop.buyLamp(Lamp.fromJson("{\"lampOff\":\"x\",\"lampOn\":\"y\",\"lampName\":\"z\",\"price\":1}"));
        assertEquals(shop.getString(R.string.wrong_lamp), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lampManagerRules() throws Exception {
        LampManager manager = restartApp();
        assertEquals(10, manager.getLampList().size());
        manager.getPreferences().edit().putInt(LampManager.VERSION, 1).commit();
        // With the stored VERSION set to 1, a rebuilt manager still lists the same 10 lamps.
        assertEquals(10, restartApp().getLampList().size());

        final List<String> calls = new ArrayList<>();
        manager = LampManager.getInstance(app);
        manager.registerListener(new CoinsChangedListener() {
            public void onCoinsAdded() {
                calls.add("added");
            }

            public void onCoinsChanged(int totalCount) {
                calls.add("changed " + totalCount);
            }
        });
        manager.changeCoins(-50);
        manager.changeCoins(20);
        SharedPreferences prefs = manager.getPreferences();
        assertEquals(20, prefs.getInt(Const.Settings.COINS_COUNTER, 0));
        // Spending 50 from 350 reports only "changed 300". Adding 20 reports "added" before
        // "changed 320", so onCoinsAdded fires only for a gain and comes first.
        assertEquals("[changed 300, added, changed 320]", calls.toString());

        try {
            manager.makeLoad("");
            // AssertionError is not an IOException, so it escapes the catch and fails the test if
            // the load succeeds.
            throw new AssertionError("empty save loaded");
        } catch (IOException expected) {
            // A failed load leaves the coins at 320.
            assertEquals(320, manager.getCoins());
        }
    }
}
