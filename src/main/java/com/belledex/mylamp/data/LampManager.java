/*
 * Holds the single shared lamp collection and the coin balance, both kept in the "main"
 * SharedPreferences. On first creation it loads the stored lamp list from JSON, or seeds ten
 * default lamps, and records the data version. Purchases, activation changes and loads write the
 * list back as JSON straight away. Each coin change persists the balance and notifies the
 * registered listeners. makeSave and makeLoad move the lamps and coins together as one JSON
 * string.
 */
package com.belledex.mylamp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belledex.mylamp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LampManager {

    public static final String LAMP = "lamp";
    public static final String LAMPS = "lamps";
    public static final String VERSION = "version";
    /**
     * On load, a stored version below this value is raised to it and the lamp list is saved again.
     */
    private static final int CURRENT_VERSION = 5;
    private static volatile LampManager instance;
    /**
     * Gson needs this generic type to rebuild an ArrayList<Lamp> from JSON, because a plain class
     * literal loses the element type.
     */
    private static Type lampType = new TypeToken<ArrayList<Lamp>>() {
    }.getType();

    private volatile List<Lamp> lampList;
    private Context appContext;
    private SharedPreferences prefs;
    private int money;
    private int version;

    private final List<CoinsChangedListener> listeners = new ArrayList<>();

    private LampManager(Context c) {
        appContext = c;
        prefs = c.getSharedPreferences("main", Context.MODE_PRIVATE);
        // A new install starts with 350 coins.
        money = prefs.getInt("money", 350);
        version = prefs.getInt(VERSION, 0);
        lampList = loadLamps();
    }

    /**
     * Created lazily on the first call and keeps only the application context, so it does not hold
     * on to the caller's activity or service.
     */
    public static LampManager getInstance(Context c) {
        if (instance == null) {
            instance = new LampManager(c.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public List<Lamp> getLampList() {
        return lampList;
    }

    /**
     * The lamp must equal an entry in the list. Because equals ignores active, indexOf finds that
     * entry and set replaces it with the given object before saving. Nothing is written when the
     * flag already has the requested value.
     */
    public void toggleLampActive(Lamp lamp, boolean active) {
        if (lamp.active != active) {
            int idx = lampList.indexOf(lamp);
            lamp.active = active;
            lampList.set(idx, lamp);
            saveLamps(lampList);
        }
    }

    /**
     * Buy lamp and decreases coins amount
     *
     * @param lamp
     * @throws LampAlreadyBoughtException
     * @throws NotEnoughMoneyException
     */
    public void buyLamp(Lamp lamp) throws LampAlreadyBoughtException, NotEnoughMoneyException, WrongLampException {
        // The checks run in this order, so an owned lamp raises LampAlreadyBoughtException even
        // when it is not in the list.
        if (lamp.accessible) {
            throw new LampAlreadyBoughtException();
        }
        if (!lampList.contains(lamp)) {
            throw new WrongLampException();
        }
        if (money < lamp.price) {
            throw new NotEnoughMoneyException();
        }

        // The caller's lamp and the list entry may be different but equal objects, so both are
        // marked owned. For example, buying the 250-coin eco lamp with 350 coins leaves 100.
        int lampIdx = lampList.indexOf(lamp);
        lamp.accessible = true;
        Lamp listLamp = lampList.get(lampIdx);
        listLamp.accessible = true;
        changeCoins(-listLamp.price);
        saveLamps(lampList);
    }

    public boolean hasAllLamps() {
        for (Lamp lamp : lampList) {
            if (!lamp.isAccessible())
                return false;
        }

        // Also true for an empty list.
        return true;
    }

    /**
     * Update coins amount
     *
     * @param money may be < 0
     */
    public void changeCoins(int money) {
        this.money += money;
        // The balance is committed synchronously, while the counter below is written with apply.
        prefs.edit().putInt("money", this.money).commit();
        //  если это добавление значения(не покупка) - считаем его в coinsCounter тоже
        if (money > 0) {
            // COINS_COUNTER only ever grows. Earning 50 and then spending 250 adds 50 to it, and
            // the spend leaves it unchanged.
            int curCounts = prefs.getInt(Const.Settings.COINS_COUNTER, 0);
            curCounts += money;
            prefs.edit().putInt(Const.Settings.COINS_COUNTER, curCounts).apply();
            for (CoinsChangedListener listener : listeners) {
                listener.onCoinsAdded();
            }
        }
        // в любом случае - сообщаем о том, что количество изменилось
        for (CoinsChangedListener listener : listeners) {
            listener.onCoinsChanged(this.money);
        }
    }

    public int getCoins() {
        return money;
    }

    private void saveLamps(List<Lamp> lampList) {
        Gson gson = new Gson();
        // The whole list is stored again as one JSON string under LAMPS, and commit writes it
        // before returning.
        String sLamps = gson.toJson(lampList);
        prefs.edit().putString(LAMPS, sLamps).commit();
    }


    /**
     * The JSON holds a coins number and a lampList array, named after the Save fields; makeLoad
     * reads the same shape.
     */
    public String makeSave() {
        Save save = new Save();
        save.lampList = getLampList();
        save.coins = getCoins();
        Gson gson = new Gson();
        String sSave = gson.toJson(save);
        return sSave;
    }

    public void makeLoad(String gameData) throws IOException {
        Gson gson = new Gson();
        Save save = gson.fromJson(gameData, Save.class);
        // A null parse result, as Gson returns for empty input, is reported as an IOException.
        if (save == null) {
            throw new IOException("bad json from save!");
        }
        // The loaded list replaces the current one outright and is persisted. changeCoins(0) then
        // commits the loaded balance and sends listeners the new total without touching
        // COINS_COUNTER.
        lampList = save.lampList;
        money = save.coins;
        saveLamps(lampList);
        changeCoins(0);
    }

    /**
     * Load lamps from SharedPreferences and make 'adaptation to update', if need
     *
     * @return
     */
    private List<Lamp> loadLamps() {
        String sLamps = prefs.getString(LAMPS, "");
        List<Lamp> lampList;
        // Stored JSON is ignored while the saved version is still 0, its unset default, so such
        // installs start from the defaults.
        if (!TextUtils.isEmpty(sLamps) && version >= 1) {
            Gson gson = new Gson();
            lampList = gson.fromJson(sLamps, lampType);
            if (lampList == null) {
                lampList = new ArrayList<Lamp>(10);
                // Resetting the version to 0 forces the rewrite below.
                version = 0;
            }
        } else {
            lampList = new ArrayList<Lamp>(10);
        }
        // Seeds the catalog when nothing usable was loaded: only the first lamp is owned and free,
        // and the others cost from 250 to 3107 coins.
        if (lampList.isEmpty()) {
            lampList.add(new Lamp("my_lamp_off", "my_lamp_on", appContext.getString(R.string.my_lamp), true, 0));
            lampList.add(new Lamp("my_eco_lamp_off", "my_eco_lamp_on", appContext.getString(R.string.my_eco_lamp), false, 250));
            lampList.add(new Lamp("my_8bit_lamp_off", "my_8bit_lamp_on", appContext.getString(R.string.my_8bit_lamp), false, 256));
            lampList.add(new Lamp("my_kerosene_off", "my_kerosene_on", appContext.getString(R.string.my_kerosene_lamp), false, 550));
            lampList.add(new Lamp("my_lantern_off", "my_lantern_on", appContext.getString(R.string.my_lantern), false, 700));
            lampList.add(new Lamp("my_lampion_off", "my_lampion_on", appContext.getString(R.string.my_lampion), false, 735));
            lampList.add(new Lamp("my_burner_off", "my_burner_on", appContext.getString(R.string.my_burner), false, 1350));
            lampList.add(new Lamp("my_retro_lamp_off", "my_retro_lamp_on", appContext.getString(R.string.my_retro_lamp), false, 1879));
            lampList.add(new Lamp("my_moon_lamp_off", "my_moon_lamp_on", appContext.getString(R.string.my_moon), false, 1969));
            lampList.add(new Lamp("my_diamond_lamp_off", "my_diamond_lamp_on", appContext.getString(R.string.my_diamond), false, 3107));
        }

        // A stored list at version 3, for example, is kept as it is but saved again and marked 5.
        if (version < CURRENT_VERSION) {
            version = CURRENT_VERSION;
            prefs.edit().putInt(VERSION, CURRENT_VERSION).commit();
            saveLamps(lampList);
        }
        return lampList;
    }

    public void registerListener(CoinsChangedListener listener) {
        // Duplicates are ignored, so each listener is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(CoinsChangedListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


    public static class NotEnoughMoneyException extends Exception {
    }

    public static class WrongLampException extends Exception {
    }

    public static class LampAlreadyBoughtException extends Exception {
    }

    // class used for JSON
    private static class Save {
        int coins;
        List<Lamp> lampList;
    }
}
