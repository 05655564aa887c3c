// Stand-in for the Android support library's FragmentManager: holds the framework's FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }
}
