// Stand-in for the Android support library's FragmentStatePagerAdapter: shows each page's fragment in the pager
// with a framework transaction, hiding the page shown before.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fm;
    private Fragment current;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void showItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        FragmentTransaction transaction = fm.fm.beginTransaction();
        if (current != null && current != fragment) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
        transaction.commit();
        current = fragment;
    }
}
