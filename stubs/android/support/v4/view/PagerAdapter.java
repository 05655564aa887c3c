// Stand-in for the Android support library's PagerAdapter: the pages that a ViewPager shows.
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Shows page position in container and returns it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
