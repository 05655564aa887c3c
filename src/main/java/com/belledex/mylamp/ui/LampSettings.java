/*
 * Hosts the lamp settings screen: a tabbed ViewPager whose three pages come from
 * SettingsPagerAdapter, plus back and shop buttons that play a click through soundMgr before
 * switching activity. onCreate wires the views and creates the adapter. setupLampPos uses that
 * adapter to hand the saved lamp position to the first page. The adapter keeps weak references to
 * the fragments it has built or had restored, so this lookup reaches the page actually shown
 * rather than building a detached copy. The remaining lifecycle overrides only log under the
 * "States" tag.
 */
package com.belledex.mylamp.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belledex.mylamp.R;

import java.lang.ref.WeakReference;

public class LampSettings extends AbstractLampActivity {

    final String TAG = "States";
    ImageButton backButton, toShop;
    ImageView imageView1, imageView2;
    ViewPager vpSettings;
    TabLayout tabLayout;
    SettingsPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lamp_settings;
    }

    class SettingsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Position-to-fragment cache. Weak references leave the fragments' lifetime to the
         * FragmentManager; a cleared reference just makes getItem build a new one.
         */
        SparseArrayCompat<WeakReference<Fragment>> currentFragments = new SparseArrayCompat<>();

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps tab index 0, 1 and 2 to BaseSettingsFragment, ProfSettingsFragment and
         * ExtraSettingsFragment. Any other index yields null, so getCount must stay in step with
         * these cases.
         */
        private Fragment create(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new BaseSettingsFragment();
                    break;
                case 1:
                    fragment = new ProfSettingsFragment();
                    break;
                case 2:
                    fragment = new ExtraSettingsFragment();
                    break;
            }
            return fragment;
        }

        /**
         * Returns the cached fragment for the position while it is still alive, otherwise creates
         * one and caches it. setupLampPos relies on this to reach page 0 without making a second
         * instance while the first exists.
         */
        @Override
        public Fragment getItem(int position) {
            WeakReference<Fragment> ref = currentFragments.get(position);
            Fragment fragment = null;
            if (null != ref) {
                fragment = ref.get();
            }
            if (null == fragment) {
                fragment = create(position);
                ref = new WeakReference<>(fragment);
                currentFragments.put(position, ref);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment restored from saved state without calling
            // getItem. The cache is overwritten with whatever it returned, so getItem keeps
            // pointing at the page in use.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            currentFragments.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public int getCount() { return 3; }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new SoundClickListener(soundMgr) {
            @Override
            public void onLoudClick(View v) {
                gotoActivity(LampMain.class, true);
            }
        });
        toShop = (ImageButton) findViewById(R.id.toShop);
        toShop.setOnClickListener(new SoundClickListener(soundMgr) {
            @Override
            public void onLoudClick(View v) {
                gotoActivity(Shop.class);
            }
        });
        vpSettings = (ViewPager) findViewById(R.id.vpSettings);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        adapter = new SettingsPagerAdapter(getSupportFragmentManager());
        vpSettings.setAdapter(adapter);
        // The true argument makes the tabs follow later changes to the adapter's contents.
        tabLayout.setupWithViewPager(vpSettings, true);

        Log.d(TAG, "LampSettings: onCreate()");
    }

    @Override
    protected void setupLampPos() {
        super.setupLampPos();
        // Reads the stored position, falling back to the defaults from the base class. The cast
        // below assumes page 0 is a BaseSettingsFragment, matching case 0 in create.
        int horPos = shPref.getInt("hor_position", defaultX());
        int verPos = shPref.getInt("ver_position", defaultY());
        ((BaseSettingsFragment)adapter.getItem(0)).setupLampPos(horPos, verPos, screenWidth, lampHeight);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d(TAG, "LampSettings: onSaveInstanceState()");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(TAG, "LampSettings: onRestart()");
    }

    @Override
    public void onResume() {      // Запускается всегда! Но только после onStart()
        super.onResume();
        Log.d(TAG, "LampSettings: onResume()");
    }

    @Override
    public void onPause() {  // Запускается всегда, как только начинает выходить из фокуса
        super.onPause();
        Log.d(TAG, "LampSettings: onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "LampSettings: onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "LampSettings: onDestroy()");
    }
}
