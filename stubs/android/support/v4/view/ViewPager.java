// Stand-in for the Android support library's ViewPager: shows one page of its adapter at a time, no swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        // No clamping to the page range, unlike the support ViewPager.
        currentItem = item;
        adapter.instantiateItem(this, item);
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
