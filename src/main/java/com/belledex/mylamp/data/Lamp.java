/*
 * Represents a lamp in the collection: two drawable resource names for its off and on pictures, a
 * display name, an owned flag (accessible), an active flag and a price. Drawable names are turned
 * into resource ids by reflection on R.drawable when the lamp is shown. The whole object
 * round-trips through Gson, which is how LampManager stores and saves lamps. Equality ignores the
 * owned and active flags, so a lamp still matches its list entry after either of them changes.
 */
package com.belledex.mylamp.data;

import android.support.annotation.DrawableRes;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.belledex.mylamp.R;
import com.google.gson.Gson;

import java.lang.reflect.Field;

public class Lamp {
    /**
     * Drawable field names, resolved into resource ids through getResByName.
     */
    String lampOff;
    String lampOn;
    String lampName;
    boolean accessible;
    /**
     * Gson writes and reads this flag along with the other fields, so the active state survives
     * save and load.
     */
    boolean active = false;
    int price;

    /**
     * Package-private, so lamps are created inside this package, as LampManager does when it seeds
     * its default list.
     */
    Lamp(String lampOff, String lampOn, String name, boolean accessible, int price) {
        this.lampOff = lampOff;
        this.lampOn = lampOn;
        this.lampName = name;
        this.accessible = accessible;
        this.price = price;
    }

    /**
     * Expects at least two ImageView children. Child 0 gets the off picture and child 1 the on
     * picture, and the one matching isActive() is brought to the front.
     */
    public void attachToSwitcher(ImageSwitcher switcher) {
        ImageView basic = (ImageView) switcher.getChildAt(0);
        basic.setImageResource(getLampOff());
        ImageView active = (ImageView) switcher.getChildAt(1);
        active.setImageResource(getLampOn());
        // Reusing the variable lets a single bringChildToFront call show the right picture in both
        // cases.
        if (!isActive()) {
            active = basic;
        }
        switcher.bringChildToFront(active);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Lamp fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Lamp.class);
    }

    @Override
    public int hashCode() {
        // Uses the fields that equals compares except the name; equal lamps also have equal names,
        // so they still get equal hashes.
        return lampOff.hashCode() ^ lampOn.hashCode() ^ price;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Lamp)) {
            return false;
        }

        Lamp lamp = (Lamp) other;
        // accessible and active are left out, so a bought or activated copy still equals its
        // stored entry; LampManager's indexOf and contains calls rely on this.
        return (lampOff.equals(lamp.lampOff) &&
                lampOn.equals(lamp.lampOn) &&
                lampName.equals(lamp.lampName) &&
                price == lamp.price);
    }

    /**
     * Looks up a static int field named exactly like the drawable in R.drawable; a name with no
     * matching field throws NoSuchFieldException.
     */
    private int getResByName(String name) throws NoSuchFieldException, IllegalAccessException {
        Class<R.drawable> res = R.drawable.class;
        Field field = res.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }

    @DrawableRes
    public int getLampOff() {
        try {
            return getResByName(lampOff);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Falls back to 0 after printing the stack trace when the name has no matching drawable
        // field.
        return 0;
    }

    @DrawableRes
    public int getLampOn() {
        try {
            return getResByName(lampOn);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Same fallback to 0 as getLampOff.
        return 0;
    }

    public String getLampName() {
        return lampName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public int getPrice() {
        return price;
    }
}
