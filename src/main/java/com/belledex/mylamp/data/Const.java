/*
 * Groups the app's fixed values and string keys into nested holders: default values, action names,
 * an extra name, preference keys with a few numeric limits, and achievement ids. Many members of
 * Values share a name with a key in Settings, such as CAMERA_MODE, MUSIC and COINS_COUNTER.
 * Nothing here is computed; every member is a literal or a platform color constant.
 */
package com.belledex.mylamp.data;

import android.graphics.Color;

public class Const {
    /**
     * Constant values whose names mostly mirror the Settings keys; AUTOOFF_TIMEOUT matches an
     * Actions name instead, and SCREEN_LIGHT has no Settings key of exactly that name.
     */
    public static class Values {
        public static final boolean CAMERA_MODE = true;
        public static final boolean SCREEN_LIGHT = false;
        public static final int SCREEN_LIGHT_COLOR = Color.WHITE;
        public static final boolean AUTOSTART = true;
        public static final boolean MUSIC = true;
        public static final boolean STROBO_ENABLED = false;
        public static final int STROBO_MODE = 20;
        public static final boolean FORCE_TORCH = true;
        public static final boolean SCREEN_LIGHT_BUTTON_ENABLED = true;
        public static final int APP_STARTS = 0;
        public static final int AUTOOFF_TIMEOUT = 0;
        public static final boolean SOS_ENABLED = false;
        /**
         * Zero, the same starting value LampManager passes inline when it reads the COINS_COUNTER
         * key.
         */
        public static final int COINS_COUNTER = 0;
    }

    /**
     * Action identifiers are plain strings, so any code that matches on them depends on their
     * exact text and case.
     */
    public static class Actions {
        public static final String DISABLE_STROBO = "disable_strobo";
        public static final String DISABLE_SERVICE = "disable_service";
        public static final String AUTOOFF_TIMEOUT = "AUTOOFF_TIMEOUT";

    }

    public static class Extras {
        public static final String LOCAL = "LOCAL";
    }


    /**
     * Keys under which settings are stored. Changing a key's text loses access to values already
     * saved under the old text; COINS_COUNTER, for example, is read and written by LampManager in
     * the "main" preferences.
     */
    public static class Settings {
        public static final String CAMERA_MODE = "camera_mode";
        public static final String HOR_POSITION = "hor_position";
        public static final String VER_POSITION = "ver_position";
        public static final String SCREEN_LIGHT_ACTIVE = "screen_light";
        public static final String SCREEN_LIGHT_COLOR = "screen_light_color";
        public static final String AUTOSTART = "autostart";
        public static final String MUSIC = "music";
        /**
         * STROBO_ENABLED maps to "strobo_mode" while STROBO_MODE maps to "stroboMode", so the two
         * keys differ only in spelling style and are easy to mix up.
         */
        public static final String STROBO_ENABLED = "strobo_mode";
        public static final String STROBO_MODE = "stroboMode";
        public static final String FORCE_TORCH = "force_torch";
        public static final String SCREEN_LIGHT_BUTTON_ENABLED = "screen_light_enabled";
        public static final String APP_STARTS = "appstarts";
        public static final String SOS_ENABLED = "sos_mode";
        public static final String COINS_COUNTER = "coinsCounter";


        /**
         * Fixed numeric limits kept alongside the keys; they are not preference keys themselves.
         */
        public static final int MIN_DELAY_MILLIS = 35;
        public static final int MAX_POSITIONS_STROBO = 26;
        public static final int MAX_POSITIONS_TIMER = 91;

    }

    /**
     * Achievement id strings; these fields are not final, so they can be reassigned at run time.
     */
    public static class Achievements {
        public static String FIRST_AQUISITION = "ACHIEVEMENT_ID_FIRST_AQUISITION";
        public static String HUNDRED_STARTS = "ACHIEVEMENT_ID_HUNDRED_STARTS";
        public static String COINS_1001 = "ACHIEVEMENT_ID_COINS_1001";
        public static String FULL_COLLECTION = "ACHIEVEMENT_ID_FULL_COLLECTION";
        public static String I_AM_RICH = "ACHIEVEMENT_ID_I_AM_RICH";

    }
}
