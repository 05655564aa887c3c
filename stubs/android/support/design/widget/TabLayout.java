// Stand-in for the Android design library's TabLayout: one tab a page of a ViewPager; a tap shows that page.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores autoRefresh and does not follow page swipes, unlike the design library's
     * TabLayout.
     */
    public void setupWithViewPager(final ViewPager viewPager, boolean autoRefresh) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            Button tab = new Button(getContext());
            tab.setText(title != null ? title : String.valueOf(i + 1));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
