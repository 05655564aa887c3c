// Stand-in for the Android support library's FragmentActivity: the framework's Activity and FragmentManager do the work.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on every call; the support library returns one manager.
        return new FragmentManager(getFragmentManager());
    }
}
