// Stand-in for the Android support library's FragmentStatePagerAdapter: shows each page's fragment in the pager
// with a framework transaction, hiding the other pages. After re-creation a page comes back from the fragment
// manager's saved state, without getItem.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fm;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) fm.fm.findFragmentByTag("page" + position);
        if (fragment == null) {
            fragment = getItem(position);
        }
        FragmentTransaction transaction = fm.fm.beginTransaction();
        // Other pages are only hidden; the support library removes far pages, keeping their state.
        for (int i = 0; i < getCount(); i++) {
            android.app.Fragment page = fm.fm.findFragmentByTag("page" + i);
            if (page != null && page != fragment) {
                transaction.hide(page);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(container.getId(), fragment, "page" + position);
        }
        transaction.commitNow();
        return fragment;
    }
}
